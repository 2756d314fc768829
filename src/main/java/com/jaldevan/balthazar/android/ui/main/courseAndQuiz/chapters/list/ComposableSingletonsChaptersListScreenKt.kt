/*
 * Supplies reusable item lambdas for the chapters list: two fixed spacers and a header logo that
 * appears only in some app flavors. Each lambda is a LazyItemScope extension, so it can be passed
 * straight to a lazy list as item content. Because they are vals on an object, the same instances
 * serve every composition.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

object ComposableSingletonsChaptersListScreenKt {
    internal val mediumSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(paddingMedium))
    }

    /**
     * Fixed 30dp gap, unlike mediumSpacerItem, which follows the theme's paddingMedium.
     */
    internal val extraLargeSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(30.dp))
    }

    /**
     * The logo shows only when one of four FlavorUtils checks is true; otherwise the item emits
     * nothing and takes no space.
     */
    internal val headerLogoItem: @Composable LazyItemScope.() -> Unit = {
        if (FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppGAR() || FlavorUtils.isAppCNED()) {
            // Gap of 16dp above the logo, present only when the logo is.
            Spacer(modifier = Modifier.size(16.dp))
            // A null contentDescription marks the logo as decorative, so accessibility services
            // skip it.
            Image(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(paddingMedium),
                painter = painterResource(id = R.drawable.alias_header_logo),
                contentDescription = null
            )
        }
    }

}
