// Stand-in for the host platform's activity service: an activity's context is its process's
// variables, kept in the host database.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.workflow.activity.exception.ActivityAlreadyCompletedException;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.HashMap;
import java.util.Map;

public class ActivityService {
    @Autowired
    private SessionFactory sessionFactory;

    private ActivityEntity activity(String processId, String activityId) {
        ActivityEntity activity = sessionFactory.getCurrentSession().get(ActivityEntity.class, activityId);
        if (activity == null || !activity.getProcessId().equals(processId)) {
            throw new IllegalArgumentException("No activity " + activityId + " in process " + processId);
        }
        return activity;
    }

    public Map<String, Object> getActivityContext(String processId, String activityId) {
        return new HashMap<>(activity(processId, activityId).getProcess().getVariables());
    }

    /**
     * Writes the entries whose keys are variables of the process; others are left out.
     */
    public void setActivityContext(String processId, String activityId, Map<String, Object> context) {
        Map<String, String> variables = activity(processId, activityId).getProcess().getVariables();
        context.forEach((name, value) -> {
            if (variables.containsKey(name)) {
                variables.put(name, String.valueOf(value));
            }
        });
    }

    public void openActivity(String userName, String processId, String activityId) {
        activity(processId, activityId).setAssignee(userName);
    }

    public void acceptActivity(AcceptationDefinition definition) throws ActivityAlreadyCompletedException {
        ActivityEntity activity = activity(definition.getProcessId(), definition.getActivityId());
        if (activity.getActivityState().getName().startsWith("closed")) {
            throw new ActivityAlreadyCompletedException("Activity " + activity.getActivityId() + " is already completed");
        }
        setActivityContext(definition.getProcessId(), definition.getActivityId(), definition.getContextMap());
        activity.setAction(definition.getActionName());
        activity.setActivityState((ActivityStateEntity) sessionFactory.getCurrentSession()
                .merge(new ActivityStateEntity(ActivityState.COMPLETED.getStateText())));
    }
}
