/*
 * Composable body that draws the unlock banner for the MY_FUTURE source with its card drawable.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.list

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBanner
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBannerSource

internal class MyFutureAdapterBannerLambda : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Horizontal and vertical padding both use paddingSmall, so the banner is inset equally on
        // every side.
        NomadPlusUnlockBanner(NomadPlusUnlockBannerSource.MY_FUTURE, R.drawable.ic_card_nomadplus_myfuture, modifier = Modifier.padding(horizontal = paddingSmall, vertical = paddingSmall))
    }

    companion object {
        /**
         * Single shared instance, which the composable singleton holder wraps instead of building
         * a new lambda.
         */
        val INSTANCE: MyFutureAdapterBannerLambda = MyFutureAdapterBannerLambda()
    }
}
