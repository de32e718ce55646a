// Stand-in for the host platform's exception that refuses an application's acceptance.
package com.valdador.pwfl.workflow.form.exception;

public class AcceptanceException extends Exception {
    public AcceptanceException(String message, Throwable cause) {
        super(message, cause);
    }
}
