// Stand-in for the host platform's archived document: its class, index values, current file and
// the processes it is attached to.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.workflow.process.ProcessEntity;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyColumn;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Entity
@Table(name = "document")
@Getter
@NoArgsConstructor
public class WfDocument {
    @Id
    @GeneratedValue(generator = "archive_seq")
    @SequenceGenerator(name = "archive_seq", initialValue = 1000, allocationSize = 1)
    private Long id;
    @ManyToOne
    @JoinColumn(name = "class_id")
    private DocumentClass documentClass;
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "document_index_value", joinColumns = @JoinColumn(name = "document_id"))
    @MapKeyColumn(name = "index_id")
    @Column(name = "index_value")
    private Map<Long, String> indexValues = new HashMap<>();
    @Setter
    @OneToOne
    @JoinColumn(name = "file_id")
    private WfFile file;
    @ManyToMany
    @JoinTable(name = "document_process", joinColumns = @JoinColumn(name = "document_id"),
            inverseJoinColumns = @JoinColumn(name = "process_id"))
    private Set<ProcessEntity> processes = new HashSet<>();

    WfDocument(DocumentClass documentClass) {
        this.documentClass = documentClass;
    }

    public void setIndexValue(String indexName, String value) {
        DocumentClassIndex index = documentClass.getIndexes().stream()
                .filter(i -> i.getName().equals(indexName))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No index " + indexName + " in class " + documentClass.getName()));
        indexValues.put(index.getId(), value);
    }
}
