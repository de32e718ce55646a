/*
 * Holds a document process id, with a getter only.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.Getter;

@Getter
public class AutentiDocumentProcessResponse {
    private String id;
}
