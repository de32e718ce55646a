/*
 * Reads signing status from the Autenti API and feeds it into workflow activities. It builds typed
 * task parameters from a generic parameter map and finds open activities for a process and
 * activity definition. It then fetches document and per-signer status, downloads signed files into
 * the archive (as new documents or as new versions), and either only updates the activity context
 * or accepts the activity, depending on whether any document is still processing. Opening,
 * accepting and archiving all act as the user whose name is read from system properties under
 * BUFOR_USERNAME_KEY; besides the injected services the class keeps no state.
 */
package com.valdador.plugin.plusautenti.scheduledtasks.service;

import com.valdador.plugin.plusautenti.clientapi.dto.ParticipantsStatus;
import com.valdador.plugin.plusautenti.clientapi.exception.AutentiClientApiException;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocument;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentPartiesEvent;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentPartiesPartyContact;
import com.valdador.plugin.plusautenti.clientapi.service.AutentiApiService;
import com.valdador.plugin.plusautenti.clientapi.service.AutentiApiServiceImpl;
import com.valdador.plugin.plusautenti.configuration.dto.AutentiConnectionConfig;
import com.valdador.plugin.plusautenti.document.service.AutentiDocumentService;
import com.valdador.plugin.plusautenti.scheduledtasks.dto.AutentiDocumentInfo;
import com.valdador.plugin.plusautenti.scheduledtasks.dto.CheckStatusDocumentsParameters;
import com.valdador.plugin.plusautenti.scheduledtasks.enums.DocumentStatus;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.activity.exception.ActivityAlreadyCompletedException;
import com.valdador.pwfl.workflow.activity.exception.ActivityIsSuspendedException;
import com.valdador.pwfl.workflow.activity.exception.UserIsNotAssignedToActivityException;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.FileSystemUtils;

@Service
public class CheckDocumentService {

    /**
     * System property key whose value is the user name used to open and accept activities and to
     * own the archived signed documents.
     */
    private static final String BUFOR_USERNAME_KEY = "Bufor.username";

    @Autowired
    ActivityFinder activityFinder;
    @Autowired
    ActivityService activityService;
    @Autowired
    DocumentClassService documentClassService;
    @Autowired
    DocumentService documentService;
    @Autowired
    DocumentFinder documentFinder;
    @Autowired
    FileService fileService;
    @Autowired
    AutentiApiService autentiApiService;
    @Autowired
    AutentiDocumentService autentiDocumentService;


    /**
     * Copies each named entry of the generic parameters onto the builder under the same name. The
     * two output-variable names are read only after an exists check, so when they are absent the
     * builder keeps its own default for them instead of receiving a looked-up value.
     */
    public CheckStatusDocumentsParameters buildParametersObject(Parameters parameters) {
        final CheckStatusDocumentsParameters.CheckStatusDocumentsParametersBuilder checkStatusDocumentsParametersBuilder = CheckStatusDocumentsParameters.builder()
                .processDefId(parameters.get("processDefId", String.class))
                .activityDefId(parameters.get("activityDefId", String.class))
                .actionId(parameters.get("actionId", String.class))
                .moreThanOneAutentiIdInProcess(parameters.get("moreThanOneAutentiIdInProcess", Boolean.class))
                .autentiDocIdVariable(parameters.get("autentiDocIdVariable", String.class))
                .documentStatusVariable(parameters.get("documentStatusVariable", String.class))
                .emailsVariableId(parameters.get("emailsVariableId", String.class))
                .userStatusVariableId(parameters.get("userStatusVariableId", String.class))
                .rejectionCommentVariableId(parameters.get("rejectionCommentVariableId", String.class))
                .signedDocumentClassName(parameters.get("signedDocumentClassName", String.class))
                .documentClassAutentiIdIdxName(parameters.get("documentClassAutentiIdIdxName", String.class))
                .saveAsNewVersionIfAutentiIdExist(parameters.get("saveAsNewVersionIfAutentiIdExist", Boolean.class))
                .pcmConfigurationId(parameters.get("pcmConfigurationId", String.class));
        if (parameters.exists("emailsOutVariableId")) {
            checkStatusDocumentsParametersBuilder.emailsOutVariableId(parameters.get("emailsOutVariableId", String.class));
        }
        if (parameters.exists("autentiDocIdOutVariable")) {
            checkStatusDocumentsParametersBuilder.autentiDocIdOutVariable(parameters.get("autentiDocIdOutVariable", String.class));
        }
        return checkStatusDocumentsParametersBuilder.build();
    }


