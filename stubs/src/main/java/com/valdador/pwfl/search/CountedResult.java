// Stand-in for the host platform's search result: one page of data and the count of all matches.
package com.valdador.pwfl.search;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.List;

@Getter
@AllArgsConstructor
public class CountedResult<T> {
    private final long total;
    private final List<T> data;
}
