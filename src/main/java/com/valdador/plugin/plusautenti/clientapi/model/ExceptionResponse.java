package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.Getter;

/**
 * The body of an unsuccessful answer.
 */
@Getter
public class ExceptionResponse {
    private String title;
    private String detail;
}
