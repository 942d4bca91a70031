package cn.eltevia.common.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.eltevia.common.Util;
import cn.eltevia.sp.AppRule;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultipartPostTest {

    @Test
    public void sendsTheTextPartsThenTheBinaryPartsNamedDataKey() throws Exception {
        Util.setContext(RuntimeEnvironment.getApplication());
        final String[] received = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                for (int b; (b = in.read()) >= 0; ) {
                    body.write(b);
                }
            }
            received[0] = exchange.getRequestHeaders().getFirst("Content-Type");
            received[1] = new String(body.toByteArray(), StandardCharsets.ISO_8859_1);
            byte[] answer = "{\"error_code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        final String[] result = new String[1];
        try {
            VolleyMultipartParams params = new VolleyMultipartParams();
            params.put("archive_img_0", new byte[]{1, 2, 3});
            params.put("uid", "42");
            VolleyManager.getInstance().requestMultipartPost(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/users/upload_archive_img", params,
                    new VolleyHandler<String>() {
                        @Override
                        protected void onSuccess(String response) {
                            result[0] = response;
                        }

                        @Override
                        protected void onFailure(int errorCode) {
                            result[0] = "failure " + errorCode;
                        }
                    });
            AppRule.waitFor("the answer", () -> result[0]);
        } finally {
            server.stop(0);
        }
        assertEquals("{\"error_code\":0}", result[0]);
        String boundary = received[0].substring(received[0].indexOf("boundary=") + 9);
        assertTrue(received[0].startsWith("multipart/form-data"));
        assertEquals("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"uid\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n42\r\n"
                + "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"data:archive_img_0\"; filename=\"archive_img_0\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n\u0001\u0002\u0003\r\n"
                + "--" + boundary + "--\r\n", received[1]);
    }
}
