/*
 * Holds one process-wide instance that gives access to the rating dialog manager, the school
 * basket counter manager and a ProfilingRGPDCounterManager, all built from the application
 * context. The first getInstance call creates the instance and later calls return the same one.
 * getInstanceWithNullableContext returns null only when no instance exists yet and no context is
 * given.
 */
package com.jaldevan.balthazar.android.core.counter

import android.content.Context
import com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog.AppRatingDialogManager

class CounterManager private constructor(context: Context) {

    companion object {

        private var sInstance: CounterManager? = null

        @JvmStatic
        fun getInstance(context: Context): CounterManager {
            if (sInstance == null) {
                // The application context is stored rather than the caller's, so the long-lived
                // instance does not hold on to an Activity.
                sInstance = CounterManager(context.applicationContext)
            }

            return sInstance!!
        }

        @JvmStatic
        fun getInstanceWithNullableContext(context: Context?): CounterManager? {
            // With a null context and no instance, nothing is created and null is returned.
            if (sInstance == null && context != null) {
                sInstance = CounterManager(context.applicationContext)
            }
            return sInstance
        }
    }

    private val ratingManager: AppRatingDialogManager
    private val schoolBasketFormManager: SchoolBasketCounterManager
    private val profilingRGPDCounterManager = ProfilingRGPDCounterManager(context)

    init {
        ratingManager = AppRatingDialogManager.getInstance(context)
        schoolBasketFormManager = SchoolBasketCounterManager.getInstance(context)
    }

    fun ratingManager(): AppRatingDialogManager {
        return ratingManager
    }


    fun schoolBasketFormManager(): SchoolBasketCounterManager {
        return schoolBasketFormManager
    }

    fun profilingRGPDCounterManager(): ProfilingRGPDCounterManager {
        return profilingRGPDCounterManager
    }

    fun addCourseFinished() {
    }

    fun addQuizFinished() {
    }

    fun addHomeOpened() {
    }
}
