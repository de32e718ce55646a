/*
 * A party's constraint: classifier and action lists plus attributes, each with a getter and a
 * setter.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class AutentiDocumentPartiesConstraint {
    private List<String> classifiers;
    private List<String> constrainedActions;
    private AutentiDocumentPartiesConstraintAttributes attributes;
}
