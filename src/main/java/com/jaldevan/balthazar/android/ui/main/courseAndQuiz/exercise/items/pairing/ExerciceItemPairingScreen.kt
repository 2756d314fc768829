/*
 * Renders one pairing item of an exercise as a scrolling column with an optional countdown,
 * optional audio player and a web view that hosts the pairing game, with a bottom bar stacked over
 * it in the same Box. The delegate loads the item and publishes a pairing UI state as LiveData.
 * buildMustacheData turns that state into the template data for the web view. Link attempts and
 * completion come back from the page through a web view client listener and are forwarded to the
 * delegate. When all pairs are done, a card slides up in the bottom bar and moves on to the next
 * item or finishes the exercise.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.pairing

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.compose.components.AudioMediaPlayerView
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredSmallButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.buttonRadius
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseItemPageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemBottomView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemUIState
import com.jaldevan.jaldevan.R
import kotlin.math.max
import kotlin.math.min

/**
 * Nothing is drawn until the delegate has published a first pairing state, so callers can show
 * this screen before its data is loaded.
 */
@Composable
fun ExerciseItemPairingScreen(
    viewModel: ExerciseViewModel,
    delegate: ExerciseItemPairingDelegate,
    itemInfo: ExerciseItemPageInfo,
    showCourseButton: Boolean,
    timerInSeconds: MutableState<Int?>
) {

    // Keyed on Unit, so the load runs once each time this composable enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        delegate.loadData(itemInfo)
    }
    
    // A null value here means loadData has not emitted yet; the early return skips the whole
    // layout for that frame.
    val pairingUIState = delegate.itemState.observeAsState().value
    if (pairingUIState == null) {
        return
    }
    val context = LocalContext.current
    // Remembered without keys, so the color is read from the context once and kept across
    // recompositions.
    val backgroundColor = remember {AppThemeManager.getQuizBackgroundComposeColorForContext(context)}
    // The safe cast gives null for a context that is not a ColorableContext, which leaves
    // customColorIsDefined false.
    val colorableContext = (context as? ColorableContext)
    val customColorCode = colorableContext?.customColorCode
    val customColorIsDefined = !customColorCode.isNullOrBlank()

    Box(
        modifier = Modifier.supportWideScreen(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A negative timer is shown as zero but turns the text red, e.g. -5 is formatted as
            // max(-5, 0) = 0 and drawn in Color.Red. White is used only when a custom color is set
            // and the value is not negative.
            timerInSeconds.value?.let { value ->
                Text(
                    modifier = Modifier,
                    text = FormatUtils.getHoursMinutesAndSecondsDurationString(
                        max(value, 0),
                        stringResource(R.string.common_timer_separator),
                        stringResource(R.string.common_timer_separator)
                    ),
                    color = if (value < 0) Color.Red else if (customColorIsDefined) Color.White else Color.Unspecified,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // The player is told to stop as soon as this page is no longer the one displayed.
            pairingUIState.audioMedia?.let { audioMedia ->
                AudioMediaPlayerView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, end = 24.dp, top = 32.dp),
                    file = audioMedia,
                    stopMedia = !pairingUIState.isPageCurrentlyDisplayed
                )
            }
            // Later children of a Box draw on top of earlier ones, so ExerciseItemBottomView below
            // sits over the lower part of this column. This padding sits below the web view inside
            // the scrolling column.
            val webviewBottomPadding = 220.dp
            ExerciseItemPairingWebview(
                viewModel = viewModel,
                modifier = Modifier.padding(bottom = webviewBottomPadding),
                mustacheData = buildMustacheData(pairingUIState),
                onAttemptedToLink = remember(delegate) {
                    { correct, questionPairId, answerPairId, pairIdsDisplayed ->
                        delegate.onAttemptedToLink(correct, questionPairId, answerPairId, pairIdsDisplayed)
                    }
                },
                onPairingFinished = remember(delegate) {
                    {delegate.onPairingItemFinished()}
                },
            )
        }
        // The multichoice, flip, exam and sound handlers are no-ops for pairing items; only the
        // top composable reacts to input.
        ExerciseItemBottomView(
            viewModel,
            pairingUIState.bottomUIState,
            backgroundColor,
            screenHasCustomerColorCode = customColorIsDefined,
            showCourseButton = showCourseButton,
            topComposable = {
                CardPairingFinished(
                    quizBackgroundColor = backgroundColor,
                    isAllPairingFinished = pairingUIState.allPairingsFinished,
                    isLastItemInExercise = pairingUIState.isLastItemInExercise,
                    onClicked = {
                        if (pairingUIState.isLastItemInExercise) {
                            // The same card handles both outcomes: the last item finishes the
                            // exercise, and any other item advances to the next one.
                            viewModel.onFinishExerciseButtonClicked()
                        } else {
                            viewModel.onNextItemButtonClicked()
                        }
                    }
                )
            },
            onValidateMultichoiceButtonClicked = {},
            onFlipButtonClicked = {},
            onFinishExamButtonClicked = {},
            onSoundButtonClicked = {}
        )
    }
}

