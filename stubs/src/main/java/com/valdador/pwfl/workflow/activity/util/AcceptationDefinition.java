// Stand-in for the host platform's request to accept an activity with an action.
package com.valdador.pwfl.workflow.activity.util;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import java.util.Map;

@Getter
@Setter
@RequiredArgsConstructor
public class AcceptationDefinition {
    private final String processId;
    private final String activityId;
    private final String userName;
    private final String actionName;
    private boolean ignoreValidators;
    private Map<String, Object> contextMap;
}
