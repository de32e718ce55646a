// Stand-in for the host platform's document service over the host database.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.workflow.process.ProcessEntity;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.IOException;

public class DocumentService {
    @Autowired
    private SessionFactory sessionFactory;
    @Autowired
    private FileService fileService;

    /**
     * Copies the definition's file into the archive as version 1 of a new document of its class.
     */
    public WfDocument addDocument(DocumentDefinition definition) throws IOException {
        WfDocument document = new WfDocument(sessionFactory.getCurrentSession().get(DocumentClass.class, definition.getDocumentClassId()));
        sessionFactory.getCurrentSession().persist(document);
        document.setFile(fileService.store(definition.getFilePath(), document, 1));
        return document;
    }

    public void attachDocumentToProcess(WfDocument document, String userName, String processId, String activityId) {
        document.getProcesses().add(sessionFactory.getCurrentSession().get(ProcessEntity.class, processId));
    }
}
