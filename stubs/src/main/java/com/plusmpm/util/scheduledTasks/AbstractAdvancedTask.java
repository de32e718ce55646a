// Stand-in for the host platform's base of a scheduled task: the host calls execute with the
// task's parameters and a logger of the run, and shows the text it returns.
package com.plusmpm.util.scheduledTasks;

import com.valdador.pwfl.component.Parameters;

public abstract class AbstractAdvancedTask {
    public abstract String execute(Parameters parameters, org.apache.log4j.Logger logger) throws Exception;
}
