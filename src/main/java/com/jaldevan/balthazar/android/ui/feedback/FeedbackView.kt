/*
 * Draws a feedback widget for a piece of content: a thumbs-up and thumbs-down pair, a bottom sheet
 * of negative reasons with an optional free-text box, and a variant of that sheet for reporting
 * content errors. Both public composables get a FeedbackViewModel keyed by content id, start
 * loading through a LaunchedEffect and draw nothing until feedBackUIState holds a value. User
 * actions go straight to view-model methods, and the UI redraws from the updated UI state and from
 * postFeedbackState. postFeedbackState decides between the form, a success message and the
 * confirmation or error dialogs. BottomSheetFeedback is shared by both entry points, and its
 * ContentChildType picks the reason list and header.
 */
package com.jaldevan.balthazar.android.ui.feedback

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.memberData.contentFeedback.model.ReportContentErrorInfo
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.CardIconButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CircularProgressWithButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorShadowElevationLighter
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextLighter
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.jaldevan.R
import kotlinx.coroutines.launch
import unnamed.ContentFeedbackNegativeReason
import unnamed.FeedBackNegativeReason
import unnamed.ParcoursupFormationFeedbackNegativeReason
import unnamed.ReportContentErrorReason

/**
 * Edits that would make the text longer than 2000 characters are dropped in UserTextInputArea, so
 * the stored input never passes this length.
 */
private const val USER_TEXT_INPUT_MAX_LENGTH: Int = 2000

/**
 * contentId also serves as the view-model key, so each content id gets its own FeedbackViewModel
 * instance in the current store owner, and two widgets on the same screen for different ids do not
 * share state.
 */
@Composable
fun FeedbackView(
    modifier: Modifier = Modifier,
    viewHeight: Dp = 70.dp,
    contentId: String,
    contentType: ContentChildType = ContentChildType.CATEGORY,
    title: String? = null,
    viewModel : FeedbackViewModel = viewModel(key = contentId, factory = CourseAndQuizViewModelsFactory())
) {
    // Keyed on the view model and content id, so data loads once per content, not on every recomposition.
    LaunchedEffect(viewModel, contentId) {
        viewModel.loadData(contentId, contentType)
    }

    // The state is nullable, and nothing in this composable is drawn while it is null, so the
    // widget takes no space until the first load finishes.
    val viewState by viewModel.feedBackUIState.collectAsState()
    val postFeedbackState = viewModel.postFeedbackState
    val showBottomSheet = remember {
        mutableStateOf(false)
    }
    // There are three outcomes. With no successful post and no existing feedback, the buttons
    // show. After a successful post, the success message shows. With existing feedback but no post
    // in this session, nothing is drawn.
    viewState?.let { state ->
        // Hide the feedback buttons once feedback has been sent or already exists
        if (postFeedbackState.value !is RemoteDataState.Success && !state.feedBackProgressionExists) {

            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (title != null) {
                    Text(
                        text = title,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400
                    )
                    Spacer(modifier = Modifier.size(12.dp))
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A positive vote is sent at once with true, with no reason sheet; only the
                    // negative path goes through the bottom sheet.
                    FeedBackButton(isPositive = true) { viewModel.onFeedBackButtonValidated(true) }
                    FeedBackButton(isPositive = false) {
                        showBottomSheet.value = true
                        // The sheet flag is set before the view model is told, and both happen in
                        // the same click, so the sheet appears on the next recomposition.
                        viewModel.onFeedBackNegativeBottomSheetOpened()
                    }
                }
            }
            // The sheet sits inside the same branch as the buttons, so once the post succeeds the
            // branch switches and the sheet leaves the composition without an explicit close.
            if (showBottomSheet.value) {
                BottomSheetFeedback(
                    showBottomSheet = showBottomSheet, type = contentType,
                    model = viewModel, uiState = state, postFeedBackState = postFeedbackState.value)
            }
        }
        else if (postFeedbackState.value is RemoteDataState.Success) {

            // This starts false and is set to true only after the first composition.
            // AnimatedVisibility therefore sees a change from hidden to visible and plays its
            // scale and fade entry, which it would not do if it started visible.
            var isSuccessMessageReady by remember { mutableStateOf(false) }

            LaunchedEffect(key1 = Unit) {
                isSuccessMessageReady = true
            }

            Box(modifier = Modifier
                .height(viewHeight)
                .fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // Both enter animations run for 500 ms together, because they are combined with
                // the plus operator.
                AnimatedVisibility(
                    visible = isSuccessMessageReady,
                    enter =
                    scaleIn(
                        animationSpec = tween(500)
                    ) + fadeIn(animationSpec = tween(500)),
                ) {
                    // The caller's modifier is used here as well as on the button column, so the
                    // success text gets the same outer layout as the buttons it replaces.
                    Text(
                        text = stringResource(id = R.string.courseAndQuiz_feedback_success_message),
                        modifier = modifier,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )

                }
                // Before the flag flips, this spacer fills the box, so the box does not show empty
                // space of a different shape for that single frame.
                if (!isSuccessMessageReady) {
                    Spacer(modifier = Modifier.size(viewHeight))
                }
            }
        }
    }

}

