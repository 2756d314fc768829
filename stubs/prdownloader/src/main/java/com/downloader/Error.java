// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served by any registry here): why a
// download failed (an HTTP answer other than 2xx, or a connection/file failure).
package com.downloader;

public class Error {
    private final boolean serverError;
    private final boolean connectionError;
    private final int responseCode;
    private final String serverErrorMessage;
    private final Throwable connectionException;

    Error(int responseCode, String serverErrorMessage) {
        this.serverError = true;
        this.connectionError = false;
        this.responseCode = responseCode;
        this.serverErrorMessage = serverErrorMessage;
        this.connectionException = null;
    }

    Error(Throwable connectionException) {
        this.serverError = false;
        this.connectionError = true;
        this.responseCode = 0;
        this.serverErrorMessage = null;
        this.connectionException = connectionException;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}
