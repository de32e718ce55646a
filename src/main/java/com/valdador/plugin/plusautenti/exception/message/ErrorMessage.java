/*
 * Error kinds whose names begin AutentiException messages.
 */
package com.valdador.plugin.plusautenti.exception.message;

public enum ErrorMessage {
    INCORRECT_DOC_SRC,
    SAVE_ON_DISK_ERROR
}
