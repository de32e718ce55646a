/*
 * Party roles with a lookup by name: fromString compares case-insensitively, so "viewer" gives
 * VIEWER, and any other text, null included, throws IllegalArgumentException.
 */
package com.valdador.plugin.plusautenti.clientapi.enums;

import java.util.Arrays;

public enum DocumentProcessPartyRole {
    SIGNER,
    APPROVER,
    VIEWER;

    /**
     * Takes the constant's name in any case.
     */
    public static DocumentProcessPartyRole fromString(String text) {
        return Arrays.stream(values())
                .filter(value -> value.name().equalsIgnoreCase(text))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown party role: " + text));
    }
}
