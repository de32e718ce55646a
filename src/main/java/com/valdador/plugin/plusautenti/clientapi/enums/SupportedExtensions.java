package com.valdador.plugin.plusautenti.clientapi.enums;

/**
 * The file formats Autenti accepts for signing.
 */
public enum SupportedExtensions {
    PDF,
    DOC,
    DOCX,
    ODS,
    ODT,
    XLS,
    XLSX
}