/**
 * Draws nothing until all pairings are finished, then shows a tinted card with a message and a
 * button above a 16 dp strip in the quiz background color.
 */
@Composable
private fun CardPairingFinished(
    quizBackgroundColor: Color,
    isAllPairingFinished: Boolean,
    isLastItemInExercise: Boolean,
    onClicked: () -> Unit
) {
    // Captured only on first composition: if the card first appears already finished, isFirstTime
    // starts false and the card is placed without animation.
    var isFirstTime by remember {mutableStateOf(!isAllPairingFinished)}
    // The offset is in pixels: 400 below its final place when the slide is still to come, or 0
    // when it has already happened.
    val slideOffsetYPx = remember { Animatable(if (isFirstTime) 400f else 0f) }
    if (isAllPairingFinished) {
        // Setting isFirstTime to false restarts this effect, but the guard then skips the
        // animation, so the slide plays at most once for this card.
        LaunchedEffect(isFirstTime) {
            if(isFirstTime) {
                slideOffsetYPx.animateTo(0f, tween(durationMillis = 600))
                isFirstTime = false
            }
        }
        // Reading the animated value inside graphicsLayer applies the offset in the layer step, so
        // each frame of the slide does not recompose the column.
        Column(
            modifier = Modifier
                .graphicsLayer { translationY = slideOffsetYPx.value }
                .clickable { onClicked() }
                .fillMaxWidth()
                .background(
                    Color(0xFFE4FBF6),
                    RoundedCornerShape(topStart = buttonRadius, topEnd = buttonRadius)
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.courseAndQuiz_exercise_pairing_finishedText),
                modifier = Modifier.padding(start = 40.dp, top = 40.dp, end = 40.dp, bottom = 20.dp),
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
            // Chooses the finish label for the last item and the continue label otherwise,
            // matching the click handling in the caller.
            val buttonText = stringResource(
                if (isLastItemInExercise) {
                    R.string.courseAndQuiz_quizScreen_finish_question_button_text
                } else {
                    R.string.common_progression_continue_label
                }
            )
            ColoredSmallButton(
                Modifier.padding(bottom = 30.dp),
                buttonText,
                onClicked,
                Color(0xFFA4F1E1),
                Color.Black
            )
        }
        // This strip uses the quiz background color passed in, not the card tint.
        Box(modifier = Modifier
            .height(16.dp)
            .fillMaxWidth()
            .background(quizBackgroundColor))
    }
}

/**
 * Maps the UI state to the template object. Null question or answer HTML becomes an empty string
 * before escaping. Each pair gets its list position as index. shownPairIndexes holds the first
 * min(pair count, simultaneous count) positions, e.g. 5 pairs with a count of 3 give [0, 1, 2],
 * and a count of 0 or less gives an empty list. The three CSS colors depend on dark mode, and for
 * the hidden color also on the app flavor.
 */
private fun buildMustacheData(
    data: ExerciseItemUIState.PairingUIState
): ExercisePairingMustacheItem {
    return ExercisePairingMustacheItem(
        wording = data.instructionHtml,
        labelAnswer = data.labels?.answerHTML,
        labelQuestion = data.labels?.questionHTML,
        pairs = data.pairs.mapIndexed { idx, pair ->
            ExercisePairingMustacheItem.ExercisePairMustacheItem(
                index = idx,
                id = pair.id,
                question = doubleEscapeJavascriptStringForLatex(pair.questionHTML ?: ""),
                answer = doubleEscapeJavascriptStringForLatex(pair.answerHTML ?: "")
            )
        }.toList(),
        shownPairIndexes = (0 until min(data.pairs.size, data.simultaneousDisplayedPairCount)).toList(),
        isQuizAnswersRevealEnabled = data.debugCorrectAnswers,
        goalPairCount = data.goalPairCount,
        isFinished = data.allPairingsFinished,
        wordingBackgroundColorCSS = if (AppThemeManager.isInDarkMode()) "#4D4D4D" else "#E2DEFF",
        hiddenBackgroundColorCSS = if (AppThemeManager.isInDarkMode()) "#4D4D4D" else if (FlavorUtils.isAppPuissanceAlpha()) "#fdf3f1" else "#F3F4FF",
        choiceSelectedBackgroundColorCSS = if (AppThemeManager.isInDarkMode()) "#6b6b6b" else "#F9F9F9"
    )
}

