/*
 * Draws one quiz question page of an exercise from the delegate's LiveData state, after asking the
 * delegate once to load it. A WebView built from mustache data renders the question and choices.
 * The page reports selection and validation through a listener that forwards them to the delegate.
 * The bottom bar's validate button runs the page's script on that same WebView, which is kept in a
 * remembered list. The timer, stars and audio player sit above the page in a scrolling column, and
 * the bottom bar is laid over it in the Box. buildMustacheData turns the state into template
 * values.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz

import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.compose.components.AudioMediaPlayerView
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseItemPageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemBottomView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemProgressionState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemUIState
import com.jaldevan.jaldevan.R
import kotlin.math.max

/**
 * Quiz question page of an exercise: the question and its choices in the quiz web template, the
 * exercise timer and the bottom action bar. Answers reported by the page go to [delegate].
 */
@Composable
fun ExerciseItemQuizScreen(
    model: ExerciseViewModel,
    delegate: ExerciseItemQuizDelegate,
    pageInfo: ExerciseItemPageInfo,
    showCourseButton: Boolean,
    timerInSeconds: MutableState<Int?>,
    onPauseExamButtonClicked: () -> Unit,
    onFinishExamButtonClicked: () -> Unit
) {
    // Keyed on Unit, so loading starts when the page enters composition and is not repeated on
    // recomposition.
    LaunchedEffect(Unit) {
        delegate.loadData(pageInfo)
    }

    // Nothing is drawn until the delegate has published a first state.
    val quizUIState = delegate.getItemState().observeAsState().value ?: return
    val context = LocalContext.current
    // Remembered, so the colour is looked up once for the page's time in composition.
    val backgroundColor = remember { AppThemeManager.getQuizBackgroundComposeColorForContext(context) }
    // Any non-blank colour code on a ColorableContext counts as a customer colour; any other
    // context counts as none. This turns the timer text and the bottom bar buttons white.
    val customColorIsDefined = !(context as? ColorableContext)?.customColorCode.isNullOrBlank()
    // Receives the WebView built by the AndroidView factory so the bottom bar can reach it; while
    // empty, the validate click does nothing.
    val webView = remember { mutableListOf<BalthazarWebView>() }

    Box(
        modifier = Modifier.supportWideScreen(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Same timer display as the other item pages: a negative value shows 0 in red.
            timerInSeconds.value?.let { value ->
                Text(
                    text = FormatUtils.getHoursMinutesAndSecondsDurationString(
                        max(value, 0),
                        stringResource(R.string.common_timer_separator),
                        stringResource(R.string.common_timer_separator)
                    ),
                    color = if (value < 0) Color.Red else if (customColorIsDefined) Color.White else Color.Unspecified,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
                // Only offered while a timer value exists, since it sits inside the timer's let
                // block.
                if (quizUIState.bottomUIState.showPauseExamButton) {
                    TextButton(onClick = onPauseExamButtonClicked) {
                        Text(text = stringResource(R.string.quizScreen_pausePopup_title))
                    }
                }
            }
            if (quizUIState.starsNumber > 0) {
                // Example: starsNumber 3 draws "★★★"; zero or fewer draws nothing.
                Text(text = "★".repeat(quizUIState.starsNumber), fontSize = 20.sp)
            }
            // The player is stopped when this page is no longer the displayed one, for example
            // after a swipe to another item.
            quizUIState.audioMedia?.let { audioMedia ->
                AudioMediaPlayerView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, end = 24.dp, top = 32.dp),
                    file = audioMedia,
                    stopMedia = !quizUIState.isPageCurrentlyDisplayed
                )
            }
            // One listener per delegate; the page's callbacks come back through the WebView client
            // built with it.
            val webViewListener = remember(delegate) {
                object : BalthazarExerciseQuizWebViewClient.ExerciseQuizWebviewListener {
                    override fun onExplanationVisibilityToggled(isShowing: Boolean) {}

                    /**
                     * The page reports whether the validated choices are right along with their
                     * positions on the page, and the delegate records the answer.
                     */
                    override fun onAnswerValidated(isCorrect: Boolean, selectedIndexes: List<Int>) {
                        delegate.onQuestionAnswered(isCorrect, selectedIndexes)
                    }

                    override fun onChoiceSelectionChanged(selectedIndexes: List<Int>) {
                        delegate.onChoicesSelectionChanged(selectedIndexes)
                    }

                    /**
                     * The tapped image opens full screen on the quiz background colour of this
                     * context.
                     */
                    override fun openImageUrl(url: String) {
                        context.navigateTo(
                            NavigableDestination.ImageFullScreen(
                                url = url,
                                customBackgroundColorCode = AppThemeManager.getQuizBackgroundColorCodeForContext(context)
                            )
                        )
                    }

                    override fun onPageFinishedLoading() {}

                    /**
                     * Empty urls are ignored; any other url goes through deep link navigation.
                     */
                    override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) {
                        if (redirectUrl.isNotEmpty()) {
                            context.navigateTo(NavigableDestination.Deeplink(redirectUrl))
                        }
                    }
                }
            }
            // Rebuilt on each recomposition, but only the factory below reads it, so only the
            // values from the first build reach the page.
            val mustacheData = buildMustacheData(
                quizUIState,
                stringResource(R.string.courseAndQuiz_quizScreen_answer_right_title_text),
                stringResource(R.string.courseAndQuiz_quizScreen_answer_wrong_title_text),
                stringResource(R.string.courseAndQuiz_quizScreen_correct_answer_prefix_single_text),
                stringResource(R.string.courseAndQuiz_quizScreen_correct_answer_prefix_plural_text),
                AppThemeManager.getColorCodeForContext(context)
            )
            // Room below the page so its end can scroll out from under the bottom bar.
            AndroidView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 220.dp),
                factory = { ctx ->
                    BalthazarWebView(ctx).apply {
                        // A wrap-content height lets the page grow to its full length inside the
                        // scrolling column.
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        webViewClient = BalthazarExerciseQuizWebViewClient(webViewListener)
                        // A transparent background lets the quiz background colour show through
                        // the page.
                        setBackgroundColor(android.graphics.Color.TRANSPARENT)
                        // Loaded once; later answers are shown by the page itself.
                        loadMustacheTemplate(BalthazarWebViewTemplate.EXERCISE_ITEM_MULTICHOICE, mustacheData)
                        webView.add(this)
                    }
                }
            )
        }
        // Drawn after the Column inside the Box, so it lies over the bottom of the scrolling
        // content.
        ExerciseItemBottomView(
            viewModel = model,
            data = quizUIState.bottomUIState,
            quizBackgroundColor = backgroundColor,
            screenHasCustomerColorCode = customColorIsDefined,
            showCourseButton = showCourseButton,
            onValidateMultichoiceButtonClicked = {
                webView.firstOrNull()?.evaluateJavascriptCompat("validateChoice()")
            },
            onFlipButtonClicked = {},
            onFinishExamButtonClicked = onFinishExamButtonClicked,
            onSoundButtonClicked = {
                delegate.onToggleSoundButtonClicked(quizUIState.bottomUIState.showSoundButtonState == true)
            }
        )
    }
}

