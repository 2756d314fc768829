// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served by any registry here).
package com.downloader;

public class PRDownloaderConfig {
    private PRDownloaderConfig(Builder builder) {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
