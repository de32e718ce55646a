/*
 * One signer's data for a draft document. The all-arguments constructor is package-private, so
 * code outside the package builds instances through the builder. Fields have getters and no
 * setters, so they stay fixed once built.
 */
package com.valdador.plugin.plusautenti.clientapi.dto;

import com.valdador.plugin.plusautenti.clientapi.enums.AuthorizationType;
import com.valdador.plugin.plusautenti.clientapi.enums.DocumentProcessPartyRole;
import com.valdador.plugin.plusautenti.clientapi.enums.SignType;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Getter
public class DraftDocumentSignerDto {
    private DocumentProcessPartyRole role;
    private String firstName;
    private String lastName;
    private String email;
    private SignType signType;
    private AuthorizationType authorizationType;
    private String phoneNo;
}
