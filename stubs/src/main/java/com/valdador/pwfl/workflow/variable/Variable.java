// Stand-in for the host platform's process variable handed to an application: the application
// sets its value and the host stores it back into the process.
package com.valdador.pwfl.workflow.variable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class Variable {
    private final String id;
    private Object value;
}
