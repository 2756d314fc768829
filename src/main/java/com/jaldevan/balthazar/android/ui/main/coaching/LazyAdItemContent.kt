/*
 * Shows one ad as a lazy-list item. The composable reads the ad's type and passes it, the ad and
 * the click callback to NomadAdView, which fills the row width, wraps its content's height and
 * sits below the theme's small top padding.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

internal class LazyAdItemContent(private val ad: INomadAd, private val onAdClicked: (INomadAd) -> Unit){

    @Composable
    fun LazyItemScope.Content(){

        val adType = ad.adType

        // Clicks pass through unchanged, so the callback receives the same ad this item was built
        // with.
        NomadAdView(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = paddingSmall),
            ad = ad,
            adType = adType,
            onAdClicked = onAdClicked
        )
    }
}
