/* Part of the replacement of the app's own backend (see BackendServer): one request's parameters,
 * read alike from the query string, an urlencoded body, a multipart body (file parts keep their
 * bytes) or a JSON object body. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RequestData {

    /** One uploaded file of a multipart body. */
    static final class FilePart {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        FilePart(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final String method;
    /** The path without a trailing "/", e.g. "/v4/user". */
    final String path;
    /** Query and body parameters; a body value wins over a query value of the same name. */
    final Map<String, String> params = new LinkedHashMap<>();
    /** Every value of each parameter, in order (for names sent more than once, e.g. "attaches[]"). */
    final Map<String, List<String>> paramValues = new LinkedHashMap<>();
    /** File parts by name; of parts sharing a name (e.g. "photo[]") the last one. */
    final Map<String, FilePart> files = new LinkedHashMap<>();
    /** Every file part, in body order. */
    final List<FilePart> fileList = new ArrayList<>();
    /** The token of an "Authorization: Bearer ..." header, or null. */
    final String bearerToken;

    private RequestData(String method, String path, String bearerToken) {
        this.method = method;
        this.path = path;
        this.bearerToken = bearerToken;
    }

    static RequestData read(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = null;
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            token = auth.substring(7).trim();
            if (token.isEmpty()) {
                token = null;
            }
        }
        RequestData data = new RequestData(exchange.getRequestMethod(), path, token);
        data.parseUrlEncoded(exchange.getRequestURI().getRawQuery());

        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0) {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String type = contentType == null ? "" : contentType.toLowerCase();
            if (type.startsWith("multipart/")) {
                data.parseMultipart(body, boundaryOf(contentType));
            } else {
                String text = new String(body, StandardCharsets.UTF_8);
                if (type.contains("json") || text.trim().startsWith("{")) {
                    data.parseJson(text);
                } else {
                    data.parseUrlEncoded(text);
                }
            }
        }
        return data;
    }

    String param(String name) {
        String value = params.get(name);
        return value == null ? null : value.trim();
    }

    /** Every value sent under name, in order; empty when none. */
    List<String> params(String name) {
        List<String> values = paramValues.get(name);
        return values == null ? new ArrayList<>() : new ArrayList<>(values);
    }

    /** The file parts named name, in body order. */
    List<FilePart> filesNamed(String name) {
        List<FilePart> named = new ArrayList<>();
        for (FilePart part : fileList) {
            if (part.name.equals(name)) {
                named.add(part);
            }
        }
        return named;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void parseUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
            paramValues.computeIfAbsent(decode(name), k -> new ArrayList<>()).add(decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void parseJson(String text) {
        JsonElement root;
        try {
            root = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return;
        }
        if (!root.isJsonObject()) {
            return;
        }
        JsonObject object = root.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                continue;
            }
            params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    private static String boundaryOf(String contentType) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.regionMatches(true, 0, "boundary=", 0, 9)) {
                String b = p.substring(9);
                if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    /** Splits the body at "--boundary" lines; each part is headers, a blank line, content. */
    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null || boundary.isEmpty()) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" after the delimiter closes the body.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                return;
            }
            int end = next;
            // The line break before the delimiter belongs to the delimiter.
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, Math.max(start, end));
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        byte[] crlfcrlf = {'\r', '\n', '\r', '\n'};
        int headerEnd = indexOf(body, crlfcrlf, start);
        int contentStart;
        if (headerEnd >= 0 && headerEnd <= end) {
            contentStart = headerEnd + 4;
        } else {
            byte[] lflf = {'\n', '\n'};
            headerEnd = indexOf(body, lflf, start);
            if (headerEnd < 0 || headerEnd > end) {
                return;
            }
            contentStart = headerEnd + 2;
        }
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        String name = null;
        String fileName = null;
        String partType = null;
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String headerName = line.substring(0, colon).trim();
            String headerValue = line.substring(colon + 1).trim();
            if (headerName.equalsIgnoreCase("Content-Disposition")) {
                name = attribute(headerValue, "name");
                fileName = attribute(headerValue, "filename");
            } else if (headerName.equalsIgnoreCase("Content-Type")) {
                partType = headerValue;
            }
        }
        if (name == null) {
            return;
        }
        int length = Math.max(0, end - contentStart);
        if (fileName != null) {
            byte[] bytes = new byte[length];
            System.arraycopy(body, contentStart, bytes, 0, length);
            FilePart part = new FilePart(name, decode(fileName), partType, bytes);
            files.put(name, part);
            fileList.add(part);
        } else {
            params.put(name, new String(body, contentStart, length, StandardCharsets.UTF_8));
            paramValues.computeIfAbsent(name, k -> new ArrayList<>()).add(params.get(name));
        }
    }

    /** The value of name="..." (or name=...) within a header value. */
    private static String attribute(String headerValue, String attr) {
        for (String piece : headerValue.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(attr)) {
                continue;
            }
            String v = p.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                v = v.substring(1, v.length() - 1);
            }
            return v;
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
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
}
