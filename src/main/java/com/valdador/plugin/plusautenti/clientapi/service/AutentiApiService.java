/*
 * Declares the client operations on the Autenti API: connecting, sending a draft document,
 * fetching a document and downloading its signed version by UUID, and an extension check.
 */
package com.valdador.plugin.plusautenti.clientapi.service;

import com.valdador.plugin.plusautenti.clientapi.dto.DraftDocument;
import com.valdador.plugin.plusautenti.clientapi.exception.AutentiClientApiException;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocument;
import com.valdador.plugin.plusautenti.configuration.dto.AutentiConnectionConfig;
import com.valdador.plugin.plusautenti.exception.AutentiException;

import java.io.IOException;
import java.nio.file.Path;

public interface AutentiApiService {
    void connect(AutentiConnectionConfig connectionConfig) throws IOException, AutentiClientApiException;
    String sendDraftDocument(AutentiConnectionConfig connectionConfig, DraftDocument draftDocument) throws IOException, AutentiClientApiException;
    /**
     * Unlike the other calls, this one may also throw the plugin-level AutentiException.
     */
    Path downloadSignedDocument(AutentiConnectionConfig connectionConfig, String documentUuid) throws AutentiException, IOException, AutentiClientApiException;
    AutentiDocument getAutentiDocument(AutentiConnectionConfig connectionConfig, String documentUuid) throws IOException, AutentiClientApiException;
    /**
     * Unlike every other method here, this one takes no connection configuration.
     */
    boolean isSupportedExtension(String extension);
}
