/*
 * Stand-in for xUtils 2's HttpHandler (com.lidroid.xutils.http), written from the app's calls: one request
 * of HttpUtils (send or download) run on its own thread through Apache httpclient, with its state and
 * pause. Callbacks are posted to the main looper; after pause none is delivered.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHandler<T> implements Runnable {

    /**
     * Real xUtils 2 also has a STARTED state between WAITING and LOADING, but this stub goes
     * straight from WAITING to LOADING, so code that waits for STARTED never sees it here.
     */
    public enum State {
        WAITING, LOADING, SUCCESS, FAILURE, CANCELLED
    }

    /** xUtils 2 gives up on connect and read after 15 s. */
    private static final int TIMEOUT = 15 * 1000;
    /** The message xUtils gives when a resumed download is refused with 416: nothing is left to fetch. */
    private static final String DOWNLOADED = "maybe the file has downloaded completely";

    private final String url;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final Map<String, Object[]> cache;
    private final long cacheExpiry;
    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile State state = State.WAITING;
    private volatile boolean paused;
    private volatile HttpGet request;

    /** A GET whose body text is the result; fresh replies are reused from cache until cacheExpiry. */
    public HttpHandler(String url, Map<String, Object[]> cache, long cacheExpiry, RequestCallBack<T> callBack) {
        this(url, null, false, false, cache, cacheExpiry, callBack);
    }

    /** A download into target. */
    public HttpHandler(String url, File target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
        this(url, target, autoResume, autoRename, null, 0, callBack);
    }

    private HttpHandler(String url, File target, boolean autoResume, boolean autoRename,
                        Map<String, Object[]> cache, long cacheExpiry, RequestCallBack<T> callBack) {
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.cache = cache;
        this.cacheExpiry = cacheExpiry;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Stops the request; a partial download stays on disk for a later resume. */
    public void pause() {
        paused = true;
        state = State.CANCELLED;
        HttpGet r = request;
        if (r != null) {
            r.abort();
        }
    }

    @Override
    public void run() {
        if (paused) {
            return;
        }
        state = State.LOADING;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        DefaultHttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
        HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
        try {
            if (target == null) {
                sendText(client);
            } else {
                download(client);
            }
        } catch (IOException e) {
            fail(new HttpException(e), e.getMessage());
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    @SuppressWarnings("unchecked")
    private void sendText(DefaultHttpClient client) throws IOException {
        synchronized (cache) {
            Object[] hit = cache.get(url);
            if (hit != null && (Long) hit[1] > System.currentTimeMillis()) {
                succeed(new ResponseInfo<T>(200, (T) hit[0]));
                return;
            }
        }
        request = new HttpGet(url);
        HttpResponse response = client.execute(request);
        int status = response.getStatusLine().getStatusCode();
        if (status >= 300) {
            String reason = response.getStatusLine().getReasonPhrase();
            EntityUtils.consumeQuietly(response.getEntity());
            fail(new HttpException(status, reason), reason);
            return;
        }
        HttpEntity entity = response.getEntity();
        String text = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
        synchronized (cache) {
            cache.put(url, new Object[]{text, System.currentTimeMillis() + cacheExpiry});
        }
        succeed(new ResponseInfo<T>(status, (T) text));
    }

    @SuppressWarnings("unchecked")
    private void download(DefaultHttpClient client) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long existing = autoResume && target.isFile() ? target.length() : 0;
        request = new HttpGet(url);
        if (existing > 0) {
            request.setHeader("Range", "bytes=" + existing + "-");
        }
        HttpResponse response = client.execute(request);
        int status = response.getStatusLine().getStatusCode();
        if (status >= 300) {
            String reason = status == 416 && autoResume ? DOWNLOADED : response.getStatusLine().getReasonPhrase();
            EntityUtils.consumeQuietly(response.getEntity());
            fail(new HttpException(status, reason), reason);
            return;
        }
        boolean append = status == 206 && existing > 0;
        long current = append ? existing : 0;
        HttpEntity entity = response.getEntity();
        long length = entity == null ? -1 : entity.getContentLength();
        long total = length < 0 ? -1 : current + length;
        if (entity != null) {
            InputStream in = entity.getContent();
            OutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buf = new byte[8192];
                long reported = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    // One report per percent (or per 64 KB when the length is unknown).
                    long step = total > 0 ? current * 100 / total : current >> 16;
                    if (step != reported) {
                        reported = step;
                        loading(total, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        }
        loading(total, current);
        File result = target;
        if (autoRename) {
            Header disposition = response.getFirstHeader("Content-Disposition");
            Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition == null ? "" : disposition.getValue());
            if (m.find()) {
                File renamed = new File(target.getParentFile(), new File(m.group(1)).getName());
                if (target.renameTo(renamed)) {
                    result = renamed;
                }
            }
        }
        succeed(new ResponseInfo<T>(status, (T) result));
    }

    private void loading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void succeed(final ResponseInfo<T> info) {
        if (paused) {
            return;
        }
        state = State.SUCCESS;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private void fail(final HttpException error, final String msg) {
        if (paused) {
            return;
        }
        state = State.FAILURE;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    /** Runs r on the main looper unless the request was paused in the meantime. */
    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!paused) {
                    r.run();
                }
            }
        });
    }
}
