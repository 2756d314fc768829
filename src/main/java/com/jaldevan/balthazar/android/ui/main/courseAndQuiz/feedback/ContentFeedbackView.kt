/*
 * Shows a thumbs up/down feedback control for one content item and, for a thumbs down, a bottom
 * sheet that collects reasons and optional text, all driven by ContentFeedbackViewModel.
 * ContentFeedbackView starts the load, collects the view model's UI state, and picks one of three
 * outcomes: nothing, a thank-you message, or the two buttons. A thumbs up posts at once through
 * onFeedBackButtonValidated(true). A thumbs down only opens the sheet; the sheet's OK button posts
 * through onFeedBackButtonValidated(false). The open flag is a MutableState owned by
 * ContentFeedbackView and passed into the sheet, which clears it on dismiss; reason selections and
 * text live in the view model and are read back through uiState.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.feedback

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.SheetState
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.CardIconButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CircularProgressWithButton
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorShadowElevationLighter
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextLighter
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.jaldevan.R as StringsR

import kotlinx.coroutines.launch

import unnamed.ContentFeedbackNegativeReason

/**
 * Limit on the free-text length. An edit that would go past it is dropped whole rather than cut,
 * so pasting text that makes 2001 characters leaves the field as it was.
 */
private const val USER_TEXT_INPUT_MAX_LENGTH = 2000

/**
 * The default view model is keyed by contentId, so each content item in the same
 * ViewModelStoreOwner gets its own feedback state instead of sharing one instance.
 */
@Composable
fun ContentFeedbackView(
    modifier: Modifier = Modifier,
    viewHeight: Dp = 70.dp,
    contentId: String,
    contentType: ContentChildType = ContentChildType.CATEGORY,
    viewModel: ContentFeedbackViewModel = viewModel(key = contentId, factory = CourseAndQuizViewModelsFactory())
) {

    // Keyed on the view model and content id, so data loads once per content, not on every recomposition.
    LaunchedEffect(viewModel, contentId) {
        viewModel.loadData(contentId, contentType)
    }

    // Stays null until the view model publishes a state; while it is null nothing at all is drawn.
    val uiState = viewModel.feedBackUIState.collectAsState().value
    val postFeedbackState = viewModel.postFeedbackState
    val showFeedbackNegativeBottomSheet = remember { mutableStateOf(false) }

    if (uiState != null) {
        // Decision table: if the post succeeded in this view model, show the thanks message; if
        // feedBackProgressionExists is true but no post succeeded here, show nothing; otherwise
        // show the buttons. For example, progression true and a post still loading takes the early
        // return.
        if (postFeedbackState.value is RemoteDataState.Success || uiState.feedBackProgressionExists) {
            if (postFeedbackState.value !is RemoteDataState.Success) {
                return // no feedback shown in this case
            }

            // thanks for your feedback
            val isSuccessMessageReady = remember { mutableStateOf(false) }

            LaunchedEffect(Unit) {
                isSuccessMessageReady.value = true
            }

            Box(
                modifier = Modifier
                    .height(viewHeight)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // Scale and fade both run from 0 over 500 ms at the same time.
                AnimatedVisibility(
                    visible = isSuccessMessageReady.value,
                    enter = scaleIn(
                        animationSpec = tween(durationMillis = 500),
                        initialScale = 0f
                    ) + fadeIn(
                        animationSpec = tween(durationMillis = 500),
                        initialAlpha = 0f
                    )
                ) {
                    // The caller's modifier is applied to the message text, not to the Box, which
                    // always has the fixed viewHeight.
                    Text(
                        text = stringResource(id = StringsR.string.courseAndQuiz_feedback_success_message),
                        modifier = modifier,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }

                if (!isSuccessMessageReady.value) {
                    Spacer(modifier = Modifier.size(viewHeight)) // to make sure that container has the final size
                }
            }

        } else {

            // thumb up / down buttons
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Positive feedback needs no extra input, so it is posted directly without opening
                // the sheet.
                FeedBackButton(true) {
                    viewModel.onFeedBackButtonValidated(true)
                }

                // Negative feedback is not posted here; the flag only opens the sheet, and the
                // view model is told about the opening.
                FeedBackButton(false) {
                    showFeedbackNegativeBottomSheet.value = true
                    viewModel.onFeedBackNegativeBottomSheetOpened()
                }
            }

            // The sheet exists only while the flag is true; its dismiss handler sets the flag to
            // false, which removes it from composition.
            if (showFeedbackNegativeBottomSheet.value) {
                BottomSheetFeedback(
                    showBottomSheet = showFeedbackNegativeBottomSheet,
                    viewModel = viewModel,
                    uiState = uiState,
                    postFeedBackState = postFeedbackState.value
                )
            }
        }
    }
}

