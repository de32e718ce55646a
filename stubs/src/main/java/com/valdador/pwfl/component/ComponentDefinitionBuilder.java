// Stand-in for the host platform: what the definition builders of its components share.
package com.valdador.pwfl.component;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public abstract class ComponentDefinitionBuilder<T extends ComponentDefinitionBuilder<T>> {
    private String id;
    private String name;
    private String description;
    private Category[] categories;
    private final List<ParameterDefinitionBuilder<T>> parameters = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T id(String id) {
        this.id = id;
        return self();
    }

    public T name(String name) {
        this.name = name;
        return self();
    }

    public T description(String description) {
        this.description = description;
        return self();
    }

    public T category(Category... categories) {
        this.categories = categories;
        return self();
    }

    public ParameterDefinitionBuilder<T> parameter() {
        return new ParameterDefinitionBuilder<>(self());
    }
}
