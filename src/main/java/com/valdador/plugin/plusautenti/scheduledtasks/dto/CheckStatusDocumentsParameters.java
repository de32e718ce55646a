/*
 * The settings of one status-check run as a value fixed once built. The public constructor takes
 * them in declaration order, so reordering fields changes positional calls.
 */
package com.valdador.plugin.plusautenti.scheduledtasks.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * Holds the parameter values of CheckAutentiDocumentsStatus, one field per parameter.
 */
@Builder
@Getter
@AllArgsConstructor
public class CheckStatusDocumentsParameters {
    private String pcmConfigurationId;
    private String processDefId;
    private String activityDefId;
    private String actionId;
    /**
     * A primitive, so a builder that never sets it gives false.
     */
    private boolean moreThanOneAutentiIdInProcess;
    private String autentiDocIdVariable;
    private String documentStatusVariable;
    private String emailsVariableId;
    private String emailsOutVariableId;
    private String autentiDocIdOutVariable;
    private String userStatusVariableId;
    private String rejectionCommentVariableId;
    private String signedDocumentClassName;
    private String documentClassAutentiIdIdxName;
    private boolean saveAsNewVersionIfAutentiIdExist;
}
