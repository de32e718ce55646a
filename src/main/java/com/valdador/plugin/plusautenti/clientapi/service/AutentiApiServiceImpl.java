/*
 * Wraps a remote e-signature REST API over OkHttp: getting a bearer token, creating a document
 * process with its parties and files and sending it for signing, reading a process back, and
 * downloading its signed file into the temp directory. connect writes the token onto the
 * AutentiConnectionConfig, and every later request reads it from there, so for the password grant
 * connect has to run before the other calls. sendDraftDocument turns signers into parties with
 * constraints, creates the process, uploads each file and then fires the send action. JSON calls
 * go through executeRequest, which turns any unsuccessful status into AutentiClientApiException;
 * the signed-file download goes through getDocumentByteArray instead.
 */
package com.valdador.plugin.plusautenti.clientapi.service;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.valdador.plugin.plusautenti.clientapi.dto.DraftDocument;
import com.valdador.plugin.plusautenti.clientapi.dto.DraftDocumentSignerDto;
import com.valdador.plugin.plusautenti.clientapi.enums.AuthGrantType;
import com.valdador.plugin.plusautenti.clientapi.enums.AuthorizationType;
import com.valdador.plugin.plusautenti.clientapi.enums.DocumentProcessPartyRole;
import com.valdador.plugin.plusautenti.clientapi.enums.SignType;
import com.valdador.plugin.plusautenti.clientapi.enums.SupportedExtensions;
import com.valdador.plugin.plusautenti.clientapi.exception.AutentiClientApiException;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiAuthorizationRequestResponse;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocument;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentFileEntityResponse;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentParties;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentPartiesConstraint;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentPartiesConstraintAttributes;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentPartiesParty;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentPartiesPartyContact;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentPartiesPartyContactAttributes;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentProcessResponse;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiPasswordAuthorizationRequest;
import com.valdador.plugin.plusautenti.clientapi.model.ExceptionResponse;
import com.valdador.plugin.plusautenti.configuration.dto.AutentiConnectionConfig;
import com.valdador.plugin.plusautenti.exception.AutentiException;
import com.valdador.plugin.plusautenti.exception.message.ErrorMessage;
import com.valdador.pwfl.archive.WfFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Spring service bean; it holds no per-call state of its own, since the token and API URL travel
 * in the config object passed to each method.
 */
@Service
public class AutentiApiServiceImpl implements AutentiApiService {

    private static final Logger log = LoggerFactory.getLogger(AutentiApiServiceImpl.class);

    /**
     * Message used for every AutentiClientApiException raised on a non-successful HTTP status, by
     * both executeRequest and getDocumentByteArray.
     */
    public static final String UNSUCCESSFUL_RESPONSE_MSG = "Unsuccessful response from Autenti";
    public static final String APPLICATION_JSON = "application/json";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String ACCEPT = "accept";
    public static final String AUTHORIZATION = "Authorization";
    /**
     * Classifier and attribute strings placed verbatim into the party constraints and contacts;
     * they are sent as-is in the document-process JSON.
     */
    public static final String CONSTRAINT_UNIQUE_TYPE_SIGNATURE_TYPE = "CONSTRAINT-UNIQUE_TYPE:SIGNATURE_TYPE";
    public static final String ACTION_SIGNATURE_APPLICATION = "ACTION:SIGNATURE_APPLICATION";
    public static final String SIGNATURE_PROVIDER_SIGNATURE_TYPE_BASIC = "SIGNATURE_PROVIDER-SIGNATURE_TYPE:BASIC";
    public static final String SIGNATURE_PROVIDER_SIGNATURE_TYPE_QUALIFIED = "SIGNATURE_PROVIDER-SIGNATURE_TYPE:QUALIFIED";
    public static final String CONTACT_TYPE_EMAIL = "CONTACT-TYPE:EMAIL";
    public static final String CONSTRAINT_UNIQUE_TYPE_PHONE_NUMBER_VERIFICATION_REQUIRED = "CONSTRAINT-UNIQUE_TYPE:PHONE_NUMBER_VERIFICATION_REQUIRED";
    public static final String CONSTRAINT_UNIQUE_TYPE_PARTICIPATION_PRIORITY = "CONSTRAINT-UNIQUE_TYPE:PARTICIPATION_PRIORITY";
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    public static final String X_ASSERTION = "X-ASSERTION";
    public static final String SIGNED_CONTENT_FILE = "SIGNED_CONTENT_FILE";

