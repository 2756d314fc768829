package com.jaldevan.balthazar.android.ui.gaming.screens.room

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogColoredWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

// Dialog shown once a bonus has been activated.
@Composable
private fun BonusActivatedDialog(
    fromContext: Context? = null,
    showDialog: MutableState<Boolean>,
    bonus: GamingBonus,
    onBonusClicked: (String) -> Unit
) {
    // showDialog is passed as the MutableState itself, not its value, so both sides read and write
    // one shared state.
    DialogColoredWithCloseButton(
        fromContext,
        showDialog,
        AppTheme.alternateLightColor
    ) {
        // The click callback is forwarded unchanged; this wrapper adds no handling of its own.
        BonusActivatedDialogContent(bonus, onBonusClicked)
    }
}
