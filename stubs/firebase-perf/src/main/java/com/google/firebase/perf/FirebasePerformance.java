// Stand-in for com.google.firebase:firebase-perf (not served by any registry here): traces measured on this
// device and written to the log; nothing is sent anywhere.
package com.google.firebase.perf;

import androidx.annotation.NonNull;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    private volatile boolean performanceCollectionEnabled = true;

    @NonNull
    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    /** Creates a trace and starts it. */
    @NonNull
    public static Trace startTrace(@NonNull String name) {
        Trace trace = getInstance().newTrace(name);
        trace.start();
        return trace;
    }

    @NonNull
    public Trace newTrace(@NonNull String name) {
        return new Trace(name, this);
    }

    public boolean isPerformanceCollectionEnabled() {
        return performanceCollectionEnabled;
    }
}
