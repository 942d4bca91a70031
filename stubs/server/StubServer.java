/*
 * Stand-in for the app's backend (the manifest's BASE_URL and BASE_SPORT_URL), which can't be had
 * here: the JDK's HTTP server on 127.0.0.1:18080, its state in memory, seeded from seed.json beside
 * this file (see Backend for the API). Tests start their own instance in-process:
 * new StubServer().start() in @Before, stop() in @After; log() gives the server's log lines, where
 * the phone-verify code is printed in place of an SMS. Started alone by main() (see README).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final int PORT = 18080;
    public static final String SEED = "stubs/server/seed.json";

    private final int port;
    private final File seed;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer http;
    private ExecutorService pool;
    private Backend backend;

    /** On 127.0.0.1:18080 with stubs/server/seed.json (relative to the project directory). */
    public StubServer() {
        this(PORT, new File(SEED));
    }

    public StubServer(int port, File seed) {
        this.port = port;
        this.seed = seed;
    }

    public StubServer start() throws IOException {
        String base = "http://127.0.0.1:" + port + "/";
        String json = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        backend = new Backend(json.replace("{base}", base), base, new File(seed.getParentFile(), "files"), this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        log("listening on " + base);
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The log lines so far: each request, and each verify code "sent" to a phone. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    void log(String line) {
        log.add(line);
        System.out.println("[stub-server] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        Backend.Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "");
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            parseForm(query == null ? null : query.replace("+", "%2B"), params);   // sent unencoded: a + is a +
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type, params, files);
            } else if (type != null && type.startsWith("application/json")) {   // a web page's JSON call
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            log(ex.getRequestMethod() + " /" + path + " " + params + (files.isEmpty() ? "" : " files " + files.keySet())
                    + (auth == null ? "" : " Authorization: " + auth));
            reply = backend.serve(path, params, files);
        } catch (Exception e) {
            log("error: " + e);
            reply = new Backend.Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** a=1&b=2, url-encoded; the player's query values come unencoded, so a bad escape stays as sent. */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");

    /** multipart/form-data: text parts go to params, parts with a file name (data:<key>) to files. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = type.replaceFirst("(?s).*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);   // one char a byte
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = NAME.matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=") || name.group(1).startsWith("data:")) {
                files.put(name.group(1), bytes);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** Alone: [port [seed file]]; runs until killed. */
    public static void main(String[] args) throws Exception {
        new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT, new File(args.length > 1 ? args[1] : SEED)).start();
        Thread.currentThread().join();
    }
}
