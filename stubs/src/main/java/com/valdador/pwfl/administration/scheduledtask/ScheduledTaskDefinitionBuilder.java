// Stand-in for the host platform's definition builder of a scheduled task.
package com.valdador.pwfl.administration.scheduledtask;

import com.valdador.pwfl.component.ComponentDefinitionBuilder;

public class ScheduledTaskDefinitionBuilder extends ComponentDefinitionBuilder<ScheduledTaskDefinitionBuilder> {
    /**
     * Cancelling only happens from the host's pages, so it is not kept here.
     */
    public ScheduledTaskDefinitionBuilder cancelable() {
        return this;
    }
}
