package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.Getter;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * A document process: sent as a draft, read back with its status and the parties' progress.
 */
@Getter
@NoArgsConstructor
public class AutentiDocument {
    private String title;
    private String description;
    private String language;
    private List<AutentiDocumentParties> parties;
    private String status;

    public AutentiDocument(String title, String description, String language, List<AutentiDocumentParties> parties) {
        this.title = title;
        this.description = description;
        this.language = language;
        this.parties = parties;
    }
}
