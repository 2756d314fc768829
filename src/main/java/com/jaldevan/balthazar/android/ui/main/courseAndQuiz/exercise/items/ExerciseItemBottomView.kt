/*
 * Draws the bottom area of an exercise item as a column pinned to the bottom of the enclosing Box.
 * The column holds a gradient strip, optional caller content, a bar of icon buttons in left,
 * center and right groups, and then an optional parent-test banner, ad and customer banner. Each
 * button's visibility comes from flags on ExerciseItemBottomUIState, and clicks go either to
 * ExerciseViewModel methods or to lambdas supplied by the caller. Three local boolean states are
 * set by buttons and read after the column to open the more-actions sheet, the linked-statement
 * dialog or the hint sheet. Each of those receives the same MutableState and closes by setting it
 * back to false.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items

import com.jaldevan.balthazar.android.ads.model.AdType
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.components.CustomerBannerView
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadWebView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.mirror
import com.jaldevan.balthazar.android.ui.core.compose.utils.onPartiallyVisible
import com.jaldevan.balthazar.android.ui.core.compose.utils.isTablet
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.feedback.ReportContentErrorView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz.ExerciseBottomIconButton
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz.ExerciseBottomIconColoredButton
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz.ParentTestModeWarningBanner
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.statement.DialogExerciseItemStatement

/**
 * Needs a BoxScope receiver because the root Column uses align(Alignment.BottomCenter), which only
 * exists inside a Box. Callers put it as the last child of the exercise screen's Box so it
 * overlays the content.
 */
