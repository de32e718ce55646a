// Stand-in for the host platform's document class with its indexes.
package com.valdador.pwfl.archive;

import lombok.Getter;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import java.util.List;

@Entity
@Table(name = "document_class")
@Getter
public class DocumentClass {
    @Id
    private Long id;
    private String name;
    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "class_id")
    private List<DocumentClassIndex> indexes;
}
