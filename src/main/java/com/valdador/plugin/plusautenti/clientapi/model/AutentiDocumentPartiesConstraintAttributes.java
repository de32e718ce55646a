/*
 * Holds a document party's constraint attributes: required classifiers, phone number and priority.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.List;

@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AutentiDocumentPartiesConstraintAttributes {
    private List<String> requiredClassifiers;
    private String phoneNumber;
    private Integer priority;
}
