package com.jaldevan.balthazar.android.ui.profile.menu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedBackgroundButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.jaldevan.R
import com.jaldevan.balthazar.android.R as AppR

// Lays out the coloured menu buttons of the account screen in rows of two;
// each click is routed to its matching callback.
@Composable
private fun SectionColoredButtons(
    onButtonClicked: (buttonType: MyAccountButtonType) -> Unit,
    referralEnabled: Boolean,
    familyEnabled: Boolean,
    quizResultsEnabled: Boolean,
    favoriteEnabled: Boolean,
    nomadPlusPurchasable: Boolean,
    friendsEnabled: Boolean,
    userHasNomadPlusProduct: Boolean,
    onNomadPlusSubscriptionDetailsButtonClicked: (title: String) -> Unit,
    resyncContentEnabled: Boolean,
    onResyncContentClicked: () -> Unit,
    userPreferencesEnabled : Boolean,
    surveyEnabled: Boolean,
    resetProgressionsEnabled: Boolean,
    onResetProgressionsClicked: () -> Unit
) {

    // Each Triple holds a type, a label and an icon. The order of the checks sets the display
    // order, and a disabled flag leaves its button out.
    val buttons = buildList {
        if (surveyEnabled)
            add(Triple(MyAccountButtonType.SURVEY,
                stringResource(id = R.string.menuScreen_survey_title),
                AppR.drawable.ic_menu_surveys))
        if (referralEnabled) {
            add(Triple(MyAccountButtonType.REFERRAL,
                stringResource(id = R.string.menuScreen_referral_title),
                AppR.drawable.ic_menu_referral))
        }
        if (familyEnabled) {
            add(Triple(MyAccountButtonType.FAMILY,
                stringResource(id = R.string.menuScreen_familyCell_title),
                AppR.drawable.ic_menu_family))
        }
        if (friendsEnabled) {
            add(Triple(MyAccountButtonType.FRIENDS,
                stringResource(id = R.string.menuScreen_friends_title),
                AppR.drawable.ic_menu_friends))
        }
        if (userPreferencesEnabled) {
            add(Triple(MyAccountButtonType.SETTINGS,
                stringResource(id = R.string.settings_title),
                AppR.drawable.ic_menu_settings))
        }
        if (quizResultsEnabled)
            add(Triple(MyAccountButtonType.STATS,
                stringResource(id = R.string.menuScreen_results_title),
                AppR.drawable.ic_menu_stats))
        if (favoriteEnabled)
            add(Triple(MyAccountButtonType.FAVORITES,
                stringResource(id = R.string.menuScreen_favorite_title),
                AppR.drawable.ic_menu_favorites))
        if (resetProgressionsEnabled)
            add(Triple(MyAccountButtonType.RESET_PROGRESSIONS,
                stringResource(id = R.string.common_reset),
                AppR.drawable.ic_menu_reset))
        if (resyncContentEnabled)
            add(Triple(MyAccountButtonType.SYNC_CONTENT,
                stringResource(id = R.string.menuScreen_resync_title),
                AppR.drawable.ic_menu_sync))
        // The GAR flavor never shows the subscribe button, even when it is purchasable.
        if (!FlavorUtils.isAppGAR() && nomadPlusPurchasable)
            add(Triple(MyAccountButtonType.NOMADPLUS_SUBSCRIBE,
                if (userHasNomadPlusProduct)
                    stringResource(id = R.string.menuScreen_subscription_single_title)
                else
                    stringResource(id = R.string.menuScreen_subscription_none_title),
                AppR.drawable.ic_n_plus_orange))
    }

    // Rows of two in list order. An odd count leaves one button alone in the last row, and its
    // weight of 1 makes it fill the full width (5 buttons give rows of 2, 2 and 1). An empty list
    // draws no rows.
    val chunkedButtons = buttons.chunked(2)
    chunkedButtons.forEach { rowButtons ->

        Row(modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .padding(vertical = paddingSmall),
            horizontalArrangement = Arrangement.spacedBy(paddingMedium)) {

            // With the row height at IntrinsicSize.Min, fillMaxHeight makes both buttons of a row
            // as tall as the taller one, and never shorter than 100dp.
            val buttonModifier = Modifier
                .defaultMinSize(minHeight = 100.dp)
                .weight(1F)
                .fillMaxHeight()

            rowButtons.forEach { (buttonType, label, drawableId) ->
                if (buttonType == MyAccountButtonType.NOMADPLUS_SUBSCRIBE && !userHasNomadPlusProduct) {
                    ThemedBackgroundButtonVertical(
                        modifier = buttonModifier,
                        iconDrawableId = drawableId,
                        labelText = label,
                        onClick = remember(buttonType, onButtonClicked) { { onButtonClicked(buttonType) } }
                    )
                } else {
                    ThemedButtonVertical(
                        modifier = buttonModifier,
                        iconDrawableId = drawableId,
                        labelText = label,
                        onClick = remember(buttonType,onNomadPlusSubscriptionDetailsButtonClicked,label,onResyncContentClicked,onResetProgressionsClicked,onButtonClicked) {
                            {
                                when (buttonType) {
                                    // This is reached only when the user has the product, since
                                    // the other case takes the first branch above.
                                    MyAccountButtonType.NOMADPLUS_SUBSCRIBE -> {
                                        onNomadPlusSubscriptionDetailsButtonClicked(
                                            label
                                        )
                                    }

                                    MyAccountButtonType.SYNC_CONTENT -> {
                                        onResyncContentClicked()
                                    }

                                    MyAccountButtonType.RESET_PROGRESSIONS -> {
                                        onResetProgressionsClicked()
                                    }

                                    else -> {
                                        onButtonClicked(buttonType)
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
