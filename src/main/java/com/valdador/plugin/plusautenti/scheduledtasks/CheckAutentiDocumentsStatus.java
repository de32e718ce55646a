/*
 * Polls Autenti for the signing status of documents referenced by open workflow activities and
 * writes the results back into each activity's context. execute builds a parameter object and
 * finds open activities for the configured process and activity definitions. Only when some exist
 * does it load the connection configuration and connect, once, before looping. The
 * moreThanOneAutentiIdInProcess flag sends each activity down one of two paths, a single id or a
 * ';'-separated list of ids. Both paths attach the signed file for COMPLETED documents, store
 * ';'-joined results in context variables and hand the context to acceptOrUpdateActivity.
 */
package com.valdador.plugin.plusautenti.scheduledtasks;

import com.plusmpm.util.scheduledTasks.AbstractAdvancedTask;
import com.valdador.plugin.plusautenti.Categories;
import com.valdador.plugin.plusautenti.clientapi.service.AutentiApiService;
import com.valdador.plugin.plusautenti.configuration.dto.AutentiConnectionConfig;
import com.valdador.plugin.plusautenti.configuration.service.AutentiPCMConfig;
import com.valdador.plugin.plusautenti.scheduledtasks.dto.AutentiDocumentInfo;
import com.valdador.plugin.plusautenti.scheduledtasks.dto.CheckStatusDocumentsParameters;
import com.valdador.plugin.plusautenti.scheduledtasks.dto.CheckStatusDocumentsReturnData;
import com.valdador.plugin.plusautenti.scheduledtasks.enums.DocumentStatus;
import com.valdador.plugin.plusautenti.scheduledtasks.service.CheckDocumentService;
import com.valdador.plugin.plusautenti.scheduledtasks.util.ScheduledTaskUtil;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
@ScheduledTaskScript("scripts/scheduledtasks/CheckAutentiDocumentsStatus/scheduled_task_script.js")
public class CheckAutentiDocumentsStatus extends AbstractAdvancedTask {

    private static final Logger log = LoggerFactory.getLogger(CheckAutentiDocumentsStatus.class);
    private static final String SCHEDULED_TASK_ID = "plusautenti.scheduledTask.CheckAutentiDocumentsStatus";
    /**
     * Used both to split input variables and to join output ones, so the values read and written
     * by this task share one list format.
     */
    private static final String ROW_SEPARATOR = ";";

    @Autowired
    CheckDocumentService checkDocumentService;
    @Autowired
    ActivityService activityService;
    @Autowired
    ProcessService processService;
    @Autowired
    DocumentClassService documentClassService;
    @Autowired
    AutentiApiService autentiApiService;
    @Autowired
    AutentiPCMConfig autentiPCMConfiguration;

