/*
 * Keeps the gaming room's icons, championship title and an empty slot as parameterless composable
 * lambdas. Each is created once with the object, so every use receives the same lambda instance,
 * with drawables, sizes and tint fixed here.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.room

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.gaming.R

// Static composable contents shared by the gaming room screen
internal object GamingRoomComposables {

    /**
     * Draws nothing, for slots that must be filled but should stay blank.
     */
    val emptyContent: @Composable () -> Unit = {}

    /**
     * Both dimensions are fixed, so the drawable is sized into a 22 by 28 dp box.
     */
    val gamingStreakIcon: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_gaming_streak),
            contentDescription = null,
            modifier = Modifier.width(22.dp).height(28.dp)
        )
    }

    /**
     * Only the width is set; the height is left to the drawable's own size.
     */
    val gamingLevelIcon: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_gaming_level),
            contentDescription = null,
            modifier = Modifier.width(24.dp)
        )
    }

    /**
     * Uses Icon rather than Image so the theme's component color tints the drawable.
     */
    val championshipIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.menu_championship),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = AppTheme.themedComponentColor
        )
    }

    /**
     * The string comes from the core module's resources, not this module's R.
     */
    val championshipTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(com.jaldevan.balthazar.android.ui.core.R.string.championship_title),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
