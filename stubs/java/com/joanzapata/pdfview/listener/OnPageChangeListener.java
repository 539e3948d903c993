/*
 * Stand-in for PDFView's OnPageChangeListener (com.joanzapata.pdfview), which no registry serves.
 */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
