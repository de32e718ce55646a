// Stand-in for the host platform's context of the activity an application runs in.
package com.valdador.pwfl.workflow.activity;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ActivityContextMap {
    private final String processId;
    private final String activityId;
}