@Composable
private fun FeedBackButton(isPositive: Boolean, onClicked: () -> Unit) {
    // The fixed 50 by 30 dp size keeps both buttons the same width whichever icon they hold.
    CardIconButton(modifier = Modifier
        .width(50.dp)
        .height(30.dp), onClicked = onClicked) {
        Icon(
            painterResource(id =
                if (isPositive) com.jaldevan.balthazar.android.R.drawable.ic_ai_feedback_positive
                else com.jaldevan.balthazar.android.R.drawable.ic_ai_feedback_negative),
            contentDescription = null,
            modifier = Modifier.size(14.dp))
    }
}

/**
 * This is driven by a MutableState owned by the caller. The caller opens the sheet by setting
 * showBottomSheet, and this composable clears it again after a successful report. A null
 * reportContentErrorInfo gives a null key, which falls back to the library's default view-model
 * key, and skips loading.
 */
@Composable
fun ReportContentErrorView(
    showBottomSheet: MutableState<Boolean>,
    reportContentErrorInfo: ReportContentErrorInfo?,
    viewModel: FeedbackViewModel = viewModel(
        key = reportContentErrorInfo?.contentId,
        factory = CourseAndQuizViewModelsFactory()
    ),
    onReportErrorSent: () -> Unit
) {

    val context = LocalContext.current

    // The effect is keyed on the info object, so it restarts when a different (non-equal) info is
    // passed and does nothing when it is null.
    LaunchedEffect(reportContentErrorInfo) {
        reportContentErrorInfo?.let { data ->
            viewModel.loadDataForReportContentError(data)
        }
    }

    val uiState by viewModel.feedBackUIState.collectAsState()
    val postFeedbackState = viewModel.postFeedbackState

    val hasGivenFeedBack = remember {
        mutableStateOf(false)
    }

    uiState?.let { state ->

        if (showBottomSheet.value) {
            // The type is fixed to REPORT_CONTENT_ERROR, so the sheet lists
            // ReportContentErrorReason values, hides the thumbs-down header and always shows the
            // text box.
            BottomSheetFeedback(
                showBottomSheet,
                ContentChildType.REPORT_CONTENT_ERROR,
                viewModel,
                state,
                postFeedbackState.value
            )
        }

        // On success, the confirmation dialog is shown. Both its buttons run the same lambda,
        // which closes the sheet and then notifies the caller through onReportErrorSent.
        if (postFeedbackState.value is RemoteDataState.Success) {
            hasGivenFeedBack.value = true
            val onDismissRequest = {
                hasGivenFeedBack.value = true
                showBottomSheet.value = false
                onReportErrorSent.invoke()
            }
            SimpleDialog(
                showDialog = hasGivenFeedBack,
                message = stringResource(id = R.string.mistakeReporting_confirmMessage),
                onCancelButtonClicked = onDismissRequest,
                onConfirmButtonClicked = onDismissRequest
            )
        } else if (postFeedbackState.value is RemoteDataState.Failure) {
            hasGivenFeedBack.value = false
            DialogError(
                fromContext = context,
                state = postFeedbackState.value,
                viewModel = viewModel as IViewModelWithRemoteDataState,
                onRetryButtonClicked = {
                    viewModel.onFeedBackButtonValidated(false)
                }
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BottomSheetFeedback(
    showBottomSheet: MutableState<Boolean>,
    type : ContentChildType,
    model: FeedbackViewModel,
    uiState: FeedbackViewModel.UIState,
    postFeedBackState: RemoteDataState<Boolean>?
) {
    // Only the starting value comes from here; it is reassigned on every composition below from
    // the latest uiState.
    val showTextInput = remember {
        mutableStateOf(!uiState.userInput.isNullOrBlank())
    }

    // skipPartiallyExpanded makes the sheet open straight to its full height, with no half-open
    // resting point.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Dismissing only clears the shared flag, and the sheet goes away because the caller stops
    // composing it when the flag is false.
    NomadBottomSheet(
        onDismissRequest = {
            showBottomSheet.value = false
        },
        sheetState = sheetState
    ) {
        // imePadding together with verticalScroll lets the text box move above the keyboard and
        // lets the reason list scroll when the sheet is taller than the space left.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = paddingScreen)
                .imePadding()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Error reports skip the thumbs-down icon and title, so the sheet starts with the
            // description line.
            if (type != ContentChildType.REPORT_CONTENT_ERROR) {
                Icon(
                    painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_ai_feedback_negative_filled),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = AppTheme.alternateColor
                )
                Text(
                    text = stringResource(id = R.string.courseAndQuiz_feedback_negative_title),
                    modifier = Modifier.padding(top = 11.dp, bottom = 14.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W300
                )
            }
            Text(
                text = stringResource(id = R.string.courseAndQuiz_feedback_negative_description),
                modifier = Modifier.padding(bottom = 30.dp),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                color = AppTheme.alternateColor
            )

            // hide the text input if no reason is selected and no text was entered (except for error reports).
            showTextInput.value = uiState.selectedFeedbackNegativeReasons.isNotEmpty()
                    || !uiState.userInput.isNullOrBlank()
                    || type == ContentChildType.REPORT_CONTENT_ERROR

            // PARCOURSUP_FORMATION and REPORT_CONTENT_ERROR have their own lists, and every other
            // type, including CATEGORY, uses the general content reasons. Rows follow the enum's
            // declaration order.
            val reasonEnums: Array<out FeedBackNegativeReason> = when (type) {
                ContentChildType.PARCOURSUP_FORMATION -> ParcoursupFormationFeedbackNegativeReason.values()
                ContentChildType.REPORT_CONTENT_ERROR -> ReportContentErrorReason.values()
                else -> ContentFeedbackNegativeReason.values()
            }
            // isChecked is worked out from the selected set on each composition, so the view
            // model's state is the only source of the check marks.
            reasonEnums.forEachIndexed { index, feedBackNegativeReason ->
                val isChecked: Boolean =
                    uiState.selectedFeedbackNegativeReasons.contains(feedBackNegativeReason)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .clickable {
                            // Tapping anywhere on the row sends the inverted current value, which
                            // is the same result as the checkbox's own callback, so the label and
                            // the box toggle alike.
                            model.onFeedBackNegativeReasonChecked(
                                !isChecked,
                                feedBackNegativeReason
                            )
                        }
                        .heightIn(min = 50.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each inner when is an exhaustive expression over its enum, so adding a
                    // constant to any of the three enums stops compilation until it gets a label
                    // here. The outer else only catches other FeedBackNegativeReason types and
                    // gives them the not-relevant label.
                    val textId = when (feedBackNegativeReason) {
                        is ContentFeedbackNegativeReason -> {
                            when (feedBackNegativeReason) {
                                ContentFeedbackNegativeReason.NOT_PRECISE -> R.string.courseAndQuiz_feedback_notPrecise_label
                                ContentFeedbackNegativeReason.MISTAKES -> R.string.courseAndQuiz_feedback_mistakes_label
                                ContentFeedbackNegativeReason.TOO_HARD -> R.string.courseAndQuiz_feedback_tooHard_label
                                ContentFeedbackNegativeReason.TOO_EASY -> R.string.courseAndQuiz_feedback_tooEasy_label
                                ContentFeedbackNegativeReason.OTHER -> R.string.courseAndQuiz_feedback_other_label
                                ContentFeedbackNegativeReason.NOT_RELEVANT -> R.string.courseAndQuiz_feedback_notRelevant_label
                            }
                        }
                        is ParcoursupFormationFeedbackNegativeReason -> {
                            when (feedBackNegativeReason) {
                                ParcoursupFormationFeedbackNegativeReason.CHARTS_NOT_UNDERSTOOD -> R.string.parcoursup_formation_feedback_chartsNotUnderstood
                                ParcoursupFormationFeedbackNegativeReason.ACCESS_RATE_NOT_UNDERSTOOD -> R.string.parcoursup_formation_feedback_accessRateNotUnderstood
                                ParcoursupFormationFeedbackNegativeReason.INFORMATION_NOT_CLEAR -> R.string.parcoursup_formation_feedback_informationMeaningNotClear
                                ParcoursupFormationFeedbackNegativeReason.CONTENT_NOT_FOUND -> R.string.parcoursup_formation_feedback_contentNotFound
                                ParcoursupFormationFeedbackNegativeReason.POSITIONING_NOT_CLEAR -> R.string.parcoursup_formation_feedback_positioningNotClear
                                ParcoursupFormationFeedbackNegativeReason.USAGE_FOR_CHOICES_NOT_CLEAR -> R.string.parcoursup_formation_feedback_usageForChoicesNotClear
                                ParcoursupFormationFeedbackNegativeReason.TOO_MUCH_INFORMATION -> R.string.parcoursup_formation_feedback_tooMuchInformation
                                ParcoursupFormationFeedbackNegativeReason.OTHER -> R.string.parcoursup_formation_feedback_other
                            }
                        }
                        is ReportContentErrorReason -> {
                            when (feedBackNegativeReason) {
                                ReportContentErrorReason.CONTENT_ERROR -> R.string.mistakeReporting_reason_contentError
                                ReportContentErrorReason.FORMULA_ERROR -> R.string.mistakeReporting_reason_formulaError
                                ReportContentErrorReason.WRONG_CORRECT_ANSWER -> R.string.mistakeReporting_reason_wrongCorrectAnswer
                                ReportContentErrorReason.UNREADABLE_IMAGE_OR_TABLE -> R.string.mistakeReporting_reason_unreadableImageOrTable
                                ReportContentErrorReason.MISSING_EXPLANATION_DETAILS -> R.string.mistakeReporting_reason_missingExplanationDetails
                                ReportContentErrorReason.ALREADY_ASKED_EXERCISE_ITEM -> R.string.mistakeReporting_reason_alreadyAskedExerciseItem
                                ReportContentErrorReason.MISSING_COURSE_AUDIO -> R.string.mistakeReporting_reason_missingCourseAudio
                                ReportContentErrorReason.OTHER -> R.string.mistakeReporting_reason_other
                            }
                        }
                        else -> R.string.courseAndQuiz_feedback_notRelevant_label

                    }

                    // The colors are copied from the Material defaults, so only the checked fill
                    // and the two border colors change.
                    val colors = CheckboxDefaults.colors().copy(
                        checkedBoxColor = AppTheme.alternateColor,
                        checkedBorderColor = AppTheme.alternateColor,
                        uncheckedBorderColor = colorTextLighter
                    )
                    Checkbox(
                        checked = isChecked,
                        onCheckedChange = { checked ->
                            model.onFeedBackNegativeReasonChecked(
                                checked,
                                feedBackNegativeReason
                            )
                        },
                        colors = colors
                    )
                    // weight with fill lets long labels wrap inside the remaining row width
                    // instead of pushing the row wider.
                    Text(
                        text = stringResource(id = textId),
                        fontSize = 14.sp,
                        modifier = Modifier
                            .weight(1f, fill = true)
                            .padding(start = 8.dp, top = 8.dp, bottom = 8.dp)
                    )
                }
                // Dividers go only between rows. With six reasons, indices 0 to 4 each get one,
                // for five dividers, and nothing follows the last row.
                if (index < reasonEnums.lastIndex)
                    HorizontalDivider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp),
                        thickness = 0.5.dp,
                        color = colorShadowElevationLighter
                    )
            }

            if (showTextInput.value) {
                // The box becomes mandatory as soon as any selected reason reports isOtherReason,
                // which turns on the red empty-state border.
                UserTextInputArea(
                    uiState.userInput,
                    isMandatory = uiState.selectedFeedbackNegativeReasons.any { it.isOtherReason }
                ) { textInput: String ->
                    model.onUserInputUpdated(textInput)
                }
            }
            Spacer(modifier = Modifier.size(14.dp))

            // An "other" reason requires a text input, otherwise one selected reason is enough
            val validateButtonEnabled = if (uiState.selectedFeedbackNegativeReasons.any { it.isOtherReason }) {
                !uiState.userInput.isNullOrBlank()
            } else {
                uiState.selectedFeedbackNegativeReasons.isNotEmpty()
            }
            // The button is wrapped with the post state, so the progress display can react to a
            // post that is in progress. Validation always passes false, the negative vote, while
            // the positive button outside passes true.
            CircularProgressWithButton(state = postFeedBackState, progressColor = AppTheme.alternateColor) {
                AlternateColorButton(
                    label = stringResource(id = R.string.courseAndQuiz_feedback_validate_button),
                    onClick = { model.onFeedBackButtonValidated(false) },
                    enabled = validateButtonEnabled
                )
            }

            Spacer(modifier = Modifier.size(30.dp))
        }
    }
}

/**
 * This keeps its own text state and reports each accepted or rejected edit back through
 * onTextChanged, so the view model's copy follows what the field shows.
 */
@Composable
private fun UserTextInputArea(defaultText: String?,
                              isMandatory: Boolean,
                              onTextChanged: ((textInput: String) -> Unit)) {
    // remember has no key, so defaultText is read only when this first enters the composition;
    // later changes from the view model do not replace text already here.
    var input by remember {
        mutableStateOf(defaultText ?: "")
    }
    // The requester lets a tap anywhere on the card focus the field, so the padding around the
    // five-line area also opens the keyboard.
    val focusRequester = remember { FocusRequester() }
    // requestFocus is launched in a coroutine from the click callback, tied to this composable's
    // lifetime.
    val coroutineScope = rememberCoroutineScope()

    val modifier = Modifier
        .fillMaxWidth()
        .padding(start = 14.dp, top = 8.dp, end = 12.dp, bottom = 4.dp)

    // The border is drawn only when the field holds no characters at all and a reason that
    // requires text is selected.
    CardBox(
        modifier = if (input.isEmpty() && isMandatory) {
            // Red border when a mandatory input is empty
            modifier.border(cardBorderWidth, colorRedButton, AppTheme.cardShape)
        } else {
            // Without the red border, the shared padding modifier is passed on unchanged.
            modifier.then(Modifier)
        },
        onClick = { coroutineScope.launch { focusRequester.requestFocus() } },
        contentAlignment = Alignment.TopStart
    ) {
        BasicTextField(
            value = input,
            onValueChange = {
                if (it.length <= USER_TEXT_INPUT_MAX_LENGTH) { input = it }
                onTextChanged.invoke(input)
            },
            modifier = Modifier.focusRequester(focusRequester),
            textStyle = TextStyle(
                fontSize = 16.sp
            ),
            minLines = 5,
            maxLines = 5,
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The placeholder shows while the input is blank and is drawn before the inner
                    // field, so typed text appears over the same top-left spot.
                    if (input.isBlank()) {
                        Text(
                            text = stringResource(id = R.string.courseAndQuiz_feedback_other_placeholder),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W300,
                            color = AppTheme.textLighterColor,
                        )
                    }
                    innerTextField.invoke()
                }
            })
    }
    // This spacing follows the card, so the gap below the text box belongs to this composable and
    // disappears with it when the box is hidden.
    Spacer(modifier = Modifier.size(16.dp))
}