// Escapes quotes and backslashes and drops line breaks so the HTML can sit inside a JavaScript string
private fun doubleEscapeJavascriptStringForLatex(s: String): String {
    // Builds the result one character at a time. For input a'b\c" the loop yields a\'b\\c" and the
    // final replace turns it into a\'b\\c'.
    var newString = ""
    for (i in 0 until s.length) {
        // A single quote gets its backslash before the quote itself.
        if (s[i] == '\'') {
            newString += "\\"
        }
        // Only '\n' is dropped; '\r' and other whitespace are kept.
        if(s[i] != '\n') {
            newString += s[i]
        }
        // A backslash is doubled by appending a second one after the original.
        if (s[i] == '\\') {
            newString += "\\"
        }
    }
    // Double quotes become single quotes only after the loop, so these new quotes do not get the
    // backslash the loop adds.
    return newString.replace("\"", "'")
}

/**
 * mustacheData is used only when the web view is created, since the update block is empty; later
 * changes to the data do not reload the page.
 */
@Composable
private fun ExerciseItemPairingWebview(
    viewModel: ExerciseViewModel,
    modifier: Modifier,
    mustacheData: Any,
    onAttemptedToLink: (correct: Boolean, questionPairId: String, answerPairId: String, pairIdsDisplayed: List<String>) -> Unit,
    onPairingFinished: () -> Unit,
){
    val context = LocalContext.current
    // Remembered without keys, so this listener keeps the callback lambdas and context from the
    // first composition.
    val webViewListener = remember {
        object: BalthazarExercisePairingWebViewClient.ExercisePairingWebviewListener {
            override fun onAttemptedToLink(
                correct: Boolean,
                questionPairId: String,
                answerPairId: String,
                pairIdsDisplayed: List<String>
            ) {
                onAttemptedToLink(correct, questionPairId, answerPairId, pairIdsDisplayed)
            }

            override fun onFinished() {
                onPairingFinished()
            }

            /**
             * Page load completion needs no handling here.
             */
            override fun onPageFinishedLoading() {}

            /**
             * Every non-empty URL goes through deeplink navigation whatever value
             * openInExternalWebBrowser has.
             */
            override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) {
                if (redirectUrl != null && redirectUrl.isNotEmpty()) {
                    context.navigateTo(NavigableDestination.Deeplink(redirectUrl))
                }
            }

            /**
             * The full-screen image uses the quiz background color of the current context, so it
             * matches the exercise screen.
             */
            override fun openImageUrl(url: String) {
                context.navigateTo(
                    NavigableDestination.ImageFullScreen(
                        url = url,
                        customBackgroundColorCode = AppThemeManager.getQuizBackgroundColorCodeForContext(context)
                    )
                )
            }
        }
    }
    BoxWithConstraints(modifier = modifier) {
        // The factory runs once per view instance, so the client, transparent background and
        // template load happen only at creation.
        AndroidView(
            factory = { ctx ->
                val webView = BalthazarWebView(ctx).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // The client is set before the template is loaded, so the listener receives
                    // callbacks from the first page load.
                    webViewClient = BalthazarExercisePairingWebViewClient(webViewListener)
                    // A transparent background lets the Compose content behind the web view show
                    // through.
                    setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    loadMustacheTemplate(BalthazarWebViewTemplate.EXERCISE_ITEM_PAIRING, mustacheData)
                }
                val paddingView = FrameLayout(ctx)
                paddingView.apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // The web view is wrapped in a full-size FrameLayout, and that wrapper is the
                    // view handed to AndroidView.
                    addView(webView)
                }
            },
            update = {
                view ->
            }
        )
    }
}
