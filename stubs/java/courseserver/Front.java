// Replacement course server (a stand-in for the app's backend). This file holds the listening socket in
// front of the JDK HTTP server. The JDK server answers 400 to a request line that java.net.URI refuses,
// but the app sends such lines: the unformatted courseResourceList template puts a bare "%s" in the query,
// and some callers send raw non-ASCII bytes. For each connection this front reads the request head,
// percent-encodes what URI refuses ("%s" becomes "%25s", which the lenient decoder reads back as "%s"),
// asks for "Connection: close" (one request per connection), and pipes the bytes to the JDK server and back.
package courseserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

final class Front {
    private static final int MAX_HEAD = 64 * 1024;
    private final ServerSocket socket;
    private final int backendPort;
    private final ExecutorService pool;
    private volatile boolean closed;

    Front(int port, int backendPort, ExecutorService pool) throws IOException {
        this.backendPort = backendPort;
        this.pool = pool;
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 100);
        Thread t = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "courseserver-accept");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                final Socket client = socket.accept();
                pool.execute(new Runnable() {
                    public void run() {
                        serve(client);
                    }
                });
            } catch (IOException e) {
                if (closed) return;
            }
        }
    }

    private void serve(Socket client) {
        Socket backend = null;
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            ByteArrayOutputStream headBuf = new ByteArrayOutputStream();
            int state = 0;
            while (state < 4) {
                int b = in.read();
                if (b < 0) return;
                headBuf.write(b);
                if (headBuf.size() > MAX_HEAD) return;
                // Count \r\n\r\n (or \n\n) at the end of the head.
                if (b == '\n') state = state == 1 || state == 3 ? state + 1 : (state == 2 ? 4 : 2);
                else if (b == '\r') state = state == 2 ? 3 : 1;
                else state = 0;
            }
            byte[] head = rewrite(new String(headBuf.toByteArray(), Forms.LATIN1)).getBytes(Forms.LATIN1);
            backend = new Socket(InetAddress.getByName("127.0.0.1"), backendPort);
            final OutputStream toBackend = backend.getOutputStream();
            toBackend.write(head);
            toBackend.flush();
            final InputStream fromClient = in;
            final Socket be = backend;
            pool.execute(new Runnable() {
                public void run() {
                    try {
                        pipe(fromClient, toBackend);
                        be.shutdownOutput();
                    } catch (IOException e) {
                        // the exchange is over
                    }
                }
            });
            pipe(backend.getInputStream(), client.getOutputStream());
        } catch (IOException e) {
            // client or server went away
        } finally {
            closeQuietly(backend);
            closeQuietly(client);
        }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            out.flush();
        }
    }

    private static void closeQuietly(Socket s) {
        if (s == null) return;
        try {
            s.close();
        } catch (IOException e) {
            // nothing to do
        }
    }

    /** The head with its request target made acceptable to java.net.URI and "Connection: close". */
    static String rewrite(String head) {
        String[] lines = head.split("\r?\n");
        StringBuilder out = new StringBuilder(head.length() + 32);
        String[] first = lines[0].split(" ");
        if (first.length == 3) {
            out.append(first[0]).append(' ').append(fixTarget(first[1])).append(' ').append(first[2]);
        } else {
            out.append(lines[0]);
        }
        out.append("\r\n");
        for (int i = 1; i < lines.length; i++) {
            String l = lines[i];
            if (l.isEmpty()) continue;
            String lower = l.toLowerCase();
            if (lower.startsWith("connection:") || lower.startsWith("keep-alive:")) continue;
            out.append(l).append("\r\n");
        }
        out.append("Connection: close\r\n\r\n");
        return out.toString();
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    /** Encodes bytes URI refuses; each char of the ISO-8859-1 string is one byte of the request. */
    static String fixTarget(String t) {
        StringBuilder sb = new StringBuilder(t.length() + 8);
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            boolean escape = c == '%' && (i + 2 >= t.length() || !isHex(t.charAt(i + 1)) || !isHex(t.charAt(i + 2)));
            if (escape || c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}[]".indexOf(c) >= 0) {
                sb.append('%').append(String.format("%02X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
