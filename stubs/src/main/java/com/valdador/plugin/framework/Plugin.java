// Stand-in for the host platform's handle on a loaded plugin.
package com.valdador.plugin.framework;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Plugin {
    private final String key;
}
