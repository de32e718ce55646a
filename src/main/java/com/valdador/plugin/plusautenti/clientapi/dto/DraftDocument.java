/*
 * Carries a draft document for the client API: its signers, title, description, language and
 * workflow files, set through the Lombok builder.
 */
package com.valdador.plugin.plusautenti.clientapi.dto;

import com.valdador.pwfl.archive.WfFile;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Getter
public class DraftDocument {
    /**
     * Only signers has a setter, so it can be replaced after the object is built.
     */
    @Setter
    private List<DraftDocumentSignerDto> signers;
    private String documentTitle;
    private String documentDescription;
    private String documentLang;
    private List<WfFile> files;
}
