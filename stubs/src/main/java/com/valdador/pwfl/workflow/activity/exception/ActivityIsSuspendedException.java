// Stand-in for the host platform's exception of that name.
package com.valdador.pwfl.workflow.activity.exception;

public class ActivityIsSuspendedException extends Exception {
    public ActivityIsSuspendedException(String message) {
        super(message);
    }
}
