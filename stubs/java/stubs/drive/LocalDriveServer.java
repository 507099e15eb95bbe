// Stand-in for Google Drive (the service can't be had here): a small Drive v3 REST server on
// 127.0.0.1 that keeps its files in memory, for the real Drive client library to talk to.
// It serves only the calls the app's Drive code makes: files.create with metadata only,
// files.update with content as the client library sends it by default (a resumable upload;
// gzip-encoded bodies are decoded), files.get (metadata, or content with alt=media), files.list by `spaces`,
// files.delete and about.get. Responses carry every field the server holds, whatever `fields`
// asks for. Requests need an "Authorization: Bearer <token>" header; any token is accepted.
// The one account is ACCOUNT_EMAIL / ACCOUNT_NAME.
// Usage: LocalDriveServer server = LocalDriveServer.start(); point the Drive client's root URL
// at server.rootUrl(); server.stop() at the end.
package stubs.drive;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class LocalDriveServer {

    /** The e-mail address of the server's one account (about.get user.emailAddress). */
    public static final String ACCOUNT_EMAIL = "local.user@localhost";
    /** The display name of the server's one account (about.get user.displayName). */
    public static final String ACCOUNT_NAME = "Local Drive user";

    private final HttpServer server;
    private final ExecutorService executor;

    // Guarded by "this", which each request holds. A file is its JSON metadata; its content is
    // kept beside it.
    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    private final Map<String, byte[]> contents = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    private LocalDriveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newFixedThreadPool(2);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server with no files on a free port of 127.0.0.1. */
    public static LocalDriveServer start() throws IOException {
        LocalDriveServer drive = new LocalDriveServer();
        drive.server.start();
        return drive;
    }

    /** The root URL to give the Drive client, e.g. "http://127.0.0.1:PORT/". */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) {
                method = override;
            }
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readBody(exchange);
            synchronized (this) {
                route(exchange, method, path, query, body);
            }
        } catch (RuntimeException e) {
            sendError(exchange, 400, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String method, String path, Map<String, String> query, byte[] body)
            throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            sendError(exchange, 401, "Request is missing a valid access token.");
        } else if (path.equals("/drive/v3/about") && method.equals("GET")) {
            about(exchange);
        } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
            list(exchange, query.getOrDefault("spaces", "drive"));
        } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
            create(exchange, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        } else if ((path.startsWith("/drive/v3/files/") || path.startsWith("/download/drive/v3/files/"))
                && method.equals("GET")) {
            get(exchange, fileIdOf(path), "media".equals(query.get("alt")));
        } else if (path.startsWith("/drive/v3/files/") && method.equals("DELETE")) {
            delete(exchange, fileIdOf(path));
        } else if (path.startsWith("/upload/drive/v3/files/") && method.equals("PATCH")
                && "resumable".equals(query.get("uploadType"))) {
            startUpload(exchange, fileIdOf(path), body);
        } else if (path.startsWith("/upload/drive/v3/files/") && method.equals("PUT")
                && query.containsKey("upload_id")) {
            uploadChunk(exchange, query.get("upload_id"), body);
        } else {
            sendError(exchange, 404, "No such method: " + method + " " + path);
        }
    }

    private static String fileIdOf(String path) {
        return decode(path.substring(path.lastIndexOf('/') + 1));
    }

    private void about(HttpExchange exchange) throws IOException {
        JsonObject user = new JsonObject();
        user.addProperty("kind", "drive#user");
        user.addProperty("displayName", ACCOUNT_NAME);
        user.addProperty("emailAddress", ACCOUNT_EMAIL);
        JsonObject about = new JsonObject();
        about.addProperty("kind", "drive#about");
        about.add("user", user);
        sendJson(exchange, 200, about);
    }

    /** files.create with metadata only: an empty file under the parent the metadata names. */
    private void create(HttpExchange exchange, JsonObject metadata) throws IOException {
        JsonObject file = metadata.deepCopy();
        file.addProperty("kind", "drive#file");
        file.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        JsonArray spaces = new JsonArray();
        spaces.add(file.has("parents") && file.getAsJsonArray("parents").contains(new JsonPrimitive("appDataFolder"))
                ? "appDataFolder" : "drive");
        file.add("spaces", spaces);
        files.put(file.get("id").getAsString(), file);
        contents.put(file.get("id").getAsString(), new byte[0]);
        sendJson(exchange, 200, file);
    }

    /** files.list: the files whose space is among the comma-separated spaces, oldest first. */
    private void list(HttpExchange exchange, String spaces) throws IOException {
        JsonArray found = new JsonArray();
        for (JsonObject file : files.values()) {
            for (String space : spaces.split(",")) {
                if (file.getAsJsonArray("spaces").contains(new JsonPrimitive(space.trim()))) {
                    found.add(file);
                }
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("kind", "drive#fileList");
        response.add("files", found);
        sendJson(exchange, 200, response);
    }

    private void get(HttpExchange exchange, String fileId, boolean media) throws IOException {
        JsonObject file = files.get(fileId);
        byte[] content = contents.get(fileId);
        if (file == null) {
            sendError(exchange, 404, "File not found: " + fileId + ".");
        } else if (media) {
            exchange.getResponseHeaders().set("Content-Type", file.get("mimeType").getAsString());
            exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        } else {
            sendJson(exchange, 200, file);
        }
    }

    private void delete(HttpExchange exchange, String fileId) throws IOException {
        contents.remove(fileId);
        if (files.remove(fileId) != null) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            sendError(exchange, 404, "File not found: " + fileId + ".");
        }
    }

    /** files.update, resumable: the first request names the file and its new metadata. */
    private void startUpload(HttpExchange exchange, String fileId, byte[] metadata) throws IOException {
        if (!files.containsKey(fileId)) {
            sendError(exchange, 404, "File not found: " + fileId + ".");
            return;
        }
        String uploadId = UUID.randomUUID().toString().replace("-", "");
        uploads.put(uploadId, new Upload(fileId, new String(metadata, StandardCharsets.UTF_8)));
        exchange.getResponseHeaders().set("Location",
                rootUrl() + "upload/drive/v3/files/" + fileId + "?uploadType=resumable&upload_id=" + uploadId);
        exchange.sendResponseHeaders(200, -1);
    }

    /**
     * One PUT of a resumable upload ("Content-Range: bytes a-b/total" or "bytes * /total"):
     * the bytes are added, and once all total have come the file takes its metadata and content.
     */
    private void uploadChunk(HttpExchange exchange, String uploadId, byte[] body) throws IOException {
        Upload upload = uploads.get(uploadId);
        if (upload == null) {
            sendError(exchange, 404, "No such upload session: " + uploadId);
            return;
        }
        ByteArrayOutputStream received = upload.received;
        received.write(body);
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        String total = range == null ? String.valueOf(received.size()) : range.substring(range.indexOf('/') + 1);
        if (total.equals("*") || received.size() < Long.parseLong(total)) {
            if (received.size() > 0) {
                exchange.getResponseHeaders().set("Range", "bytes=0-" + (received.size() - 1));
            }
            exchange.sendResponseHeaders(308, -1);
            return;
        }
        uploads.remove(uploadId);
        JsonObject file = files.get(upload.fileId);
        if (file == null) {
            sendError(exchange, 404, "File not found: " + upload.fileId + ".");
            return;
        }
        if (!upload.metadata.isEmpty()) {
            for (Map.Entry<String, JsonElement> field : JsonParser.parseString(upload.metadata).getAsJsonObject().entrySet()) {
                file.add(field.getKey(), field.getValue());
            }
        }
        contents.put(upload.fileId, received.toByteArray());
        sendJson(exchange, 200, file);
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null && encoding.contains("gzip")) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return query;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        sendJson(exchange, code, body);
    }

    /** A resumable update: the file it updates, its new metadata and the bytes received so far. */
    private static final class Upload {
        final String fileId;
        final String metadata;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        Upload(String fileId, String metadata) {
            this.fileId = fileId;
            this.metadata = metadata;
        }
    }
}
