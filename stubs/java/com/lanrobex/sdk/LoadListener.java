/*
 * Stand-in for the document viewer SDK com.lanrobex.sdk (not served anywhere), written from the calls of
 * BaseDocumentActivity, WordActivity and SpreadsheetActivity. A plain stand-in, not a renderer: see
 * PlainDocumentView for what it does with a file.
 */
package com.lanrobex.sdk;

public interface LoadListener {

    void onWrongPassword();

    /** Share of the file read so far, 0..10000. */
    void onProgressChanged(int progress);

    void onError(String msg, Throwable e);

    void onDocumentLoaded();
}
