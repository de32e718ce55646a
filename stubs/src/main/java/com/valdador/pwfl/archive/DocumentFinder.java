// Stand-in for the host platform's document search by index values.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.search.CountedResult;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class DocumentFinder {
    @Autowired
    private SessionFactory sessionFactory;

    /**
     * Documents of the class whose index values equal the given ones (by index id), in id order;
     * the sorters are not applied.
     */
    public CountedResult<WfDocument> findByIndexes(Long classId, Map<Long, Object> values, List<?> sorters, int start, int limit) {
        List<WfDocument> matches = sessionFactory.getCurrentSession()
                .createQuery("from WfDocument where documentClass.id = :classId order by id", WfDocument.class)
                .setParameter("classId", classId)
                .stream()
                .filter(document -> values.entrySet().stream().allMatch(value ->
                        Objects.equals(document.getIndexValues().get(value.getKey()), String.valueOf(value.getValue()))))
                .collect(Collectors.toList());
        return new CountedResult<>(matches.size(),
                matches.stream().skip(start).limit(limit).collect(Collectors.toList()));
    }
}
