/*
 * Defines a workflow application that sends process files to Autenti as a draft document for
 * signing and stores the returned Autenti document id. definition registers the parameters.
 * execute reads them into a SendDocumentParamsDto, checks them, turns the parallel signer arrays
 * into signer DTOs and picks files by the chosen document source. It then connects with the
 * configuration chosen by pcmConfigurationId and sends the draft. Finally it writes the returned
 * id into a document index on the sent files and into the output variable. An empty signer list or
 * file list ends the run before Autenti is contacted.
 */
package com.valdador.plugin.plusautenti.applications;

import com.valdador.plugin.plusautenti.Categories;
import com.valdador.plugin.plusautenti.applications.assertions.ParameterAssertions;
import com.valdador.plugin.plusautenti.applications.dto.SendDocumentParamsDto;
import com.valdador.plugin.plusautenti.applications.enums.DocumentsSource;
import com.valdador.plugin.plusautenti.applications.util.ApplicationUtil;
import com.valdador.plugin.plusautenti.clientapi.dto.DraftDocument;
import com.valdador.plugin.plusautenti.clientapi.dto.DraftDocumentSignerDto;
import com.valdador.plugin.plusautenti.clientapi.enums.AuthorizationType;
import com.valdador.plugin.plusautenti.clientapi.enums.DocumentProcessPartyRole;
import com.valdador.plugin.plusautenti.clientapi.enums.SignType;
import com.valdador.plugin.plusautenti.clientapi.service.AutentiApiService;
import com.valdador.plugin.plusautenti.configuration.dto.AutentiConnectionConfig;
import com.valdador.plugin.plusautenti.configuration.service.AutentiPCMConfig;
import com.valdador.plugin.plusautenti.document.service.AutentiDocumentService;
import com.valdador.plugin.plusautenti.exception.AutentiException;
import com.valdador.plugin.plusautenti.exception.message.ErrorMessage;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Application
@Transactional
@ComponentsFormScript("scripts/applications/SendDocument/pwe_dynamic_form.js")
public class SendDocument {
    private static final Logger log = LoggerFactory.getLogger(SendDocument.class);

    @Autowired
    AutentiApiService autentiApiService;
    @Autowired
    AutentiDocumentService autentiDocumentService;
    @Autowired
    AutentiPCMConfig autentiPCMConfiguration;

    /**
     * Prefix for the application id and for the .name and .desc keys given to the builder; it is
     * also passed to addNewParameter for every parameter.
     */
    private static final String APPLICATION_ID = "plusautenti.applications.SendDocument";

