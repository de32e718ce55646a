/*
 * Read-only id, file name and purpose of a document file.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.Getter;

@Getter
public class AutentiDocumentFileEntityResponse {
    private String id;
    private String filename;
    private String filePurpose;
}
