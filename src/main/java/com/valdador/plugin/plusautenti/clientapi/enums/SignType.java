/*
 * Signature types with a lookup by name: fromString ignores case, so "autenti_basic_signature"
 * gives AUTENTI_BASIC_SIGNATURE, and any other text, null included, throws
 * IllegalArgumentException.
 */
package com.valdador.plugin.plusautenti.clientapi.enums;

import java.util.Arrays;

public enum SignType {
    AUTENTI_BASIC_SIGNATURE,
    AUTENTI_QUALIFIED_SIGNATURE;

    /**
     * Takes the constant's name in any case.
     */
    public static SignType fromString(String text) {
        return Arrays.stream(values())
                .filter(value -> value.name().equalsIgnoreCase(text))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown sign type: " + text));
    }
}
