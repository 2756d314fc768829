/*
 * Holds the id of the first unlocked trophy, or null.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors

internal class TrophiesUnlockedUIState(val firstTrophyUnlockedId: String?)
