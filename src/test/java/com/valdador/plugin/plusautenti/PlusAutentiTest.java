/*
 * Integration tests that run SendDocument and CheckAutentiDocumentsStatus through HostRunner
 * against a local Autenti replacement and an in-memory host database. The tests check process
 * variables, activity states, archived documents and the drafts the replacement holds. Each test
 * gets a fresh configuration folder, a database named by a random UUID and its own server, so
 * tests share no data. Every host call in the helpers runs inside host.inTransaction, because the
 * session comes from getCurrentSession.
 */
package com.valdador.plugin.plusautenti;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.valdador.plugin.plusautenti.applications.SendDocument;
import com.valdador.plugin.plusautenti.scheduledtasks.CheckAutentiDocumentsStatus;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import org.hibernate.Session;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stub.AutentiServer;
import stub.Host;
import stub.HostRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs both jobs as the host runs them, on the example's seed, against the Autenti replacement.
 */
class PlusAutentiTest {
    private static final String ANNA = "anna@example.com";
    private static final String JAN = "jan@example.com";

    private AutentiServer autenti;
    private Host host;

    @BeforeEach
    void setUp(@TempDir Path folder) throws Exception {
        autenti = new AutentiServer(0, "plus-client", "plus-secret", "bufor", "bufor-pass");
        // The example configuration, with apiUrl set to the replacement's port, is written where
        // configuration files are read: the plugin key folder under host.config.dir.
        JsonObject config = json("config/plusautenti/autenti.json");
        config.addProperty("apiUrl", "http://localhost:" + autenti.getPort());
        Files.createDirectories(folder.resolve(Host.PLUGIN_KEY));
        Files.writeString(folder.resolve(Host.PLUGIN_KEY).resolve("autenti.json"), config.toString());
        // A second copy differs only in its password, so the refusal test can name wrong.json to
        // get a failed login.
        config.addProperty("pass", "wrong");
        Files.writeString(folder.resolve(Host.PLUGIN_KEY).resolve("wrong.json"), config.toString());
        // These system properties are JVM-wide and tearDown does not clear them, so each setUp
        // overwrites the previous test's values.
        System.setProperty("host.config.dir", folder.toString());
        System.setProperty("host.archive.dir", folder.resolve("archive").toString());
        System.setProperty("Bufor.username", "bufor");
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after its last connection
        // closes; the UUID keeps each test's database apart. The example seed script fills it.
        host = new Host("jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1", true, "stubs/example/seed.sql");
    }

    @AfterEach
    void tearDown() {
        host.getContext().close();
        autenti.stop();
    }

    @Test
    void sendDocumentStoresTheIdAndAutentiHoldsTheDraft() throws Exception {
        // send returns the id variable the job wrote into act_1.
        String id = send(json("send-document.json"));

        // The job also stores the id in index 1 of document 1.
        assertEquals(id, document(1L).getIndexValues().get(1L));
        JsonObject draft = autenti.getDocument(id);
        assertEquals("PROCESSING", draft.get("status").getAsString());
        JsonArray parties = draft.getAsJsonArray("parties");
        assertEquals(ANNA, parties.get(0).getAsJsonObject().getAsJsonObject("party").getAsJsonArray("contacts")
                .get(0).getAsJsonObject().getAsJsonObject("attributes").get("email").getAsString());
        assertEquals("Kowalski", parties.get(1).getAsJsonObject().getAsJsonObject("party").get("lastName").getAsString());
        // The first party's constraint requires the basic signature and the second's the qualified
        // one, compared as raw JSON array text.
        assertEquals("[\"SIGNATURE_PROVIDER-SIGNATURE_TYPE:BASIC\"]", requiredSignatureType(parties, 0));
        assertEquals("[\"SIGNATURE_PROVIDER-SIGNATURE_TYPE:QUALIFIED\"]", requiredSignatureType(parties, 1));
        assertEquals(1, draft.getAsJsonArray("files").size());
        assertEquals("contract.pdf", draft.getAsJsonArray("files").get(0).getAsJsonObject().get("filename").getAsString());
    }

