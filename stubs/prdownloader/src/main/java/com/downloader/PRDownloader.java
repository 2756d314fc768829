// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served by any registry here): downloads a
// URL into dirPath/fileName on a background thread (through a temporary file, renamed when complete) and
// reports the outcome on the main thread.
package com.downloader;

import android.content.Context;

public final class PRDownloader {
    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
        DownloadRequest.initialize();
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Stops every download not finished yet; their listeners are not called. */
    public static void cancelAll() {
        DownloadRequest.cancelAll();
    }
}
