/*
 * Holds one document's id, status and participant statuses, and turns the participants into
 * parallel lists of statuses, rejection comments and emails. Each list follows the participant
 * order, so index i of every list is the same participant.
 */
package com.valdador.plugin.plusautenti.scheduledtasks.dto;

import com.valdador.plugin.plusautenti.clientapi.dto.ParticipantsStatus;
import lombok.Getter;
import lombok.Setter;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * A document's status and its participants' statuses, in participant order.
 */
@Getter
@Setter
public class AutentiDocumentInfo {
    private String autentiId;
    private String documentStatus;
    private List<ParticipantsStatus> participantsStatuses;

    public List<String> getSignerStatusArray() {
        return participants(ParticipantsStatus::getStatus);
    }

    public List<String> getRejectionCommentArray() {
        return participants(ParticipantsStatus::getRejectionComment);
    }

    public List<String> getSignerEmailsArray() {
        return participants(ParticipantsStatus::getEmail);
    }

    /**
     * Maps each participant through the getter and keeps null values; for statuses SIGNED and
     * PENDING the result is [SIGNED, PENDING].
     */
    private List<String> participants(Function<ParticipantsStatus, String> field) {
        return participantsStatuses.stream().map(field).collect(Collectors.toList());
    }
}
