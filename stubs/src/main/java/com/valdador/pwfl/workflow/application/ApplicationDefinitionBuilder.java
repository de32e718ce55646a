// Stand-in for the host platform's definition builder of a workflow application.
package com.valdador.pwfl.workflow.application;

import com.valdador.pwfl.component.ComponentDefinitionBuilder;
import com.valdador.pwfl.web.ui.DivanteIcon;

public class ApplicationDefinitionBuilder extends ComponentDefinitionBuilder<ApplicationDefinitionBuilder> {
    private DivanteIcon icon;

    public ApplicationDefinitionBuilder icon(DivanteIcon icon) {
        this.icon = icon;
        return this;
    }
}
