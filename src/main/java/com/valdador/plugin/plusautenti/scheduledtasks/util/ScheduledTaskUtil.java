/*
 * Adds parameter definitions to a scheduled task builder, with message keys derived from the task
 * name and the parameter code.
 */
package com.valdador.plugin.plusautenti.scheduledtasks.util;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.component.ParameterDefinitionBuilder;
import com.valdador.pwfl.core.type.Type;

/**
 * The scheduled tasks' counterpart of ApplicationUtil, with the same keys.
 */
public class ScheduledTaskUtil {

    private ScheduledTaskUtil() {
    }

    public static void addNewParameter(ScheduledTaskDefinitionBuilder builder, String taskName, String code, Type type) {
        // Defaults to a parameter that has a description and is required.
        addNewParameter(builder, taskName, code, type, true, false);
    }

    public static void addNewParameter(ScheduledTaskDefinitionBuilder builder, String taskName, String code, Type type, boolean withDescription, boolean withOptional) {
        ParameterDefinitionBuilder<ScheduledTaskDefinitionBuilder> parameterDefinition = builder.parameter();

        // Optional and description are set first; create then ends the parameter on the task
        // builder.
        if (withOptional) {
            parameterDefinition.optional();
        }

        if (withDescription) {
            // For task "check" and code "apiUrl" the key is check.param.apiUrl.desc, and the name
            // key ends in .name instead.
            parameterDefinition.description(taskName + ".param." + code + ".desc");
        }

        parameterDefinition
                .id(code)
                .name(taskName + ".param." + code + ".name")
                .type(type)
                .create();
    }
}
