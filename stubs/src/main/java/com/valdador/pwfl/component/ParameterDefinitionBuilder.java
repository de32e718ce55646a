// Stand-in for the host platform's parameter definition builder: keeps what the host reads back.
package com.valdador.pwfl.component;

import com.valdador.pwfl.core.type.Type;
import lombok.Getter;

@Getter
public class ParameterDefinitionBuilder<T extends ComponentDefinitionBuilder<T>> {
    private final T parent;
    private String id;
    private String name;
    private String description;
    private Type type;
    private boolean optional;

    ParameterDefinitionBuilder(T parent) {
        this.parent = parent;
    }

    public ParameterDefinitionBuilder<T> id(String id) {
        this.id = id;
        return this;
    }

    public ParameterDefinitionBuilder<T> name(String name) {
        this.name = name;
        return this;
    }

    public ParameterDefinitionBuilder<T> description(String description) {
        this.description = description;
        return this;
    }

    public ParameterDefinitionBuilder<T> type(Type type) {
        this.type = type;
        return this;
    }

    public ParameterDefinitionBuilder<T> optional() {
        this.optional = true;
        return this;
    }

    public T create() {
        parent.getParameters().add(this);
        return parent;
    }
}
