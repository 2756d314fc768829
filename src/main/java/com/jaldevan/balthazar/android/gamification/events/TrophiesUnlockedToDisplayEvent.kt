/*
 * Event carrying the id of the first unlocked trophy to display.
 */
package com.jaldevan.balthazar.android.gamification.events

class TrophiesUnlockedToDisplayEvent(val firstTrophyUnlockedId: String)
