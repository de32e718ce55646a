package com.valdador.plugin.plusautenti.clientapi.dto;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

import java.beans.ConstructorProperties;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"status", "email", "rejectionComment"})))
@Getter
public class ParticipantsStatus {
    private String status;
    private String email;
    private String rejectionComment;
}
