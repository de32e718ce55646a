package com.valdador.plugin.plusautenti.scheduledtasks.enums;

/**
 * Document statuses as Autenti names them.
 */
public enum DocumentStatus {
    PROCESSING,
    COMPLETED
}