    /**
     * One static client is shared by all instances and calls, so its connection pool is reused;
     * connect and read each time out after 40 seconds.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .build();

    /**
     * Serialises every request body and deserialises every response; with default settings it
     * leaves null fields out of the JSON it writes.
     */
    private final Gson gson = new Gson();

    @Override
    public void connect(AutentiConnectionConfig autentiConnectionConfig) throws IOException, AutentiClientApiException {
        // Only the PASSWORD grant fetches a token here; for any other grant type the config keeps
        // whatever token it already carries.
        if (autentiConnectionConfig.getConnectionType() == AuthGrantType.PASSWORD) {
            String token = generateAuthorizationToken(autentiConnectionConfig);
            // The config is mutated in place, and every later request builds its Authorization
            // header from this stored token.
            autentiConnectionConfig.setToken(token);
        }
    }

    /**
     * Posts the credentials to /auth/token without an Authorization header and returns only the
     * access token from the reply; a rejected login surfaces as AutentiClientApiException from
     * executeRequest.
     */
    private String generateAuthorizationToken(AutentiConnectionConfig config) throws IOException, AutentiClientApiException {
        AutentiPasswordAuthorizationRequest autentiPasswordAuthorizationRequest = buildPasswordAutentiAuthRequest(config);
        Request request = new Request.Builder()
                .url(config.getApiUrl() + "/auth/token")
                .method("POST", jsonRequestBody(autentiPasswordAuthorizationRequest))
                .build();

        AutentiAuthorizationRequestResponse tokenEntity = executeRequest(request, AutentiAuthorizationRequestResponse.class);
        return tokenEntity.getAccess_token();
    }

    /**
     * The grant_type field is the enum's toString of the configured connection type, which connect
     * only lets through when it is PASSWORD.
     */
    private AutentiPasswordAuthorizationRequest buildPasswordAutentiAuthRequest(AutentiConnectionConfig config) {
        return AutentiPasswordAuthorizationRequest.builder()
                .client_id(config.getClientId())
                .client_secret(config.getClientSecret())
                .grant_type(config.getConnectionType().toString())
                .username(config.getUserName())
                .password(config.getPass())
                .build();
    }

    @Override
    public String sendDraftDocument(AutentiConnectionConfig config, DraftDocument draftDocument) throws IOException, AutentiClientApiException {
        log.debug("Send draft document to Autenti");
        AutentiDocument documentDraft = new AutentiDocument(
                draftDocument.getDocumentTitle(),
                draftDocument.getDocumentDescription(),
                draftDocument.getDocumentLang().toLowerCase(),
                getDocumentsParties(draftDocument)
        );

        final String documentProcessId = this.createDocument(config, documentDraft).getId();

        for (WfFile file : draftDocument.getFiles()) {
            sendFileToSign(config, documentProcessId, file);
        }
        sendDocumentToSign(config, documentProcessId);

        log.debug("The document was sent correctly. Document ID: " + documentProcessId);
        return documentProcessId;
    }

    /**
     * Builds one party entry per signer, in signer order, each with a name, an e-mail contact and
     * role-specific constraints.
     */
    private List<AutentiDocumentParties> getDocumentsParties(DraftDocument draftConfig) {

        return draftConfig.getSigners().stream().map(
                signer -> {
                    AutentiDocumentPartiesParty documentDraftPartiesParty = getDocumentDraftPartiesParty(signer.getFirstName(), signer.getLastName(), signer.getEmail());

                    // A role other than SIGNER or APPROVER keeps null constraints, which Gson
                    // leaves out of the JSON, so that party is sent with no constraints field.
                    List<AutentiDocumentPartiesConstraint> constraints = null;
                    if (signer.getRole() == DocumentProcessPartyRole.SIGNER) {
                        constraints = getSignerDocumentsPartiesConstraint(signer);
                    } else if (signer.getRole() == DocumentProcessPartyRole.APPROVER) {
                        constraints = getApproverDocumentsPartiesConstraint();
                    }
                    return AutentiDocumentParties.builder()
                            .role(signer.getRole().name())
                            .party(documentDraftPartiesParty)
                            .constraints(constraints)
                            .build();
                })
                .collect(Collectors.toList());
    }

