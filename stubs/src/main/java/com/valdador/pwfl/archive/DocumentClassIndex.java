// Stand-in for the host platform's index of a document class.
package com.valdador.pwfl.archive;

import lombok.Getter;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "document_class_index")
@Getter
public class DocumentClassIndex {
    @Id
    private Long id;
    private String name;
}
