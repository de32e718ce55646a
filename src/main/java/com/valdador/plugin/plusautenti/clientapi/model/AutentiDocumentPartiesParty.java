/*
 * A party's first name, last name and contacts, each with a getter and a setter.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class AutentiDocumentPartiesParty {
    private String firstName;
    private String lastName;
    private List<AutentiDocumentPartiesPartyContact> contacts;
}
