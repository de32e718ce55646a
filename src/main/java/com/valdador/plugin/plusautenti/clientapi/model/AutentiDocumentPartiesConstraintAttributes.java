package com.valdador.plugin.plusautenti.clientapi.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.beans.ConstructorProperties;
import java.util.List;

@Builder
@Getter
@Setter
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"requiredClassifiers", "phoneNumber", "priority"})))
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AutentiDocumentPartiesConstraintAttributes {
    private List<String> requiredClassifiers;
    private String phoneNumber;
    private Integer priority;
}
