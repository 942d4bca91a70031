/*
 * Builds a multipart/form-data body in memory. Each add call appends one part, framed by the
 * boundary, to a byte buffer, and toByteArray adds the closing boundary. getContentType and the
 * body use the one boundary made for each instance, so both must come from the same object.
 */
package cn.eltevia.common.volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A multipart/form-data body: text parts (UTF-8) and binary parts with a file name, in the
 * order they were added.
 */
public class MultipartEntity {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String CRLF = "\r\n";
    /**
     * A random UUID in hex, so the boundary is unlikely to occur inside the content of any part.
     */
    private final String mBoundary = "----SPBoundary" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

    public void addStringPart(String name, String value) {
        write("--" + mBoundary + CRLF
                + "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF
                + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF);
        // A null value sends an empty part rather than failing.
        write(value == null ? "" : value);
        write(CRLF);
    }

    public void addBinaryPart(String name, byte[] data, String fileName) {
        write("--" + mBoundary + CRLF
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"" + CRLF
                + "Content-Type: application/octet-stream" + CRLF + CRLF);
        try {
            // The IOException comes from the OutputStream signature; it is rethrown unchecked so
            // callers need no try.
            mOut.write(data == null ? new byte[0] : data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        write(CRLF);
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    /**
     * The parts added so far and the closing boundary.
     */
    public byte[] toByteArray() {
        byte[] parts = mOut.toByteArray();
        // The closing delimiter is built fresh each time and mOut is left untouched, so
        // toByteArray can be called again, also after more parts are added.
        byte[] end = ("--" + mBoundary + "--" + CRLF).getBytes(UTF_8);
        byte[] body = new byte[parts.length + end.length];
        System.arraycopy(parts, 0, body, 0, parts.length);
        System.arraycopy(end, 0, body, parts.length, end.length);
        return body;
    }

    private void write(String text) {
        byte[] bytes = text.getBytes(UTF_8);
        mOut.write(bytes, 0, bytes.length);
    }
}