/**
 * A 50 by 30 dp card button whose icon is picked by isPositive; the click is passed straight
 * through.
 */
@Composable
private fun FeedBackButton(
    isPositive: Boolean,
    onClicked: () -> Unit
) {
    CardIconButton(
        modifier = Modifier
            .width(50.dp)
            .height(30.dp),
        true,
        onClicked = onClicked
    ) {
        Icon(
            painter = painterResource(
                id = if (isPositive) {
                    R.drawable.ic_ai_feedback_positive
                } else {
                    R.drawable.ic_ai_feedback_negative
                }),
            contentDescription = null,
            modifier = Modifier.size(14.dp)
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BottomSheetFeedback(
    showBottomSheet: MutableState<Boolean>,
    viewModel: ContentFeedbackViewModel,
    uiState: ContentFeedbackViewModel.UIState,
    postFeedBackState: RemoteDataState<Boolean>?
) {

    // The remembered value only seeds the first frame; the assignment below overwrites it on every
    // composition of the sheet content.
    val displayUserInput = remember {
        mutableStateOf(uiState.userInput.isNullOrBlank().not())
    }

    // Skipping the partial state makes the sheet open fully expanded.
    val sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    NomadBottomSheet(
        onDismissRequest = {
            showBottomSheet.value = false
        },
        sheetState = sheetState
    ) {

        // imePadding together with verticalScroll keeps the text area and OK button reachable when
        // the keyboard is open.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = paddingScreen)
                .imePadding()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Icon(
                painter = painterResource(id = R.drawable.ic_ai_feedback_negative_filled),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = AppTheme.alternateColor
            )

            Text(
                text = stringResource(id = StringsR.string.courseAndQuiz_feedback_negative_title),
                modifier = Modifier.padding(top = 11.dp, bottom = 14.dp),
                fontSize = 14.sp,
                fontWeight = FontWeight.W300
            )

            Text(
                text = stringResource(id = StringsR.string.courseAndQuiz_feedback_negative_description),
                modifier = Modifier.padding(bottom = 30.dp),
                color = AppTheme.alternateColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )

            // The text area appears once any reason is selected or text already exists. With no
            // reasons and blank text it is hidden; checking TOO_HARD shows it; unchecking again
            // with text "x" keeps it shown.
            displayUserInput.value = uiState.selectedFeedbackNegativeReasons.isNotEmpty() || uiState.userInput.isNullOrBlank().not()

            // One handler shared by the row click and the checkbox callback, so both paths update
            // the view model the same way.
            fun onCheckChanged(isChecked: Boolean, reason: ContentFeedbackNegativeReason) {
                viewModel.onFeedBackNegativeReasonChecked(isChecked, reason)
            }

            // One row per enum constant, in declaration order. The when below is an expression
            // over the enum, so a new constant will not compile until it has a label.
            ContentFeedbackNegativeReason.values().forEachIndexed { index, reason ->

                val reasonChecked = uiState.selectedFeedbackNegativeReasons.contains(reason)

                // The row click passes the negation of the checked state read in this composition,
                // so a tap toggles the reason just as the checkbox does.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .clickable(onClick = {
                            onCheckChanged(!reasonChecked, reason)
                        })
                        .heightIn(min = 50.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val label = when (reason) {
                        ContentFeedbackNegativeReason.NOT_PRECISE -> StringsR.string.courseAndQuiz_feedback_notPrecise_label
                        ContentFeedbackNegativeReason.MISTAKES -> StringsR.string.courseAndQuiz_feedback_mistakes_label
                        ContentFeedbackNegativeReason.TOO_HARD -> StringsR.string.courseAndQuiz_feedback_tooHard_label
                        ContentFeedbackNegativeReason.TOO_EASY -> StringsR.string.courseAndQuiz_feedback_tooEasy_label
                        ContentFeedbackNegativeReason.OTHER -> StringsR.string.courseAndQuiz_feedback_other_label
                        ContentFeedbackNegativeReason.NOT_RELEVANT -> StringsR.string.courseAndQuiz_feedback_notRelevant_label
                    }
                    Checkbox(
                        checked = reasonChecked,
                        onCheckedChange = {
                            onCheckChanged(it, reason)
                        },
                        colors = CheckboxDefaults.colors().copy(
                            checkedBoxColor = AppTheme.alternateColor,
                            checkedBorderColor = AppTheme.alternateColor,
                            uncheckedBorderColor = colorTextLighter
                        )
                    )
                    Text(
                        text = stringResource(id = label),
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 8.dp, top = 8.dp, bottom = 8.dp),
                        fontSize = 14.sp
                    )
                }

                // Dividers go only between rows, so the last reason has none under it.
                if (index < ContentFeedbackNegativeReason.values().lastIndex) {
                    HorizontalDivider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp),
                        thickness = 0.5.dp,
                        color = colorShadowElevationLighter
                    )
                }

            }

            // When OTHER is selected, the text is marked mandatory. UserTextInputArea reads
            // defaultText only when it first enters composition; after that it keeps its own copy.
            if (displayUserInput.value) {
                UserTextInputArea(
                    defaultText = uiState.userInput,
                    isMandatory = uiState.selectedFeedbackNegativeReasons.contains(ContentFeedbackNegativeReason.OTHER),
                    onTextChanged = {
                        viewModel.onUserInputUpdated(it)
                    }
                )
            }

            Spacer(modifier = Modifier.size(14.dp))

            // Enable rule: if OTHER is selected, the text must be non-blank; otherwise at least
            // one reason is needed. {TOO_EASY} enables the button, {OTHER} with "  " disables it,
            // and an empty set disables it.
            val isEnabled = if (uiState.selectedFeedbackNegativeReasons.contains(ContentFeedbackNegativeReason.OTHER)) uiState.userInput.isNullOrBlank().not()
            else uiState.selectedFeedbackNegativeReasons.isNotEmpty()

            CircularProgressWithButton(
                state = postFeedBackState
            ) {
                // The sheet is not closed here. Once a recomposition sees the post as Success, the
                // parent takes the thanks branch and the sheet is no longer composed.
                Button(
                    onClick = {
                        viewModel.onFeedBackButtonValidated(false)
                    },
                    enabled = isEnabled
                ) {
                    Text(text = stringResource(id = android.R.string.ok))
                }
            }

            Spacer(modifier = Modifier.size(30.dp))

        }
    }
}

