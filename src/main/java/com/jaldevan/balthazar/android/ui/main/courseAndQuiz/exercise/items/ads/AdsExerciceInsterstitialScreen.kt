/*
 * Shows an interstitial ad page inside an exercise flow. The composable asks the delegate to load
 * the ad for the given page info, then observes the delegate's LiveData ad state. While that state
 * is null, a full-height loader is shown. Once it holds an ad, the ad view fills the space above
 * the bottom row, reports partial visibility to the view model and forwards clicks to the
 * delegate. The bottom row is rendered in both cases and offers sponsor contact buttons and a next
 * button that hands skipping to the delegate.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ads

import com.jaldevan.balthazar.android.ads.model.AdType
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.onPartiallyVisible
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.AdsPageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz.ExerciseBottomIconColoredButton
import com.jaldevan.balthazar.android.ui.main.partners.components.SponsorInfoContactDualButtons

import com.jaldevan.balthazar.android.R

@Composable
fun AdsExerciseInterstitialScreen(viewModel: ExerciseViewModel,
                                  delegate: AdsExerciseInterstitalDelegate,
                                  adInfo: AdsPageInfo) {

    // Keyed on Unit, so loadData runs once when this composable enters composition and not on
    // recomposition; a different adInfo passed later does not trigger a new load.
    LaunchedEffect(key1 = Unit ) {
        delegate.loadData(adInfo)
    }
    // A null value here selects the loader branch below; any non-null ad switches the header to
    // the ad view on the next recomposition.
    val state = delegate.adState.observeAsState()

    Column (modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {

        // Ad header
        state.value?.apply {
            // With fill set to true, the box takes all height left over after the bottom row,
            // which keeps the buttons pinned to the bottom.
            Box(modifier = Modifier.weight(1f, true), contentAlignment = Alignment.Center) {
                // An ad that reports no type is drawn as a QUIZ ad.
                val adType = this@apply.getAdType() ?: AdType.QUIZ
                NomadAdView(modifier = Modifier.padding(horizontal = paddingSmall, vertical = paddingSmall)
                    .onPartiallyVisible(5) {
                        // The loaded ad object from the apply receiver is passed on, so the view
                        // model sees the same instance the delegate published.
                        viewModel.onAdVisible(this@apply)
                    },
                    customAd = this@apply , adType =  adType ,
                    onClick = {
                        delegate.onAdClicked(this@apply)
                    })
            }
        } ?: run {
            // Show loader
            LoaderViewFillHeight()
        }

        // Bottom quiz item buttons
        Row(modifier = Modifier
            .fillMaxWidth().padding(start = paddingScreen,
                end = paddingScreen,
                bottom = paddingScreen),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            // More info
            Box(modifier = Modifier.weight(1f, true), contentAlignment = Alignment.TopStart,) {
                // Blank ids such as "" or "  " become null, the same as a missing id or an ad that
                // has not loaded yet.
                val sponsorInfoId = state.value?.getSponsorInfoId()?.takeIf { it.isNotBlank() }
                // These buttons sit outside the null check on state, so they are shown and usable
                // while the loader is still displayed.
                SponsorInfoContactDualButtons(
                    modifier = Modifier.fillMaxWidth(),
                    sponsorInfoId = sponsorInfoId,
                    leadEngagementType = SponsorLeadEngagmentType.AD,
                    onMoreInfoButtonClicked = { delegate.onBottomMoreInfoButtonClicked()
                    })
            }
            // Next quiz button
            ExerciseBottomIconColoredButton(modifier = Modifier.padding(start = 20.dp),
                iconResId = R.drawable.ic_arrow_right,
                iconContentDescription = stringResource(id = com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_next_question_button_text) ,
                enabled = true,
                onClick ={ delegate.onSkipAdButtonClicked() })
        }
    }
}
