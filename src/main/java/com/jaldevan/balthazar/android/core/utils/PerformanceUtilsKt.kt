/*
 * Starts and stops a Firebase Performance trace, catching and logging any exception. A failed
 * start returns null, and passing that null to the stop function does nothing. Callers can
 * therefore pair the two calls without extra checks.
 */
package com.jaldevan.balthazar.android.core.utils

import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance
import com.google.firebase.perf.metrics.Trace
import timber.log.Timber

fun performanceStartTrace(traceName: String): Trace? {
    return try {
        val firebasePerformanceTrace = Firebase.performance.newTrace(traceName)
        firebasePerformanceTrace.start()
        firebasePerformanceTrace
    } catch (e: Exception) {
        Timber.e("Could not start tracing $traceName with Firebase Performance Monitoring")
        null
    }
}

fun performanceStopTrace(firebasePerformanceTrace: Trace?) {
    try {
        firebasePerformanceTrace?.stop()
    } catch (e: Exception) {
        Timber.e("Could not stop tracing with Firebase Performance Monitoring")
    }
}
