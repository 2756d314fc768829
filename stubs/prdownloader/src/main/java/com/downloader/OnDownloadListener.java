// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served by any registry here).
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