    /**
     * Builds a Hibernate criteria query for activities whose definition id equals aDefId, whose
     * state is RUNNING or NOT_STARTED, and whose process belongs to the process definition pDefId;
     * completed or suspended activities are therefore never returned.
     */
    public List<Activity> findOpenActivities(String pDefId, String aDefId) {
        DetachedCriteria dc = DetachedCriteria.forClass(ActivityEntity.class);
        dc.add(Restrictions.eq("activityDefinitionId", aDefId));
        // The aliases are needed so the restrictions can reach properties of the associated state,
        // process and process definition entities; createAlias returns the criteria, hence the
        // reassignment.
        dc = dc.createAlias("activityState", "activityState");
        dc.add(Restrictions.in("activityState.name",
                Arrays.asList(ActivityState.RUNNING.getStateText(), ActivityState.NOT_STARTED.getStateText())));
        dc = dc.createAlias("process", "process");
        dc = dc.createAlias("process.processDefinition", "processDefinition");
        dc.add(Restrictions.eq("processDefinition.processDefinitionId", pDefId));
        return activityFinder.findByCriteria(dc);
    }

    @Transactional
    public void acceptOrUpdateActivity(Activity activity, String actionId, Map<String, Object> activityContext, String documentStatus) throws ActivityIsSuspendedException, UserIsNotAssignedToActivityException, ActivityAlreadyCompletedException {
        // Wraps the single status in a one-element list so both overloads share the same decision.
        acceptOrUpdateActivity(activity, actionId, activityContext, Arrays.asList(documentStatus));
    }

    // While any document is still processing only the context is updated, otherwise the activity is accepted
    @Transactional
    public void acceptOrUpdateActivity(Activity activity, String actionId, Map<String, Object> activityContext, List<String> documentStatusList) throws ActivityIsSuspendedException, UserIsNotAssignedToActivityException, ActivityAlreadyCompletedException {
        // The check is a plain string match on the enum name. For example, ["SIGNED",
        // "PROCESSING"] only saves the context and leaves the activity open for the next check,
        // while ["SIGNED", "REJECTED"] accepts it with actionId; an empty list also leads to
        // acceptance.
        if (documentStatusList.contains(DocumentStatus.PROCESSING.name())) {
            activityService.setActivityContext(activity.getProcessId(), activity.getActivityId(), activityContext);
        } else {
            acceptActivity(activity.getProcessId(), activity.getActivityId(), activityContext, actionId);
        }
    }

    private void acceptActivity(String pid, String aid, Map<String, Object> aCtxMap, String actionName) throws ActivityIsSuspendedException, UserIsNotAssignedToActivityException, ActivityAlreadyCompletedException {
        // The activity is opened for the configured user before acceptance is built, so the
        // acceptance below runs as that same user.
        activityService.openActivity(SystemProperties.getString(BUFOR_USERNAME_KEY), pid, aid);
        AcceptationDefinition acceptationDefinition = new AcceptationDefinition(pid, aid,
                SystemProperties.getString(BUFOR_USERNAME_KEY), actionName);
        // Validators stay enabled, so the activity's own validation still runs on the supplied
        // context and can refuse the acceptance.
        acceptationDefinition.setIgnoreValidators(false);
        acceptationDefinition.setContextMap(aCtxMap);
        activityService.acceptActivity(acceptationDefinition);
    }

    /**
     * Either stores the file as a new version of an archived document carrying the same Autenti
     * id, or adds a fresh document, tags it with that id and attaches it to the activity's
     * process. The value -1 means no earlier document, and the lookup only runs when
     * saveAsNewVersionIfAutentiIdExist is set. autentiIdIdxName must not be null, since isEmpty is
     * called on it.
     */
    public void attachNewDocument(Path filePath, Activity activity, Long classId, String autentiIdIdxName, String autentiDocId, boolean saveAsNewVersionIfAutentiIdExist, String user) throws Exception {
        DocumentDefinition definition = autentiDocumentService.buildDocumentDefinition(activity, filePath, classId, user);
        long orgDocumentId = -1;
        if (saveAsNewVersionIfAutentiIdExist) {
            orgDocumentId = findAutentiDocumentInArchive(classId, autentiIdIdxName, autentiDocId);
        }
        // For example, with versioning on and one archived match whose file id is 42, the signed
        // file becomes a new version of 42 and nothing new is attached; with zero matches a new
        // document is created.
        if (orgDocumentId > -1) {
            autentiDocumentService.addDocumentAsNewVersion(definition, orgDocumentId, user);
        } else {
            WfDocument wfDocument = documentService.addDocument(definition);
            // An empty index name skips tagging, so such a document cannot later be found by
            // findAutentiDocumentInArchive.
            if (!autentiIdIdxName.isEmpty()) {
                wfDocument.setIndexValue(autentiIdIdxName, autentiDocId);
            }
            documentService.attachDocumentToProcess(wfDocument, user, activity.getProcessId(), activity.getActivityId());
        }
    }

