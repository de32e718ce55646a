// Stand-in for the host platform's plugin configuration files: file <id> of a plugin lies in
// <host.config.dir>/<plugin key>/.
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ConfigurationFileService {

    public InputStream readFile(String pluginKey, String id) throws IOException {
        return Files.newInputStream(Paths.get(System.getProperty("host.config.dir", "."), pluginKey, id));
    }
}
