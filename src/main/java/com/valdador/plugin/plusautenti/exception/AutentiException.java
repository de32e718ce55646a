/*
 * A checked exception whose message joins the constant's name and the detail: SAVE_ON_DISK_ERROR
 * with "x" gives "SAVE_ON_DISK_ERROR: x".
 */
package com.valdador.plugin.plusautenti.exception;

import com.valdador.plugin.plusautenti.exception.message.ErrorMessage;

public class AutentiException extends Exception {

    public AutentiException(ErrorMessage errorMessage, String message) {
        super(errorMessage + ": " + message);
    }

    public AutentiException(ErrorMessage errorMessage, String message, Throwable cause) {
        super(errorMessage + ": " + message, cause);
    }
}
