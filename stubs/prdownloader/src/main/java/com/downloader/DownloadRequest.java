// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served by any registry here).
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, Future<?>> RUNNING = new ConcurrentHashMap<>();
    private static ExecutorService executor;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final int downloadId = NEXT_ID.getAndIncrement();

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    static synchronized void initialize() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3, runnable -> {
                Thread thread = new Thread(runnable, "PRDownloader");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    static void cancelAll() {
        for (Future<?> future : RUNNING.values()) {
            future.cancel(true);
        }
        RUNNING.clear();
    }

    /** Starts the download; the listener hears of its end on the main thread. */
    public int start(OnDownloadListener listener) {
        initialize();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Future<?> future = executor.submit(() -> {
            Error error = download();
            boolean cancelled = Thread.currentThread().isInterrupted() || RUNNING.remove(downloadId) == null;
            if (cancelled || listener == null) {
                return;
            }
            mainHandler.post(() -> {
                if (error == null) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(error);
                }
            });
        });
        RUNNING.put(downloadId, future);
        return downloadId;
    }

    private Error download() {
        File target = new File(dirPath, fileName);
        File temp = new File(dirPath, fileName + ".temp");
        HttpURLConnection connection = null;
        try {
            File dir = new File(dirPath);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Cannot create directory " + dirPath);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20_000);
            connection.setReadTimeout(20_000);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return new Error(code, connection.getResponseMessage());
            }
            // The temporary file is always written again from its first byte in this stub;
            // PRDownloader can resume a partial download instead.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("Download cancelled");
                    }
                    out.write(buffer, 0, read);
                }
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("Cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Cannot move the download to " + target);
            }
            return null;
        } catch (IOException | RuntimeException e) {
            temp.delete();
            return new Error(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
