// Replacement course server (a stand-in for the app's backend, which can't be had). This file holds the
// server itself: start/stop/reset for tests, main() to run it alone, the JDK HTTP server behind the Front
// socket on 127.0.0.1, request reading (query, form, multipart, JSESSIONID cookie), dispatch through the
// Router under the Store's lock, and the static files under /ICourseFiles/ with Content-Length and ranges.
//
// Use from tests: CourseServer s = CourseServer.start(0); ... s.port() ... s.reset(); s.store() ...; s.stop();
// Alone: java -cp target/classes:<dependency class path> courseserver.CourseServer [port]
//        (or -Dcourseserver.port=N; default 8080; -Dcourseserver.log=true prints each request).
// Adding an area of endpoints: see the how-to at the top of Store.java.
package courseserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class CourseServer {
    /** Largest request body read (uploads are limited to 25 MiB by the app's picker). */
    static final int MAX_BODY = 30 << 20;

    /** Every area of endpoints; a new area adds one line here. */
    static List<Area> areas() {
        return Arrays.asList(
                new AreaAccount(),
                new AreaMessages(),
                new AreaCourses(),
                new AreaNotices(),
                new AreaSign(),
                new AreaVote(),
                new AreaContent(),
                new AreaQa(),
                new AreaForum()
        );
    }

    private final Store store;
    private final Router router = new Router();
    private final HttpServer http;
    private final Front front;
    private final ExecutorService pool;
    private final boolean log = Boolean.getBoolean("courseserver.log");

    private CourseServer(int port) throws IOException {
        List<Area> areas = areas();
        store = new Store(areas);
        for (Area a : areas) a.register(router);
        store.reset();
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "courseserver");
                t.setDaemon(true);
                return t;
            }
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 100);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                exchange(ex);
            }
        });
        http.setExecutor(pool);
        http.start();
        try {
            front = new Front(port, http.getAddress().getPort(), pool);
        } catch (IOException e) {
            http.stop(0);
            pool.shutdownNow();
            throw e;
        }
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the seed state loaded. */
    public static CourseServer start(int port) throws IOException {
        return new CourseServer(port);
    }

    public int port() {
        return front.port();
    }

    public Store store() {
        return store;
    }

    /** Back to the seed state: sessions, uploads and every change are dropped. */
    public void reset() {
        synchronized (store) {
            store.reset();
        }
    }

    public void stop() {
        front.close();
        http.stop(0);
        pool.shutdownNow();
        try {
            pool.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("courseserver.port", 8080);
        CourseServer s = start(port);
        System.out.println("Replacement course server on http://127.0.0.1:" + s.port() + "/ (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    // ---- one exchange -------------------------------------------------------------------------

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            if (rawPath == null) rawPath = "/";
            if (log) System.err.println("courseserver: " + ex.getRequestMethod() + " " + ex.getRequestURI());
            if (rawPath.startsWith("/ICourseFiles/")) {
                serveFile(ex, Forms.decode(rawPath.substring("/ICourseFiles/".length()), false));
                return;
            }
            String seg = Forms.decode(rawPath.substring(rawPath.lastIndexOf('/') + 1), false);
            if (!seg.endsWith(".action") || !router.has(seg.substring(0, seg.length() - ".action".length()))) {
                send(ex, Reply.status(404, "Not Found"));
                return;
            }
            Req req = read(ex, seg.substring(0, seg.length() - ".action".length()));
            Reply reply;
            synchronized (store) {
                req.session = store.session(sessionId(ex.getRequestHeaders()));
                req.user = req.session == null ? null : store.user(req.session.userInfoId);
                reply = router.dispatch(req);
            }
            send(ex, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, Reply.status(500, "Internal Server Error"));
        } finally {
            ex.close();
        }
    }

    /** Parameters in order: query string, urlencoded body, multipart text parts. */
    private Req read(HttpExchange ex, String name) throws IOException {
        Req req = new Req(ex.getRequestMethod(), name, store, ex.getRequestHeaders());
        Forms.parsePairs(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = Forms.readAll(ex.getRequestBody(), MAX_BODY);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (body.length > 0 && lower.startsWith("application/x-www-form-urlencoded")) {
            Forms.parsePairs(new String(body, Forms.LATIN1), req.params);
        } else if (body.length > 0 && lower.startsWith("multipart/")) {
            String boundary = Forms.param(type, "boundary");
            if (boundary != null) {
                for (Forms.Part p : Forms.multipart(body, boundary)) {
                    if (p.filename != null) req.files.add(p);
                    else Forms.add(req.params, p.name, p.text());
                }
            }
        }
        return req;
    }

    /** JSESSIONID from every Cookie header; other cookies (SERVERID) are ignored. */
    static String sessionId(Headers h) {
        List<String> cookies = h.get("Cookie");
        if (cookies == null) return null;
        String id = null;
        for (String header : cookies) {
            for (String c : header.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0 && c.substring(0, eq).trim().equals("JSESSIONID")) {
                    String v = c.substring(eq + 1).trim();
                    if (!v.isEmpty() && !v.equals("null")) id = v;
                }
            }
        }
        return id;
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", r.type);
        h.set("Cache-Control", "no-store");
        // The Front gives each connection one request; say so, so clients don't reuse it.
        h.set("Connection", "close");
        for (String[] kv : r.headers) h.add(kv[0], kv[1]);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(r.status, head ? -1 : r.body.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(r.body);
            out.close();
        }
    }

    // ---- static files -------------------------------------------------------------------------

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data;
        synchronized (store) {
            data = store.file(path);
        }
        if (data == null) {
            send(ex, Reply.status(404, "Not Found"));
            return;
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", contentType(path));
        h.set("Accept-Ranges", "bytes");
        h.set("Connection", "close");
        long from = 0;
        long to = data.length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.trim().toLowerCase(Locale.ROOT).startsWith("bytes=") && !range.contains(",")) {
            String spec = range.trim().substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    long n = Long.parseLong(spec.substring(1).trim());
                    from = Math.max(0, data.length - n);
                } else if (dash > 0) {
                    from = Long.parseLong(spec.substring(0, dash).trim());
                    String end = spec.substring(dash + 1).trim();
                    if (!end.isEmpty()) to = Math.min(to, Long.parseLong(end));
                }
                status = 206;
            } catch (NumberFormatException e) {
                status = 200;
                from = 0;
            }
            if (status == 206 && (from >= data.length || from > to)) {
                h.set("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            if (status == 206) h.set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        long len = to - from + 1;
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            h.set("Content-Length", Long.toString(len));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        // A zero-length body must be announced as -1 (0 would mean chunked).
        ex.sendResponseHeaders(status, len == 0 ? -1 : len);
        OutputStream out = ex.getResponseBody();
        out.write(data, (int) from, (int) len);
        out.close();
    }

    static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        String ext = p.substring(p.lastIndexOf('.') + 1);
        String[][] types = {
                {"png", "image/png"}, {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"gif", "image/gif"},
                {"bmp", "image/bmp"}, {"webp", "image/webp"}, {"mp3", "audio/mpeg"}, {"mp4", "video/mp4"},
                {"txt", "text/plain;charset=UTF-8"}, {"html", "text/html;charset=UTF-8"}, {"pdf", "application/pdf"},
                {"doc", "application/msword"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"xls", "application/vnd.ms-excel"},
                {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
                {"ppt", "application/vnd.ms-powerpoint"},
                {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
                {"apk", "application/vnd.android.package-archive"}};
        for (String[] t : types) if (t[0].equals(ext)) return t[1];
        return "application/octet-stream";
    }
}
