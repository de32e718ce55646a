/*
 * One participant's status, email and rejection comment; fixed once built, and only the builder is
 * open outside the package.
 */
package com.valdador.plugin.plusautenti.clientapi.dto;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Getter
public class ParticipantsStatus {
    private String status;
    private String email;
    private String rejectionComment;
}
