// Stand-in for the host platform's activity states, with the texts stored as their names.
package com.valdador.pwfl.workflow.activity;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ActivityState {
    RUNNING("open.running"),
    NOT_STARTED("open.not_running.not_started"),
    COMPLETED("closed.completed");

    private final String stateText;
}
