// Stand-in for com.google.firebase:firebase-perf (not served by any registry here): a trace measures the time
// between start() and stop() and logs it.
package com.google.firebase.perf.metrics;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.perf.FirebasePerformance;

public class Trace {
    private static final String TAG = "FirebasePerformance";

    private final String name;
    private final FirebasePerformance performance;
    private long startNanos = -1;
    private long durationNanos = -1;

    public Trace(@NonNull String name, @NonNull FirebasePerformance performance) {
        this.name = name;
        this.performance = performance;
    }

    public synchronized void start() {
        if (startNanos >= 0) {
            Log.w(TAG, "Trace '" + name + "' has already started, should not start again!");
            return;
        }
        startNanos = System.nanoTime();
    }

    public synchronized void stop() {
        if (startNanos < 0) {
            Log.w(TAG, "Trace '" + name + "' has not been started so unable to stop!");
            return;
        }
        if (durationNanos >= 0) {
            Log.w(TAG, "Trace '" + name + "' has already stopped, should not stop again!");
            return;
        }
        durationNanos = System.nanoTime() - startNanos;
        // Firebase sends the finished trace to its servers, but this stub only writes the duration
        // to the log.
        if (performance.isPerformanceCollectionEnabled()) {
            Log.i(TAG, "Trace '" + name + "': " + durationNanos / 1_000_000 + " ms");
        }
    }
}
