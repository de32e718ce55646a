// Stand-in for Autenti, the e-signature REST service: a small working replacement that keeps its
// document processes in memory. It serves the calls the plugin's client makes, and one endpoint
// of its own where a party signs or rejects, as a signer does in Autenti's own pages.
// Start: java stub.AutentiServer <port> <clientId> <clientSecret> <userName> <password>
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.Okio;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class AutentiServer {
    private static final String SOURCE_FILE = "SOURCE_FILE";
    private static final String SIGNED_CONTENT_FILE = "SIGNED_CONTENT_FILE";
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, String> credentials = new HashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonObject> documents = new ConcurrentHashMap<>();
    private final Map<String, byte[]> contents = new ConcurrentHashMap<>();

    /**
     * Listens on localhost at the port (0 for a free one) and accepts the password grant with
     * exactly these credentials.
     */
    public AutentiServer(int port, String clientId, String clientSecret, String userName, String password) throws IOException {
        credentials.put("grant_type", "password");
        credentials.put("client_id", clientId);
        credentials.put("client_secret", clientSecret);
        credentials.put("username", userName);
        credentials.put("password", password);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        AutentiServer server = new AutentiServer(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4]);
        System.out.println("Autenti stand-in listening on http://localhost:" + server.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The document process as kept: the draft as sent, its status, the parties' progress and files.
     */
    public JsonObject getDocument(String id) {
        return documents.get(id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().replaceFirst("^/", "").split("/");
            String route = exchange.getRequestMethod() + " " + path[0] + (path.length > 2 ? "/" + path[2] : "") + (path.length > 4 ? "/" + path[4] : "");
            if (route.equals("POST auth")) {
                send(exchange, 200, token(JsonParser.parseString(body(exchange)).getAsJsonObject()));
                return;
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
                throw new Refusal(401, "A valid bearer token is required");
            }
            JsonObject document = path.length > 1 ? document(path[1]) : null;
            switch (route) {
                case "POST document-processes":
                    send(exchange, 200, create(JsonParser.parseString(body(exchange)).getAsJsonObject()));
                    break;
                case "POST document-processes/files":
                    send(exchange, 200, upload(document, exchange));
                    break;
                case "POST document-processes/actions":
                    send(exchange, 200, act(document, new String(Base64.getDecoder().decode(exchange.getRequestHeaders().getFirst("X-ASSERTION")), StandardCharsets.UTF_8)));
                    break;
                case "POST document-processes/signatures":
                    Map<String, String> form = form(body(exchange));
                    send(exchange, 200, sign(path[1], form.get("email"), form.get("rejectionComment")));
                    break;
                case "GET document-processes":
                    send(exchange, 200, document);
                    break;
                case "GET document-processes/files":
                    send(exchange, 200, document.get("files"));
                    break;
                case "GET document-processes/files/content":
                    byte[] content = contents.get(path[3]);
                    if (content == null) {
                        throw new Refusal(404, "No file " + path[3]);
                    }
                    exchange.sendResponseHeaders(200, content.length);
                    exchange.getResponseBody().write(content);
                    exchange.close();
                    break;
                default:
                    throw new Refusal(404, "No such endpoint: " + route);
            }
        } catch (Refusal refusal) {
            error(exchange, refusal.code, refusal.getMessage());
        } catch (RuntimeException e) {
            error(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    private JsonObject token(JsonObject request) {
        boolean granted = credentials.entrySet().stream().allMatch(entry ->
                request.has(entry.getKey()) && entry.getValue().equals(request.get(entry.getKey()).getAsString()));
        if (!granted) {
            throw new Refusal(401, "Invalid client credentials or user name and password");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject response = new JsonObject();
        response.addProperty("access_token", token);
        return response;
    }

    private JsonObject create(JsonObject draft) {
        String id = UUID.randomUUID().toString();
        draft.addProperty("id", id);
        draft.addProperty("status", "DRAFT");
        draft.add("files", new JsonArray());
        for (JsonElement party : draft.getAsJsonArray("parties")) {
            party.getAsJsonObject().addProperty("participationStatus", "PENDING");
            party.getAsJsonObject().add("events", new JsonArray());
        }
        documents.put(id, draft);
        System.out.println("Draft " + id + " created: " + draft.get("title"));
        JsonObject response = new JsonObject();
        response.addProperty("id", id);
        return response;
    }

    private JsonObject upload(JsonObject document, HttpExchange exchange) throws IOException {
        String boundary = MediaType.get(exchange.getRequestHeaders().getFirst("Content-Type")).parameter("boundary");
        JsonObject meta = null;
        byte[] content = null;
        try (MultipartReader reader = new MultipartReader(Okio.buffer(Okio.source(exchange.getRequestBody())), boundary)) {
            for (MultipartReader.Part part = reader.nextPart(); part != null; part = reader.nextPart()) {
                String disposition = part.headers().get("Content-Disposition");
                if (disposition.contains("name=\"fileMeta\"")) {
                    meta = JsonParser.parseString(part.body().readUtf8()).getAsJsonObject();
                } else if (disposition.contains("name=\"file\"")) {
                    content = part.body().readByteArray();
                }
            }
        }
        if (meta == null || content == null) {
            throw new Refusal(400, "Both fileMeta and file are required");
        }
        return addFile(document, meta.get("filename").getAsString(), meta.get("mimeType").getAsString(), SOURCE_FILE, content);
    }

    private JsonObject addFile(JsonObject document, String filename, String mimeType, String purpose, byte[] content) {
        JsonObject file = new JsonObject();
        file.addProperty("id", UUID.randomUUID().toString());
        file.addProperty("filename", filename);
        file.addProperty("filePurpose", purpose);
        file.addProperty("mimeType", mimeType);
        document.getAsJsonArray("files").add(file);
        contents.put(file.get("id").getAsString(), content);
        return file;
    }

    /**
     * Only sending a draft that has a file is an action this stand-in knows.
     */
    private JsonObject act(JsonObject document, String assertion) {
        JsonArray selected = JsonParser.parseString(assertion).getAsJsonObject().getAsJsonObject("attributes").getAsJsonArray("selectedIds");
        if (!selected.contains(new JsonPrimitive("EVENT_CLASSIFIER-UNIQUE_TYPE:DOCUMENT_SENT"))) {
            throw new Refusal(400, "Unknown action: " + selected);
        }
        if (!"DRAFT".equals(document.get("status").getAsString()) || document.getAsJsonArray("files").isEmpty()) {
            throw new Refusal(409, "Only a draft with a file can be sent; status " + document.get("status").getAsString());
        }
        document.addProperty("status", "PROCESSING");
        return document;
    }

    /**
     * The party with this email signs, or rejects when a comment is given. Once every signer and
     * approver has signed, the document is COMPLETED and each source file gets a signed file,
     * which carries the source's bytes since this stand-in cannot sign.
     */
    public JsonObject sign(String documentId, String email, String rejectionComment) {
        JsonObject document = document(documentId);
        if (!"PROCESSING".equals(document.get("status").getAsString())) {
            throw new Refusal(409, "Document " + documentId + " is " + document.get("status").getAsString());
        }
        JsonObject party = parties(document)
                .filter(p -> StreamSupport.stream(p.getAsJsonObject("party").getAsJsonArray("contacts").spliterator(), false)
                        .anyMatch(contact -> email.equals(contact.getAsJsonObject().getAsJsonObject("attributes").get("email").getAsString())))
                .findFirst()
                .orElseThrow(() -> new Refusal(404, "No party " + email + " in document " + documentId));
        if (rejectionComment != null) {
            party.addProperty("participationStatus", "REJECTED");
            JsonObject event = new JsonObject();
            event.addProperty("eventType", "EVENT_CLASSIFIER-UNIQUE_TYPE:SIGNATURE_REJECTION");
            event.add("attributes", new JsonObject());
            event.getAsJsonObject("attributes").addProperty("comment", rejectionComment);
            party.getAsJsonArray("events").add(event);
            document.addProperty("status", "REJECTED");
            return document;
        }
        party.addProperty("participationStatus", "SIGNED");
        boolean allSigned = parties(document)
                .filter(p -> !"VIEWER".equals(p.get("role").getAsString()))
                .allMatch(p -> "SIGNED".equals(p.get("participationStatus").getAsString()));
        if (allSigned) {
            document.addProperty("status", "COMPLETED");
            for (JsonElement file : document.getAsJsonArray("files").deepCopy()) {
                JsonObject source = file.getAsJsonObject();
                addFile(document, source.get("filename").getAsString(), source.get("mimeType").getAsString(),
                        SIGNED_CONTENT_FILE, contents.get(source.get("id").getAsString()));
            }
        }
        return document;
    }

    private Stream<JsonObject> parties(JsonObject document) {
        return StreamSupport.stream(document.getAsJsonArray("parties").spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private JsonObject document(String id) {
        JsonObject document = documents.get(id);
        if (document == null) {
            throw new Refusal(404, "No document process " + id);
        }
        return document;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static void error(HttpExchange exchange, int code, String detail) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("title", code == 401 ? "Unauthorized" : "Request refused");
        body.addProperty("detail", detail);
        send(exchange, code, body);
    }

    private static class Refusal extends RuntimeException {
        private final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