    /**
     * Each party gets exactly one contact, of e-mail type, carrying the given address.
     */
    private AutentiDocumentPartiesParty getDocumentDraftPartiesParty(String firstName, String lastName, String email) {
        AutentiDocumentPartiesParty documentDraftPartiesParty = new AutentiDocumentPartiesParty();
        documentDraftPartiesParty.setFirstName(firstName);
        documentDraftPartiesParty.setLastName(lastName);

        AutentiDocumentPartiesPartyContact contact = new AutentiDocumentPartiesPartyContact(
                CONTACT_TYPE_EMAIL,
                new AutentiDocumentPartiesPartyContactAttributes(email));
        documentDraftPartiesParty.setContacts(new LinkedList<>());
        documentDraftPartiesParty.getContacts().add(contact);
        return documentDraftPartiesParty;
    }


    /**
     * Constraints are added in the order signature type, then phone verification only when
     * authorization is EMAIL_AND_SMS, then priority; every signer gets priority 1.
     */
    private List<AutentiDocumentPartiesConstraint> getSignerDocumentsPartiesConstraint(DraftDocumentSignerDto signer) {
        List<AutentiDocumentPartiesConstraint> partConstraintList = new LinkedList<>();
        partConstraintList.add(getSignatureTypeConstraint(signer.getSignType()));
        if (signer.getAuthorizationType() == AuthorizationType.EMAIL_AND_SMS) {
            partConstraintList.add(getPhoneNumberConstraint(signer.getPhoneNo()));
        }
        partConstraintList.add(getPriorityConstraint(1));
        return partConstraintList;
    }

    private AutentiDocumentPartiesConstraint getSignatureTypeConstraint(SignType signType) {
        AutentiDocumentPartiesConstraint signatureType = new AutentiDocumentPartiesConstraint();
        signatureType.setClassifiers(Arrays.asList(CONSTRAINT_UNIQUE_TYPE_SIGNATURE_TYPE));
        signatureType.setConstrainedActions(Arrays.asList(ACTION_SIGNATURE_APPLICATION));
        // Only AUTENTI_QUALIFIED_SIGNATURE requests the qualified provider; any other sign type,
        // null included, falls through to the basic one.
        if (signType == SignType.AUTENTI_QUALIFIED_SIGNATURE) {
            signatureType.setAttributes(
                    AutentiDocumentPartiesConstraintAttributes.builder()
                            .requiredClassifiers(Arrays.asList(SIGNATURE_PROVIDER_SIGNATURE_TYPE_QUALIFIED))
                            .build()
            );
        } else {
            signatureType.setAttributes(
                    AutentiDocumentPartiesConstraintAttributes.builder()
                            .requiredClassifiers(Arrays.asList(SIGNATURE_PROVIDER_SIGNATURE_TYPE_BASIC))
                            .build()
            );
        }
        return signatureType;
    }

    /**
     * Requires phone verification before the signature action, using the number taken from the
     * signer; the number is not checked here, so a null one is simply left out of the JSON.
     */
    private AutentiDocumentPartiesConstraint getPhoneNumberConstraint(String phoneNo) {
        AutentiDocumentPartiesConstraint phoneNumberConstraint = new AutentiDocumentPartiesConstraint();
        phoneNumberConstraint.setClassifiers(Arrays.asList(CONSTRAINT_UNIQUE_TYPE_PHONE_NUMBER_VERIFICATION_REQUIRED));
        phoneNumberConstraint.setConstrainedActions(Arrays.asList(ACTION_SIGNATURE_APPLICATION));
        phoneNumberConstraint.setAttributes(
                AutentiDocumentPartiesConstraintAttributes.builder()
                        .phoneNumber(phoneNo)
                        .build()
        );
        return phoneNumberConstraint;
    }

