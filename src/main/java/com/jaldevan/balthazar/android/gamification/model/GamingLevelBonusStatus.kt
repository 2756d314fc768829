/*
 * Pairs a bonus id with the date it was won; winDate may be null.
 */
package com.jaldevan.balthazar.android.gamification.model

import java.util.Date

data class GamingLevelBonusStatus(
    val bonusId: String,
    val winDate: Date?
)
