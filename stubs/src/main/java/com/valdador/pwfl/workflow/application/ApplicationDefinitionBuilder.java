// Stand-in for the host platform's definition builder of a workflow application.
package com.valdador.pwfl.workflow.application;

import com.valdador.pwfl.component.ComponentDefinitionBuilder;
import com.valdador.pwfl.web.ui.DivanteIcon;

public class ApplicationDefinitionBuilder extends ComponentDefinitionBuilder<ApplicationDefinitionBuilder> {
    /**
     * The icon only shows in the host's pages, so it is not kept here.
     */
    public ApplicationDefinitionBuilder icon(DivanteIcon icon) {
        return this;
    }
}