    /**
     * Unlike the other two constraints, this one sets no constrained actions, only a classifier
     * and a priority attribute.
     */
    private AutentiDocumentPartiesConstraint getPriorityConstraint(int priority) {
        AutentiDocumentPartiesConstraint priorityConstraint = new AutentiDocumentPartiesConstraint();
        priorityConstraint.setClassifiers(Arrays.asList(CONSTRAINT_UNIQUE_TYPE_PARTICIPATION_PRIORITY));
        priorityConstraint.setAttributes(
                AutentiDocumentPartiesConstraintAttributes.builder()
                        .priority(priority)
                        .build()
        );
        return priorityConstraint;
    }

    /**
     * Approvers get just the priority constraint, fixed at 1, matching the priority every signer
     * gets, with no signature-type or phone constraint.
     */
    private List<AutentiDocumentPartiesConstraint> getApproverDocumentsPartiesConstraint() {
        List<AutentiDocumentPartiesConstraint> partConstraintList = new ArrayList<>();
        AutentiDocumentPartiesConstraint partConstraintStandard = new AutentiDocumentPartiesConstraint();
        partConstraintStandard.setClassifiers(Arrays.asList(CONSTRAINT_UNIQUE_TYPE_PARTICIPATION_PRIORITY));

        partConstraintStandard.setAttributes(
                AutentiDocumentPartiesConstraintAttributes.builder()
                        .priority(1)
                        .build()
        );

        partConstraintList.add(partConstraintStandard);

        return partConstraintList;
    }


    /**
     * Creates the process from the assembled draft; the returned response's id is what every later
     * file and action call is addressed to.
     */
    private AutentiDocumentProcessResponse createDocument(AutentiConnectionConfig config, AutentiDocument documentDraft) throws IOException, AutentiClientApiException {
        log.debug("Create document in Autenti");
        Request request = createPOSTJSONRequest(config, "/document-processes", jsonRequestBody(documentDraft));

        return executeRequest(request, AutentiDocumentProcessResponse.class);
    }

    /**
     * Uploads one file as multipart form data with two parts: a JSON metadata part and the raw
     * file content.
     */
    private AutentiDocumentProcessResponse sendFileToSign(AutentiConnectionConfig config, String documentProcessId, WfFile wfFile) throws IOException, AutentiClientApiException {
        String fileName = wfFile.getFileName();
        // The content is read from the file's full path on local disk when the request is sent;
        // fileName is used only for the metadata and the part's filename.
        String filePath = wfFile.getFullPath();
        File file = new File(filePath);

        // A type the platform cannot detect is sent as the generic binary type.
        String mimeType = Optional.ofNullable(Files.probeContentType(file.toPath())).orElse("application/octet-stream");
        log.debug("Send document: " + fileName);

        // The metadata JSON is built by concatenation; fileName goes into it escaped as a JSON
        // string.
        String fileMeta = "{\"filename\": " + gson.toJson(fileName) + ", \"filePurpose\": \"SOURCE_FILE\", \"mimeType\": \"" + mimeType + "\"}";
        // The same probed type labels both the metadata and the file part, so a .pdf that the
        // platform detects as application/pdf is sent with that type in both.
        MediaType fileMediaType = MediaType.parse(mimeType);

        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("fileMeta", "fileMeta", RequestBody.create(fileMeta, MediaType.parse(APPLICATION_JSON)))
                .addFormDataPart("file", fileName, RequestBody.create(file, fileMediaType))
                .build();

        Request request = new Request.Builder()
                .url(config.getApiUrl() + "/document-processes/" + documentProcessId + "/files")
                .addHeader(AUTHORIZATION, "Bearer " + config.getToken())
                .addHeader(ACCEPT, APPLICATION_JSON)
                .addHeader(CONTENT_TYPE, MULTIPART_FORM_DATA)
                .post(body)
                .build();

        return executeRequest(request, AutentiDocumentProcessResponse.class);
    }

