/*
 * One contact of a party, its type and attributes, set only through the constructor.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class AutentiDocumentPartiesPartyContact {
    private String type;
    private AutentiDocumentPartiesPartyContactAttributes attributes;
}
