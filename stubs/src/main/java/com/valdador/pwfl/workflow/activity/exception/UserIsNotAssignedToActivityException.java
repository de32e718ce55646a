// Stand-in for the host platform's exception of that name.
package com.valdador.pwfl.workflow.activity.exception;

public class UserIsNotAssignedToActivityException extends Exception {
    public UserIsNotAssignedToActivityException(String message) {
        super(message);
    }
}
