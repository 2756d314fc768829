/*
 * Shows one ad as a lazy-list item, as the regular ad item does, but with a fixed 6 dp top gap in
 * place of the theme's small padding. The ad's type is read on each composition and given to
 * NomadAdView along with the ad and its click callback.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView

internal class LazyBottomAdItemContent(private val ad: INomadAd, private val onAdClicked: (INomadAd) -> Unit){

    @Composable
    fun LazyItemScope.Content(){

        val adType = ad.adType

        NomadAdView(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 6.dp),
            ad = ad,
            adType = adType,
            onAdClicked = onAdClicked
        )
    }
}
