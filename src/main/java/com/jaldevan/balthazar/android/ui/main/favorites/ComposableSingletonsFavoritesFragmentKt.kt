/*
 * Keeps three composable lambdas as shared instances. Two draw nothing, and the third draws a 17dp
 * filled-favorite icon tinted with the theme's red button colour.
 */
package com.jaldevan.balthazar.android.ui.main.favorites

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton

internal object `ComposableSingletons$FavoritesFragmentKt` {
    // Empty content slot
    internal val `lambda$1738345679`: @Composable () -> Unit = {}

    // Empty content slot
    internal val `lambda$_1309967504`: @Composable () -> Unit = {}

    /**
     * A null contentDescription means accessibility services do not announce this icon.
     */
    internal val `lambda$_167167247`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_fave_on),
            contentDescription = null,
            modifier = Modifier.size(17.dp),
            tint = colorRedButton
        )
    }
}