    @Test
    void checkStatusArchivesTheSignedFileAndAcceptsTheOpenActivities() throws Exception {
        String id = send(json("send-document.json"));
        // Both signers sign, so the next check should find the document completed.
        autenti.sign(id, ANNA, null);
        autenti.sign(id, JAN, null);

        // The job's returned text counts the activities it changed.
        assertEquals("2 activity updated", check(json("check-status.json")));

        Map<String, Object> variables = variables();
        assertEquals("COMPLETED", variables.get("documentStatus"));
        assertEquals("SIGNED;SIGNED", variables.get("signerStatuses"));
        // act_1 is closed, act_2 is accepted with action signed, and act_3 keeps no action.
        assertEquals("closed.completed", activity("act_1").getActivityState().getName());
        assertEquals("signed", activity("act_2").getAction());
        assertEquals(null, activity("act_3").getAction());
        List<WfDocument> signed = host.inTransaction(() -> session()
                .createQuery("from WfDocument where documentClass.name = 'SignedContracts'", WfDocument.class).list());
        assertEquals(1, signed.size());
        // The signed copy carries the id in index 2 and is version 2 of contract.pdf.
        assertEquals(id, signed.get(0).getIndexValues().get(2L));
        assertEquals("contract.pdf", signed.get(0).getFile().getFileName());
        assertEquals(2, signed.get(0).getFile().getVersion());
    }

    @Test
    void manyDocumentsModeRunTwiceKeepsTheIdVariable() throws Exception {
        String completed = send(json("send-document.json"));
        autenti.sign(completed, ANNA, null);
        autenti.sign(completed, JAN, null);
        String processing = send(json("send-document.json"));
        // Ids joined by ";;" form the many-documents variable, which a run must leave as it is.
        String ids = completed + ";;" + processing;
        host.inTransaction(() -> {
            // The variable is written straight into the context, inside a transaction like every
            // host call.
            host.getContext().getBean(ActivityService.class).setActivityContext("proc_1", "act_1", Map.of("autentiDocId", ids));
            return null;
        });
        JsonObject parameters = json("check-status.json");
        parameters.addProperty("moreThanOneAutentiIdInProcess", true);

        // Two runs show that a run does not overwrite the id variable. Each output list has one
        // row per participant, so every id appears twice in autentiDocIdsOut.
        for (int run = 1; run <= 2; run++) {
            check(parameters);

            Map<String, Object> variables = variables();
            assertEquals(ids, variables.get("autentiDocId"), "run " + run);
            assertEquals("COMPLETED;PROCESSING", variables.get("documentStatus"));
            assertEquals("SIGNED;SIGNED;PENDING;PENDING", variables.get("signerStatuses"));
            assertEquals(String.join(";", ANNA, JAN, ANNA, JAN), variables.get("signerEmailsOut"));
            assertEquals(String.join(";", completed, completed, processing, processing), variables.get("autentiDocIdsOut"));
        }
    }

    @Test
    void invalidSignerParametersAreRefusedWithTheReason() {
        JsonObject unequal = json("send-document.json");
        // A single last name beside the two-signer arrays fails the equal-length check, and the
        // IllegalArgumentException message reaches the AcceptanceException unchanged.
        unequal.add("signersLastName", JsonParser.parseString("[\"Nowak\"]"));
        assertEquals("Signer parameter arrays must have equal length",
                assertThrows(AcceptanceException.class, () -> send(unequal)).getMessage());

        JsonObject blankClass = json("send-document.json");
        blankClass.addProperty("documentSrc", "DOCUMENTS_FROM_CLASS");
        // A blank entry among the class names fails assertDocumentClassName.
        blankClass.add("documentClasses", JsonParser.parseString("[\"Contracts\", \" \"]"));
        assertEquals("Document class name must not be blank",
                assertThrows(AcceptanceException.class, () -> send(blankClass)).getMessage());
    }

    @Test
    void nothingIsSentWithoutSignersOrSupportedFiles() throws Exception {
        JsonObject noSigners = json("send-document.json");
        // Emptying every signer array gives equal lengths of zero, which pass the length check.
        // The test expects nothing to be sent, so the id variable reads as an empty string.
        for (String signerArray : List.of("signersFirstName", "signersLastName", "signersEmail", "signersPhoneNo", "signersRole", "signType", "authorizationType")) {
            noSigners.add(signerArray, new JsonArray());
        }
        assertEquals("", send(noSigners));

        JsonObject unsupportedFile = json("send-document.json");
        unsupportedFile.addProperty("documentSrc", "DOCUMENTS_BY_FILE_ID");
        // File id 2 is expected to be refused as an unsupported format, so again no id is stored.
        unsupportedFile.add("fileIds", JsonParser.parseString("[2]"));
        assertEquals("", send(unsupportedFile));
    }

