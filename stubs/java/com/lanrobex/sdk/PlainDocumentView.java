/*
 * Stand-in for the document viewer SDK com.lanrobex.sdk (not served anywhere), written from the calls of
 * BaseDocumentActivity, WordActivity and SpreadsheetActivity. A plain stand-in, not a renderer: it reads
 * the local file on its own thread (progress by bytes read), shows the file's text when it is plain text
 * and otherwise its name and size, and answers page, sheet and selection calls from what it read
 * (DocumentFile). An encrypted file never opens: every password is reported wrong.
 */
package com.lanrobex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.format.Formatter;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class PlainDocumentView implements DocumentView {

    enum Kind {
        WORD, SPREADSHEET, PRESENTATION, PDF
    }

    /** Characters of text counted as one page. */
    static final int CHARS_PER_PAGE = 1000;
    private static final String TAG = "lanrobex.sdk";
    private static final float ZOOM_STEP = 1.25f, MIN_SCALE = 0.5f, MAX_SCALE = 4f;

    private final Context context;
    private final Kind kind;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PageScroll scrollView;
    private final DocText textView;
    private final Controller controller;
    private final float baseTextSize;
    private float scale = 1f;

    private File file;
    private volatile boolean destroyed;
    /** Set on the main thread once loaded. */
    private DocumentFile doc;
    private int currentPage = 1;
    private int currentSheet;

    private DocumentViewController.PageScrollListener pageScrollListener;
    private DocumentViewController.PageScaleListener pageScaleListener;
    private PageViewController.PageChangedListener pageChangedListener;
    private SelectionListener selectionListener;
    private InternalCopyListener copyListener;

    PlainDocumentView(Context context, Kind kind) {
        this.context = context;
        this.kind = kind;
        scrollView = new PageScroll(context);
        textView = new DocText(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setTextIsSelectable(true);
        baseTextSize = textView.getTextSize();
        scrollView.addView(textView);
        controller = kind == Kind.WORD ? new WordController()
                : kind == Kind.SPREADSHEET ? new WorkBookController() : new Controller();
    }

    @Override
    public View asView() {
        return scrollView;
    }

    @Override
    public DocumentViewController getController() {
        return controller;
    }

    @Override
    public void destroy() {
        destroyed = true;
        pageScrollListener = null;
        pageScaleListener = null;
        pageChangedListener = null;
        selectionListener = null;
        copyListener = null;
    }

    /** On the main thread, after loading. */
    private void show(DocumentFile loaded) {
        doc = loaded;
        currentPage = 1;
        currentSheet = 0;
        showContent();
    }

    private void showContent() {
        if (doc.text != null) {
            textView.setText(doc.text);
            return;
        }
        String label = doc.name + "\n" + Formatter.formatFileSize(context, doc.size);
        if (doc.sheets != null && doc.sheets.size() > 1) {
            label += "\n工作表：" + doc.sheets.get(currentSheet);
        }
        textView.setText(label);
    }

    private void firePageChanged(int page) {
        PageViewController.PageChangedListener l = pageChangedListener;
        if (l == null) {
            return;
        }
        try {
            l.onPageChanged(page);
        } catch (Exception e) {
            Log.w(TAG, "page listener failed", e);
        }
    }

    private boolean hasText() {
        return doc != null && doc.text != null;
    }

    /** The selected text of the document, "" when there is none. */
    private String selectedText() {
        if (!hasText()) {
            return "";
        }
        int s = textView.getSelectionStart(), e = textView.getSelectionEnd();
        if (s < 0 || e < 0) {
            return "";
        }
        return doc.text.substring(Math.min(s, e), Math.max(s, e));
    }

    private void zoom(float factor) {
        float next = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        if (next == scale) {
            return;
        }
        scale = next;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scale);
        if (pageScaleListener != null) {
            pageScaleListener.onPageScaleChanged();
        }
    }

    private static byte[] readWithProgress(File f, LoadListener listener, PlainDocumentView view) throws IOException {
        long total = f.length();
        byte[] data = new byte[(int) total];
        InputStream in = new FileInputStream(f);
        try {
            int read = 0, reported = -1;
            while (read < data.length && !view.destroyed) {
                int n = in.read(data, read, Math.min(64 * 1024, data.length - read));
                if (n < 0) {
                    throw new IOException("file shrank while loading: " + f);
                }
                read += n;
                int progress = (int) (read * 10000L / total);
                if (progress - reported >= 100 || read == data.length) {
                    reported = progress;
                    listener.onProgressChanged(progress);
                }
            }
        } finally {
            in.close();
        }
        return data;
    }

    /** Controller of presentations and PDFs, and the part Word and spreadsheet controllers share. */
    private class Controller implements DocumentViewController, PageViewController {

        @Override
        public void setPageScrollListener(PageScrollListener listener) {
            pageScrollListener = listener;
        }

        @Override
        public void setPageScaleListener(PageScaleListener listener) {
            pageScaleListener = listener;
        }

        @Override
        public boolean checkEncrypted(File f) throws IOException {
            file = f;
            InputStream in = new FileInputStream(f);
            byte[] data = new byte[(int) f.length()];
            try {
                int read = 0, n;
                while (read < data.length && (n = in.read(data, read, data.length - read)) > 0) {
                    read += n;
                }
            } finally {
                in.close();
            }
            return DocumentFile.isEncrypted(data);
        }

        @Override
        public void loadFile(String password, final LoadListener listener) {
            final File f = file;
            if (f == null) {
                listener.onError("No file: checkEncrypted(File) names the file to load.",
                        new IllegalStateException("no file"));
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] data = readWithProgress(f, listener, PlainDocumentView.this);
                        if (destroyed) {
                            return;
                        }
                        if (DocumentFile.isEncrypted(data)) {
                            // Decryption is not part of the stand-in: no password opens the file.
                            listener.onWrongPassword();
                            return;
                        }
                        final DocumentFile loaded = new DocumentFile(f, data, kind == Kind.SPREADSHEET);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                show(loaded);
                                listener.onDocumentLoaded();
                            }
                        });
                    } catch (IOException e) {
                        if (!destroyed) {
                            listener.onError("Load fail: " + f.getName(), e);
                        }
                    }
                }
            }, "document-load").start();
        }

        @Override
        public void zoomIn() {
            zoom(ZOOM_STEP);
        }

        @Override
        public void zoomOut() {
            zoom(1 / ZOOM_STEP);
        }

        @Override
        public void goToTop() {
            scrollView.scrollTo(0, 0);
        }

        @Override
        public void goToBottom() {
            scrollView.scrollTo(0, Math.max(0, textView.getHeight() - scrollView.getHeight()));
        }

        @Override
        public void setPageChangedListener(PageChangedListener listener) {
            pageChangedListener = listener;
        }

        @Override
        public boolean nextPage() {
            return gotoPage(getCurrentPage() + 1);
        }

        @Override
        public boolean prevPage() {
            return gotoPage(getCurrentPage() - 1);
        }

        /** Scrolls to the first line of the page. */
        @Override
        public boolean gotoPage(int page) {
            if (page < 1 || page > getPageCount()) {
                return false;
            }
            currentPage = page;
            Layout layout = textView.getLayout();
            if (hasText() && layout != null) {
                int line = layout.getLineForOffset((page - 1) * CHARS_PER_PAGE);
                scrollView.scrollTo(0, textView.getTop() + textView.getPaddingTop() + layout.getLineTop(line));
            }
            firePageChanged(page);
            return true;
        }

        @Override
        public int getCurrentPage() {
            return currentPage;
        }

        /** 0 before loading. */
        @Override
        public int getPageCount() {
            if (doc == null) {
                return 0;
            }
            return hasText() ? Math.max(1, (doc.text.length() + CHARS_PER_PAGE - 1) / CHARS_PER_PAGE) : 1;
        }

        /** Follows scrolling: the page is the one holding the top visible line. */
        void onScrolled(int scrollY) {
            Layout layout = textView.getLayout();
            if (hasText() && layout != null) {
                int line = layout.getLineForVertical(Math.max(0, scrollY - textView.getTop() - textView.getPaddingTop()));
                int page = layout.getLineStart(line) / CHARS_PER_PAGE + 1;
                if (page != currentPage) {
                    currentPage = page;
                    firePageChanged(page);
                }
            }
        }
    }

    private class WordController extends Controller implements WordViewController {
        private RevisingStyle revisingStyle = RevisingStyle.FinalStat;

        /** Plain text has no revisions, so every style shows the same text. */
        @Override
        public void setRevisingStyle(RevisingStyle style) {
            revisingStyle = style;
        }

        @Override
        public void setInternalCopyListener(InternalCopyListener listener) {
            copyListener = listener;
        }

        @Override
        public void setSelectionListener(SelectionListener listener) {
            selectionListener = listener;
        }

        @Override
        public int getSelectionStart() {
            return hasText() ? Math.min(textView.getSelectionStart(), textView.getSelectionEnd()) : -1;
        }

        @Override
        public int getSelectionEnd() {
            return hasText() ? Math.max(textView.getSelectionStart(), textView.getSelectionEnd()) : -1;
        }

        @Override
        public String getPlainText(int start, int end) {
            if (!hasText()) {
                return "";
            }
            int len = doc.text.length();
            int s = Math.max(0, Math.min(start, len)), e = Math.max(0, Math.min(end, len));
            return s <= e ? doc.text.substring(s, e) : "";
        }
    }

    /** Pages are sheets here: page n shows sheet n - 1. */
    private class WorkBookController extends Controller implements WorkBookViewController {

        @Override
        public void setInternalCopyListener(InternalCopyListener listener) {
            copyListener = listener;
        }

        @Override
        public List<String> getSheetsName() {
            return doc == null ? null : new ArrayList<>(doc.sheets);
        }

        @Override
        public void changeSheet(int index) {
            if (doc == null || index < 0 || index >= doc.sheets.size()) {
                return;
            }
            currentSheet = index;
            showContent();
            scrollView.scrollTo(0, 0);
            firePageChanged(index + 1);
        }

        @Override
        public String getSelectionText() {
            return selectedText();
        }

        @Override
        public boolean gotoPage(int page) {
            if (page < 1 || page > getPageCount()) {
                return false;
            }
            changeSheet(page - 1);
            return true;
        }

        @Override
        public int getCurrentPage() {
            return currentSheet + 1;
        }

        @Override
        public int getPageCount() {
            return doc == null ? 0 : doc.sheets.size();
        }

        @Override
        void onScrolled(int scrollY) {
        }
    }

    /** Reports scrolling to the page scroll listener and to the page count. */
    private class PageScroll extends ScrollView {
        PageScroll(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (pageScrollListener != null) {
                pageScrollListener.onPageScolled(!canScrollVertically(1));
            }
            if (controller != null) {
                controller.onScrolled(t);
            }
        }
    }

    /** Reports selection changes, and the view's own copy action to the internal copy listener. */
    private class DocText extends TextView {
        DocText(Context context) {
            super(context);
        }

        @Override
        protected void onSelectionChanged(int selStart, int selEnd) {
            super.onSelectionChanged(selStart, selEnd);
            if (selectionListener != null && hasText()) {
                selectionListener.onSelectionChanged();
            }
        }

        @Override
        public boolean onTextContextMenuItem(int id) {
            if (id == android.R.id.copy && copyListener != null && hasText()) {
                copyListener.onCopy(selectedText());
            }
            return super.onTextContextMenuItem(id);
        }
    }
}
