package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.beans.ConstructorProperties;

@Getter
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"type", "attributes"})))
public class AutentiDocumentPartiesPartyContact {
    private String type;
    private AutentiDocumentPartiesPartyContactAttributes attributes;
}