    /**
     * Fires the send action on an already created process that has its files attached; it always
     * returns true because any failure is thrown instead.
     */
    private boolean sendDocumentToSign(AutentiConnectionConfig config, String documentProcessId) throws IOException, AutentiClientApiException {
        log.debug("Send Document to Sign. Document ID: " + documentProcessId);

        final String assertion = "{\"classifiers\":[\"CHALLENGE_CLASSIFIER-UNIQUE_TYPE:ACTION_SELECTION\"],\"attributes\": {\"selectedIds\": [\"EVENT_CLASSIFIER-UNIQUE_TYPE:DOCUMENT_SENT\"]}}";

        // The assertion JSON is passed Base64-encoded in the X-ASSERTION header rather than in the
        // body.
        byte[] encodedBytes = Base64.getEncoder().encode(assertion.getBytes());
        String assertionBase64 = new String(encodedBytes);
        log.debug("encodedBytes " + assertionBase64);

        Request request = new Request.Builder()
                .url(config.getApiUrl() + "/document-processes/" + documentProcessId + "/actions")
                .method("POST", jsonRequestBody(""))
                .addHeader(CONTENT_TYPE, APPLICATION_JSON)
                .addHeader(X_ASSERTION, assertionBase64)
                .addHeader(AUTHORIZATION, "Bearer " + config.getToken())
                .build();

        // The response is parsed into a plain Object and discarded; only the success check inside
        // executeRequest matters here.
        executeRequest(request, Object.class);
        return true;
    }

    @Override
    public Path downloadSignedDocument(AutentiConnectionConfig config, String documentProcessId) throws AutentiException, IOException, AutentiClientApiException {
        List<AutentiDocumentFileEntityResponse> fileEntities = getAllFiles(config, documentProcessId);
        Optional<AutentiDocumentFileEntityResponse> signedContentFile = fileEntities.stream().filter(fileEntity -> fileEntity.getFilePurpose().equals(SIGNED_CONTENT_FILE)).findFirst();
        // With no signed file in the list, Spring's Assert throws IllegalArgumentException before
        // any download starts.
        Assert.isTrue(signedContentFile.isPresent(), "No signed file in document");

        String fileId = signedContentFile.get().getId();

        // The id is URL-encoded because it is placed into the content URL path.
        fileId = URLEncoder.encode(fileId, "UTF-8");
        Path tempDir = Paths.get(System.getProperty("java.io.tmpdir")).toAbsolutePath().normalize();
        Path targetPath = tempDir.resolve(signedContentFile.get().getFilename()).normalize();
        // The name must resolve to something inside the temp directory: with tmpdir /tmp,
        // "signed.pdf" gives /tmp/signed.pdf and passes, "../x.pdf" normalises to /x.pdf and is
        // refused, and an empty name resolves to /tmp itself and is refused.
        if (!targetPath.startsWith(tempDir) || targetPath.equals(tempDir)) {
            throw new IOException("Invalid file name of signed document: " + signedContentFile.get().getFilename());
        }
        return getFileContent(config, documentProcessId, fileId, targetPath.toString());
    }

    /**
     * Loads the whole response body into memory, then writes it to savePath, overwriting any
     * existing file; write failures become AutentiException with SAVE_ON_DISK_ERROR.
     */
    private Path getFileContent(AutentiConnectionConfig config, String documentProcessId, String fileId, String savePath) throws AutentiException, AutentiClientApiException {
        log.debug(String.format("Get file content from Autenti. DocumentId: %s, FileId: %s", documentProcessId, fileId));
        Request request = createGETJSONRequest(config,
                "/document-processes/" + documentProcessId
                        + "/files/" + fileId + "/content");
        byte[] documentByteArray = getDocumentByteArray(request);
        try (FileOutputStream fos = new FileOutputStream(savePath)) {
            fos.write(documentByteArray);
        } catch (IOException ex) {
            throw new AutentiException(ErrorMessage.SAVE_ON_DISK_ERROR, "Failed to save file on disk", ex);
        }
        return Paths.get(savePath);
    }

    private List<AutentiDocumentFileEntityResponse> getAllFiles(AutentiConnectionConfig config, String documentProcessId) throws IOException, AutentiClientApiException {
        log.debug("Get files for document " + documentProcessId);
        Request request = new Request.Builder()
                .url(config.getApiUrl() + "/document-processes/" + documentProcessId + "/files")
                .method("GET", null)
                .addHeader(ACCEPT, APPLICATION_JSON)
                .addHeader(AUTHORIZATION, "Bearer " + config.getToken())
                .build();

        // The JSON array is read into an array type and wrapped in a fixed-size list, so callers
        // can filter it but not add to it.
        return Arrays.asList(executeRequest(request, AutentiDocumentFileEntityResponse[].class));
    }