    /**
     * Resolves the index name to its index id within the class, then searches the class for
     * documents whose index equals autentiDocId. Only an exact total of one counts as a match;
     * zero or several matches return -1, so the caller adds a new document instead of guessing.
     * The returned value is the file id of the match, which the caller uses as the original
     * document for versioning.
     */
    private long findAutentiDocumentInArchive(Long classId, String autentiIdIdxName, String autentiDocId) {
        DocumentClass docClass = documentClassService.get(classId, "indexes");
        Optional<Long> idxId = docClass.getIndexes().stream()
                .filter(d -> d.getName().equals(autentiIdIdxName))
                .map(DocumentClassIndex::getId)
                .findFirst();
        // A class without the named index fails here with Spring's IllegalArgumentException rather
        // than silently creating duplicates.
        Assert.isTrue(idxId.isPresent(), String.format("Index %s does not exist in the document class id: %d", autentiIdIdxName, classId));
        Map<Long, Object> idx = new HashMap<>();
        idx.put(idxId.get(), autentiDocId);
        // The decision below rests only on getTotal; the returned page is read only for the single
        // match.
        CountedResult<WfDocument> result = documentFinder.findByIndexes(classId, idx, new LinkedList<>(), 0, 1);
        if (result.getTotal() == 1) {
            return result.getData().get(0).getFile().getId();
        }
        return -1;
    }

    /**
     * Downloads the signed file, attaches it under the named document class, then deletes the
     * downloaded path, also when attaching fails.
     */
    public void addSignedDocumentToActivity(Activity activity, String className, String autentiIdIndexName, boolean saveAsNewVersion, AutentiConnectionConfig autentiConfig, String autentiDocId) throws Exception {
        Path signedFilePath = autentiApiService.downloadSignedDocument(autentiConfig, autentiDocId);
        try {
            // The class is resolved by name to its id, and the configured user both adds and
            // attaches the document.
            long docClassId = documentClassService.getDocumentClass(className).getId();
            attachNewDocument(signedFilePath, activity, docClassId, autentiIdIndexName, autentiDocId, saveAsNewVersion, SystemProperties.getString(BUFOR_USERNAME_KEY));
        } finally {
            FileSystemUtils.deleteRecursively(signedFilePath.toFile());
        }
    }


    /**
     * Fetches the document, copies its overall status, then orders the per-party statuses to
     * follow signerEmails. Each listed email must belong to some party, otherwise the Optional get
     * throws NoSuchElementException. Parties not listed are dropped, and a repeated email yields a
     * repeated entry. For example, signerEmails [b, a] with parties [a, b] gives [status of b,
     * status of a].
     */
    public AutentiDocumentInfo getAutentiDocumentInfo(String autentiDocId, AutentiConnectionConfig autentiConfig, List<String> signerEmails) throws IOException, AutentiClientApiException {
        AutentiDocument autentiDocument = autentiApiService.getAutentiDocument(autentiConfig, autentiDocId);
        AutentiDocumentInfo autentiDocumentInfo = new AutentiDocumentInfo();
        autentiDocumentInfo.setAutentiId(autentiDocId);
        autentiDocumentInfo.setDocumentStatus(autentiDocument.getStatus());
        List<ParticipantsStatus> participantsStatuses = getParticipantsStatuses(autentiDocument);
        List<ParticipantsStatus> sortedPartiesStatus = signerEmails.stream()
                .map(email -> participantsStatuses.stream().filter(p -> p.getEmail().equals(email)).findFirst().get())
                .collect(Collectors.toList());

        autentiDocumentInfo.setParticipantsStatuses(sortedPartiesStatus);
        return autentiDocumentInfo;
    }

    /**
     * Maps each party to its participation status, email and rejection comment, keeping the order
     * of the document's parties.
     */
    private List<ParticipantsStatus> getParticipantsStatuses(AutentiDocument autentiDocument) {
        return autentiDocument.getParties().stream()
                .map(part -> {
                    // Only the first contact whose type equals the email contact type is used; a
                    // party without one gets an empty email and so cannot match any signer email
                    // that is not empty.
                    Optional<AutentiDocumentPartiesPartyContact> firstPartyContact = part.getParty().getContacts().stream().filter(c -> c.getType().equals(AutentiApiServiceImpl.CONTACT_TYPE_EMAIL))
                            .findFirst();
                    String email = firstPartyContact.isPresent() ? firstPartyContact.get().getAttributes().getEmail() : "";
                    Optional<AutentiDocumentPartiesEvent> signatureRejection = part.getEvents()
                            .stream()
                            .filter(event -> event.getEventType().contains("SIGNATURE_REJECTION"))
                            .findFirst();
                    String rejectComment = signatureRejection.isPresent() ? signatureRejection.get().getAttributes().getComment() : "";
                    return ParticipantsStatus.builder()
                            .status(part.getParticipationStatus())
                            .email(email)
                            .rejectionComment(rejectComment)
                            .build();
                })
                .collect(Collectors.toList());
    }


}
