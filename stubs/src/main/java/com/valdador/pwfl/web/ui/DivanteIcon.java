// Stand-in for the host platform's icon set: the one icon the plugin uses.
package com.valdador.pwfl.web.ui;

public enum DivanteIcon {
    RENAME2
}
