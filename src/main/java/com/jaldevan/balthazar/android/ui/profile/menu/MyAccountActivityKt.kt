/*
 * Builds the account menu's button grids and a bottom button in Jetpack Compose.
 * SectionColoredButtons builds a list of (type, label, icon) triples from its flags, while
 * SectionBlackButtons takes a ready-made list. Both split their list into rows of two equal-width
 * cells, and every cell in a row matches the tallest one. Clicks are reported by
 * MyAccountButtonType through callbacks, except that a few coloured types go to their own
 * callbacks. Nothing is stored between recompositions; each one rebuilds the rows from the
 * parameters.
 */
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVerticalWithMediaIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

// Lays out the coloured menu buttons of the account screen in rows of two;
// each click is routed to its matching callback.
@Composable
fun SectionColoredButtons(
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

    // The order of these if blocks is the on-screen order. Buttons fill rows left to right, two
    // per row, so turning off one flag moves every later button back by one cell. stringResource
    // can be called in the builder because buildList is inline, so the builder runs inside the
    // composable.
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
        // The subscription entry is added only when FlavorUtils.isAppGAR() is false and the
        // product can be bought. Its label depends on userHasNomadPlusProduct, and the same flag
        // later chooses the button's style and where its click goes.
        if (!FlavorUtils.isAppGAR() && nomadPlusPurchasable)
            add(Triple(MyAccountButtonType.NOMADPLUS_SUBSCRIBE,
                if (userHasNomadPlusProduct)
                    stringResource(id = R.string.menuScreen_subscription_single_title)
                else
                    stringResource(id = R.string.menuScreen_subscription_none_title),
                AppR.drawable.ic_n_plus_orange))
    }

    // Example: five buttons give [[a,b],[c,d],[e]]. The last row has a single weighted cell, so
    // that cell takes the whole row width.
    val chunkedButtons = buttons.chunked(2)
    chunkedButtons.forEach { rowButtons ->

        Row(modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .padding(vertical = paddingSmall),
            horizontalArrangement = Arrangement.spacedBy(paddingMedium)) {

            // The row's IntrinsicSize.Min height and each cell's fillMaxHeight make both cells as
            // tall as the taller one. 100.dp is the minimum height when both are short.
            val buttonModifier = Modifier
                .defaultMinSize(minHeight = 100.dp)
                .weight(1F)
                .fillMaxHeight()

            rowButtons.forEach { (buttonType, label, drawableId) ->
                if (buttonType == MyAccountButtonType.NOMADPLUS_SUBSCRIBE && !userHasNomadPlusProduct) {
                    // Only a subscription button for a user without the product gets the themed
                    // background style. Its click goes to the generic onButtonClicked with
                    // NOMADPLUS_SUBSCRIBE, not to the details callback.
                    ThemedBackgroundButtonVertical(
                        modifier = buttonModifier,
                        iconResourceId = drawableId,
                        label = label,
                        onClick = remember(buttonType, onButtonClicked) { { onButtonClicked(buttonType) } }
                    )
                } else {
                    // The remember keys include every callback the lambda calls, plus the label.
                    // If any of them changes, the lambda is rebuilt instead of keeping the old
                    // values.
                    ThemedButtonVertical(
                        modifier = buttonModifier,
                        iconResourceId = drawableId,
                        label = label,
                        onClick = remember(buttonType,onNomadPlusSubscriptionDetailsButtonClicked,label,onResyncContentClicked,onResetProgressionsClicked,onButtonClicked) {
                            {
                                // A subscribe button that reaches this point belongs to a user who
                                // owns the product. It opens the details callback and passes its
                                // label as the title. Sync and reset never reach onButtonClicked.
                                // All other types go to onButtonClicked unchanged.
                                when (buttonType) {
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

/**
 * Lays out caller-built triples in rows of two with a 72.dp minimum height and the same
 * equal-height rule as the coloured section. The third value is a drawable id, except for ABOUT
 * entries.
 */
@Composable
fun SectionBlackButtons(
    buttons: List<Triple<MyAccountButtonType, String, Int>>,
    onButtonClicked: (MyAccountButtonType) -> Unit,
    aboutCategories: List<CategoryWithIcon>,
    onAboutButtonClicked: (Category?) -> Unit
) {
    // An odd number of buttons leaves one button alone in the last row, and it stretches to the
    // full width. An empty list produces no rows at all.
    buttons.chunked(2).forEach { chunk ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(vertical = paddingSmall),
            horizontalArrangement = Arrangement.spacedBy(paddingMedium),
            verticalAlignment = Alignment.Top
        ) {
            chunk.forEach { button ->
                val modifier = Modifier
                    .defaultMinSize(minHeight = 72.dp)
                    .weight(1f)
                    .fillMaxHeight()
                if (button.first == MyAccountButtonType.ABOUT) {
                    // For ABOUT buttons the third value is an index into aboutCategories
                    val categoryWithIcon = aboutCategories.getOrNull(button.third)
                    // If the index is out of range, or the category has no icon media, this is
                    // null. An empty string is then passed as the media id, and a click reports a
                    // null category.
                    val categoryIconId = categoryWithIcon?.icon?.media?.id
                    ButtonVerticalWithMediaIcon(
                        modifier = modifier,
                        mediaId = categoryIconId ?: "",
                        label = button.second,
                        onClick = remember(onAboutButtonClicked, categoryWithIcon) {
                            { onAboutButtonClicked(categoryWithIcon?.category) }
                        }
                    )
                } else {
                    // Keying remember on the whole triple rebuilds the click lambda whenever the
                    // type, label or icon of that slot changes.
                    ButtonVertical(
                        modifier = modifier,
                        iconResourceId = button.third,
                        label = button.second,
                        onClick = remember(onButtonClicked, button) { { onButtonClicked(button.first) } }
                    )
                }
            }
        }
    }
}

/**
 * Shows one full-width clickable card with a 34.dp icon in the theme's component colour, a 27.dp
 * gap and a 15.sp bold label. A click reports the given type.
 */
@Composable
fun BottomButton(
    label: String,
    iconResourceId: Int,
    type: MyAccountButtonType,
    onButtonClicked: (MyAccountButtonType) -> Unit
) {
    CardRow(
        modifier = Modifier
            .fillMaxWidth(),
        contentVerticalAlignment = Alignment.CenterVertically,
        onClick = remember(onButtonClicked, type) { { onButtonClicked(type) } }
    ) {
        // contentDescription is null, so accessibility services skip the icon and read only the
        // label text.
        Icon(
            painter = painterResource(id = iconResourceId),
            contentDescription = null,
            modifier = Modifier.size(34.dp),
            tint = AppTheme.themedComponentColor
        )
        Spacer(modifier = Modifier.size(27.dp))
        Text(
            text = label,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
