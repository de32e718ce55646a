/*
 * Lists grant types whose Gson serialized form and toString output use the same lowercase text.
 */
package com.valdador.plugin.plusautenti.clientapi.enums;

import com.google.gson.annotations.SerializedName;

public enum AuthGrantType {

    @SerializedName("authorization_code")
    AUTHORIZATION_CODE("authorization_code"),

    @SerializedName("password")
    PASSWORD("password");

    @Override
    public String toString() {
        return text;
    }

    AuthGrantType(String text) {
        this.text = text;
    }

    private final String text;

}
