// Stand-in for the host platform's parameter types that the plugin uses.
package com.valdador.pwfl.core.type;

import com.valdador.pwfl.workflow.variable.Variable;

public final class Types {
    public static final Type STRING = new Type("STRING", String.class);
    public static final Type BOOLEAN = new Type("BOOLEAN", Boolean.class);
    public static final Type STRING_ARRAY = new Type("STRING_ARRAY", String[].class);
    public static final Type INTEGER_ARRAY = new Type("INTEGER_ARRAY", int[].class);
    public static final Type VARIABLE = new Type("VARIABLE", Variable.class);

    private Types() {
    }
}
