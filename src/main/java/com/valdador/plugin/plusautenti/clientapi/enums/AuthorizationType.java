/*
 * Authorization types with a lookup by name: fromString compares case-insensitively, so
 * "email_and_sms" gives EMAIL_AND_SMS, and any other text, null included, throws
 * IllegalArgumentException.
 */
package com.valdador.plugin.plusautenti.clientapi.enums;

import java.util.Arrays;

public enum AuthorizationType {
    EMAIL,
    EMAIL_AND_SMS;

    /**
     * Takes the constant's name in any case.
     */
    public static AuthorizationType fromString(String text) {
        return Arrays.stream(values())
                .filter(value -> value.name().equalsIgnoreCase(text))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown authorization type: " + text));
    }
}
