/*
 * Shows a chapter's recommendations panel. Each time the screen reaches RESUMED, it asks the view
 * model to load adaptive recommendations for the given category. When the loaded result has
 * recommended items or exercises with errors, a panel slides in. The panel has a score-dependent
 * title, an expandable list of exercises with errors whose retries pass through the view model and
 * a confirmation dialog, and a horizontal row of cards drawn by CardRecommendation. The view model
 * owns the result state and decides what each tap does; the composable keeps only the expansion
 * flag, the dialog flag and the chosen exercise id.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.adaptive

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendation
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsColor
import com.jaldevan.balthazar.android.ui.core.compose.components.TextScore
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorDarkBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.grayWhite
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.red
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.jaldevan.R

/**
 * Entry composable for the panel; fromCategory is sent with every load and every retry check, so
 * the view model always works on the category this panel was built for.
 */
@Composable
fun SectionAdaptiveV2Recommendations(
    modifier: Modifier = Modifier,
    fromCategory: Category,
    viewModel: AdaptiveV2RecommendationsViewModel = viewModel(factory = CourseAndQuizViewModelsFactory())
) {
    // Hooks the view model into the shared state observer before any other UI is built.
    observeCommonStates(viewModel)
    val lifecycleOwner = LocalLifecycleOwner.current
    // Collects the lifecycle state as Compose state, so each transition (for example STARTED to
    // RESUMED) recomposes and re-keys the effect below.
    val lifecycleState by lifecycleOwner.lifecycle.currentStateFlow.collectAsState()

    // The effect restarts on every lifecycle state change but only loads at RESUMED, so coming
    // back to the screen reloads the recommendations while pausing or stopping does nothing.
    LaunchedEffect(key1 = lifecycleState) {
        if (lifecycleState == Lifecycle.State.RESUMED) {
            viewModel.loadAdaptiveRecommendations(fromCategory)
        }
    }

    // Read through .value in several places below, so a new result from the view model recomposes
    // the visibility check, the title and both lists.
    val adaptiveResultState = viewModel.adaptiveResultState
    // These three flags use plain remember, not rememberSaveable, so they reset to collapsed,
    // hidden and null after a configuration change such as rotation.
    val showErrorsRetryList = remember { mutableStateOf(false) }
    val showRetryConfirmationDialog = remember { mutableStateOf(false) }
    // Holds the exercise chosen for retry from the moment it is allowed until the dialog is
    // confirmed or cancelled; the dialog confirm callback reads it.
    val selectedExerciseIdForRetry = remember { mutableStateOf<String?>(null) }
    // Read once per composition and used to append the premium marker to both section titles.
    val showPremiumIndicator = viewModel.displayPremiumIndicators()
    val textColor = grayWhite

    // A null result or two empty lists keeps the panel hidden, so an empty load never shows a
    // blank dark block.
    val componentVisible = adaptiveResultState.value?.bestRecommendations?.isNotEmpty() == true ||
            adaptiveResultState.value?.exercisesWithErrors?.isNotEmpty() == true
    // Enters from a fixed 1000 px below, regardless of the content height, and leaves with the
    // default vertical slide-out.
    AnimatedVisibility(
        componentVisible,
        enter = slideInVertically(
            initialOffsetY = { 1000 }),
        exit = slideOutVertically()
    ) {
        // If the result becomes null, this block draws nothing, even while the exit animation is
        // still running.
        adaptiveResultState.value?.let { adaptiveResult ->
            Column(
                modifier = Modifier
                    .padding(top = paddingMedium)
                    .fillMaxWidth()
                    .background(color = colorDarkBackground),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Only the title and the errors section get the 25 dp side inset; the
                // recommendation scroller below runs edge to edge and adds its own spacers.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 25.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A missing progression counts as 0, so the title is the bad variant unless
                    // the average is strictly above 0.6: 0.6 gives bad, 0.61 gives good.
                    Text(modifier = Modifier.padding(top = 32.dp), text = stringResource(id = if((adaptiveResultState.value?.categoryProgression?.averageScoreExerciseFinished ?: 0f) > 0.6f )
                        R.string.courseAndQuiz_chapterScreen_recommendations_title_good
                    else R.string.courseAndQuiz_chapterScreen_recommendations_title_bad),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        color = textColor
                    )

                    // The errors section depends on the result's hasExerciseWithErrors flag, while
                    // panel visibility depends on the exercisesWithErrors list, so the two come
                    // from separate fields.
                    if (adaptiveResult.hasExerciseWithErrors) {

                        // The literal "[premium]" appended to the text must match iconDelimiter
                        // exactly, because the component receives both; without the indicator, the
                        // text carries no marker.
                        TextI18NWithIcon(
                            text = stringResource(R.string.courseAndQuiz_chapterScreen_recommendations_errors_title) + (if(!showPremiumIndicator) "" else "   [premium]"),
                            iconDelimiter = "[premium]",
                            iconId = R.drawable.ic_nomadplus_diamant,
                            modifier = Modifier.padding(vertical = 15.dp),
                            fontSize = 18.sp,
                            color = textColor,
                            fontWeight = FontWeight.SemiBold,
                        )

                        // The transparent card with zero padding lets the header row and every
                        // error row set their own padding and reach the card edges.
                        CardView(
                            modifier = Modifier
                                .fillMaxWidth(),
                            contentPadding = 0.dp,
                            cardBackgroundColor = Color.Transparent
                        ) {
                            // The whole header row is the toggle target, not only the arrow.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 18.dp, vertical = 16.dp)
                                    .clickable {
                                        // Flips the expansion; the view model is notified only
                                        // when the list opens, never when it closes.
                                        showErrorsRetryList.value = !showErrorsRetryList.value
                                        if (showErrorsRetryList.value) {
                                            viewModel.onExerciseRetryListExpanded()
                                        }
                                    },
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                Image(
                                    modifier = Modifier
                                        .width(40.dp),
                                    painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_card_nomadplus_quiz_results),
                                    contentDescription = ""
                                )
                                // Positional arguments give the base colour (textColor) and the
                                // highlight colour (red) for the strong parts of the localized
                                // button text.
                                TextI18NWithStrongAsColor(
                                    stringResource(R.string.courseAndQuiz_chapterScreen_recommendations_errors_button),
                                    Modifier
                                        .weight(1f)
                                        .padding(horizontal = 12.dp, vertical = 10.dp),
                                    textColor,
                                    red,
                                    16.sp,
                                    fontWeight = FontWeight.SemiBold
                                )

                                Spacer(modifier = Modifier.size(6.dp))
                                // Rotates the right arrow 90 degrees to point down while the list
                                // is expanded.
                                Icon(
                                    modifier = Modifier
                                        .padding(6.dp)
                                        .size(14.dp)
                                        .rotate(if (showErrorsRetryList.value) 90f else 0f),
                                    painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_arrow_right),
                                    contentDescription = null,
                                    tint = textColor
                                )
                            }

                            // The list is rebuilt from the current result on each recomposition,
                            // so a reload while it is expanded shows the new exercises at once.
                            if (showErrorsRetryList.value) {
                                // Each entry is split into the exercise and its result percentage,
                                // and a divider comes before every row, including the first, which
                                // separates it from the header.
                                adaptiveResultState.value?.exercisesWithErrors?.forEach { (exercise, resultPercent) ->
                                    HorizontalDivider(
                                        modifier = Modifier.fillMaxWidth(),
                                        thickness = cardBorderWidth,
                                        color = AppTheme.cardBorderColor
                                    )

                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clickable {
                                                // The view model decides whether a retry may start
                                                // for this exercise in this category; on false, no
                                                // local state changes and no dialog appears.
                                                if (viewModel.onExerciseWithErrorsRetryAllowed(
                                                        exerciseId = exercise.id,
                                                        parentCategory = fromCategory
                                                    )
                                                ) {
                                                    // The id is stored before the dialog is shown, so
                                                    // the confirm callback has it ready.
                                                    selectedExerciseIdForRetry.value = exercise.id
                                                    showRetryConfirmationDialog.value = true
                                                }
                                            },
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.Start
                                    ) {
                                        // The weighted title takes all the width the score leaves;
                                        // a null title shows as an empty string, so the row keeps
                                        // its height.
                                        Text(
                                            modifier = Modifier
                                                .weight(1f)
                                                .padding(
                                                    start = 18.dp,
                                                    top = 16.dp,
                                                    end = 12.dp,
                                                    bottom = 16.dp
                                                ),
                                            text = exercise.title ?: "",
                                            fontSize = 16.sp,
                                            color = textColor
                                        )
                                        // The raw percentage from the entry is passed on as a
                                        // score out of 100, with no scaling here.
                                        TextScore(
                                            modifier = Modifier.padding(end = 18.dp),
                                            scoreOver100 = resultPercent,
                                            fontSize = 14.sp,
                                        )
                                    }
                                }
                            }
                        }

                    }
                }

                // This section is checked on its own, so the panel can show only errors, only
                // recommendations, or both.
                val recommendations = adaptiveResult.bestRecommendations
                if (recommendations.isNotEmpty()) {
                    // Carries the same premium marker and delimiter pairing as the errors title
                    // above.
                    TextI18NWithIcon(
                        modifier = Modifier.padding(start = 25.dp, top = 30.dp, end = 25.dp, bottom = 15.dp),
                        text = stringResource(R.string.courseAndQuiz_chapterScreen_recommendations_adaptive_title)  + (if(!showPremiumIndicator) "" else "   [premium]"),
                        fontSize = 18.sp,
                        color = textColor,
                        fontWeight = FontWeight.SemiBold,
                        iconDelimiter = "[premium]",
                        iconId = R.drawable.ic_nomadplus_diamant
                    )
                    val configuration = LocalConfiguration.current
                    // Each card is capped at 60% of the screen width in dp, so on a 400 dp screen
                    // a card is at most 240 dp wide; the value is recomputed when the
                    // configuration changes.
                    val maxItemCardWidth = remember(configuration) { configuration.screenWidthDp.dp * 0.6f }
                    // IntrinsicSize.Max with fillMaxHeight on each card makes every card as tall
                    // as the tallest one, and the row scrolls sideways when the cards overflow.
                    Row(
                        modifier = Modifier
                            .horizontalScroll(rememberScrollState())
                            .height(IntrinsicSize.Max),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterHorizontally)
                    ) {

                        // The spacers count as children of spacedBy(14 dp), so each end gets 8 +
                        // 14 = 22 dp before the nearest card; with one recommendation, index 0 is
                        // also lastIndex and both spacers are added.
                        recommendations.forEachIndexed { index, recommendation ->
                            if (index == 0) {
                                Spacer(modifier = Modifier.size(8.dp))
                            }
                            // The card hugs its content up to the width cap, and a tap sends this
                            // exact recommendation to the view model.
                            CardRecommendation(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .wrapContentWidth()
                                    .widthIn(max = maxItemCardWidth),
                                recommendation = recommendation,
                                textColor = textColor,
                                onClicked = {
                                    viewModel.onAdaptiveRecommendationClicked(recommendation)
                                }
                            )
                            if (index == recommendations.lastIndex) {
                                Spacer(modifier = Modifier.size(8.dp))

                            }
                        }
                    }
                }

                // Bottom margin inside the dark background after whichever sections were shown.
                Spacer(modifier = Modifier.size(32.dp))
            }

            // The dialog sits inside the visible, non-null branch, so it cannot appear while the
            // panel is hidden or the result is null.
            if (showRetryConfirmationDialog.value) {
                // Confirming sends the stored id, which may be null in type, and closes the dialog
                // without clearing the id; cancelling closes the dialog and clears the id.
                NomadDialog(
                    viewModel,
                    null,
                    stringResource(R.string.courseAndQuiz_chapterScreen_recommendations_errors_confirm_text),
                    {},
                    confirmButtonLabel = stringResource(R.string.courseAndQuiz_chapterScreen_recommendations_errors_confirm_startButton),
                    cancelButtonLabel = stringResource(R.string.common_alert_cancelButton_text),
                    onConfirmButtonClicked = {
                        viewModel.onExerciseRetryConfirmed(selectedExerciseIdForRetry.value)
                        showRetryConfirmationDialog.value = false
                    },
                    onCancelButtonClicked = {
                        showRetryConfirmationDialog.value = false
                        selectedExerciseIdForRetry.value = null
                    }
                )
            }
        }
    }
}