@Composable
fun BoxScope.ExerciseItemBottomView(
    viewModel: ExerciseViewModel,
    data : ExerciseItemBottomUIState,
    quizBackgroundColor: Color,
    screenHasCustomerColorCode: Boolean,
    showCourseButton: Boolean,
    topComposable: @Composable () -> Unit = {},
    onValidateMultichoiceButtonClicked: () -> Unit,
    onFlipButtonClicked: () -> Unit,
    onFinishExamButtonClicked: () -> Unit,
    onSoundButtonClicked: () -> Unit,
    onTutoButtonClicked: () -> Unit = {},
) {

    // Set by either more-options button (left group for non-flashcards, center group for
    // flashcards). Read at the end of the function to compose the more-actions sheet and
    // everything that hangs off it.
    val showMoreActions = remember { mutableStateOf(false) }
    // Passed as the showDialog state of DialogExerciseItemStatement and set to true by the sheet's
    // linked-statement entry.
    val showLinkedStatement = remember { mutableStateOf(false) }
    // Set by the hint button and handed to BottomSheetHintContent, which clears it on dismiss.
    val showHint = remember { mutableStateOf(false) }
    // Uses the same hue as quizBackgroundColor at 10% opacity and forms the top stop of the
    // gradient strip. Because remember has no key, it is computed on the first composition only.
    val dimmedQuizBackgroundColor = remember {
        quizBackgroundColor.copy(alpha = 0.1f)
    }


    // Read once so that the hint button's visibility and the hint sheet's content use the same
    // value.
    val hintHTML = data.hintHTML

    // Only the left, center and right groups and the banners below read the data flags. The
    // gradient strip and topComposable are always drawn.
    Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Gradient fading into the quiz background color
                Spacer(
                    modifier = Modifier
                        .height(30.dp)
                        .fillMaxWidth()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    dimmedQuizBackgroundColor,
                                    quizBackgroundColor
                                )
                            )
                        ),
                )
                // Drawn between the gradient and the button bar. The default is an empty lambda,
                // which adds nothing.
                topComposable()
                // Quiz bottom bar text/buttons
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(quizBackgroundColor)
                        .padding(
                            start = paddingMedium,
                            top = 0.dp,
                            end = paddingMedium,
                            bottom = paddingLarge
                        )
                        .height(IntrinsicSize.Max),
                    contentAlignment = Alignment.TopCenter
                ) {
                    // Left
                    Row(
                        modifier = Modifier.align(Alignment.CenterStart),
                        horizontalArrangement = Arrangement.spacedBy(
                            9.dp,
                            Alignment.CenterHorizontally
                        ),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Reuses the right-arrow drawable with Modifier.mirror() rather than a
                        // separate left-arrow icon. The click goes straight to the view model.
                        if (data.showPreviousItemButton) {
                            ExerciseBottomIconColoredButton(
                                iconResId = R.drawable.ic_arrow_right,
                                iconContentDescription = "",
                                screenHasCustomerColorCode = screenHasCustomerColorCode,
                                onClick = { viewModel.onPreviousItemButtonClicked() },
                                modifier = Modifier.mirror(),
                            )
                        }
                        // The more-options button appears when the sheet would have at least one
                        // entry: a report action or a linked statement. For non-flashcard items it
                        // sits here in the left group. For flashcards the same button is drawn in
                        // the center group instead, so at most one copy is shown.
                        if (data.showReportErrorButton || data.linkedItemStatement != null) {

                            if(data.exerciseItemType != ExerciseItemType.FLASHCARD) {
                                ExerciseBottomIconButton(
                                    iconResId = R.drawable.ic_exercise_more_options,
                                    iconContentDescription = stringResource(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_menu_title),
                                    screenHasCustomerColorCode = screenHasCustomerColorCode,
                                    onClick = { showMoreActions.value = true },
                                )
                            }
                        }
                    }
                    // Center
                    Row(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalArrangement = Arrangement.spacedBy(
                            12.dp,
                            Alignment.CenterHorizontally
                        ),
                        verticalAlignment = Alignment.Top
                    ) {
                        // showSoundButtonState is a nullable Boolean used as three states. Null
                        // hides the button, true shows the sound-on icon and false shows the
                        // sound-off icon.
                        if (data.showSoundButtonState != null) {
                            // Comparing with == true works whether or not the nullable property
                            // can be smart-cast after the null check.
                            val iconResId = if (data.showSoundButtonState == true) {
                                R.drawable.ic_quiz_sound_on
                            } else {
                                R.drawable.ic_quiz_sound_off
                            }
                            ExerciseBottomIconButton(
                                iconResId = iconResId,
                                iconContentDescription = "",
                                screenHasCustomerColorCode = screenHasCustomerColorCode,
                                onClick = onSoundButtonClicked
                            )
                        }
                        // A null, empty or whitespace-only hint hides the button. For example, "
                        // " shows nothing, while "<p>x</p>" shows the hint icon.
                        if (!hintHTML.isNullOrBlank()) {
                            ExerciseBottomIconButton(
                                iconResId = R.drawable.ic_hint,
                                iconContentDescription = stringResource(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_hint_title),
                                screenHasCustomerColorCode = screenHasCustomerColorCode,
                                onClick = {
                                    showHint.value = true
                                }
                            )
                        }
                        // Unlike the other center buttons, this one is driven by a parameter
                        // rather than data. Its click hands the current exerciseItemId to the view
                        // model.
                        if (showCourseButton) {
                            ExerciseBottomIconButton(
                                iconResId = R.drawable.ic_course,
                                iconContentDescription = stringResource(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_course_link_action_text),
                                screenHasCustomerColorCode = screenHasCustomerColorCode,
                                onClick = { viewModel.onCourseButtonClicked(data.exerciseItemId) }
                            )
                        }
                        // Flipping is left to the caller through onFlipButtonClicked and is not
                        // routed through the view model.
                        if (data.showFlipExplanationButton) {
                            ExerciseBottomIconButton(
                                iconResId = R.drawable.ic_explanation_flip,
                                iconContentDescription = stringResource(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_explanation_button_text),
                                screenHasCustomerColorCode = screenHasCustomerColorCode,
                                onClick = onFlipButtonClicked
                            )
                        }

                        // This is the flashcard counterpart of the left-group check. The outer
                        // condition is the same, but the inner one is reversed, so flashcards get
                        // the more-options button among the center icons.
                        if (data.showReportErrorButton || data.linkedItemStatement != null) {
                            if(data.exerciseItemType == ExerciseItemType.FLASHCARD) {
                                ExerciseBottomIconButton(
                                    iconResId = R.drawable.ic_exercise_more_options,
                                    iconContentDescription = stringResource(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_menu_title),
                                    screenHasCustomerColorCode = screenHasCustomerColorCode,
                                    onClick = { showMoreActions.value = true },
                                )
                            }
                        }
                    }

                    // Right
                    if (data.showValidateMultiChoicesButton) {
                        // The validate button takes precedence over next, finish and tuto; when it
                        // is shown none of those render. The click lambda re-checks
                        // isValidateMultiChoicesButtonEnabled, so
                        // onValidateMultichoiceButtonClicked fires only while the flag is true,
                        // whatever the button does with enabled.
                        ExerciseBottomIconColoredButton(
                            modifier = Modifier.align(Alignment.CenterEnd),
                            iconResId = R.drawable.ic_check_orange_24dp,
                            enabled = data.isValidateMultiChoicesButtonEnabled,
                            iconContentDescription = stringResource(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_validate_question_button_text),
                            screenHasCustomerColorCode = screenHasCustomerColorCode,
                            onClick = {
                                if(data.isValidateMultiChoicesButtonEnabled) onValidateMultichoiceButtonClicked()
                            }
                        )
                    } else {
                        // No multichoice, check next/finish/tuto button
                        if (data.showNextItemButton) {
                            // The right slot is chosen in a fixed order: validate, then next, then
                            // finish, then tuto. If showNextItemButton and showEndExerciseButton
                            // are both true, only next is drawn.
                            ExerciseBottomIconColoredButton(
                                modifier = Modifier.align(Alignment.CenterEnd),
                                iconResId = R.drawable.ic_arrow_right,
                                iconContentDescription = stringResource(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_next_question_button_text),
                                screenHasCustomerColorCode = screenHasCustomerColorCode,
                                onClick = { viewModel.onNextItemButtonClicked() }
                            )
                        } else if (data.showEndExerciseButton) {
                            // Reuses the check icon of the validate button but with the finish
                            // description. It is shown only when neither validate nor next
                            // applies.
                            ExerciseBottomIconColoredButton(
                                modifier = Modifier.align(Alignment.CenterEnd),
                                iconResId = R.drawable.ic_check_orange_24dp,
                                iconContentDescription = stringResource(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_finish_question_button_text),
                                screenHasCustomerColorCode = screenHasCustomerColorCode,
                                onClick = {
                                    // With the pause exam button shown, finishing is left to the caller
                                    if (data.showPauseExamButton) {
                                        // Delegates to the caller, which owns the exam-finishing
                                        // flow when the pause exam button is visible.
                                        onFinishExamButtonClicked()
                                    } else {
                                        // Without an exam pause state, finishing goes through the
                                        // view model.
                                        viewModel.onFinishExerciseButtonClicked()
                                    }
                                }
                            )
                        } else {
                            // The tutorial button is the last fallback. If showTutoButton is false
                            // as well, the right slot stays empty.
                            if (data.showTutoButton) {
                                ExerciseBottomIconButton(
                                    modifier = Modifier.align(Alignment.CenterEnd),
                                    iconResId = R.drawable.ic_exercise_tuto,
                                    iconContentDescription = "",
                                    screenHasCustomerColorCode = screenHasCustomerColorCode,
                                    onClick = onTutoButtonClicked
                                )
                            }
                        }
                    }
                }

                // Placed below the button bar and above any ad or customer banner.
                if (data.showParentTestModeBanner) {
                    ParentTestModeWarningBanner()
                }

                // Nothing is drawn when adBanner is null. When the banner reports no ad type of
                // its own, QUIZ_QUESTION_BANNER is used.
                data.adBanner?.let { banner ->
                    val adType = banner.getAdType() ?: AdType.QUIZ_QUESTION_BANNER
                    // On tablets the ad is sized to half the screen width (0.5f); on phones it
                    // uses the full width (1f).
                    NomadAdView(
                        modifier = Modifier
                            .background(quizBackgroundColor)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .onPartiallyVisible(5) {
                                // Reports the banner to the view model whenever onPartiallyVisible
                                // triggers for this view, separately from click tracking.
                                viewModel.onAdVisible(banner)
                            },
                        customAd = banner,
                        screenWidthFraction = if (isTablet()) 0.5f else 1f,
                        adType = adType,
                        onClick = {
                            viewModel.onAdClicked(banner)
                        }
                    )
                }

                // The exercise-specific baseline is preferred and the general baseline is the
                // fallback; blank strings count as missing. For example, exerciseBaseline "" with
                // baseline "Welcome" shows "Welcome". If both are blank or null, nothing in this
                // block is drawn.
                data.customerBannerCategory?.customerInfo?.let { customerInfo ->
                    val baseline = customerInfo.exerciseBaseline?.takeIf { it.isNotBlank() }
                        ?: customerInfo.baseline?.takeIf { it.isNotBlank() }
                    // The divider, spacers and banner exist only when a non-blank baseline was
                    // found. A customer with no baseline therefore adds no empty strip.
                    baseline?.let {
                        // Separates the customer banner from the content above with a fixed light
                        // grey line.
                        HorizontalDivider(
                            thickness = 1.dp,
                            color = Color(0xFFE7EAED),
                            modifier = Modifier.fillMaxWidth(),
                        )
                        // The spacers are painted with quizBackgroundColor so the area around the
                        // banner matches the bar above.
                        Spacer(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(paddingMedium)
                                .background(quizBackgroundColor)
                        )
                        // White text is used on screens with a customer color code; otherwise the
                        // theme's input text color is used. The trailing lambda is the banner's
                        // click handler.
                        CustomerBannerView(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(quizBackgroundColor),
                            customerInfo = customerInfo,
                            text = baseline,
                            withTextColorWhite = screenHasCustomerColorCode,
                            baselineTextStyle = LocalTextStyle.current.copy(
                                color = if (screenHasCustomerColorCode) Color.White else AppTheme.textFieldInputColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        ) {
                            // Passes the whole category, not just customerInfo, so the view model
                            // receives the same object that produced the banner.
                            viewModel.onCustomerBannerClicked(
                                data.customerBannerCategory
                            )
                        }
                        Spacer(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(24.dp)
                                .background(quizBackgroundColor)
                        )
                    }
                }
            }

    // The sheet, the linked-statement dialog and the report view are composed only while
    // showMoreActions is true. showReportError is remembered inside this branch, so it starts
    // again at false each time the branch re-enters composition.
    if(showMoreActions.value){
        val showReportError = remember { mutableStateOf(false) }

        ExerciseMoreActionsBottomSheet(
            showBottomSheet = showMoreActions,
            viewModel = viewModel,
            showLinkedStatementButton = data.linkedItemStatement != null,
            onLinkedStatementClicked = { showLinkedStatement.value = true },
            showReportErrorButton = data.showReportErrorButton,
            onReportErrorClicked = {
                if(viewModel.isReportErrorToAdamEnabled()){
                    // When the view model's check returns true, the report sheet below opens.
                    // Otherwise reporting is handed to onReportErrorEmailClicked and no extra view
                    // is shown here.
                    showReportError.value = true
                }else {
                    viewModel.onReportErrorEmailClicked()
                }
            },
            screenBackgroundColor = quizBackgroundColor
        )

        // The dialog is composed only while the more-actions branch is active. Visibility is still
        // governed by showLinkedStatement, which this branch never resets.
        data.linkedItemStatement?.let {
            DialogExerciseItemStatement(
                showDialog = showLinkedStatement,
                exerciseItemStatement = it,
                media = data.linkedItemStatementMedia
            )
        }

        // The report view shares showReportError as its visibility state. It takes its content
        // from getReportErrorInfo() each time it recomposes.
        if(showReportError.value){
            // The trailing lambda clears showMoreActions. That removes this whole branch,
            // including the report view and its remembered showReportError.
            ReportContentErrorView(
                showBottomSheet = showReportError,
                reportContentErrorInfo = viewModel.getReportErrorInfo(),
            ) { showMoreActions.value = false }
        }
    }

    // The hint sheet is independent of the more-actions branch, so it can open while that sheet is
    // closed.
    if(showHint.value){
       // hintHTML may still be null here. The sheet turns that into an empty string before
       // rendering.
       BottomSheetHintContent(showHint,hintHTML)
    }

}

