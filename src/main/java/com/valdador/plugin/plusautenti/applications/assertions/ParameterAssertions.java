/*
 * Static checks on component parameters that throw IllegalArgumentException with a fixed message;
 * the private constructor blocks instances.
 */
package com.valdador.plugin.plusautenti.applications.assertions;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ParameterAssertions {

    private ParameterAssertions() {
    }

    public static void assertEqualArrayLength(Object[]... arrays) {
        // Counts distinct lengths: equal arrays give one and no arrays give zero, so both pass,
        // while lengths 2 and 1 give two and fail.
        if (Arrays.stream(arrays).mapToInt(array -> array.length).distinct().count() > 1) {
            throw new IllegalArgumentException("Signer parameter arrays must have equal length");
        }
    }

    /**
     * An empty list passes, since the document classes parameter is optional.
     */
    public static void assertDocumentClassName(List<String> documentClassNames) {
        if (documentClassNames.stream().anyMatch(StringUtils::isBlank)) {
            throw new IllegalArgumentException("Document class name must not be blank");
        }
    }
}
