// Stand-in for the host platform's document class service over the host database.
package com.valdador.pwfl.archive;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DocumentClassService {
    @Autowired
    private SessionFactory sessionFactory;

    /**
     * The indexes are always fetched, so the names of properties to fetch change nothing here.
     */
    public DocumentClass get(Long id, String... fetchedProperties) {
        return sessionFactory.getCurrentSession().get(DocumentClass.class, id);
    }

    public DocumentClass getDocumentClass(String name) {
        return sessionFactory.getCurrentSession()
                .createQuery("from DocumentClass where name = :name", DocumentClass.class)
                .setParameter("name", name)
                .uniqueResult();
    }
}
