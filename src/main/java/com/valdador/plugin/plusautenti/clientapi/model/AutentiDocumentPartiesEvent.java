/*
 * An event of a party: its type and attributes that hold a comment.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.Getter;

@Getter
public class AutentiDocumentPartiesEvent {
    private String eventType;
    private Attributes attributes;

    @Getter
    public static class Attributes {
        private String comment;
    }
}
