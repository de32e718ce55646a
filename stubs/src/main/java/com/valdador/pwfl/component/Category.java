// Stand-in for the host platform's component category.
package com.valdador.pwfl.component;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Category {
    private final String id;
}