/**
 * Draws one recommendation card: an icon on the left, text lines and an optional difficulty badge
 * in the middle, and an arrow on the right. The whole card's click goes through CardRow's onClick.
 */
@Composable
private fun CardRecommendation(
    modifier: Modifier = Modifier,
    recommendation: AdaptiveRecommendation,
    textColor: Color,
    onClicked: () -> Unit
) {
    // The caller's modifier carries the height fill and width cap, so this card follows the sizing
    // set by the scroller.
    CardRow(
        modifier = modifier,
        cardBackgroundColor = Color.Transparent,
        contentVerticalAlignment = Alignment.CenterVertically,
        onClick = onClicked,
        contentPadding = 8.dp
    ) {

        // The icon column is fixed at 45 dp wide and at most 45 dp tall, so every card lines up
        // regardless of the image.
        MediaImage(
            modifier = Modifier
                .padding(start = 10.dp, end = 10.dp)
                .width(45.dp)
                .heightIn(max = 45.dp),
            mediaId = recommendation.mediaIconId
        )
        // The weighted column fills the space between icon and arrow and centres its lines
        // vertically within the shared card height.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .padding(vertical = 7.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {

            // A null or blank title is skipped entirely, bottom padding included, so the remaining
            // lines move up.
            recommendation.title.let {
                if (!it.isNullOrBlank()) {
                    AutoSizeText(
                        modifier = Modifier.padding(bottom = 6.dp),
                        text = it,
                        color = textColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                }
            }
            // The subtitle is limited to one line and cut with an ellipsis, while the title uses
            // AutoSizeText on a single line.
            recommendation.subTitle.let {
                if (!it.isNullOrBlank()) {
                    Text(
                        modifier = Modifier.padding(bottom = 7.dp),
                        text = it,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        color = textColor
                    )
                }
            }

            // A level of 0 or below hides the whole level row; 1 and up show the label and the
            // number.
            if (recommendation.difficultyLevel > 0) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 3.dp, bottom = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        modifier = Modifier.padding(
                            end = 5.dp
                        ),
                        text = stringResource(R.string.courseAndQuiz_chapterScreen_recommendations_adaptive_level),
                        color = textColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold
                    )

                    // The number and the optional image overlap in one Box, so the image can sit
                    // on the number's top-right corner.
                    Box(contentAlignment = Alignment.TopStart) {
                        // With a minimum width of 14 dp, a single digit still gets a rounded chip
                        // at least 14 dp wide, filled with textColor and drawn in
                        // colorTextDefault.
                        Text(
                            modifier = Modifier
                                .defaultMinSize(minWidth = 14.dp)
                                .align(Alignment.CenterStart)
                                .background(
                                    shape = RoundedCornerShape(4.dp),
                                    color = textColor
                                ),
                            text = recommendation.difficultyLevel.toString(),
                            textAlign = TextAlign.Center,
                            color = colorTextDefault,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold
                        )

                        // An image is shown only above 5: levels 6 and 7 use the level_7 drawable,
                        // 8 and up use the level_10 drawable, and 5 or below show just the number.
                        if (recommendation.difficultyLevel > 5) {
                            Image(
                                modifier = Modifier
                                    .height(11.dp)
                                    .align(Alignment.TopEnd)
                                    .offset(x = 4.dp, y = (-6).dp),
                                painter = painterResource(id = if (recommendation.difficultyLevel > 7) com.jaldevan.balthazar.android.R.drawable.ic_adaptive_education_level_10 else com.jaldevan.balthazar.android.R.drawable.ic_adaptive_education_level_7),
                                contentDescription = null
                            )
                        }
                    }
                }
            }
        }

        // Trailing right arrow in the theme's alternate colour; it has no click handler of its own
        // and relies on the card's click.
        Icon(
            modifier = Modifier
                .size(18.dp)
                .padding(6.dp),
            painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_arrow_right),
            contentDescription = null,
            tint = AppTheme.alternateColor
        )
    }

}
