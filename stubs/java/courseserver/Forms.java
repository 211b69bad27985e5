// Replacement course server (a stand-in for the app's backend). This file holds the request parameter
// parsing: lenient %-decoding, query and urlencoded form splitting, and the multipart parser for both the
// hand-written uploads (boundary without a space, "Charsert" header) and OkHttp's MultipartBody.
package courseserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Forms {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private Forms() {
    }

    /** One multipart part: a text field (filename null) or a file. */
    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;

        String text() {
            String cs = param(contentType, "charset");
            try {
                return new String(data, cs == null ? UTF8 : Charset.forName(cs));
            } catch (RuntimeException e) {
                return new String(data, UTF8);
            }
        }
    }

    private static int hex(char c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        return -1;
    }

    /**
     * UTF-8 %-decoding of request text read as ISO-8859-1 (one char per byte): '+' is a space when asked,
     * and a '%' without two hex digits stays as it is.
     */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else if (c < 0x100) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(UTF8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), UTF8);
    }

    /** Adds the pairs of a query string or urlencoded body, in order. */
    static void parsePairs(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
            add(into, k, v);
        }
    }

    static void add(Map<String, List<String>> into, String k, String v) {
        List<String> l = into.get(k);
        if (l == null) into.put(k, l = new ArrayList<String>());
        l.add(v);
    }

    /** A parameter of a header value such as {@code multipart/form-data;boundary=x} or a Content-Disposition. */
    static String param(String header, String name) {
        if (header == null) return null;
        for (String p : header.split(";")) {
            p = p.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in, int max) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            if (out.size() + n > max) throw new IOException("request body too large");
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Splits a multipart/form-data body; tolerant of LF-only line ends and a missing closing delimiter. */
    static List<Part> multipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<Part>();
        byte[] delim = ("--" + boundary).getBytes(LATIN1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int next = indexOf(body, delim, start);
            int end = next < 0 ? body.length : next;
            // The CRLF before the next delimiter belongs to the delimiter.
            if (end > start && body[end - 1] == '\n') end--;
            if (end > start && body[end - 1] == '\r') end--;
            Part p = part(body, start, end);
            if (p != null) parts.add(p);
            pos = next;
        }
        return parts;
    }

    private static Part part(byte[] body, int start, int end) {
        int headEnd = -1;
        int dataStart = -1;
        for (int i = start; i < end && headEnd < 0; i++) {
            if (body[i] != '\n') continue;
            if (i + 1 < end && body[i + 1] == '\n') {
                headEnd = i;
                dataStart = i + 2;
            } else if (i + 2 < end && body[i + 1] == '\r' && body[i + 2] == '\n') {
                headEnd = i;
                dataStart = i + 3;
            }
        }
        if (headEnd < 0) return null;
        Map<String, String> headers = new LinkedHashMap<String, String>();
        // Header text as UTF-8: the hand-written uploads put raw UTF-8 file names there.
        for (String line : new String(body, start, headEnd - start, UTF8).split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        String disposition = headers.get("content-disposition");
        Part p = new Part();
        p.name = param(disposition, "name");
        p.filename = param(disposition, "filename");
        p.contentType = headers.get("content-type");
        int len = Math.max(0, end - dataStart);
        p.data = new byte[len];
        System.arraycopy(body, dataStart, p.data, 0, len);
        return p.name == null ? null : p;
    }
}
