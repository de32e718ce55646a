package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

import java.beans.ConstructorProperties;

@Builder
@Getter
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"client_id", "client_secret", "grant_type", "username", "password"})))
public class AutentiPasswordAuthorizationRequest {
    private String client_id;
    private String client_secret;
    private String grant_type;
    private String username;
    private String password;
}
