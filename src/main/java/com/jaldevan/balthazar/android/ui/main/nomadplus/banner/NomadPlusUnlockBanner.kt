/*
 * Renders the subscription banner for a given screen once the view model says it should be shown.
 * The composable starts the view model's data load for the location and observes its show flag.
 * Only after that flag is true does it resolve a title, description and icon from the location and
 * the parent test mode. It then picks one of three card layouts, and every layout sends clicks
 * back to the view model's onBannerClicked.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.banner

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardQuizAsParent
import com.jaldevan.balthazar.android.ui.core.compose.components.CardWithActionButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardWithActionButtonSmall
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

/**
 * Banner component encouraging parents who are not premium so far to Nomad+.
 * The location is passed to the view model when loading the banner data.
 * You can optionally pass a resource for the card icon.
 * If no resource is passed, then some locations will have some default icons.
 * You can optionally pass a custom modifier, used to style the main card.
 * Set forParentTestMode to true to display the parent test banner.
 */
@Composable
fun NomadPlusUnlockBanner(
    location: NomadPlusUnlockBannerSource,
    @DrawableRes iconResourceId: Int = 0,
    viewModel: NomadPlusUnlockBannerViewModel = viewModel(
        factory = NomadPlusBannerViewModelsFactory()
    ),
    cardModifier: Modifier = Modifier,
    forParentTestMode: Boolean = false
) {
    observeCommonStates(viewModel)
    // Holds null until the LiveData emits, so nothing is drawn before the first load result
    // arrives.
    val showState = viewModel.showBannerState.observeAsState()
    // Because it is keyed on Unit, the load runs once when the banner enters composition. Later
    // changes to location or forParentTestMode do not start a new load.
    LaunchedEffect(key1 = Unit) {
        viewModel.loadData(location, forParentTestMode)
    }
    if (showState.value == true) {
        // Only the two gaming locations have their own texts. Every other location gets text only
        // in parent test mode; for example, REVISIONS with forParentTestMode false yields an empty
        // title and so no card.
        val title = when (location) {
            NomadPlusUnlockBannerSource.GAMING_STREAK -> {
                stringResource(id = R.string.gaming_streakScreen_premiumBanner_title)
            }
            NomadPlusUnlockBannerSource.GAMING_LEVELS -> {
                stringResource(id = R.string.gaming_levelsScreen_premiumBanner_title)
            }
            else -> {
                if (forParentTestMode) {
                    stringResource(id = R.string.family_quizResults_banner_parentTest_title)
                } else {
                    ""
                }
            }
        }
        val description = when (location) {
            NomadPlusUnlockBannerSource.GAMING_STREAK -> {
                stringResource(id = R.string.gaming_streakScreen_premiumBanner_description)
            }
            NomadPlusUnlockBannerSource.GAMING_LEVELS -> {
                stringResource(id = R.string.gaming_levelsScreen_premiumBanner_description)
            }
            else -> {
                if (forParentTestMode) {
                    stringResource(id = R.string.family_quizResults_banner_parentTest_description)
                } else {
                    ""
                }
            }
        }
        // A positive id from the caller wins, while the default of 0 falls through to the
        // per-location fallback.
        val iconResId = if (iconResourceId > 0) {
            iconResourceId
        } else {
            // This when is exhaustive over the enum, so a new source value must be added here.
            // Only REVISIONS has a fallback drawable, and the others stay at 0.
            when (location) {
                NomadPlusUnlockBannerSource.GAMING_STREAK -> {
                    0
                }
                NomadPlusUnlockBannerSource.GAMING_LEVELS -> {
                    0
                }
                NomadPlusUnlockBannerSource.REVISIONS -> {
                    R.drawable.sad
                }
                NomadPlusUnlockBannerSource.MY_FUTURE -> {
                    0
                }
                NomadPlusUnlockBannerSource.QUIZ_RESULTS -> {
                    0
                }
            }
        }
        // Empty texts mean this location has no banner, so nothing renders even when the view
        // model asked to show one.
        if (title.isNotEmpty() && description.isNotEmpty()) {
            // The layout is chosen by mode, not by location: GAMING_STREAK in parent test mode
            // keeps its gaming texts but appears inside the parent card.
            if (forParentTestMode) {
                val buttonText = stringResource(id = R.string.common_card_nomadPlusSubscribe_button)
                // The parent card gets a fixed 2 dp themed border, turns off its loader and is
                // passed no button state.
                CardQuizAsParent(
                    modifier = cardModifier,
                    title = title,
                    message = description,
                    buttonLabel = buttonText,
                    iconResId = iconResId,
                    border = BorderStroke(2.dp, AppTheme.cardBorderColor),
                    btnWithLoader = false,
                    onCardClicked = { viewModel.onBannerClicked() },
                    buttonActionState = null
                )
            } else {
                val buttonText = stringResource(id = R.string.common_card_nomadPlus_button)
                // The Box carries the caller's cardModifier, since the inner cards below take no
                // modifier.
                Box(contentAlignment = Alignment.TopStart, modifier = cardModifier) {
                    when (location) {
                        // GAMING_LEVELS uses the compact card, and all other locations use the
                        // full-size card.
                        NomadPlusUnlockBannerSource.GAMING_LEVELS -> {
                            CardWithActionButtonSmall(
                                title = title,
                                description = description,
                                iconResId = iconResId,
                                buttonLabel = buttonText,
                                onClick = viewModel::onBannerClicked
                            )
                        }
                        else -> {
                            CardWithActionButton(
                                title = title,
                                description = description,
                                iconResId = iconResId,
                                buttonLabel = buttonText,
                                onClick = viewModel::onBannerClicked
                            )
                        }
                    }
                }
            }
        }
    }
}