    @Override
    public AutentiDocument getAutentiDocument(AutentiConnectionConfig config, String documentProcessId) throws IOException, AutentiClientApiException {
        Request request = createGETJSONRequest(config, "/document-processes/" + documentProcessId);
        return executeRequest(request, AutentiDocument.class);
    }

    @Override
    public boolean isSupportedExtension(String extension) {
        // An extension matches when it equals a SupportedExtensions constant's name ignoring case,
        // so "Pdf" and "PDF" give the same result; a null extension matches nothing and yields
        // false.
        return Arrays.stream(SupportedExtensions.values())
                .map(Enum::name)
                .anyMatch(supportedExtension -> supportedExtension.equalsIgnoreCase(extension));
    }

    /**
     * Serialises any object to JSON with the shared Gson and labels it application/json.
     */
    private <T> RequestBody jsonRequestBody(T body) {
        return RequestBody.create(gson.toJson(body), MediaType.parse(APPLICATION_JSON));
    }

    /**
     * The URL argument is a path appended to the configured API base URL; the request carries the
     * stored bearer token.
     */
    private Request createGETJSONRequest(AutentiConnectionConfig config, String url) {
        return new Request.Builder()
                .url(config.getApiUrl() + url)
                .method("GET", null)
                .addHeader(CONTENT_TYPE, APPLICATION_JSON)
                .addHeader(AUTHORIZATION, "Bearer " + config.getToken())
                .build();
    }

    private Request createPOSTJSONRequest(AutentiConnectionConfig config, String url, RequestBody body) {
        Request request = new Request.Builder()
                .url(config.getApiUrl() + url)
                .method("POST", body)
                .addHeader(CONTENT_TYPE, APPLICATION_JSON)
                .addHeader(AUTHORIZATION, "Bearer " + config.getToken())
                .build();
        log.debug("Request: " + request.method() + " " + request.url());
        return request;
    }

    @NotNull
    private <T> T executeRequest(Request request, Class<T> classOfResponse) throws AutentiClientApiException, IOException {
        log.debug("Request: " + request.method() + " " + request.url());
        try (Response response = client.newCall(request).execute()) {
            final String responseStr = response.body().string();
            if (!response.isSuccessful()) {
                log.warn("ResponseBody string: " + responseStr);
                // Error bodies are expected to be JSON in ExceptionResponse form; an empty one gives
                // an empty ExceptionResponse, so the status code is still reported.
                final ExceptionResponse exceptionResponse = Optional.ofNullable(gson.fromJson(responseStr, ExceptionResponse.class)).orElseGet(ExceptionResponse::new);

                throw new AutentiClientApiException(UNSUCCESSFUL_RESPONSE_MSG, response.code(),
                        response.code() == 403 ? exceptionResponse.getTitle() : exceptionResponse.getDetail());
            }
            // the token response carries the access token
            if (classOfResponse != AutentiAuthorizationRequestResponse.class) {
                log.debug("ResponseBody string: " + responseStr);
            }
            // A successful empty body makes Gson return null, so callers that dereference the
            // result depend on the API always returning content.
            return gson.fromJson(responseStr, classOfResponse);
        }
    }

    /**
     * Unlike executeRequest, a failure here reports the HTTP status message rather than the body,
     * and any I/O error is wrapped in AutentiClientApiException.
     */
    private byte[] getDocumentByteArray(Request request) throws AutentiClientApiException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new AutentiClientApiException(UNSUCCESSFUL_RESPONSE_MSG, response.code(), response.message());
            }
            if (response.body() != null) {
                try (InputStream is = response.body().byteStream()) {
                    return ByteStreams.toByteArray(is);
                }
            }
        } catch (IOException ex) {
            throw new AutentiClientApiException(ex);
        }
        // Reached only when the response had no body, so the caller writes a zero-length file.
        return new byte[0];
    }
}
