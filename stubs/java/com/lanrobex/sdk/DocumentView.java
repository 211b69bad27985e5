/*
 * Stand-in for the document viewer SDK com.lanrobex.sdk (not served anywhere), written from the calls of
 * BaseDocumentActivity, WordActivity and SpreadsheetActivity. A plain stand-in, not a renderer: see
 * PlainDocumentView for what it does with a file.
 */
package com.lanrobex.sdk;

import android.view.View;

/** A viewer made by DocumentViewFactory. */
public interface DocumentView {

    View asView();

    DocumentViewController getController();

    /** Stops a running load and drops the listeners; called when the screen goes away. */
    void destroy();
}
