/*
 * Stand-in for the document viewer SDK com.lanrobex.sdk (not served anywhere), written from the calls of
 * BaseDocumentActivity, WordActivity and SpreadsheetActivity. A plain stand-in, not a renderer: see
 * PlainDocumentView for what it does with a file.
 */
package com.lanrobex.sdk;

/**
 * Pages of a document, counted from 1: for a spreadsheet one page per sheet, otherwise one page per
 * PlainDocumentView.CHARS_PER_PAGE characters of its text (one page when it has no plain text).
 */
public interface PageViewController {

    interface PageChangedListener {
        void onPageChanged(int cur) throws Exception;
    }

    void setPageChangedListener(PageChangedListener listener);

    boolean nextPage();

    boolean prevPage();

    /** False when page is out of range. */
    boolean gotoPage(int page);

    int getCurrentPage();

    int getPageCount();
}
