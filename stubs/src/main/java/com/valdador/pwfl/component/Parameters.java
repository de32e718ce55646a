// Stand-in for the host platform's parameter values of a component: the values a caller gives,
// converted to the class asked for.
package com.valdador.pwfl.component;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

public class Parameters {
    private static final Gson GSON = new Gson();
    private final Map<String, JsonElement> values;

    public Parameters(Map<String, JsonElement> values) {
        this.values = values;
    }

    public boolean exists(String id) {
        return values.containsKey(id);
    }

    public <T> T get(String id, Class<T> type) {
        return GSON.fromJson(values.get(id), type);
    }
}
