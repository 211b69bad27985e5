/*
 * Stand-in for the document viewer SDK com.lanrobex.sdk (not served anywhere), written from the calls of
 * BaseDocumentActivity, WordActivity and SpreadsheetActivity. A plain stand-in, not a renderer: see
 * PlainDocumentView for what it does with a file.
 */
package com.lanrobex.sdk;

import java.io.File;
import java.io.IOException;

/** Opens one file in its DocumentView and moves around in it. */
public interface DocumentViewController {

    interface PageScrollListener {
        void onPageScolled(boolean isEnd);
    }

    interface PageScaleListener {
        void onPageScaleChanged();
    }

    void setPageScrollListener(PageScrollListener listener);

    void setPageScaleListener(PageScaleListener listener);

    /**
     * Tells whether the file says it is password-protected, and makes it the file loadFile opens.
     */
    boolean checkEncrypted(File file) throws IOException;

    /**
     * Loads the file given to checkEncrypted off the main thread. Progress (0..10000), a wrong password
     * and errors are reported from the loading thread, onDocumentLoaded on the main thread. No password
     * opens an encrypted file.
     */
    void loadFile(String password, LoadListener listener);

    void zoomIn();

    void zoomOut();

    void goToTop();

    void goToBottom();
}
