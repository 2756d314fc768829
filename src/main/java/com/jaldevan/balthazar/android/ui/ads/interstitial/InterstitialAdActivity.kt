/*
 * Shows a full-screen interstitial ad whose state and actions live in InterstitialAdViewModel. The
 * activity colours the status bar like the quiz page background, then hands InterstitialAdScreen
 * to setContentWithoutToolbar. The screen asks the view model to load the ad once and draws
 * whatever adState holds. The close button and the system back press both call
 * onAdCloseButtonClicked. An ad tap calls onAdClicked, and the bottom sponsor buttons call
 * onBottomMoreInfoButtonClicked.
 */
package com.jaldevan.balthazar.android.ui.ads.interstitial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.ads.model.AdType

import androidx.activity.viewModels
import androidx.core.view.WindowInsetsControllerCompat

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.main.partners.components.SponsorInfoContactDualButtons

class InterstitialAdActivity : BaseComposeActivity() {

    /**
     * Built by CourseAndQuizViewModelsFactory on first access through the viewModels delegate and
     * scoped to this activity, so it outlives configuration changes.
     */
    private val viewModel: InterstitialAdViewModel by viewModels {
        CourseAndQuizViewModelsFactory()
    }

    companion object {

        /**
         * The intent carries no extras; the screen gets its ad only from the view model's load.
         */
        fun getInterstitialAdStartingIntent(context: Context) = Intent(context, InterstitialAdActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same colour int goes to the status bar and to the screen's page background, so the
        // two match.
        val backgroundColor = AppThemeManager.getQuizBackgroundColorForContext(this)
        window.statusBarColor = backgroundColor
        // A light status bar appearance asks for dark status bar icons over that background.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        setContentWithoutToolbar(viewModel) {
            InterstitialAdScreen(viewModel = viewModel, backgroundColor)
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun isHighPriorityActivity(): Boolean {
        return true
    }
}

@Composable
fun InterstitialAdScreen(
    viewModel: InterstitialAdViewModel,
    colorForPage: Int
 ) {
    // Keyed on Unit, so the load starts when the screen enters composition and does not run again
    // when adState changes.
    LaunchedEffect(key1 = Unit) {
        viewModel.loadInterstitialAd()
    }

    // Intercepts the system back press so it takes the same path as the close button.
    BackHandler {
        viewModel.onAdCloseButtonClicked()
    }

    // Reading through the delegate recomposes the screen whenever adState changes; while it or its
    // ad is null, no ad is drawn but the close button still is.
    val adState by viewModel.adState
    val containerModifier = Modifier
        .fillMaxSize()
        .background(color = Color(colorForPage))
        .padding(horizontal = 8.dp)
    Column(
        modifier = containerModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1F) gives this box the height left after the sponsor buttons are measured, so the
        // ad fills everything above them.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1F),
        ) {
            adState?.let { state ->
                state.ad?.let { ad ->
                    Box(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        NomadAdView(
                            modifier = Modifier,
                            customAd = ad,
                            adType = ad.getAdType() ?: AdType.INTERSTITIAL,
                            onClick = { viewModel.onAdClicked() },
                            screenWidthFraction = 1.0F,
                            withRoundedCorners = false,
                            preloadedImageBitmap = state.adPreloadedBitmap,
                        )
                    }
                }
            }
            // Declared after the ad inside the same Box, so it is drawn over the ad's top-right
            // corner.
            IconButton(
                modifier = Modifier.align(Alignment.TopEnd),
                onClick = viewModel::onAdCloseButtonClicked,
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null
                )
            }
        }
        // Missing or blank IDs both become null, for example "  " becomes null.
        val sponsorInfoId = adState?.ad?.getSponsorInfoId()?.takeIf { it.isNotBlank() }

        // Composed whether or not an ad has loaded; before that, it receives a null sponsorInfoId.
        SponsorInfoContactDualButtons(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = paddingScreen),
            sponsorInfoId = sponsorInfoId,
            leadEngagementType = SponsorLeadEngagmentType.AD,
            onMoreInfoButtonClicked = {
                viewModel.onBottomMoreInfoButtonClicked()
            }
        )
    }
}