    /**
     * The parameter names registered here must match the keys that buildSendDocumentParamsDto
     * reads, since values are looked up by name.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id(APPLICATION_ID)
                .name(APPLICATION_ID + ".name")
                .description(APPLICATION_ID + ".desc")
                .icon(DivanteIcon.RENAME2)
                .category(Categories.PLUS_AUTENTI);

        ApplicationUtil.addNewParameter(
                builder, APPLICATION_ID, "pcmConfigurationId", Types.STRING
        );
        ApplicationUtil.addNewParameter(
                builder, APPLICATION_ID, "documentSrc", Types.STRING
        );
        ApplicationUtil.addNewParameter(
                builder, APPLICATION_ID, "documentClasses", Types.STRING_ARRAY, false, true
        );
        ApplicationUtil.addNewParameter(
                builder, APPLICATION_ID, "fileIds", Types.INTEGER_ARRAY, false, true
        );
        ApplicationUtil.addNewParameter(
                builder, APPLICATION_ID, "documentIdxName", Types.STRING, false, true
        );
        ApplicationUtil.addNewParameter(
                builder, APPLICATION_ID, "documentLang", Types.STRING
        );
        ApplicationUtil.addNewParameter(
                builder, APPLICATION_ID, "signersFirstName", Types.STRING_ARRAY, false, false
        );
        ApplicationUtil.addNewParameter(
                builder, APPLICATION_ID, "signersLastName", Types.STRING_ARRAY, false, false
        );
        ApplicationUtil.addNewParameter(
                builder, APPLICATION_ID, "signersEmail", Types.STRING_ARRAY, false, false
        );
        ApplicationUtil.addNewParameter(
                builder, APPLICATION_ID, "signersPhoneNo", Types.STRING_ARRAY
        );
        ApplicationUtil.addNewParameter(
                builder, APPLICATION_ID, "signersRole", Types.STRING_ARRAY
        );
        ApplicationUtil.addNewParameter(
                builder, APPLICATION_ID, "signType", Types.STRING_ARRAY
        );
        ApplicationUtil.addNewParameter(
                builder, APPLICATION_ID, "authorizationType", Types.STRING_ARRAY
        );
        ApplicationUtil.addNewParameter(
                builder, APPLICATION_ID, "documentTitle", Types.STRING, false, false
        );
        ApplicationUtil.addNewParameter(
                builder, APPLICATION_ID, "documentDescription", Types.STRING, false, true
        );
        // autentiDocId is a VARIABLE parameter: execute receives it as a Variable through @Param
        // and writes the returned Autenti id into it.
        ApplicationUtil.addNewParameter(
                builder, APPLICATION_ID, "autentiDocId", Types.VARIABLE, false, false
        );
    }

    /**
     * Returns without error and leaves autentiDocId unchanged when no signers are given or no
     * supported file is found. Any exception, including check failures, lookup errors and the
     * Assert below, is rethrown as AcceptanceException carrying the original message and cause.
     */
    public void execute(Parameters parameters,
                        @Param Variable autentiDocId,
                        ActivityContextMap activityCtxMap) throws AcceptanceException {
        try {
            log.info("[PlusAutenti] Send document to Autenti");
            SendDocumentParamsDto sendDocumentParams = buildSendDocumentParamsDto(parameters);
            validateParams(sendDocumentParams);
            // Signers are built before files are read, so an empty signer list also skips the file
            // lookup.
            List<DraftDocumentSignerDto> signers = getDocumentSigners(sendDocumentParams);
            if (signers.isEmpty()) {
                log.debug("Signers list is empty. Send skipped.");
                return;
            }

            // The files come back already filtered to extensions Autenti supports, so a process
            // that holds only unsupported files stops here.
            List<WfFile> filesToSend = getFilesToSend(sendDocumentParams, activityCtxMap.getProcessId());
            if (filesToSend.isEmpty()) {
                log.debug("File list is empty. Nothing to send.");
                return;
            }


            DraftDocument draftDocument = DraftDocument.builder()
                    .documentTitle(sendDocumentParams.getDocumentTitle())
                    .documentDescription(sendDocumentParams.getDocumentDescription())
                    .documentLang(sendDocumentParams.getDocumentLang())
                    .signers(signers)
                    .files(filesToSend)
                    .build();

            // Connection settings are resolved on each run from pcmConfigurationId, and connect is
            // called with them before the draft is sent.
            AutentiConnectionConfig autentiConnectionConfig = autentiPCMConfiguration.getAutentiConfig(sendDocumentParams.getPcmConfigurationId());
            autentiApiService.connect(autentiConnectionConfig);
            String documentId = autentiApiService.sendDraftDocument(autentiConnectionConfig, draftDocument);
            // Spring's Assert throws IllegalArgumentException on an empty id, which the catch
            // below wraps; a null id fails with NullPointerException on isEmpty instead.
            Assert.isTrue(!documentId.isEmpty(), "Problem with generating Autenti document id");
            log.info("[PlusAutenti] Returned autentiDocId: " + documentId);

            // The index named by documentIdxName is set only on the files that were actually sent,
            // which ties each of them to the Autenti id.
            autentiDocumentService.setDocumentIdx(filesToSend, sendDocumentParams.getDocumentIdxName(), documentId);
            autentiDocId.setValue(documentId);
        } catch (Exception e) {
            // Only the message and cause carry over; the original exception type stays reachable
            // through getCause.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Passes all seven signer arrays to one length check and the document class names to a class
     * check. nullToEmpty turns a missing documentClasses into an empty list, so the class check
     * also runs for sources that do not use classes.
     */
    private void validateParams(SendDocumentParamsDto sendDocumentParams) {
        ParameterAssertions.assertEqualArrayLength(
                sendDocumentParams.getSignersFirstName(),
                sendDocumentParams.getSignersLastName(),
                sendDocumentParams.getSignersEmail(),
                sendDocumentParams.getSignersRole(),
                sendDocumentParams.getSignType(),
                sendDocumentParams.getAuthorizationType(),
                sendDocumentParams.getSignersPhoneNo()
        );

        ParameterAssertions.assertDocumentClassName(Arrays.asList(ArrayUtils.nullToEmpty(sendDocumentParams.getDocumentClasses())));
    }

    /**
     * Reads each parameter by name, as the type registered in definition; arrays are taken as
     * String[] or int[], and no value is converted or defaulted here.
     */
    private SendDocumentParamsDto buildSendDocumentParamsDto(Parameters parameters) {
        return SendDocumentParamsDto.builder()
                .pcmConfigurationId(parameters.get("pcmConfigurationId", String.class))
                .documentSrc(parameters.get("documentSrc", String.class))
                .documentClasses(parameters.get("documentClasses", String[].class))
                .fileIds(parameters.get("fileIds", int[].class))
                .documentIdxName(parameters.get("documentIdxName", String.class))
                .signersRole(parameters.get("signersRole", String[].class))
                .documentLang(parameters.get("documentLang", String.class))
                .signersFirstName(parameters.get("signersFirstName", String[].class))
                .signersLastName(parameters.get("signersLastName", String[].class))
                .signersEmail(parameters.get("signersEmail", String[].class))
                .signType(parameters.get("signType", String[].class))
                .authorizationType(parameters.get("authorizationType", String[].class))
                .documentTitle(parameters.get("documentTitle", String.class))
                .documentDescription(parameters.get("documentDescription", String.class))
                .signersPhoneNo(parameters.get("signersPhoneNo", String[].class))
                .build();
    }

    /**
     * Builds one signer for each index of signersRole, and signer i takes element i of every
     * signer array, so two roles with matching arrays give two signers. An array shorter than
     * signersRole throws ArrayIndexOutOfBoundsException, and a null signersRole throws
     * NullPointerException; both surface as AcceptanceException. The role, sign type and
     * authorization type strings are converted through their enums' fromString.
     */
    private List<DraftDocumentSignerDto> getDocumentSigners(SendDocumentParamsDto params) {
        return IntStream.range(0, params.getSignersRole().length)
                .mapToObj(i -> {
                    return DraftDocumentSignerDto.builder()
                            .role(DocumentProcessPartyRole.fromString(params.getSignersRole()[i]))
                            .firstName(params.getSignersFirstName()[i])
                            .lastName(params.getSignersLastName()[i])
                            .email(params.getSignersEmail()[i])
                            .signType(SignType.fromString(params.getSignType()[i]))
                            .authorizationType(AuthorizationType.fromString(params.getAuthorizationType()[i]))
                            .phoneNo(params.getSignersPhoneNo()[i])
                            .build();
                })
                .collect(Collectors.toList());
    }

    private List<WfFile> getFilesToSend(SendDocumentParamsDto params, String processId) throws AutentiException {
        List<WfFile> files;
        // valueOf needs the exact constant name. An unknown or null documentSrc throws from
        // valueOf itself, before any case is chosen.
        switch(DocumentsSource.valueOf(params.getDocumentSrc())) {
            case ALL_DOCUMENTS_FROM_PROCESS: {
                files = autentiDocumentService.getLatestProcessFiles(processId);
            }
            break;
            case DOCUMENTS_FROM_CLASS: {
                // Passes the documentClasses array as given, not the null-safe list that
                // validateParams checks.
                files = autentiDocumentService.readFilesFromProcess(processId, params.getDocumentClasses());
            }
            break;
            case DOCUMENTS_BY_FILE_ID: {
                // The int file ids are widened to long for the lookup, so {5, 12} becomes {5L,
                // 12L}; a null fileIds throws NullPointerException in Arrays.stream.
                files = autentiDocumentService.getFilesByFileIds(
                        Arrays.stream(params.getFileIds())
                                .asLongStream()
                                .toArray()
                );
            }
            break;
            default: {
                throw new AutentiException(ErrorMessage.INCORRECT_DOC_SRC,
                        "Unrecognized document source:" + params.getDocumentSrc());
            }
        }

        // Keeps only files with a supported extension. getExtension takes the text after the last
        // dot, so "contract.pdf" gives "pdf", and a name without a dot gives an empty string.
        return files.stream()
                .filter(file -> autentiApiService.isSupportedExtension(FilenameUtils.getExtension(file.getFileName())))
                .collect(Collectors.toList());
    }
}
