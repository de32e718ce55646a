package com.valdador.plugin.plusautenti.scheduledtasks.dto;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

/**
 * What one run gathers over the documents of an activity, row for row.
 */
@Getter
public class CheckStatusDocumentsReturnData {
    private final List<String> documentStatusList = new ArrayList<>();
    private final List<String> emailOut = new ArrayList<>();
    private final List<String> autentiDocIdsOut = new ArrayList<>();
    private final List<String> signStatusList = new ArrayList<>();
    private final List<String> rejectionComment = new ArrayList<>();
}
