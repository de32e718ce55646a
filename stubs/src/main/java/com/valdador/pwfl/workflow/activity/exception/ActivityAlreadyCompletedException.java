// Stand-in for the host platform's exception of that name.
package com.valdador.pwfl.workflow.activity.exception;

public class ActivityAlreadyCompletedException extends Exception {
    public ActivityAlreadyCompletedException(String message) {
        super(message);
    }
}
