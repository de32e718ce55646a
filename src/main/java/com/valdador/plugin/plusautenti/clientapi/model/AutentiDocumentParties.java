/*
 * One party of a document: its role, person, constraints, participation status and events. It can
 * be built, made empty, or made with every field in declaration order, so reordering fields
 * changes positional calls.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import java.util.List;

@Builder
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class AutentiDocumentParties {
    private String role;
    private AutentiDocumentPartiesParty party;
    private List<AutentiDocumentPartiesConstraint> constraints;
    private String participationStatus;
    private List<AutentiDocumentPartiesEvent> events;
}
