// Stand-in for the host platform's system settings: here, the JVM's system properties.
package com.valdador.pwfl.administration.configuration;

public final class SystemProperties {
    private SystemProperties() {
    }

    public static String getString(String key) {
        return System.getProperty(key);
    }
}
