// Stand-in for the host platform's stored process definition.
package com.valdador.pwfl.workflow.process;

import lombok.Getter;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "process_definition")
@Getter
public class ProcessDefinitionEntity {
    @Id
    private String processDefinitionId;
}
