// Stand-in for the host platform's stored activity, the class the plugin's criteria query.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.workflow.process.ProcessEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "activity")
@Getter
@Setter
public class ActivityEntity implements Activity {
    @Id
    @Column(name = "id")
    private String activityId;
    @Column(name = "definition_id")
    private String activityDefinitionId;
    @ManyToOne
    @JoinColumn(name = "state")
    private ActivityStateEntity activityState;
    @ManyToOne
    @JoinColumn(name = "process_id")
    private ProcessEntity process;
    private String assignee;
    private String action;

    @Override
    public String getProcessId() {
        return process.getId();
    }
}
