/*
 * Suffixes appended to a dialog key to build its separate preference keys.
 */
package com.jaldevan.balthazar.android.core.counter

internal const val PREF_DO_NOT_ASK_AGAIN = ".doNotAskAgain"
internal const val PREF_LAST_DISPLAYED_AT_SESSION = ".lastDisplayedAtSession"
internal const val PREF_LAST_DISPLAYED_DATE = ".lastDisplayedDate"
