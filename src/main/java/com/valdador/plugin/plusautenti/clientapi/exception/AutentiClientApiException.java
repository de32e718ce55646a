package com.valdador.plugin.plusautenti.clientapi.exception;

/**
 * An unsuccessful answer from Autenti, or a failed call. The message carries the status code and
 * the server's detail, since callers pass on only the message.
 */
public class AutentiClientApiException extends Exception {

    public AutentiClientApiException(String message, int statusCode, String detail) {
        super(message + " (" + statusCode + "): " + detail);
    }

    public AutentiClientApiException(Throwable cause) {
        super(cause);
    }
}
