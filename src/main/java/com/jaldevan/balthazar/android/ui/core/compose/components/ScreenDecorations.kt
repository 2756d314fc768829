/*
 * Provides screen decorations that reach into the hosting window: a rounded toolbar bottom, a
 * small tag label, and an effect that recolours the system bars. findActivity walks a Context's
 * wrapper chain to its Activity, which ColoredSystemBars needs to get a window. That effect saves
 * the window's bar colours once per activity and restores them when it leaves the composition. A
 * SideEffect applies the requested colours again after every recomposition.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.CardRadius
import com.jaldevan.balthazar.android.ui.core.compose.theme.ToolbarRoundedExtendedHeight
import com.jaldevan.balthazar.android.ui.core.compose.theme.ToolbarRoundedNotExtendedHeight
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

/**
 * The toolbar's rounded lower edge drawn under it in the toolbar colour: tall when extended, a thin
 * band otherwise.
 */
@Composable
fun ToolbarThemedRoundedBottom(extended: Boolean = true, displayShadow: Boolean = false) {
    // Only the lower corners are rounded, so the band joins the flat toolbar above it.
    val shape = RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp)
    // The shadow comes before the background and uses the same rounded shape; 0 dp draws no
    // shadow. The colour is read from AppThemeManager for the current context, not from AppTheme.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (extended) ToolbarRoundedExtendedHeight else ToolbarRoundedNotExtendedHeight)
            .shadow(if (displayShadow) 6.dp else 0.dp, shape)
            .background(Color(AppThemeManager.getToolbarBackgroundColorForContext(LocalContext.current)), shape)
    )
}

/**
 * Colours the activity's status and navigation bars while this is in the composition.
 */
@Composable
fun ColoredSystemBars(statusBarColor: Color, navigationBarColor: Color = statusBarColor) {
    // With no Activity behind the context, the function returns early, so nothing is coloured and
    // no effect is registered.
    val activity = LocalContext.current.findActivity() ?: return
    DisposableEffect(activity) {
        val window = activity.window
        // These values are read when the effect starts, and it is registered before the SideEffect
        // below. So onDispose restores the colours the window had before this composable changed
        // them.
        val originalStatusBarColor = window.statusBarColor
        val originalNavigationBarColor = window.navigationBarColor
        onDispose {
            window.statusBarColor = originalStatusBarColor
            window.navigationBarColor = originalNavigationBarColor
        }
    }
    // This runs after each successful recomposition, so new colour arguments take effect without
    // restarting the disposable effect that holds the originals.
    SideEffect {
        activity.window.statusBarColor = statusBarColor.toArgb()
        activity.window.navigationBarColor = navigationBarColor.toArgb()
    }
}

/**
 * A small rounded label; by default the alternate colour on its light shade.
 */
@Composable
fun TagView(
    text: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = AppTheme.alternateLightColor,
    textColor: Color = AppTheme.alternateColor
) {
    Text(
        text = text,
        color = textColor,
        fontSize = 12.sp,
        modifier = modifier
            .background(backgroundColor, RoundedCornerShape(CardRadius))
            .padding(horizontal = 8.dp, vertical = 4.dp)
    )
}

/**
 * Recurses through baseContext until it reaches an Activity. A context that is neither an Activity
 * nor a wrapper ends the search with null.
 */
internal fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
