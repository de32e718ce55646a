// Stand-in for the host platform's stored activity state; its name is a text of ActivityState.
package com.valdador.pwfl.workflow.activity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "activity_state")
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class ActivityStateEntity {
    @Id
    private String name;
}
