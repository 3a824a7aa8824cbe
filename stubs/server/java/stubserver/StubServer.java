/*
 * Stand-in for the app's music service: the API host (BoomPlayerApi and BoomPlayerCallApi paths
 * under /BoomPlayer/), the upload host (/BoomPlayerUGC/upload/...) and the source host (covers,
 * audio, lyrics, video). Built on the JDK's HttpServer and Gson; it answers from its catalogue
 * (catalogue.json) and in-memory state. Serves 127.0.0.1 only.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** An endpoint: reads the request, returns the JSON answer (code 0 is added when absent). */
    interface Handler {
        JsonObject handle(Req r);
    }

    /** An error answer in the app's shape: {"code":..,"desc":..}. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** Query parameters, multipart files and the signed-in user of one request. */
    static class Req {
        final Map<String, String> q = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Store store;

        Req(Store store) {
            this.store = store;
        }

        String s(String name) {
            return q.get(name);
        }

        String s(String name, String def) {
            String v = q.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(q.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** The session's user, or null. */
        JsonObject userOrNull() {
            return store.userBySession(q.get("sessionID"));
        }

        /** The session's user; a missing or unknown session is code 2000, one ended by a sign-in elsewhere 2005. */
        JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null && store.replacedSessions.contains(q.get("sessionID"))) {
                throw new ApiError(2005, "Your account has signed in on another device");
            }
            if (u == null) throw new ApiError(2000, "Session expired, please sign in again");
            return u;
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    final Store store;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(this);
        ItemEndpoints.register(this);
        UserEndpoints.register(this);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }

    /** Registers an API path such as "item/getMusicHome" under /BoomPlayer/. */
    void api(String path, Handler h) {
        routes.put("/BoomPlayer/" + path, h);
    }

    /** Registers a path as it is. */
    void route(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req(store);
            parseQuery(ex.getRequestURI().getRawQuery(), r.q);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(type, body, r);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), r.q);
            }
            Handler h = routes.get(path);
            if (h == null) {
                if (!SourceFiles.serve(this, path, ex)) send(ex, 404, "text/plain", "not found".getBytes());
                return;
            }
            JsonObject out;
            try {
                synchronized (store) {
                    out = h.handle(r);
                }
                if (!out.has("code")) out.addProperty("code", 0);
            } catch (ApiError e) {
                out = new JsonObject();
                out.addProperty("code", e.code);
                out.addProperty("desc", e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Reads the parts of a multipart/form-data body: text parts into the query, files apart. */
    static class Multipart {
        static void parse(String type, byte[] body, Req r) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) continue;
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (file.find()) {
                    r.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                    r.fileNames.put(name.group(1), file.group(1));
                } else {
                    r.q.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** A JSON object from alternating keys and values (JsonElement, String, Number or Boolean). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) continue;
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }
}
