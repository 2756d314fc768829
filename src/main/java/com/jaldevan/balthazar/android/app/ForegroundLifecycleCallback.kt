/*
 * Counts started activities across the application and notifies listeners when that count rises
 * from 0 to 1 (foreground) and when it falls back to 0 (background). One shared instance, created
 * by get(), is registered with the Application and receives the activity callbacks; only the start
 * and stop callbacks do any work. Listeners are called in the order they were added.
 */
package com.jaldevan.balthazar.android.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells its listeners when the application comes to the foreground (its first activity starts)
 * and when it goes to the background (its last started activity stops). One instance per
 * application, registered on first use.
 */
class ForegroundLifecycleCallback private constructor() : Application.ActivityLifecycleCallbacks {

    interface Listener {
        fun onBecameForeground()
        fun onBecameBackground()
    }

    companion object {
        private var instance: ForegroundLifecycleCallback? = null

        @JvmStatic
        @Synchronized
        fun get(application: Application?): ForegroundLifecycleCallback {
            // Registration happens only when the instance is first created; later calls ignore
            // their argument.
            return instance ?: ForegroundLifecycleCallback().also {
                application?.registerActivityLifecycleCallbacks(it)
                instance = it
            }
        }
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    private var startedActivities = 0

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        // For example, 0→1 notifies foreground. A second activity starting while one is visible
        // goes 1→2 and notifies nobody.
        startedActivities++
        if (startedActivities == 1) listeners.forEach { it.onBecameForeground() }
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities > 0) startedActivities--
        if (startedActivities == 0) listeners.forEach { it.onBecameBackground() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
