/*
 * Persists four one-way boolean flags in shared preferences, one for each first signup or
 * profiling start and finish event. Each flag is read with a default of false and is only ever set
 * to true here, never cleared. The two bulk methods mark flags for users who have already passed
 * those steps.
 */
package com.jaldevan.balthazar.android.core.counter

import android.content.Context
import android.content.SharedPreferences

import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils

class TrackSignupAndProfilingHelper(context: Context) {

    private var appContext: Context = context.applicationContext
    /**
     * May be null; then every getter returns false and every setter does nothing.
     */
    private val sharedPreferences: SharedPreferences? = SharedPreferencesUtils.getSharedPreferences(appContext)

    companion object {
        const val PREF_FIRST_SIGNUP_START_SENT = "PREF_FIRST_SIGNUP_START_SENT"
        const val PREF_FIRST_SIGNUP_FINISHED_SENT = "PREF_FIRST_SIGNUP_FINISHED_SENT"
        const val PREF_FIRST_PROFILING_START_SENT = "PREF_FIRST_PROFILING_START_SENT"
        const val PREF_FIRST_PROFILING_FINISHED_SENT = "PREF_FIRST_PROFILING_FINISHED_SENT"
    }

    fun isFirstSignupStartSent() : Boolean {
        return sharedPreferences?.getBoolean(PREF_FIRST_SIGNUP_START_SENT, false) ?: false
    }

    fun setFirstSignupStartSent() {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getter already sees true.
        sharedPreferences?.edit()?.putBoolean(PREF_FIRST_SIGNUP_START_SENT, true)?.apply()
    }

    fun isFirstSignupFinishedSent() : Boolean {
        return sharedPreferences?.getBoolean(PREF_FIRST_SIGNUP_FINISHED_SENT, false) ?: false
    }

    fun setFirstSignupFinishedSent() {
        sharedPreferences?.edit()?.putBoolean(PREF_FIRST_SIGNUP_FINISHED_SENT, true)?.apply()
    }

    fun isFirstProfilingStartSent() : Boolean {
        return sharedPreferences?.getBoolean(PREF_FIRST_PROFILING_START_SENT, false) ?: false
    }

    fun setFirstProfilingStartSent() {
        sharedPreferences?.edit()?.putBoolean(PREF_FIRST_PROFILING_START_SENT, true)?.apply()
    }

    fun isFirstProfilingFinishedSent() : Boolean {
        return sharedPreferences?.getBoolean(PREF_FIRST_PROFILING_FINISHED_SENT, false) ?: false
    }

    fun setFirstProfilingFinishedSent() {
        sharedPreferences?.edit()?.putBoolean(PREF_FIRST_PROFILING_FINISHED_SENT, true)?.apply()
    }

    fun onUserAlreadySignUp() {
        setFirstSignupStartSent()
        setFirstSignupFinishedSent()
    }

    /**
     * Marks all four flags, a superset of what onUserAlreadySignUp marks.
     */
    fun onUserAlreadyWithProfilingSubmitted() {
        setFirstSignupStartSent()
        setFirstSignupFinishedSent()
        setFirstProfilingStartSent()
        setFirstProfilingFinishedSent()
    }
}