/**
 * A five-line text box inside a card. Its text is local state seeded once from defaultText, and
 * every accepted edit is also forwarded through onTextChanged.
 */
@Composable
private fun UserTextInputArea(
    defaultText: String?,
    isMandatory: Boolean,
    onTextChanged: (String) -> Unit
) {
    // Tapping anywhere on the card asks this requester for focus from a coroutine, so the whole
    // card acts as the input target.
    val focusRequester = remember { FocusRequester() }
    val coroutineScope = rememberCoroutineScope()
    val textInputState = remember { mutableStateOf(defaultText ?: "") }
    val textInput by textInputState

    // text input card
    CardBox(
        onClick = {
            coroutineScope.launch {
                focusRequester.requestFocus()
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 14.dp,
                top = 8.dp,
                end = 12.dp,
                bottom = 4.dp
            )
            .then(
                if (textInput.isEmpty() && isMandatory) {
                    // The red border depends on isEmpty, not blank, so typing only spaces removes
                    // the border while the OK button's rule still treats the text as missing.
                    Modifier.border(
                        border = BorderStroke(
                            width = cardBorderWidth,
                            color = colorRedButton
                        ), shape = AppTheme.cardShape
                    )
                } else {
                    Modifier
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {

        // With minLines and maxLines both 5, the field keeps a fixed five-line height and longer
        // text scrolls inside it.
        BasicTextField(
            value = textInput,
            onValueChange = {
                if (it.length <= USER_TEXT_INPUT_MAX_LENGTH) {
                    // Reached only when the new value is within the limit; local state and the
                    // view model are updated together so they stay the same.
                    textInputState.value = it
                    onTextChanged(it)
                }
            },
            modifier = Modifier
                .focusRequester(focusRequester),
            textStyle = TextStyle(
                fontSize = 16.sp
            ),
            minLines = 5,
            maxLines = 5,
            decorationBox = { innerTextField ->
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The "..." placeholder is drawn only while the text is empty, next to the
                    // inner field in the same Row.
                    if (textInput.isEmpty()) {
                        Text(
                            text = "...",
                            style = TextStyle(
                                color = LocalContentColor.current,
                                fontSize = 16.sp
                            )
                        )
                    }
                    innerTextField()
                }
            }
        )
    }

    // Spacing below the card, outside its border and click area.
    Spacer(modifier = Modifier.size(16.dp))
}
