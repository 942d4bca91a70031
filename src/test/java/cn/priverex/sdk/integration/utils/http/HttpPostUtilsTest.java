/*
 * Tests HttpPostUtils.post against a local JDK HttpServer that stores each request body, so the
 * assertions compare the exact bytes sent. Each post gets a fresh connection, and a log4j appender
 * on the root logger collects output at INFO level so the utility's log messages can be checked.
 */
package cn.priverex.sdk.integration.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import cn.priverex.sdk.integration.Logger;

public class HttpPostUtilsTest {

    private HttpServer server;
    private String received;
    private final StringWriter log = new StringWriter();
    private final WriterAppender appender = new WriterAppender(new SimpleLayout(), log);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which open() reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            received = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // INFO makes the SDK Logger emit the messages the tests search for in log; tearDown sets
        // it back to NONE.
        Logger.setDebugLevel(Logger.DEBUG_LEVEL.INFO);
        org.apache.log4j.Logger.getRootLogger().addAppender(appender);
    }

    @After
    public void tearDown() {
        org.apache.log4j.Logger.getRootLogger().removeAppender(appender);
        Logger.setDebugLevel(Logger.DEBUG_LEVEL.NONE);
        server.stop(0);
    }

    private HttpURLConnection open() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/").openConnection();
        // HttpURLConnection only allows writing a request body once this is set.
        conn.setDoOutput(true);
        return conn;
    }

    @Test
    public void postWritesRawAndUrlEncodedBodies() throws Exception {
        HttpURLConnection conn = open();
        HttpPostUtils.post(conn, "a=1 b");
        assertEquals(200, conn.getResponseCode());
        // The String overload form-encodes the whole text, so '=' becomes %3D and the space
        // becomes +.
        assertEquals("a%3D1+b", received);

        conn = open();
        HttpPostUtils.post(conn, "a=1 b".getBytes());
        assertEquals(200, conn.getResponseCode());
        assertEquals("a=1 b", received);
        // log keeps everything written since setUp, so this passes if any of the posts above
        // logged the encoded text.
        assertTrue(log.toString().contains("a%3D1+b"));

        Map<String, Object> form = new LinkedHashMap<>();
        form.put("uid", "1001");
        form.put("name", "a b");
        conn = open();
        HttpPostUtils.post(conn, "", form, null);
        assertEquals(200, conn.getResponseCode());
        // An empty boundary and null files give a urlencoded form joined by &, in the
        // LinkedHashMap's insertion order.
        assertEquals("uid=1001&name=a+b", received);
    }

    @Test
    public void postWritesMultipartFieldsAndFilesWithTheirMimeTypes() throws Exception {
        File note = File.createTempFile("note", ".txt");
        Files.write(note.toPath(), "hi".getBytes());
        Map<String, Object> photo = new HashMap<>();
        // The expected filename has the surrounding spaces trimmed, and the uppercase .PNG still
        // maps to image/png.
        photo.put("name", " p.PNG ");
        photo.put("data", "png".getBytes());
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("uid", "1001");
        fields.put("nick", "小 明");
        Map<String, Object> files = new LinkedHashMap<>();
        files.put("photo", photo);
        files.put("note", note);

        HttpURLConnection conn = open();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        HttpPostUtils.post(conn, "--XyZ", fields, files);
        assertEquals(200, conn.getResponseCode());

        // Each part starts with the boundary string exactly as passed to post. Fields carry no
        // Content-Type and are not encoded, files come after fields, and the boundary followed by
        // -- ends the body.
        assertEquals("--XyZ\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n1001\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"nick\"\r\n\r\n小 明\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"p.PNG\"\r\nContent-Type: image/png\r\n\r\npng\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"note\"; filename=\"" + note.getName() + "\"\r\nContent-Type: text/plain\r\n\r\nhi\r\n"
                + "--XyZ--\r\n", received);
        assertTrue(log.toString().contains("Uploaded 3 Bytes!"));
        note.delete();
    }
}
