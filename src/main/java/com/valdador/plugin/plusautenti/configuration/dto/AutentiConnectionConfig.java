/*
 * Carries the Autenti connection settings: client credentials, API URL, user credentials and grant
 * type. All of them are read-only once built, and a token is the only field with a setter.
 */
package com.valdador.plugin.plusautenti.configuration.dto;

import com.valdador.plugin.plusautenti.clientapi.enums.AuthGrantType;

public class AutentiConnectionConfig {
    private String clientId;
    private String clientSecret;
    private String apiUrl;
    private String userName;
    private String pass;
    private AuthGrantType connectionType;

    //modified in process
    private String token;

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getPass() {
        return pass;
    }

    public AuthGrantType getConnectionType() {
        return connectionType;
    }

    public String getToken() {
        return token;
    }

    /**
     * The token is the only field that can change after construction, and every holder of this
     * same instance sees the new value.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
