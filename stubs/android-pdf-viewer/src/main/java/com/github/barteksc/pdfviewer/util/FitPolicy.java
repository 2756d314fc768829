// Stand-in for android-pdf-viewer (com.github.barteksc:android-pdf-viewer, not served by any registry here):
// how a page is fitted into the view.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
