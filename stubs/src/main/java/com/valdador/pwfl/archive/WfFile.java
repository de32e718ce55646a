// Stand-in for the host platform's archived file: one version of a document's content.
package com.valdador.pwfl.archive;

import lombok.Getter;
import lombok.NoArgsConstructor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "file")
@Getter
@NoArgsConstructor
public class WfFile {
    @Id
    @GeneratedValue(generator = "archive_seq")
    @SequenceGenerator(name = "archive_seq", initialValue = 1000, allocationSize = 1)
    private Long id;
    @Column(name = "file_name")
    private String fileName;
    @Column(name = "full_path")
    private String fullPath;
    private int version;
    @ManyToOne
    @JoinColumn(name = "document_id")
    private WfDocument document;

    WfFile(String fileName, String fullPath, int version, WfDocument document) {
        this.fileName = fileName;
        this.fullPath = fullPath;
        this.version = version;
        this.document = document;
    }
}
