package com.valdador.plugin.plusautenti.document.service;

import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.workflow.activity.Activity;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Reads and writes the archive files that the plugin sends to and receives from Autenti.
 */
@Service
public class AutentiDocumentService {
    @Autowired
    FileService fileService;

    /**
     * The current file of each document of the process.
     */
    public List<WfFile> getLatestProcessFiles(String processId) {
        return fileService.getProcessFiles(processId);
    }

    /**
     * The current files of the process's documents whose class is one of the names.
     */
    public List<WfFile> readFilesFromProcess(String processId, String[] documentClassNames) {
        List<String> classNames = Arrays.asList(documentClassNames);
        return getLatestProcessFiles(processId).stream()
                .filter(file -> classNames.contains(file.getDocument().getDocumentClass().getName()))
                .collect(Collectors.toList());
    }

    public List<WfFile> getFilesByFileIds(long[] fileIds) {
        return Arrays.stream(fileIds)
                .mapToObj(fileService::getFile)
                .collect(Collectors.toList());
    }

    /**
     * Sets the index on each file's document. The index name is optional, so an empty one sets
     * nothing.
     */
    public void setDocumentIdx(List<WfFile> files, String indexName, String value) {
        if (StringUtils.isEmpty(indexName)) {
            return;
        }
        files.forEach(file -> file.getDocument().setIndexValue(indexName, value));
    }

    public DocumentDefinition buildDocumentDefinition(Activity activity, Path filePath, Long documentClassId, String user) {
        return new DocumentDefinition(activity.getProcessId(), activity.getActivityId(), documentClassId, filePath, user);
    }

    /**
     * The file of the definition becomes a new version of the file with the given id.
     */
    public void addDocumentAsNewVersion(DocumentDefinition definition, long fileId, String user) throws IOException {
        fileService.addNewVersion(fileId, definition.getFilePath());
    }
}