    @Test
    void aRefusalEndsInAcceptanceExceptionWithTheServersDetailOrStatus() throws IOException {
        JsonObject parameters = json("send-document.json");
        // wrong.json holds a bad password, so the replacement refuses the login and its detail
        // reaches the message.
        parameters.addProperty("pcmConfigurationId", "wrong.json");
        AcceptanceException refused = assertThrows(AcceptanceException.class, () -> send(parameters));
        assertTrue(refused.getMessage().contains("Invalid client credentials"), refused.getMessage());

        // A plain JDK server on a free port answers every path with 503 and no body (length -1),
        // giving a refusal with no detail.
        HttpServer unavailable = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        unavailable.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        unavailable.start();
        JsonObject config = json("config/plusautenti/autenti.json");
        config.addProperty("apiUrl", "http://localhost:" + unavailable.getAddress().getPort());
        // Written beside the other configurations so that pcmConfigurationId can name it.
        Files.writeString(Path.of(System.getProperty("host.config.dir"), Host.PLUGIN_KEY, "unavailable.json"), config.toString());
        parameters.addProperty("pcmConfigurationId", "unavailable.json");
        try {
            // The status appears in parentheses, as AutentiClientApiException formats it; finally
            // stops the server even when the assertion fails.
            assertTrue(assertThrows(AcceptanceException.class, () -> send(parameters)).getMessage().contains("(503)"));
        } finally {
            unavailable.stop(0);
        }
    }

    @Test
    void aProcessingDocumentOnlyUpdatesTheContext() throws Exception {
        send(json("send-document.json"));
        // Only the first signer signs, so the document stays PROCESSING and act_1 stays open.
        autenti.sign((String) variables().get("autentiDocId"), ANNA, null);

        check(json("check-status.json"));

        assertEquals("PROCESSING", variables().get("documentStatus"));
        assertEquals("SIGNED;PENDING", variables().get("signerStatuses"));
        assertEquals("open.running", activity("act_1").getActivityState().getName());
    }

    @Test
    void aRejectionWritesTheSignersStatusAndComment() throws Exception {
        String id = send(json("send-document.json"));
        // Only the second signer acts, rejecting with a comment.
        autenti.sign(id, JAN, "Wrong date");

        check(json("check-status.json"));

        assertEquals("PENDING;REJECTED", variables().get("signerStatuses"));
        // The first signer has no comment, so the joined value begins with an empty entry.
        assertEquals(";Wrong date", variables().get("rejectionComments"));
    }

    /**
     * Reads the required classifiers of a party's first constraint as JSON text.
     */
    private static String requiredSignatureType(JsonArray parties, int party) {
        return parties.get(party).getAsJsonObject().getAsJsonArray("constraints").get(0).getAsJsonObject()
                .getAsJsonObject("attributes").get("requiredClassifiers").toString();
    }

    /**
     * Paths are relative to the working directory; an IOException is rethrown unchecked.
     */
    private static JsonObject json(String exampleFile) {
        try {
            return JsonParser.parseString(Files.readString(Path.of("stubs/example", exampleFile))).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs SendDocument in activity act_1 and gives the value of its id variable afterwards.
     */
    private String send(JsonObject parameters) throws Exception {
        // Runs in act_1 of proc_1; the id is then read in a separate transaction.
        host.inTransaction(() -> HostRunner.run(host, SendDocument.class, parameters.toString(), "proc_1", "act_1"));
        return (String) variables().get("autentiDocId");
    }

    private String check(JsonObject parameters) throws Exception {
        // The scheduled task runs with no process or activity and returns its summary text.
        return host.inTransaction(() -> HostRunner.run(host, CheckAutentiDocumentsStatus.class, parameters.toString(), null, null));
    }

    private Map<String, Object> variables() throws Exception {
        return host.inTransaction(() -> host.getContext().getBean(ActivityService.class).getActivityContext("proc_1", "act_1"));
    }

    private ActivityEntity activity(String activityId) throws Exception {
        return host.inTransaction(() -> session().get(ActivityEntity.class, activityId));
    }

    private WfDocument document(long documentId) throws Exception {
        return host.inTransaction(() -> session().get(WfDocument.class, documentId));
    }

    /**
     * Every caller reaches this inside host.inTransaction.
     */
    private Session session() {
        return host.getSessionFactory().getCurrentSession();
    }
}
