/*
 * Registers workflow application parameters on an ApplicationDefinitionBuilder, building their
 * name and description message keys from the application name and the parameter code.
 */
package com.valdador.plugin.plusautenti.applications.util;

import com.valdador.pwfl.component.ParameterDefinitionBuilder;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;

public class ApplicationUtil {

    private ApplicationUtil() {
    }

    /**
     * Shorthand for a required parameter with a description key: withDescription is true and
     * withOptional is false.
     */
    public static void addNewParameter(ApplicationDefinitionBuilder builder, String appName, String code, Type type) {
        addNewParameter(builder, appName, code, type, true, false);
    }

    public static void addNewParameter(ApplicationDefinitionBuilder builder, String appName, String code, Type type, boolean withDescription, boolean withOptional) {
        ParameterDefinitionBuilder<ApplicationDefinitionBuilder> parameterDefinition = builder.parameter();

        if (withOptional) {
            parameterDefinition.optional();
        }

        if (withDescription) {
            // For appName "sign" and code "file" the key is "sign.param.file.desc"; the name key
            // below follows the same pattern but ends in ".name".
            parameterDefinition.description(appName + ".param." + code + ".desc");
        }

        // create() runs last, once the optional flag and the description are set on this same
        // parameter builder.
        parameterDefinition
                .id(code)
                .name(appName + ".param." + code + ".name")
                .type(type)
                .create();
    }
}
