// Stand-in for the host platform's file service: archived files live in the folder that the
// system property host.archive.dir names (target/archive by default).
package com.valdador.pwfl.archive;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;

public class FileService {
    @Autowired
    private SessionFactory sessionFactory;

    /**
     * The current file of each document attached to the process.
     */
    public List<WfFile> getProcessFiles(String processId) {
        return sessionFactory.getCurrentSession()
                .createQuery("select d.file from WfDocument d join d.processes p where p.id = :processId order by d.id", WfFile.class)
                .setParameter("processId", processId)
                .list();
    }

    public WfFile getFile(long fileId) {
        return sessionFactory.getCurrentSession().get(WfFile.class, fileId);
    }

    /**
     * The file at the path becomes the newest version of the document that holds the file with
     * the given id.
     */
    public WfFile addNewVersion(long fileId, Path path) throws IOException {
        WfDocument document = getFile(fileId).getDocument();
        WfFile file = store(path, document, document.getFile().getVersion() + 1);
        document.setFile(file);
        return file;
    }

    WfFile store(Path source, WfDocument document, int version) throws IOException {
        Path archive = Files.createDirectories(Paths.get(System.getProperty("host.archive.dir", "target/archive")));
        String fileName = source.getFileName().toString();
        Path target = archive.resolve(UUID.randomUUID() + "-" + fileName).toAbsolutePath();
        Files.copy(source, target);
        WfFile file = new WfFile(fileName, target.toString(), version, document);
        sessionFactory.getCurrentSession().persist(file);
        return file;
    }
}
