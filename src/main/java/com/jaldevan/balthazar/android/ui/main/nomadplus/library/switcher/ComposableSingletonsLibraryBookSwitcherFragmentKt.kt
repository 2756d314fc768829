/*
 * Holds four composable icon lambdas, each drawing a 20 dp Icon from a drawable resource, for
 * callers that need composable content.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

/**
 * As an object, each val is created once on first access and shared by every caller.
 */
object ComposableSingletonsLibraryBookSwitcherFragmentKt {

    /**
     * Unlike the sync, info and trash icons, the pencil uses a fixed black tint, so it does not
     * follow AppTheme.textLighterColor.
     */
    internal val pencilIconLambda = @Composable {
        Icon(
            painterResource(R.drawable.ic_edit_pencil),
            "",
            modifier = Modifier.size(20.dp),
            tint = Color.Black
        )
    }

    internal val syncIconLambda = @Composable {
        Icon(
            painterResource(R.drawable.ic_menu_sync),
            "",
            modifier = Modifier.size(20.dp),
            tint = AppTheme.textLighterColor
        )
    }

    internal val infoIconLambda = @Composable {
        Icon(
            painterResource(R.drawable.img_infoview),
            "",
            modifier = Modifier.size(20.dp),
            tint = AppTheme.textLighterColor
        )
    }

    internal val trashIconLambda = @Composable {
        Icon(
            painterResource(R.drawable.ic_trash),
            "",
            modifier = Modifier.size(20.dp),
            tint = AppTheme.textLighterColor
        )
    }
}
