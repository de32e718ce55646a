// Stand-in for the host platform's activity of a process.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.workflow.process.ProcessEntity;

public interface Activity {
    String getActivityId();

    String getProcessId();

    ProcessEntity getProcess();
}
