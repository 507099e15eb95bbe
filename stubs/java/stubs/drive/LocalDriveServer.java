// Stand-in for Google Drive (the service can't be had here): a small Drive v3 REST server on
// 127.0.0.1 that keeps its files in memory, for the real Drive client library to talk to.
// It serves the calls the app's Drive code makes: files.create (metadata only, or with content
// as a multipart, media or resumable upload), files.update with content (multipart, media or
// resumable), files.get (metadata, or content with alt=media, under /drive/v3 or /download/drive/v3),
// files.list (spaces, q, orderBy,
// pageSize/pageToken, fields), files.delete and about.get. Responses carry only the fields asked
// for with `fields` (Drive's default fields when none are). Requests need an
// "Authorization: Bearer <token>" header; any token is accepted. The one account is
// ACCOUNT_EMAIL / ACCOUNT_NAME.
// Usage: LocalDriveServer server = LocalDriveServer.start(); point the Drive client's root URL
// at server.rootUrl(); server.stop() at the end.
package stubs.drive;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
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
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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

    private static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";
    private static final String FILE_DEFAULT_FIELDS = "kind,id,name,mimeType";
    private static final String LIST_DEFAULT_FIELDS = "kind,incompleteSearch,nextPageToken,files(kind,id,name,mimeType)";
    private static final DateTimeFormatter RFC_3339 =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new Gson();

    // Guarded by "this".
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, UploadSession> uploads = new HashMap<>();
    private final String rootFolderId = newId();
    private final String appDataFolderId = newId();
    private long sequence;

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

    // ---------------------------------------------------------------------------------------
    // Routing

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null && method.equals("POST")) {
                method = override.toUpperCase(Locale.ROOT);
            }
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readBody(exchange);

            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= "Bearer ".length()) {
                throw new DriveError(401, "authError", "Request is missing a valid access token.");
            }

            if (path.equals("/drive/v3/about") && method.equals("GET")) {
                about(exchange, query);
            } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
                list(exchange, query);
            } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
                createFile(exchange, query, parseMetadata(body), null, null);
            } else if (path.startsWith("/drive/v3/files/") && method.equals("GET")) {
                get(exchange, query, fileIdOf(path, "/drive/v3/files/"));
            } else if (path.startsWith("/download/drive/v3/files/") && method.equals("GET")) {
                get(exchange, query, fileIdOf(path, "/download/drive/v3/files/"));
            } else if (path.startsWith("/drive/v3/files/") && method.equals("DELETE")) {
                delete(exchange, fileIdOf(path, "/drive/v3/files/"));
            } else if (path.equals("/upload/drive/v3/files") && method.equals("POST")) {
                upload(exchange, query, body, null);
            } else if (path.startsWith("/upload/drive/v3/files/") && method.equals("PATCH")) {
                upload(exchange, query, body, fileIdOf(path, "/upload/drive/v3/files/"));
            } else if (path.startsWith("/upload/drive/v3/files") && method.equals("PUT")
                    && query.containsKey("upload_id")) {
                resumableChunk(exchange, query.get("upload_id"), body);
            } else {
                throw new DriveError(404, "notFound", "No such method: " + method + " " + path);
            }
        } catch (DriveError e) {
            sendError(exchange, e.code, e.reason, e.getMessage());
        } catch (IllegalArgumentException e) {
            sendError(exchange, 400, "invalidParameter", String.valueOf(e.getMessage()));
        } catch (RuntimeException e) {
            sendError(exchange, 500, "internalError", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static String fileIdOf(String path, String prefix) throws DriveError {
        String id = decode(path.substring(prefix.length()));
        if (id.isEmpty() || id.contains("/")) {
            throw new DriveError(404, "notFound", "No such method for " + path);
        }
        return id;
    }

    // ---------------------------------------------------------------------------------------
    // about.get

    private void about(HttpExchange exchange, Map<String, String> query) throws IOException, DriveError {
        String fields = query.get("fields");
        if (fields == null || fields.isEmpty()) {
            throw new DriveError(400, "required", "The 'fields' parameter is required for this method.");
        }
        JsonObject user = new JsonObject();
        user.addProperty("kind", "drive#user");
        user.addProperty("displayName", ACCOUNT_NAME);
        user.addProperty("me", true);
        user.addProperty("permissionId", "local-permission");
        user.addProperty("emailAddress", ACCOUNT_EMAIL);
        JsonObject about = new JsonObject();
        about.addProperty("kind", "drive#about");
        about.add("user", user);
        sendJson(exchange, 200, FieldMask.parse(fields).apply(about));
    }

    // ---------------------------------------------------------------------------------------
    // files.create, files.update (uploads)

    /** Creates a file (fileId null) or replaces a file's content (fileId set). */
    private void upload(HttpExchange exchange, Map<String, String> query, byte[] body, String fileId)
            throws IOException, DriveError {
        String uploadType = query.get("uploadType");
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if ("multipart".equals(uploadType)) {
            Multipart parts = Multipart.parse(contentType, body);
            JsonObject metadata = parseMetadata(parts.metadata);
            saveUpload(exchange, query, fileId, metadata, parts.mediaType, parts.media);
        } else if ("media".equals(uploadType)) {
            saveUpload(exchange, query, fileId, new JsonObject(), contentType, body);
        } else if ("resumable".equals(uploadType)) {
            startResumable(exchange, query, fileId, parseMetadata(body));
        } else {
            throw new DriveError(400, "invalidParameter", "Invalid value for uploadType: " + uploadType);
        }
    }

    private void saveUpload(HttpExchange exchange, Map<String, String> query, String fileId,
                            JsonObject metadata, String mediaType, byte[] media) throws IOException, DriveError {
        if (fileId == null) {
            createFile(exchange, query, metadata, mediaType, media);
        } else {
            updateFile(exchange, query, fileId, metadata, mediaType, media);
        }
    }

    private void createFile(HttpExchange exchange, Map<String, String> query, JsonObject metadata,
                            String mediaType, byte[] media) throws IOException, DriveError {
        JsonObject response;
        synchronized (this) {
            StoredFile file = new StoredFile();
            file.id = newId();
            file.sequence = ++sequence;
            file.name = stringOf(metadata, "name", "Untitled");
            String mimeType = stringOf(metadata, "mimeType", null);
            if (mimeType == null) {
                mimeType = mediaType != null ? stripParameters(mediaType) : "application/octet-stream";
            }
            file.mimeType = mimeType;
            file.parents = new ArrayList<>();
            JsonArray parents = metadata.has("parents") && metadata.get("parents").isJsonArray()
                    ? metadata.getAsJsonArray("parents") : new JsonArray();
            if (parents.size() > 1) {
                throw new DriveError(403, "cannotAddParent", "A file can have only one parent.");
            }
            String parent = parents.size() == 0 ? rootFolderId : resolveFolder(parents.get(0).getAsString());
            file.parents.add(parent);
            file.space = spaceOfFolder(parent);
            file.content = media != null ? media : new byte[0];
            file.createdTime = Instant.now();
            file.modifiedTime = file.createdTime;
            files.put(file.id, file);
            response = file.toJson();
        }
        sendJson(exchange, 200, fileFields(query).apply(response));
    }

    private void updateFile(HttpExchange exchange, Map<String, String> query, String fileId,
                            JsonObject metadata, String mediaType, byte[] media) throws IOException, DriveError {
        JsonObject response;
        synchronized (this) {
            StoredFile file = requireFile(fileId);
            if (metadata.has("name")) {
                file.name = stringOf(metadata, "name", file.name);
            }
            if (metadata.has("mimeType")) {
                file.mimeType = stringOf(metadata, "mimeType", file.mimeType);
            } else if (mediaType != null) {
                file.mimeType = stripParameters(mediaType);
            }
            file.content = media;
            file.modifiedTime = Instant.now();
            response = file.toJson();
        }
        sendJson(exchange, 200, fileFields(query).apply(response));
    }

    private void startResumable(HttpExchange exchange, Map<String, String> query, String fileId,
                                JsonObject metadata) throws IOException, DriveError {
        UploadSession session = new UploadSession();
        session.fileId = fileId;
        session.query = query;
        session.metadata = metadata;
        session.mediaType = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
        String uploadId = newId();
        synchronized (this) {
            if (fileId != null) {
                requireFile(fileId);
            }
            uploads.put(uploadId, session);
        }
        String path = fileId == null ? "upload/drive/v3/files" : "upload/drive/v3/files/" + fileId;
        exchange.getResponseHeaders().set("Location",
                rootUrl() + path + "?uploadType=resumable&upload_id=" + uploadId);
        exchange.sendResponseHeaders(200, -1);
    }

    /** One PUT of a resumable upload: a chunk ("Content-Range: bytes a-b/total") or all of it. */
    private void resumableChunk(HttpExchange exchange, String uploadId, byte[] body)
            throws IOException, DriveError {
        UploadSession session;
        synchronized (this) {
            session = uploads.get(uploadId);
        }
        if (session == null) {
            throw new DriveError(404, "notFound", "No such upload session: " + uploadId);
        }
        long total;
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        if (range == null) {
            session.received.write(body);
            total = session.received.size();
        } else {
            // "bytes a-b/total", "bytes */total" (nothing in this request) or "bytes a-b/*".
            String spec = range.trim();
            if (!spec.startsWith("bytes ") || spec.indexOf('/') < 0) {
                throw new DriveError(400, "badContentRange", "Invalid Content-Range: " + range);
            }
            String span = spec.substring("bytes ".length(), spec.indexOf('/')).trim();
            String totalText = spec.substring(spec.indexOf('/') + 1).trim();
            total = totalText.equals("*") ? -1 : Long.parseLong(totalText);
            if (!span.equals("*")) {
                long first = Long.parseLong(span.substring(0, span.indexOf('-')));
                if (first != session.received.size()) {
                    throw new DriveError(400, "badContentRange",
                            "Chunk starts at " + first + " but " + session.received.size() + " bytes were received");
                }
                session.received.write(body);
            }
        }
        if (total >= 0 && session.received.size() >= total) {
            synchronized (this) {
                uploads.remove(uploadId);
            }
            saveUpload(exchange, session.query, session.fileId, session.metadata, session.mediaType,
                    session.received.toByteArray());
        } else {
            if (session.received.size() > 0) {
                exchange.getResponseHeaders().set("Range", "bytes=0-" + (session.received.size() - 1));
            }
            exchange.sendResponseHeaders(308, -1);
        }
    }

    // ---------------------------------------------------------------------------------------
    // files.get, files.delete

    private void get(HttpExchange exchange, Map<String, String> query, String fileId)
            throws IOException, DriveError {
        byte[] content;
        String mimeType;
        JsonObject response;
        synchronized (this) {
            StoredFile file = requireFile(fileId);
            content = file.content;
            mimeType = file.mimeType;
            response = file.toJson();
        }
        if ("media".equals(query.get("alt"))) {
            if (FOLDER_MIME_TYPE.equals(mimeType)) {
                throw new DriveError(403, "fileNotDownloadable", "Only files with binary content can be downloaded.");
            }
            exchange.getResponseHeaders().set("Content-Type", mimeType);
            exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        } else {
            sendJson(exchange, 200, fileFields(query).apply(response));
        }
    }

    private void delete(HttpExchange exchange, String fileId) throws IOException, DriveError {
        synchronized (this) {
            requireFile(fileId);
            deleteWithChildren(fileId);
        }
        exchange.sendResponseHeaders(204, -1);
    }

    private void deleteWithChildren(String fileId) {
        files.remove(fileId);
        for (StoredFile child : new ArrayList<>(files.values())) {
            if (child.parents.contains(fileId)) {
                deleteWithChildren(child.id);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // files.list

    private void list(HttpExchange exchange, Map<String, String> query) throws IOException, DriveError {
        List<String> spaces = new ArrayList<>();
        for (String space : query.getOrDefault("spaces", "drive").split(",")) {
            spaces.add(space.trim());
        }
        for (String space : spaces) {
            if (!space.equals("drive") && !space.equals("appDataFolder")) {
                throw new DriveError(400, "invalidParameter", "Invalid value for spaces: " + space);
            }
        }
        Query filter = Query.parse(query.get("q"));
        Comparator<StoredFile> order = orderOf(query.get("orderBy"));
        int pageSize = 100;
        if (query.containsKey("pageSize")) {
            pageSize = parseIntParam("pageSize", query.get("pageSize"));
            if (pageSize < 1 || pageSize > 1000) {
                throw new DriveError(400, "invalidParameter", "Invalid value for pageSize: " + pageSize);
            }
        }
        int offset = query.containsKey("pageToken") ? parseIntParam("pageToken", query.get("pageToken")) : 0;

        List<StoredFile> matches = new ArrayList<>();
        JsonArray page = new JsonArray();
        synchronized (this) {
            for (StoredFile file : files.values()) {
                if (spaces.contains(file.space) && filter.matches(file, this)) {
                    matches.add(file);
                }
            }
            matches.sort(order);
            for (int i = offset; i < matches.size() && i < offset + pageSize; i++) {
                page.add(matches.get(i).toJson());
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("kind", "drive#fileList");
        response.addProperty("incompleteSearch", false);
        if (offset + pageSize < matches.size()) {
            response.addProperty("nextPageToken", String.valueOf(offset + pageSize));
        }
        response.add("files", page);
        String fields = query.get("fields");
        sendJson(exchange, 200, FieldMask.parse(fields == null || fields.isEmpty() ? LIST_DEFAULT_FIELDS : fields)
                .apply(response));
    }

    private static Comparator<StoredFile> orderOf(String orderBy) throws DriveError {
        Comparator<StoredFile> order = null;
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            for (String item : orderBy.split(",")) {
                String[] words = item.trim().split("\\s+");
                boolean descending = words.length == 2 && words[1].equalsIgnoreCase("desc");
                if (words.length > 2 || (words.length == 2 && !descending && !words[1].equalsIgnoreCase("asc"))) {
                    throw new DriveError(400, "invalidParameter", "Invalid orderBy: " + orderBy);
                }
                Comparator<StoredFile> key;
                switch (words[0]) {
                    case "createdTime":
                        key = Comparator.comparing(f -> f.createdTime);
                        break;
                    case "modifiedTime":
                        key = Comparator.comparing(f -> f.modifiedTime);
                        break;
                    case "name":
                    case "name_natural":
                        key = Comparator.comparing(f -> f.name);
                        break;
                    default:
                        throw new DriveError(400, "invalidParameter", "Unsupported orderBy key: " + words[0]);
                }
                if (descending) {
                    key = key.reversed();
                }
                order = order == null ? key : order.thenComparing(key);
            }
        }
        Comparator<StoredFile> bySequence = Comparator.comparingLong(f -> f.sequence);
        return order == null ? bySequence : order.thenComparing(bySequence);
    }

    /**
     * The q filter of files.list: clauses joined by "and", each one of
     * 'ID' in parents; name = | != | contains 'TEXT'; mimeType = | != 'TEXT'; trashed = true | false.
     * ID may be an alias ("root", "appDataFolder").
     */
    private static final class Query {
        private final List<String[]> clauses;

        private Query(List<String[]> clauses) {
            this.clauses = clauses;
        }

        static Query parse(String q) throws DriveError {
            List<String[]> clauses = new ArrayList<>();
            if (q == null || q.trim().isEmpty()) {
                return new Query(clauses);
            }
            List<String> tokens = tokenize(q);
            int i = 0;
            while (true) {
                if (i + 3 > tokens.size()) {
                    throw invalid(q);
                }
                String left = tokens.get(i);
                String op = tokens.get(i + 1);
                String right = tokens.get(i + 2);
                if (isLiteral(left) && op.equalsIgnoreCase("in") && right.equals("parents")) {
                    clauses.add(new String[]{"parents", "in", unquote(left)});
                } else if ((left.equals("name") && (op.equals("=") || op.equals("!=") || op.equalsIgnoreCase("contains"))
                        || left.equals("mimeType") && (op.equals("=") || op.equals("!="))) && isLiteral(right)) {
                    clauses.add(new String[]{left, op.toLowerCase(Locale.ROOT), unquote(right)});
                } else if (left.equals("trashed") && (op.equals("=") || op.equals("!="))
                        && (right.equals("true") || right.equals("false"))) {
                    clauses.add(new String[]{left, op, right});
                } else {
                    throw invalid(q);
                }
                i += 3;
                if (i == tokens.size()) {
                    return new Query(clauses);
                }
                if (!tokens.get(i).equalsIgnoreCase("and")) {
                    throw invalid(q);
                }
                i++;
            }
        }

        boolean matches(StoredFile file, LocalDriveServer drive) {
            for (String[] clause : clauses) {
                String field = clause[0];
                String op = clause[1];
                String value = clause[2];
                boolean ok;
                if (field.equals("parents")) {
                    ok = file.parents.contains(drive.resolveAlias(value));
                } else if (field.equals("trashed")) {
                    ok = op.equals("=") == value.equals("false");
                } else {
                    String actual = field.equals("name") ? file.name : file.mimeType;
                    ok = op.equals("contains") ? actual.contains(value)
                            : op.equals("=") == actual.equals(value);
                }
                if (!ok) {
                    return false;
                }
            }
            return true;
        }

        private static List<String> tokenize(String q) throws DriveError {
            List<String> tokens = new ArrayList<>();
            int i = 0;
            while (i < q.length()) {
                char c = q.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '\'') {
                    StringBuilder literal = new StringBuilder("'");
                    i++;
                    while (true) {
                        if (i >= q.length()) {
                            throw invalid(q);
                        }
                        char d = q.charAt(i);
                        if (d == '\\' && i + 1 < q.length()) {
                            literal.append(q.charAt(i + 1));
                            i += 2;
                        } else if (d == '\'') {
                            i++;
                            break;
                        } else {
                            literal.append(d);
                            i++;
                        }
                    }
                    tokens.add(literal.toString());
                } else if (c == '!' && i + 1 < q.length() && q.charAt(i + 1) == '=') {
                    tokens.add("!=");
                    i += 2;
                } else if (c == '=') {
                    tokens.add("=");
                    i++;
                } else {
                    int start = i;
                    while (i < q.length() && !Character.isWhitespace(q.charAt(i))
                            && "'=!".indexOf(q.charAt(i)) < 0) {
                        i++;
                    }
                    if (start == i) {
                        throw invalid(q);
                    }
                    tokens.add(q.substring(start, i));
                }
            }
            return tokens;
        }

        private static boolean isLiteral(String token) {
            return token.startsWith("'");
        }

        private static String unquote(String token) {
            return token.substring(1);
        }

        private static DriveError invalid(String q) {
            return new DriveError(400, "invalid", "Invalid Value: unsupported query: " + q);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Folders and aliases

    private String resolveAlias(String id) {
        if (id.equals("root")) {
            return rootFolderId;
        }
        if (id.equals("appDataFolder")) {
            return appDataFolderId;
        }
        return id;
    }

    private String resolveFolder(String id) throws DriveError {
        String resolved = resolveAlias(id);
        if (resolved.equals(rootFolderId) || resolved.equals(appDataFolderId)) {
            return resolved;
        }
        StoredFile folder = files.get(resolved);
        if (folder == null || !FOLDER_MIME_TYPE.equals(folder.mimeType)) {
            throw new DriveError(404, "notFound", "File not found: " + id + ".");
        }
        return resolved;
    }

    private String spaceOfFolder(String folderId) {
        if (folderId.equals(appDataFolderId)) {
            return "appDataFolder";
        }
        StoredFile folder = files.get(folderId);
        return folder != null ? folder.space : "drive";
    }

    private StoredFile requireFile(String fileId) throws DriveError {
        StoredFile file = files.get(fileId);
        if (file == null) {
            throw new DriveError(404, "notFound", "File not found: " + fileId + ".");
        }
        return file;
    }

    // ---------------------------------------------------------------------------------------
    // Request and response helpers

    private static FieldMask fileFields(Map<String, String> query) {
        String fields = query.get("fields");
        return FieldMask.parse(fields == null || fields.isEmpty() ? FILE_DEFAULT_FIELDS : fields);
    }

    private JsonObject parseMetadata(byte[] body) throws DriveError {
        if (body == null || body.length == 0) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!element.isJsonObject()) {
                throw new DriveError(400, "parseError", "File metadata must be a JSON object.");
            }
            return element.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new DriveError(400, "parseError", "This API does not support parsing form-encoded input.");
        }
    }

    private static String stringOf(JsonObject object, String key, String fallback) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : fallback;
    }

    private static String stripParameters(String mediaType) {
        int semicolon = mediaType.indexOf(';');
        return (semicolon < 0 ? mediaType : mediaType.substring(0, semicolon)).trim();
    }

    private static int parseIntParam(String name, String value) throws DriveError {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new DriveError(400, "invalidParameter", "Invalid value for " + name + ": " + value);
        }
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null && encoding.toLowerCase(Locale.ROOT).contains("gzip")) {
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
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            query.put(key, value);
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void sendError(HttpExchange exchange, int code, String reason, String message) throws IOException {
        JsonObject item = new JsonObject();
        item.addProperty("domain", "global");
        item.addProperty("reason", reason);
        item.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(item);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject body = new JsonObject();
        body.add("error", error);
        sendJson(exchange, code, body);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------------------------------
    // Stored state

    private static final class StoredFile {
        String id;
        long sequence;
        String name;
        String mimeType;
        List<String> parents;
        String space;
        byte[] content;
        Instant createdTime;
        Instant modifiedTime;

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("kind", "drive#file");
            json.addProperty("id", id);
            json.addProperty("name", name);
            json.addProperty("mimeType", mimeType);
            JsonArray parentIds = new JsonArray();
            for (String parent : parents) {
                parentIds.add(parent);
            }
            json.add("parents", parentIds);
            JsonArray spaces = new JsonArray();
            spaces.add(space);
            json.add("spaces", spaces);
            json.addProperty("trashed", false);
            json.addProperty("createdTime", RFC_3339.format(createdTime));
            json.addProperty("modifiedTime", RFC_3339.format(modifiedTime));
            if (!FOLDER_MIME_TYPE.equals(mimeType)) {
                json.addProperty("size", String.valueOf(content.length));
            }
            return json;
        }
    }

    private static final class UploadSession {
        String fileId;
        Map<String, String> query;
        JsonObject metadata;
        String mediaType;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
    }

    private static final class DriveError extends Exception {
        final int code;
        final String reason;

        DriveError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    /** A `fields` selector such as "files(id,name),nextPageToken" or "user". */
    private static final class FieldMask {
        /** Field name to its sub-mask; a null sub-mask keeps the whole value. */
        private final Map<String, FieldMask> children = new LinkedHashMap<>();
        private boolean all;

        static FieldMask parse(String text) {
            FieldMask mask = new FieldMask();
            int end = mask.parseInto(text, 0);
            if (end != text.length()) {
                throw new IllegalArgumentException("Invalid fields: " + text);
            }
            return mask;
        }

        /** Reads "a,b(c,d),e/f" from position i up to an unmatched ')' or the end. */
        private int parseInto(String text, int i) {
            while (i < text.length() && text.charAt(i) != ')') {
                int start = i;
                while (i < text.length() && "(),/".indexOf(text.charAt(i)) < 0) {
                    i++;
                }
                String name = text.substring(start, i).trim();
                FieldMask sub = null;
                if (i < text.length() && text.charAt(i) == '(') {
                    sub = new FieldMask();
                    i = sub.parseInto(text, i + 1);
                    i++; // past ')'
                } else if (i < text.length() && text.charAt(i) == '/') {
                    sub = new FieldMask();
                    i = sub.parseOne(text, i + 1);
                }
                if (name.equals("*")) {
                    all = true;
                } else if (!name.isEmpty()) {
                    children.put(name, sub);
                }
                if (i < text.length() && text.charAt(i) == ',') {
                    i++;
                }
            }
            return i;
        }

        /** Reads one path step after '/', such as "id" in "files/id". */
        private int parseOne(String text, int i) {
            int start = i;
            while (i < text.length() && "(),/".indexOf(text.charAt(i)) < 0) {
                i++;
            }
            String name = text.substring(start, i).trim();
            FieldMask sub = null;
            if (i < text.length() && text.charAt(i) == '/') {
                sub = new FieldMask();
                i = sub.parseOne(text, i + 1);
            } else if (i < text.length() && text.charAt(i) == '(') {
                sub = new FieldMask();
                i = sub.parseInto(text, i + 1) + 1;
            }
            children.put(name, sub);
            return i;
        }

        JsonElement apply(JsonElement value) {
            if (all) {
                return value;
            }
            if (value.isJsonArray()) {
                JsonArray out = new JsonArray();
                for (JsonElement item : value.getAsJsonArray()) {
                    out.add(apply(item));
                }
                return out;
            }
            if (!value.isJsonObject()) {
                return value;
            }
            JsonObject in = value.getAsJsonObject();
            JsonObject out = new JsonObject();
            for (Map.Entry<String, FieldMask> child : children.entrySet()) {
                JsonElement field = in.get(child.getKey());
                if (field != null) {
                    out.add(child.getKey(), child.getValue() == null ? field : child.getValue().apply(field));
                }
            }
            return out;
        }
    }

    /** A multipart/related body: the JSON metadata part, then the media part. */
    private static final class Multipart {
        byte[] metadata;
        String mediaType;
        byte[] media;

        static Multipart parse(String contentType, byte[] body) throws DriveError {
            String boundary = boundaryOf(contentType);
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            List<byte[]> parts = new ArrayList<>();
            List<Map<String, String>> headers = new ArrayList<>();
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int afterDelimiter = at + delimiter.length;
                if (afterDelimiter + 1 < body.length && body[afterDelimiter] == '-' && body[afterDelimiter + 1] == '-') {
                    break; // closing delimiter
                }
                int headerStart = skipLineBreak(body, afterDelimiter);
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
                if (headerEnd < 0) {
                    throw malformed();
                }
                int next = indexOf(body, delimiter, headerEnd + 4);
                if (next < 0) {
                    throw malformed();
                }
                int contentEnd = next;
                if (contentEnd >= 2 && body[contentEnd - 2] == '\r' && body[contentEnd - 1] == '\n') {
                    contentEnd -= 2;
                }
                headers.add(parseHeaders(new String(body, headerStart, headerEnd - headerStart, StandardCharsets.ISO_8859_1)));
                byte[] content = new byte[Math.max(0, contentEnd - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                parts.add(content);
                at = next;
            }
            if (parts.size() != 2) {
                throw new DriveError(400, "badMultipart", "A multipart upload needs a metadata part and a media part.");
            }
            Multipart multipart = new Multipart();
            multipart.metadata = parts.get(0);
            multipart.mediaType = headers.get(1).get("content-type");
            multipart.media = parts.get(1);
            return multipart;
        }

        private static String boundaryOf(String contentType) throws DriveError {
            if (contentType != null) {
                for (String parameter : contentType.split(";")) {
                    String p = parameter.trim();
                    if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                        String value = p.substring("boundary=".length());
                        if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                            value = value.substring(1, value.length() - 1);
                        }
                        return value;
                    }
                }
            }
            throw new DriveError(400, "badMultipart", "The multipart Content-Type has no boundary.");
        }

        private static Map<String, String> parseHeaders(String block) {
            Map<String, String> headers = new HashMap<>();
            for (String line : block.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            return headers;
        }

        private static int skipLineBreak(byte[] body, int i) {
            if (i + 1 < body.length && body[i] == '\r' && body[i + 1] == '\n') {
                return i + 2;
            }
            return i;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static DriveError malformed() {
            return new DriveError(400, "badMultipart", "Malformed multipart body.");
        }
    }
}
