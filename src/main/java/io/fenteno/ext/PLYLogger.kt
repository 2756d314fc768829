// Stand-in for the purchase SDK's core (missing from the first commit): the SDK's logger, writing to logcat
// at or above the level set through Fenteno.setLogLevel / Fenteno.Builder.logLevel.
package io.fenteno.ext

import android.util.Log

object PLYLogger {
    private const val TAG = "Fenteno"

    @Volatile
    var logLevel: LogLevel = LogLevel.WARN

    fun d(message: String) = log(message, null, LogLevel.DEBUG)

    fun w(message: String) = log(message, null, LogLevel.WARN)

    fun e(message: String, throwable: Throwable? = null) = log(message, throwable, LogLevel.ERROR)

    fun log(message: String, throwable: Throwable?, level: LogLevel) {
        if (level < logLevel) return
        when (level) {
            LogLevel.DEBUG -> Log.d(TAG, message, throwable)
            LogLevel.INFO -> Log.i(TAG, message, throwable)
            LogLevel.WARN -> Log.w(TAG, message, throwable)
            LogLevel.ERROR -> Log.e(TAG, message, throwable)
        }
    }

    /** The SDK's own traces: written at DEBUG unless another level is given. */
    fun internalLog(message: String, throwable: Throwable? = null, level: LogLevel = LogLevel.DEBUG) =
        log(message, throwable, level)
}
