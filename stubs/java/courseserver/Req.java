// Replacement course server (a stand-in for the app's backend). This file holds one request as the
// handlers see it: parameters merged from the query, an urlencoded body and multipart text parts (the last
// value that is not "%s", "null", "undefined" or "" wins), uploaded files, the session user and the Host.
package courseserver;

import com.sun.net.httpserver.Headers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {
    private static final List<String> ABSENT = Arrays.asList("%s", "null", "undefined", "");

    public final String method;
    /** The endpoint name: the last path segment without ".action". */
    public final String name;
    public final Store store;
    /** The session and its user; null when the request carries no live session. */
    public Model.Session session;
    public Model.User user;
    final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
    final List<Forms.Part> files = new ArrayList<Forms.Part>();
    private final Headers headers;

    Req(String method, String name, Store store, Headers headers) {
        this.method = method;
        this.name = name;
        this.store = store;
        this.headers = headers;
    }

    /** The parameter's last present value, or null. */
    public String str(String key) {
        List<String> l = params.get(key);
        if (l == null) return null;
        for (int i = l.size() - 1; i >= 0; i--) if (!ABSENT.contains(l.get(i))) return l.get(i);
        return null;
    }

    public String str(String key, String def) {
        String v = str(key);
        return v == null ? def : v;
    }

    public boolean has(String key) {
        return str(key) != null;
    }

    /** Every value sent under the key, placeholders included, in order. */
    public List<String> all(String key) {
        List<String> l = params.get(key);
        return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
    }

    public long lng(String key, long def) {
        String v = str(key);
        if (v == null) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(v.trim());
                return d == Math.rint(d) ? (long) d : def;
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public int num(String key, int def) {
        return (int) lng(key, def);
    }

    public boolean bool(String key, boolean def) {
        String v = str(key);
        if (v == null) return def;
        v = v.trim();
        if (v.equalsIgnoreCase("true") || v.equals("1")) return true;
        if (v.equalsIgnoreCase("false") || v.equals("0")) return false;
        return def;
    }

    /** The page number (parameter cur), 1 when absent or below 1. */
    public int cur() {
        return Math.max(1, num("cur", 1));
    }

    /** The uploaded file part with this name, or null. */
    public Forms.Part file(String partName) {
        for (Forms.Part p : files) if (p.name.equals(partName)) return p;
        return null;
    }

    /** The first uploaded file part whatever its name, or null. */
    public Forms.Part firstFile() {
        return files.isEmpty() ? null : files.get(0);
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The Host header as the client sent it (host:port). */
    public String host() {
        String h = headers.getFirst("Host");
        return h == null || h.isEmpty() ? "127.0.0.1" : h;
    }

    /** The absolute URL of ICourseFiles/&lt;path&gt; for this client; "" for an empty path. */
    public String abs(String path) {
        if (path == null || path.isEmpty()) return "";
        return "http://" + host() + "/ICourseFiles/" + path;
    }
}
