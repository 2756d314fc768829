/*
 * Keeps two composable lambdas as fields of a singleton object, so each lambda instance is created
 * once and shared by every caller. One fills a RowScope with a centered 12sp requested-state label
 * followed by a 12dp check icon, both tinted with the theme's alternate color. The other fills a
 * lazy list item with a vertical gap of the theme's medium padding.
 */
package com.jaldevan.balthazar.android.ui.friends.add

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.jaldevan.R

object ComposableSingletonsFriendsAddActivity {
    // Button content shown once a friend request has been sent
    internal val requestedButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(id = R.string.friends_state_requested),
            modifier = Modifier,
            color = AppTheme.alternateColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
        Icon(
            painterResource(com.cloudinary.android.ui.R.drawable.check),
            contentDescription = "",
            modifier = Modifier
                .size(12.dp)
                .padding(start = 4.dp),
            tint = AppTheme.alternateColor
        )
    }

    /**
     * The LazyItemScope receiver lets this lambda be passed directly as item content in a
     * LazyColumn.
     */
    internal val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(paddingMedium))
    }
}
