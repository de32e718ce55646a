// Stand-in for the host platform's parameter type: its name.
package com.valdador.pwfl.core.type;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Type {
    private final String name;
}
