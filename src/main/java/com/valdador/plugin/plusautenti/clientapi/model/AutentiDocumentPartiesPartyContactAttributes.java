/*
 * Holds a contact's email, set once by the constructor.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class AutentiDocumentPartiesPartyContactAttributes {
    private String email;
}
