/*
 * Stand-in for the document viewer SDK com.lanrobex.sdk (not served anywhere), written from the calls of
 * BaseDocumentActivity, WordActivity and SpreadsheetActivity. A plain stand-in, not a renderer: see
 * PlainDocumentView for what it does with a file.
 */
package com.lanrobex.sdk;

import java.util.List;

public interface WorkBookViewController extends DocumentViewController {

    void setInternalCopyListener(InternalCopyListener listener);

    /** Sheet names of the loaded workbook. */
    List<String> getSheetsName();

    /** Shows sheet index (from 0); the page listener hears of it as page index + 1. */
    void changeSheet(int index);

    /** The selected text of the shown sheet, "" when none. */
    String getSelectionText();
}