/**
 * A fixed-size circular button that is clickable across its whole clipped area. With the default
 * 44dp size and 13dp icon padding on each side, the icon gets 18dp (44 − 2×13).
 */
@Composable
fun ExerciseBottomColoredIconButton(
    modifier: Modifier = Modifier,
    buttonSize: Dp = 44.dp,
    iconResId: Int,
    iconContentDescription: String = "",
    backgroundColor: Color,
    onClick: () -> Unit
){
    Box(
        modifier = modifier
            .size(buttonSize)
            .clip(CircleShape)
            .background(backgroundColor)
            .clickable { onClick() },
        contentAlignment = Alignment.Center

    ) {
        Image(
            painter = painterResource(iconResId),
            contentDescription = iconContentDescription,
            modifier = Modifier.padding(13.dp)
        )
    }
}

/**
 * Shows the hint as HTML in a modal bottom sheet. The sheet stays open while showSheet is true,
 * and dismissing it sets showSheet to false, which removes it on the next composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BottomSheetHintContent(
    showSheet: MutableState<Boolean>,
    hintHTML: String?
) {
    // Repeats the caller's check, so the function draws nothing even if called while the state is
    // false.
    if(showSheet.value) {
        // skipPartiallyExpanded = true makes the sheet open straight to its expanded state, with
        // no half-height stop.
        val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        NomadBottomSheet(
            onDismissRequest = { showSheet.value = false },
            sheetState = bottomSheetState
        ) {
            // The vertical scroll lets a hint longer than the sheet be read in full. The 12dp
            // spacing separates the title, web view and bottom spacer.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = paddingMedium)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(
                    12.dp,
                    Alignment.CenterVertically
                )
            ) {
                Text(
                    modifier = Modifier.padding( top =  20.dp),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    text = stringResource(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_hint_title)
                )
                // A null hint becomes "" through orEmpty(). The statement template is reused, so
                // hints are rendered like exercise statements.
                NomadWebView(
                    htmlContent = hintHTML.orEmpty(),
                    modifier = Modifier.fillMaxWidth(),
                    template = BalthazarWebViewTemplate.EXERCISE_ITEM_STATEMENT
                )
                // Adds 20dp of empty space below the web view, matching the title's top padding.
                Spacer(modifier = Modifier.size(20.dp))
            }
        }
    }

}
