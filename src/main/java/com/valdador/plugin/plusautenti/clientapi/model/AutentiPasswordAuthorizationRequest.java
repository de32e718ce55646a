/*
 * Client credentials, grant type and user credentials of an authorization request, built through
 * the builder and read-only afterwards.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@AllArgsConstructor
public class AutentiPasswordAuthorizationRequest {
    private String client_id;
    private String client_secret;
    private String grant_type;
    private String username;
    private String password;
}
