/*
 * Stand-in for the document viewer SDK com.lanrobex.sdk (not served anywhere), written from the calls of
 * BaseDocumentActivity, WordActivity and SpreadsheetActivity. A plain stand-in, not a renderer: see
 * PlainDocumentView for what it does with a file.
 */
package com.lanrobex.sdk;

public interface WordViewController extends DocumentViewController {

    enum RevisingStyle {
        /** The text as it reads with all revisions applied; plain text has no revision marks. */
        FinalStat
    }

    void setRevisingStyle(RevisingStyle style);

    void setInternalCopyListener(InternalCopyListener listener);

    void setSelectionListener(SelectionListener listener);

    /** Character offsets of the selection in the document's text, -1 when there is none. */
    int getSelectionStart();

    int getSelectionEnd();

    /** The document's text between the offsets (clamped to the text). */
    String getPlainText(int start, int end);
}
