/*
 * Holds an access token, with a getter and no setter.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.Getter;

@Getter
public class AutentiAuthorizationRequestResponse {
    private String access_token;
}
