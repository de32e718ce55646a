// Stand-in for the host platform's definition builder of a scheduled task.
package com.valdador.pwfl.administration.scheduledtask;

import com.valdador.pwfl.component.ComponentDefinitionBuilder;

public class ScheduledTaskDefinitionBuilder extends ComponentDefinitionBuilder<ScheduledTaskDefinitionBuilder> {
    private boolean cancelable;

    public ScheduledTaskDefinitionBuilder cancelable() {
        this.cancelable = true;
        return this;
    }
}
