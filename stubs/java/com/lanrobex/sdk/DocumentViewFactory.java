/*
 * Stand-in for the document viewer SDK com.lanrobex.sdk (not served anywhere), written from the calls of
 * BaseDocumentActivity, WordActivity and SpreadsheetActivity. A plain stand-in, not a renderer: see
 * PlainDocumentView for what it does with a file.
 */
package com.lanrobex.sdk;

import android.content.Context;

public final class DocumentViewFactory {

    private DocumentViewFactory() {
    }

    /** Its controller is a WordViewController. */
    public static DocumentView newWordView(Context context) {
        return new PlainDocumentView(context, PlainDocumentView.Kind.WORD);
    }

    /** Its controller is a WorkBookViewController. */
    public static DocumentView newSpreadsheetView(Context context) {
        return new PlainDocumentView(context, PlainDocumentView.Kind.SPREADSHEET);
    }

    public static DocumentView newPresentationView(Context context) {
        return new PlainDocumentView(context, PlainDocumentView.Kind.PRESENTATION);
    }

    public static DocumentView newPDFView(Context context) {
        return new PlainDocumentView(context, PlainDocumentView.Kind.PDF);
    }
}
