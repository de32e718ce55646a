// Stand-in for the host platform's stored process with its variables.
package com.valdador.pwfl.workflow.process;

import lombok.Getter;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyColumn;
import javax.persistence.Table;
import java.util.HashMap;
import java.util.Map;

@Entity
@Table(name = "process")
@Getter
public class ProcessEntity {
    @Id
    private String id;
    private String name;
    @ManyToOne
    @JoinColumn(name = "definition_id")
    private ProcessDefinitionEntity processDefinition;
    @ElementCollection
    @CollectionTable(name = "process_variable", joinColumns = @JoinColumn(name = "process_id"))
    @MapKeyColumn(name = "var_name")
    @Column(name = "var_value", length = 4000)
    private Map<String, String> variables = new HashMap<>();
}
