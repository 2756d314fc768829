// Stand-in for android-pdf-viewer (com.github.barteksc:android-pdf-viewer, not served by any registry here).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
