// Stand-in for the host platform's description of a document to add to the archive.
package com.valdador.pwfl.archive.util;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.nio.file.Path;

@Getter
@AllArgsConstructor
public class DocumentDefinition {
    private final String processId;
    private final String activityId;
    private final Long documentClassId;
    private final Path filePath;
    private final String userName;
}