    /**
     * Per-run logger assigned at the start of execute. It stays null until then, so debug must not
     * run before execute stores it.
     */
    private org.apache.log4j.Logger taskLog;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id(SCHEDULED_TASK_ID)
                .name(SCHEDULED_TASK_ID + ".name")
                .description(SCHEDULED_TASK_ID + ".desc")
                .category(new Category[]{Categories.PLUS_AUTENTI})
                .cancelable();
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "pcmConfigurationId", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "processDefId", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "activityDefId", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "actionId", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "moreThanOneAutentiIdInProcess", Types.BOOLEAN);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "autentiDocIdVariable", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "documentStatusVariable", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "emailsVariableId", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "emailsOutVariableId", Types.STRING, true, true);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "autentiDocIdOutVariable", Types.STRING, true, true);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "userStatusVariableId", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "rejectionCommentVariableId", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "signedDocumentClassName", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "documentClassAutentiIdIdxName", Types.STRING);
        ScheduledTaskUtil.addNewParameter(builder, SCHEDULED_TASK_ID, "saveAsNewVersionIfAutentiIdExist", Types.BOOLEAN);
    }

    @Override
    public String execute(Parameters parameters, org.apache.log4j.Logger logger) throws Exception {
        // Must come first, because every debug call below also writes to taskLog.
        this.taskLog = logger;
        debug("Start scheduledTask: " + SCHEDULED_TASK_ID);
        CheckStatusDocumentsParameters appParameters = checkDocumentService.buildParametersObject(parameters);
        List<Activity> openActivities = checkDocumentService.findOpenActivities(appParameters.getProcessDefId(), appParameters.getActivityDefId());
        debug("Found " + openActivities.size() + " tasks.");

        // When nothing is open, the run skips the configuration read and the connection entirely.
        if (!openActivities.isEmpty()) {
            // The same config object is passed to every activity's update in this run.
            final AutentiConnectionConfig autentiConfig = autentiPCMConfiguration.getAutentiConfig(appParameters.getPcmConfigurationId());
            autentiApiService.connect(autentiConfig);

            for (Activity activity : openActivities) {
                debug("Update activity: " + activity.getActivityId());
                if (appParameters.isMoreThanOneAutentiIdInProcess()) {
                    updateActivityWithManyAutentiDocuments(activity, appParameters, autentiConfig);
                } else {
                    updateActivityWithOneAutentiDocument(activity, appParameters, autentiConfig);
                }
            }
        }
        // Counts every open activity found, including any the single-document path leaves
        // untouched for lacking an id.
        return openActivities.size() + " activity updated";
    }

    /**
     * Splits the id variable on ';' and queries Autenti once per non-blank id with the full signer
     * email list. Each id contributes one entry per email, so the email-out and id-out lists stay
     * the same length. Example: ids "A;B" and emails "x;y" give emailsOut "x;y;x;y", idsOut
     * "A;A;B;B" and one document status per id, A's then B's.
     */
    private void updateActivityWithManyAutentiDocuments(Activity activity, CheckStatusDocumentsParameters appParameters, AutentiConnectionConfig autentiConfig) throws Exception {
        // The context is changed in place and then passed whole to acceptOrUpdateActivity, so the
        // writes must happen before that call.
        Map<String, Object> activityContext = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
        // possible multiple autenti doc ids in process
        List<String> autentiDocIds = Arrays.asList(activityContext.get(appParameters.getAutentiDocIdVariable()).toString().split(ROW_SEPARATOR, -1));
        // Collects results across all ids of this activity.
        CheckStatusDocumentsReturnData checkStatusDocumentsReturnData = new CheckStatusDocumentsReturnData();
        for (String autentiDocId : autentiDocIds) {
            // Blank entries are skipped, such as the trailing one from "A;" or the only one from
            // an empty variable. An empty id variable therefore yields empty output lists and no
            // Autenti call.
            if (!StringUtils.isBlank(autentiDocId)) {
                // The email variable is split again for each id with limit -1, so every id sees
                // the same list, trailing empties included. A missing value throws
                // NullPointerException at toString.
                List<String> signerEmails = Arrays.asList(activityContext.get(appParameters.getEmailsVariableId()).toString().split(ROW_SEPARATOR, -1));
                AutentiDocumentInfo autentiDocumentInfo = checkDocumentService.getAutentiDocumentInfo(autentiDocId, autentiConfig, signerEmails);
                debug(activity.getProcess().getName() + ", AutentiDocId: " + autentiDocId + ", STATUS: " + autentiDocumentInfo.getDocumentStatus());

                checkStatusDocumentsReturnData.getDocumentStatusList().add(autentiDocumentInfo.getDocumentStatus());
                checkStatusDocumentsReturnData.getEmailOut().addAll(signerEmails);
                // Repeats the id once per email to keep the id list aligned with the email list:
                // two emails and id A add "A" and "A".
                checkStatusDocumentsReturnData.getAutentiDocIdsOut().addAll(Collections.nCopies(signerEmails.size(), autentiDocId));
                checkStatusDocumentsReturnData.getSignStatusList().addAll(autentiDocumentInfo.getSignerStatusArray());
                checkStatusDocumentsReturnData.getRejectionComment().addAll(autentiDocumentInfo.getRejectionCommentArray());

                // Compares against the enum constant's name string. Each id that reports COMPLETED
                // attaches its own signed document.
                if (autentiDocumentInfo.getDocumentStatus().equals(DocumentStatus.COMPLETED.name())) {
                    checkDocumentService.addSignedDocumentToActivity(activity, appParameters.getSignedDocumentClassName(), appParameters.getDocumentClassAutentiIdIdxName(),
                            appParameters.isSaveAsNewVersionIfAutentiIdExist(), autentiConfig, autentiDocId);
                    debug("The signed document has been added to the task");
                }
            }
        }

        // The expanded per-email ids and the emails go to their out variables, so the input id
        // and email variables are left as they were.
        updateContext(appParameters, activityContext, checkStatusDocumentsReturnData);
        // Passes the statuses of all ids, one per non-blank id, so the accept-or-update decision
        // sees every document at once.
        checkDocumentService.acceptOrUpdateActivity(activity, appParameters.getActionId(), activityContext, checkStatusDocumentsReturnData.getDocumentStatusList());
    }

    private void updateContext(CheckStatusDocumentsParameters appParameters, Map<String, Object> activityContext, CheckStatusDocumentsReturnData checkStatusDocumentsReturnData) {
        // Each value is a ';'-joined list, and an empty list stores an empty string.
        activityContext.put(appParameters.getUserStatusVariableId(), String.join(ROW_SEPARATOR, checkStatusDocumentsReturnData.getSignStatusList()));
        activityContext.put(appParameters.getRejectionCommentVariableId(), String.join(ROW_SEPARATOR, checkStatusDocumentsReturnData.getRejectionComment()));
        activityContext.put(appParameters.getDocumentStatusVariable(), String.join(ROW_SEPARATOR, checkStatusDocumentsReturnData.getDocumentStatusList()));
        activityContext.put(appParameters.getAutentiDocIdOutVariable(), String.join(ROW_SEPARATOR, checkStatusDocumentsReturnData.getAutentiDocIdsOut()));
        activityContext.put(appParameters.getEmailsOutVariableId(), String.join(ROW_SEPARATOR, checkStatusDocumentsReturnData.getEmailOut()));
    }

    /**
     * Handles one id, taken from the variable as it stands without splitting.
     */
    private void updateActivityWithOneAutentiDocument(Activity activity, CheckStatusDocumentsParameters appParameters, AutentiConnectionConfig autentiConfig) throws Exception {
        Map<String, Object> activityContext = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
        // The value is cast to String, so a non-string value throws ClassCastException, and a
        // missing one throws NullPointerException at isEmpty.
        String autentiDocId = (String) activityContext.get(appParameters.getAutentiDocIdVariable());
        // An empty id returns before any Autenti call, leaving both the context and the activity
        // unchanged.
        if (autentiDocId.isEmpty()) {
            debug("No autentiId in process: " + activity.getProcessId());
            return;
        }
        // in case of one autentiDocId multiple emails may come
        List<String> signerEmails = Arrays.asList(activityContext.get(appParameters.getEmailsVariableId()).toString().split(ROW_SEPARATOR, -1));
        // All emails from the variable are passed, even when there are several for this one
        // document.
        AutentiDocumentInfo autentiDocumentInfo = checkDocumentService.getAutentiDocumentInfo(autentiDocId, autentiConfig, signerEmails);
        debug(activity.getProcess().getName() + ", AutentiDocId: " + autentiDocId + ", STATUS: " + autentiDocumentInfo.getDocumentStatus());

        // The signed file is attached before the context is written and the activity is handled.
        if (autentiDocumentInfo.getDocumentStatus().equals(DocumentStatus.COMPLETED.name())) {
            checkDocumentService.addSignedDocumentToActivity(activity, appParameters.getSignedDocumentClassName(), appParameters.getDocumentClassAutentiIdIdxName(),
                    appParameters.isSaveAsNewVersionIfAutentiIdExist(), autentiConfig, autentiDocId);
            debug("The signed document has been added to the task");
        }

        // Resolves to the AutentiDocumentInfo overload, which writes different variables than the
        // list version.
        updateContext(appParameters, activityContext, autentiDocumentInfo);
        // Passes the single status string rather than a list.
        checkDocumentService.acceptOrUpdateActivity(activity, appParameters.getActionId(), activityContext, autentiDocumentInfo.getDocumentStatus());
    }

    private void updateContext(CheckStatusDocumentsParameters appParameters, Map<String, Object> activityContext, AutentiDocumentInfo autentiDocumentInfo) {
        // Unlike the many-documents variant, this overwrites the input email variable with the
        // emails reported back, stores the document status as is, and writes neither out variable.
        activityContext.put(appParameters.getEmailsVariableId(), String.join(ROW_SEPARATOR, autentiDocumentInfo.getSignerEmailsArray()));
        activityContext.put(appParameters.getUserStatusVariableId(), String.join(ROW_SEPARATOR, autentiDocumentInfo.getSignerStatusArray()));
        activityContext.put(appParameters.getRejectionCommentVariableId(), String.join(ROW_SEPARATOR, autentiDocumentInfo.getRejectionCommentArray()));
        activityContext.put(appParameters.getDocumentStatusVariable(), autentiDocumentInfo.getDocumentStatus());
    }

    private void debug(String msg) {
        // Each message goes both to the class's slf4j logger and to the run's log4j logger.
        log.debug(msg);
        taskLog.debug(msg);
    }
}