private fun buildMustacheData(
    state: ExerciseItemUIState.QuizUIState,
    correctTitle: String,
    incorrectTitle: String,
    incorrectAnswerSingle: String,
    incorrectAnswerPlural: String,
    colorCode: String?
): ExerciseQuizMustacheItem {
    // The display order of the choices; every index below is a position in this list.
    val choices = state.choicesForDisplay
    return ExerciseQuizMustacheItem(
        wording = state.question.contentHTML,
        explanation = state.question.explanation?.html,
        isMultiChoice = state.question.allowMultipleAnswers,
        shouldDisplayAnswer = state.canDisplayAnswer,
        explanationCorrectTitleText = correctTitle,
        explanationIncorrectTitleText = incorrectTitle,
        explanationIncorrectAnswerSingleText = incorrectAnswerSingle,
        explanationIncorrectAnswerPluralText = incorrectAnswerPlural,
        isAnswered = ExerciseItemProgressionState.ANSWERED == state.questionStatus,
        choices = choices.mapIndexed { index, choice ->
            // Choices reach the template as paragraphs, as on the other quiz pages.
            val content = if (choice.contentHTML.contains("<p>")) choice.contentHTML else "<p>" + choice.contentHTML + "</p>"
            // The index given to the template is the choice's position on the page.
            ExerciseQuizChoiceMustacheItem(index, content, choice.isCorrect)
        },
        answersIndexes = choices.mapIndexedNotNull { index, choice ->
            index.toString().takeIf { state.answeredChoicesIds.contains(choice.id) }
        },
        choiceSelectedBackgroundColorCSS = colorCode,
        wordingBackgroundColorCSS = if (AppThemeManager.isInDarkMode()) "#4D4D4D" else "#E8E9F0"
    )
}
