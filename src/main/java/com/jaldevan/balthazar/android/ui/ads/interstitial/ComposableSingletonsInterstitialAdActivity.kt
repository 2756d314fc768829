/*
 * Keeps one composable lambda in an object so callers share a single instance, exposed as a
 * JvmField; the image has a null content description.
 */
package com.jaldevan.balthazar.android.ui.ads.interstitial

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.jaldevan.balthazar.android.R

object ComposableSingletonsInterstitialAdActivityKt {
  // Close button icon of the interstitial ad screen
  @JvmField
  val lambda: @Composable () -> Unit = {
    Image(painter = painterResource(R.drawable.btn_ads_cross), contentDescription = null)
  }
}
