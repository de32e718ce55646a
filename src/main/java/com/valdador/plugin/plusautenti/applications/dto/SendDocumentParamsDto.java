/*
 * Holds the SendDocument parameters exactly as read from the workflow, before any conversion, with
 * Lombok generating the builder and accessors.
 */
package com.valdador.plugin.plusautenti.applications.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
@AllArgsConstructor
public class SendDocumentParamsDto {
    private String pcmConfigurationId;

    private String documentSrc;

    private String[] documentClasses;

    private int[] fileIds;

    private String documentIdxName;

    /**
     * The length of signersRole sets how many signers are built; the other signer arrays are read
     * at the same indexes.
     */
    private String[] signersRole;

    private String documentLang;

    private String[] signersFirstName;

    private String[] signersLastName;

    private String[] signersEmail;

    private String[] signType;

    private String[] authorizationType;

    private String documentTitle;

    private String documentDescription;

    private String[] signersPhoneNo;
}
