/*
 * Holds a new streak count as one read-only value.
 */
package com.jaldevan.balthazar.android.ui.gaming.baseActivity.behaviors

/**
 * A plain class, so two instances are equal only if they are the same object.
 */
class GamingUserStreakChangedUIState(
    val newStreak: Int,
)
