// Stand-in for the host platform's parameter types that the plugin uses.
package com.valdador.pwfl.core.type;

public final class Types {
    public static final Type STRING = new Type("STRING");
    public static final Type BOOLEAN = new Type("BOOLEAN");
    public static final Type STRING_ARRAY = new Type("STRING_ARRAY");
    public static final Type INTEGER_ARRAY = new Type("INTEGER_ARRAY");
    public static final Type VARIABLE = new Type("VARIABLE");

    private Types() {
    }
}
