/*
 * Counts elapsed time in one-second steps on the main thread and reports it to an optional
 * listener. A self-rescheduling runnable adds the interval to a running total on each tick and
 * notifies the listener. Start, resume, pause and stop just post or remove that runnable on one
 * main-looper handler. Start zeroes the total, resume keeps it, and stop reports the total before
 * zeroing it.
 */
package com.jaldevan.balthazar.android.core.counter

import android.os.Handler
import android.os.Looper

import timber.log.Timber

class TimeSpentTimer {

    private val intervalInMs : Long = 1000
    private val handler = Handler(Looper.getMainLooper())
    private var millisecondsCount = 0f
    var listener : TimeSpentTimerListener? = null

    interface TimeSpentTimerListener {
        fun onTimeSpentTimerTick(totalTimeInMs: Float, intervalInMs: Long)
        fun onTimeSpentTimerPaused(timeInMs: Float) {}
        fun onTimeSpentTimerStopped(timeInMs: Float)
    }

    // Runnable for updating the timer every intervalInMs
    private val timerRunnable = object : Runnable {
        // The finally block reposts even when the listener throws, so only removeCallbacks ends
        // the ticking; after three ticks the listener sees 3000f.
        override fun run() {
            try {
                millisecondsCount += intervalInMs
                listener?.onTimeSpentTimerTick(millisecondsCount, intervalInMs)
            } finally {
                handler.postDelayed(this, intervalInMs) // Schedule the next update after intervalInMs
            }
        }
    }

    constructor()

    constructor(listener: TimeSpentTimerListener?) : this() {
        this.listener = listener
    }

    fun startTimer() {
        try {
            handler.removeCallbacks(timerRunnable) // Ensure no previous callbacks are running
            millisecondsCount = 0f
            handler.postDelayed(timerRunnable, intervalInMs)
        } catch (e : Exception) {
            Timber.e("Error starting timer")
        }
    }

    /**
     * The first tick arrives a full interval after resuming, so time between the last tick and the
     * pause is not added to the total.
     */
    fun resumeTimer() {
        try {
            handler.removeCallbacks(timerRunnable) // Ensure no previous callbacks are running
            handler.postDelayed(timerRunnable, intervalInMs)
        } catch (e : Exception) {
            Timber.e("Error resuming time")
        }
    }

    fun pauseTimer() {
        listener?.onTimeSpentTimerPaused(millisecondsCount)
        try {
            handler.removeCallbacks(timerRunnable)
        } catch (e : Exception) {
            Timber.e("Error stopping time")
        }
    }

    fun stopTimer() {
        listener?.onTimeSpentTimerStopped(millisecondsCount)
        try {
            handler.removeCallbacks(timerRunnable)
        } catch (e : Exception) {
            Timber.e("Error stopping time")
        }
        millisecondsCount = 0f
    }

    fun stopTimerAndRemoveListener() {
        stopTimer()
        listener = null
    }

}
