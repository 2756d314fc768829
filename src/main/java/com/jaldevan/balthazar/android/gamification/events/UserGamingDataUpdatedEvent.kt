/*
 * Carries the user's current streak, XP and level together with their previous values, which may
 * be null, plus three optional boolean flags that stay null unless set.
 */
package com.jaldevan.balthazar.android.gamification.events

import com.jaldevan.balthazar.android.core.events.BaseEvent

data class UserGamingDataUpdatedEvent(val streak: Int,
                                      val xp: Int,
                                      val level: Int,
                                      val previousStreak: Int?,
                                      val previousXp: Int?,
                                      val previousLevel: Int?,
                                      val isNewStreakValue: Boolean? = null,
                                      val isNewLevelValue: Boolean? = null,
                                      val isNewLevelLowPrio: Boolean? = null) : BaseEvent() {
}
