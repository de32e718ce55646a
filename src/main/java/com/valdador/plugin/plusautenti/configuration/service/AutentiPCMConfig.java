/*
 * Loads a named Autenti connection configuration, stored as a JSON file under this plugin's key,
 * and maps it onto AutentiConnectionConfig with Gson, matching JSON keys to field names.
 */
package com.valdador.plugin.plusautenti.configuration.service;

import com.google.gson.Gson;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.plusautenti.configuration.dto.AutentiConnectionConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AutentiPCMConfig {
    @Autowired
    private ConfigurationFileService configurationFileService;
    @Autowired
    private Plugin plugin;

    /**
     * One Gson instance is reused for every call.
     */
    private Gson gson = new Gson();

    /**
     * Reads the whole stream as UTF-8 text before parsing, and try-with-resources closes the
     * stream even if parsing throws. Read failures surface as IOException, while malformed JSON
     * throws Gson's unchecked JsonSyntaxException instead.
     */
    public AutentiConnectionConfig getAutentiConfig(String configId) throws IOException {
        try (InputStream inputStream = configurationFileService.readFile(plugin.getKey(), configId)) {
            String stringData = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
            return gson.fromJson(stringData, AutentiConnectionConfig.class);
        }
    }
}
