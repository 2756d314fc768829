/*
 * One bonus for a level: its id, type, icon, and whether it is unlocked, which means it has a win
 * date.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.levels

import com.jaldevan.balthazar.android.content.model.MediaWithFile

data class UIGamingBonusForLevel(
    val bonusId: String,
    val bonusType: String?,
    val iconFile: MediaWithFile?,
    val iconMediaId: String?,
    val unlockedByUser: Boolean
)
