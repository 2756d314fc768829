/*
 * Renders one flashcard exercise item with Compose: a timer, incorrect and correct counters around
 * a title, a flippable card whose two faces each host a WebView filled from a Mustache template,
 * two mark buttons, the shared bottom bar and a tutorial overlay. The screen asks the delegate to
 * load data once, observes its itemState LiveData, and draws only once that holds a value.
 * MutableState objects remembered in ExerciseItemFlashcardScreen (flipped flag, per-face content,
 * per-face explanation flags, flip direction, tutorial and banner flags) are passed into
 * CardFaceWebview, onCardSwiped and flipCard, which change them to drive each flip. A tap or swipe
 * inside a WebView reaches the delegate through a listener and then flips the card; the two
 * buttons take the same path as a swipe.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.flashcard

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.grayWhite
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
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

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import unnamed.FlippableCard

/**
 * Background of the "correct" SwipeButton; COLOR_INCORRECT below is the background of the
 * "incorrect" one.
 */
private val COLOR_CORRECT = Color(0xFFBEF4EA)
private val COLOR_INCORRECT = Color(0xFFFFC7C7)

/**
 * Draws nothing until the delegate's itemState holds a value. timerInSeconds is shown only while
 * non-null, and showCourseButton is only forwarded to ExerciseItemBottomView.
 */
@Composable
fun ExerciseItemFlashcardScreen(
    viewModel: ExerciseViewModel,
    delegate: ExerciseItemFlashcardDelegate,
    itemInfo: ExerciseItemPageInfo,
    showCourseButton: Boolean,
    timerInSeconds: MutableState<Int?>
) {
    // Keyed on Unit, so loadData runs once each time this screen enters composition and not on
    // recompositions; a new itemInfo passed to a screen that is still composed does not trigger a
    // reload.
    LaunchedEffect(Unit) { delegate.loadData(itemInfo) }

    // observeAsState yields null until the LiveData emits, so the block below is skipped on the
    // first frames.
    val itemState = delegate.itemState.observeAsState()
    val scope = rememberCoroutineScope()

    // All state remembered inside this block is created when itemState first becomes non-null; if
    // it goes back to null, those values leave composition and start fresh when it returns.
    itemState.value?.let { flashCardState ->

        val context = LocalContext.current
        // Remembered without keys, so the colour is read from the context once and is not
        // recomputed if the theme changes while this block stays composed.
        val backgroundColor = remember {
            AppThemeManager.getQuizBackgroundComposeColorForContext(context)
        }
        // True only when the context is a ColorableContext whose customColorCode is non-blank; any
        // other context gives null, and isNullOrBlank().not() turns that into false.
        val uTorFcustomColor = (context as? ColorableContext)?.customColorCode.isNullOrBlank().not()
        // The dark palette is used either for a custom colour code or for the system dark theme,
        // so a custom-coloured screen stays dark even in light mode.
        val turnToDarkColor = uTorFcustomColor || isSystemInDarkTheme()

        // region Actions logic

        val isBottomSheetBannerState = remember { mutableStateOf(false) }
        // Read by TutoView: the tutorial dialog is shown exactly while this is true.
        val canShowTutorialState = remember { mutableStateOf(false) }
        // Mirrors whether the latest flip brought an explanation into view; it blocks the
        // automatic tutorial, chooses the second tutorial text and a 110.dp bottom padding.
        val isExplanationShownState = remember { mutableStateOf(false) }

        // All five conditions must hold. For example, once the item is answered, isAnsweredCorrect
        // is non-null and the result is false, so the tutorial is never raised automatically again
        // for that card.
        val canShowTutorial = flashCardState.let { state ->
            (state.canShowTutorial == true) && (isBottomSheetBannerState.value == false) &&
                    (state.isAnsweredCorrect == null) && (isExplanationShownState.value == false) &&
                    flashCardState.isPageCurrentlyDisplayed
        }
        // Raises the flag each time these conditions become true, not on every recomposition; it
        // is cleared by closing the tutorial or by a tap that does not qualify.
        LaunchedEffect(canShowTutorial) { if (canShowTutorial) canShowTutorialState.value = true }

        // endregion

        val bannerSpacerHeight =
            if (flashCardState.bottomUIState.customerBannerCategory != null) 40.dp else 60.dp

        // region Card logic

        val isFlippedState = remember { mutableStateOf(flashCardState.isAnsweredCorrect != null) }
        // The explanation flags are per face. flipCard sets the flag of the face opposite the one
        // that was tapped or swiped, because that face comes into view after the rotation. The
        // back flag starts true, so the back shows explanation styling before any flip.
        val isExplanationShownOnFront = remember { mutableStateOf(false) }
        val isExplanationShownOnBack = remember { mutableStateOf(true) }
        // An already answered card starts with its back holding EXPLANATION_SWIPED and, through
        // isFlippedState above, starts flipped.
        val backFaceState =
            remember { mutableStateOf(if (flashCardState.isAnsweredCorrect != null) CardFaceContent.EXPLANATION_SWIPED else CardFaceContent.EXPLANATION) }
        // The front always starts on the wording; flipCard later overwrites whichever face is not
        // being shown.
        val frontFaceState = remember { mutableStateOf(CardFaceContent.WORDING) }
        // flipCard sets this before each rotation: true for taps, and the chosen answer for swipes
        // and buttons, so marking "incorrect" rotates the other way.
        val flipCardDirectionRightState = remember { mutableStateOf(true) }

        // endregion

        Box {

            // Vertical stack: optional timer, title row with counters, the card box taking all
            // remaining height, a spacer reserved for the banner, then the bottom view.
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // region Timer

                timerInSeconds.value?.let {
                    // Negative values are formatted as zero; for example, -5 is shown from 0 and
                    // drawn in red below. The same separator resource is passed for both
                    // separators.
                    val timeStringDisplay = FormatUtils.getHoursMinutesAndSecondsDurationString(
                        max(it, 0), stringResource(R.string.common_timer_separator),
                        stringResource(R.string.common_timer_separator)
                    )
                    // Red is chosen first for negative values; otherwise the text is white under a
                    // custom colour or inherits its colour.
                    Text(
                        text = timeStringDisplay,
                        color = if (it < 0) Color.Red else if (uTorFcustomColor) Color.White else Color.Unspecified,
                        fontSize = 22.sp, fontWeight = FontWeight.Bold
                    )
                }

                // endregion

                // region Title and counter views

                Row(
                    modifier = Modifier.fillMaxWidth().padding(
                        start = paddingScreen, top = 16.dp, end = paddingScreen, bottom = 10.dp
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // region Incorrect counter view

                    CounterView(
                        count = flashCardState.flashcardItemsIncorrectCount,
                        isCorrect = false, turnToDarkColor = turnToDarkColor
                    )

                    // endregion

                    // region Title view

                    AutoSizeText(
                        modifier = Modifier.weight(1f, true).padding(horizontal = 10.dp),
                        text = flashCardState.title ?: "",
                        color = if (!turnToDarkColor) AppTheme.textDefaultColor else Color.White,
                        textAlign = TextAlign.Center,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 2
                    )

                    // endregion

                    // region Correct counter view

                    CounterView(
                        count = flashCardState.flashcardItemsCorrectCount,
                        isCorrect = true, turnToDarkColor = turnToDarkColor
                    )

                    // endregion

                }

                // endregion

                // region Card and swipe button view

                Box(modifier = Modifier.weight(1f, true)) {

                    // region Card view

                    FlippableCard(
                        modifier = Modifier.fillMaxWidth()
                            .padding(start = paddingScreen, end = paddingScreen),
                        isFlipped = isFlippedState,
                        flipDirectionRight = flipCardDirectionRightState.value,
                        frontContent = {
                            CardFaceWebview(
                                flashCardState, isExplanationShownOnBack, isExplanationShownOnFront,
                                turnToDarkColor, context, delegate, scope, canShowTutorialState,
                                isBottomSheetBannerState, backFaceState, frontFaceState,
                                flipCardDirectionRightState, isFlippedState, isExplanationShownState,
                                backFaceState2 = false
                            )
                        },
                        backContent = {
                            CardFaceWebview(
                                flashCardState, isExplanationShownOnBack, isExplanationShownOnFront,
                                turnToDarkColor, context, delegate, scope, canShowTutorialState,
                                isBottomSheetBannerState, backFaceState, frontFaceState,
                                flipCardDirectionRightState, isFlippedState, isExplanationShownState,
                                backFaceState2 = true
                            )
                        }
                    )

                    // endregion

                    // region Swipe button view

                    Row(
                        modifier = Modifier.align(Alignment.BottomCenter)
                            .offset(y = 31.dp),
                        horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top
                    ) {
                        // The "incorrect" button. It shows only when showSetIncorrectButton is
                        // exactly true, so a null hides it.
                        SwipeButton(
                            showButton = flashCardState.bottomUIState.showSetIncorrectButton == true,
                            forCorrectState = false,
                            answer = flashCardState.isAnsweredCorrect,
                            onClicked = remember(delegate, scope, flashCardState) {
                                {
                                    // isFlippedState.value is read when the click happens, not
                                    // when the lambda is built, so flipCard updates the face
                                    // opposite the one shown at that moment.
                                    onCardSwiped(
                                        delegate, scope, backFaceState, frontFaceState,
                                        flashCardState, isExplanationShownOnFront,
                                        isExplanationShownOnBack, flipCardDirectionRightState,
                                        isFlippedState, isExplanationShownState, false,
                                        isFlippedState.value
                                    )
                                }
                            }
                        )
                        // Gap between the two mark buttons.
                        Spacer(modifier = Modifier.size(20.dp))
                        // The "correct" button mirrors the one above, with showSetCorrectButton
                        // and correct = true.
                        SwipeButton(
                            showButton = flashCardState.bottomUIState.showSetCorrectButton == true,
                            forCorrectState = true,
                            answer = flashCardState.isAnsweredCorrect,
                            onClicked = remember(delegate, scope, flashCardState) {
                                {
                                    // Same path as a swipe to the right: the delegate is told
                                    // first, then the card flips with direction and content chosen
                                    // for a correct answer.
                                    onCardSwiped(
                                        delegate, scope, backFaceState, frontFaceState,
                                        flashCardState, isExplanationShownOnFront,
                                        isExplanationShownOnBack, flipCardDirectionRightState,
                                        isFlippedState, isExplanationShownState, true,
                                        isFlippedState.value
                                    )
                                }
                            }
                        )
                    }

                    // endregion

                }

                // endregion

                // region Spacer for the banner

                Spacer(modifier = Modifier.size(bannerSpacerHeight))

                // endregion

                Box {

                    // region Bottom view

                    val onActionA = remember { {} }
                    val onActionB = remember { {} }
                    val onActionC = remember { {} }
                    val onActionD = remember { {} }
                    // The bottom view's tutorial button: onExplainTuto clears the banner flag and
                    // raises the tutorial flag, so the tutorial can be reopened after it was
                    // closed.
                    val onExplainResponse = remember {
                        {
                            onExplainTuto(isBottomSheetBannerState, canShowTutorialState)
                        }
                    }

                    // Only the tutorial button gets a working handler here; the other handlers are
                    // the remembered lambdas above, reused on every recomposition.
                    ExerciseItemBottomView(
                        viewModel = viewModel,
                        data = flashCardState.bottomUIState,
                        quizBackgroundColor = backgroundColor, screenHasCustomerColorCode = uTorFcustomColor,
                        showCourseButton = showCourseButton,
                        topComposable = {},
                        onValidateMultichoiceButtonClicked = onActionA,
                        onFlipButtonClicked = onActionB,
                        onFinishExamButtonClicked = onActionC,
                        onSoundButtonClicked = onActionD,
                        onTutoButtonClicked = onExplainResponse
                    )

                    // endregion

                }

            }

            // region Tutorial

            val paddingBottom = if (flashCardState.bottomUIState.customerBannerCategory != null) 150.dp else
                if (isExplanationShownState.value) 110.dp else 125.dp

            // paddingBottom lifts the tutorial text above the bottom area: 150.dp when a customer
            // banner exists, otherwise 110.dp after an explanation is shown and 125.dp before.
            TutoView(
                afterExplanationFlipped = isExplanationShownState.value,
                show = canShowTutorialState, paddingBottom = paddingBottom,
                onClose = remember {
                    {
                        // If an explanation is shown when the tutorial closes, the banner flag is
                        // set. That keeps canShowTutorial false, so the LaunchedEffect above does
                        // not reopen the tutorial.
                        onCloseTuto(isExplanationShownState, isBottomSheetBannerState, canShowTutorialState)
                    }
                }
            )

            // endregion

        }

    }

}

// region Methods

private fun onCardSwiped(
    delegate: ExerciseItemFlashcardDelegate,
    scope: CoroutineScope,
    backFaceState: MutableState<CardFaceContent>,
    frontFaceState: MutableState<CardFaceContent>,
    flashCardState: ExerciseItemUIState.FlashCardUIState,
    isExplanationShownOnFront: MutableState<Boolean>,
    isExplanationShownOnBack: MutableState<Boolean>,
    flipCardDirectionRightState: MutableState<Boolean>,
    isFlippedState: MutableState<Boolean>,
    isExplanationShownState: MutableState<Boolean>,
    correct: Boolean,
    isOnBackFace: Boolean
) {
    // The delegate hears about the answer right away; only the visual flip waits in the coroutine.
    delegate.onCardSwiped(correct)
    // scope comes from rememberCoroutineScope in the screen, so a pending flip is cancelled if the
    // screen leaves composition within the delay.
    scope.launch {
        delay(50) // Wait a little bit before flipping the card
        // A swipe passes isSwipe = true, so the face coming into view always gets
        // EXPLANATION_SWIPED. correct is passed both as the flip direction and as the answer.
        flipCard(
            backFaceState, frontFaceState, flashCardState, isExplanationShownOnFront,
            isExplanationShownOnBack, flipCardDirectionRightState, isFlippedState,
            isExplanationShownState, isSwipe = true, isOnBackFace, correct, correct
        )
    }
}

/**
 * Computes the content of the face that is about to come into view from the face being left, sets
 * that face's explanation flag, sets the direction, toggles isFlippedState to start the rotation,
 * and updates isExplanationShownState. backFaceState2 tells whether the call came from the back
 * face.
 */
private fun flipCard(
    backFaceState: MutableState<CardFaceContent>,
    frontFaceState: MutableState<CardFaceContent>,
    flashCardState: ExerciseItemUIState.FlashCardUIState,
    isExplanationShownOnFront: MutableState<Boolean>,
    isExplanationShownOnBack: MutableState<Boolean>,
    flipCardDirectionRightState: MutableState<Boolean>,
    isFlippedState: MutableState<Boolean>,
    isExplanationShownState: MutableState<Boolean>,
    isSwipe: Boolean,
    backFaceState2: Boolean,
    isExplanationShown: Boolean,
    correct: Boolean?
) {

    // Reads the content of the face being left. For example, a tap on the back face reads
    // backFaceState, and the result is written to frontFaceState further down.
    val turnToExplanation = (if (backFaceState2) backFaceState else frontFaceState).run {
        when {

            // Swipes always turn to EXPLANATION_SWIPED, whatever the current content.
            isSwipe -> CardFaceContent.EXPLANATION_SWIPED
            (this.value == CardFaceContent.WORDING) && (isSwipe == false) -> {
                // The elvis operator binds tighter than !=, so this tests (correct ?:
                // isAnsweredCorrect) != null. Taps pass correct = null, so an answered card,
                // whether true or false, turns to EXPLANATION_SWIPED and an unanswered one to
                // EXPLANATION.
                if (correct ?: flashCardState.isAnsweredCorrect != null) CardFaceContent.EXPLANATION_SWIPED else CardFaceContent.EXPLANATION
            }

            (this.value == CardFaceContent.EXPLANATION) && (isSwipe == false) -> CardFaceContent.WORDING
            (this.value == CardFaceContent.EXPLANATION_SWIPED) && (isSwipe == false) -> CardFaceContent.WORDING
            else -> CardFaceContent.WORDING

        }
    }

    // The flag written belongs to the incoming face: a tap from the back sets
    // isExplanationShownOnFront, and a tap from the front sets isExplanationShownOnBack.
    when (turnToExplanation) {
        CardFaceContent.EXPLANATION, CardFaceContent.EXPLANATION_SWIPED -> if (backFaceState2) isExplanationShownOnFront.value = true
        else isExplanationShownOnBack.value = true

        else -> if (backFaceState2) isExplanationShownOnFront.value = false else isExplanationShownOnBack.value =
            false
    }

    // Taps pass true here; swipes and buttons pass the chosen answer.
    flipCardDirectionRightState.value = isExplanationShown
    isFlippedState.value = isFlippedState.value.not() // Trigger the rotation
    // Only the incoming face's content changes; the face being left keeps its old content for the
    // next flip to read.
    if (backFaceState2) frontFaceState.value = turnToExplanation
    else backFaceState.value = turnToExplanation

    // True for either explanation variant and false after turning back to the wording, so the
    // tutorial text and padding follow the face now in view.
    isExplanationShownState.value = turnToExplanation == CardFaceContent.EXPLANATION_SWIPED ||
            turnToExplanation == CardFaceContent.EXPLANATION
}

/**
 * Builds one face of the card: its background, its Mustache model and its tap and swipe handlers.
 * The screen calls it once with backFaceState2 = false for the front and once with true for the
 * back, sharing all the same state objects.
 */
@Composable
private fun CardFaceWebview(
    flashCardState: ExerciseItemUIState.FlashCardUIState,
    isExplanationShownOnBack: MutableState<Boolean>,
    isExplanationShownOnFront: MutableState<Boolean>,
    turnToDarkColor: Boolean,
    context: Context,
    delegate: ExerciseItemFlashcardDelegate,
    scope: CoroutineScope,
    canShowTutorialState: MutableState<Boolean>,
    isBottomSheetBannerState: MutableState<Boolean>,
    backFaceState: MutableState<CardFaceContent>,
    frontFaceState: MutableState<CardFaceContent>,
    flipCardDirectionRightState: MutableState<Boolean>,
    isFlippedState: MutableState<Boolean>,
    isExplanationShownState: MutableState<Boolean>,
    backFaceState2: Boolean
) {

    val explanationBgColor = Color(0xFFF3F4FF)
    val correctCardBgColor = Color(0xFFDBF9F3)
    val incorrectCardBgColor = Color(0xFFFFE0E0)
    // Background by priority: an answered card is tinted green or red on both faces; otherwise a
    // face whose explanation flag is set gets the explanation colour; otherwise it gets the dark
    // or light base colour.
    val modifier = Modifier.fillMaxSize()
        .background(
            color = when {
                flashCardState.isAnsweredCorrect != null && flashCardState.isAnsweredCorrect == true -> correctCardBgColor
                flashCardState.isAnsweredCorrect != null && flashCardState.isAnsweredCorrect == false -> incorrectCardBgColor
                (backFaceState2 && isExplanationShownOnBack.value) ||
                        (backFaceState2.not() && isExplanationShownOnFront.value) -> explanationBgColor

                else -> {
                    // In dark or custom-colour mode the unanswered card is a dark navy, under the
                    // page's white wording, otherwise white, under its black wording.
                    if (turnToDarkColor) Color(0xFF181532)
                    else Color.White
                }
            },
            shape = RoundedCornerShape(16.dp)
        )

    // isExplanationCard comes from this face's own flag. Because the WebView below is keyed on it,
    // a change of that flag rebuilds the face's WebView.
    val model = buildMustacheData(
        context = context, isExplanationCard = when {
            backFaceState2 -> isExplanationShownOnBack.value
            else -> isExplanationShownOnFront.value
        }, flashCardState = flashCardState, turnToDarkColor = turnToDarkColor
    )

    // The MutableState objects are not keys; they are stable remembered instances, and their
    // values are read only when a tap happens.
    val onTapped: () -> Unit = remember(delegate, flashCardState, backFaceState2, scope) {
        {
            // Always reports true to the delegate, whether the tap turns toward an explanation or
            // back to the wording.
            delegate.onCardExplanationFlipped(true)
            flipCard(
                backFaceState = backFaceState, frontFaceState = frontFaceState,
                flashCardState = flashCardState, isExplanationShownOnFront = isExplanationShownOnFront,
                isExplanationShownOnBack = isExplanationShownOnBack,
                flipCardDirectionRightState = flipCardDirectionRightState,
                isFlippedState = isFlippedState, isExplanationShownState = isExplanationShownState,
                isSwipe = false, backFaceState2 = backFaceState2, isExplanationShown = true,
                correct = null
            )

            // Checked after flipCard has updated the flags, so a tap from the front that reveals
            // an explanation on the back qualifies when the tutorial is allowed, the item is
            // unanswered and no banner flag is set.
            if (isExplanationShownOnBack.value && (flashCardState.canShowTutorial == true) &&
                (flashCardState.isAnsweredCorrect == null) && isBottomSheetBannerState.value.not()
            ) {
                scope.launch {
                    onShowTutoFirstTime(canShow = canShowTutorialState)
                }
            } else {
                // Any tap that does not qualify hides an open tutorial.
                canShowTutorialState.value = false
            }

        }
    }

    // The swiped face is passed as the face being left, so flipCard reads this face's content and
    // writes the other face's.
    val onSwiped = remember(delegate, flashCardState, backFaceState2, scope) {
        { correct: Boolean ->
            onCardSwiped(
                delegate, scope, backFaceState, frontFaceState, flashCardState,
                isExplanationShownOnFront, isExplanationShownOnBack,
                flipCardDirectionRightState, isFlippedState, isExplanationShownState, correct,
                backFaceState2
            )
        }
    }

    // The WebView gets only the model and the two handlers; colours are applied through the
    // Compose modifier behind its transparent background.
    ExerciseItemFlashcardWebview(
        modifier = modifier, mustacheData = model, onCardTapped = onTapped, onSwiped = onSwiped
    )

}

/**
 * Fades and scales in or out with showButton. forCorrectState selects the background colour, icon
 * and label.
 */
@Composable
private fun SwipeButton(
    showButton: Boolean, forCorrectState: Boolean, answer: Boolean?, onClicked: () -> Unit
) {
    AnimatedVisibility(
        visible = showButton,
        enter = fadeIn() + scaleIn(),
        exit = fadeOut() + scaleOut()
    ) {

        // region Button view

        CardView(
            onClick = onClicked,
            modifier = Modifier.width(135.dp).defaultMinSize(minHeight = 62.dp),
            contentHorizontalAlignment = Alignment.CenterHorizontally,
            contentVerticalArrangement = Arrangement.Center, shape = RoundedCornerShape(15.dp),
            cardBackgroundColor = if (forCorrectState) COLOR_CORRECT else COLOR_INCORRECT
        ) {
            // The icons come from a different R package than the strings below.
            Image(
                painter = painterResource(
                    id = if (forCorrectState)
                        com.jaldevan.balthazar.android.R.drawable.ic_exercice_button_mark_correct
                    else
                        com.jaldevan.balthazar.android.R.drawable.ic_exercice_button_mark_incorrect
                ),
                contentDescription = null,
                modifier = Modifier.size(12.dp)
            )
            Spacer(modifier = Modifier.size(6.dp))
            Text(
                text = stringResource(
                    id = if (forCorrectState) R.string.courseAndQuiz_exercise_flashcard_correct_button
                    else R.string.courseAndQuiz_exercise_flashcard_incorrect_button
                ), fontSize = 15.sp
            )
        }

        // endregion

    }
}

/**
 * A full-screen dialog with a 40% black scrim. A dismiss request or any tap on the scrim calls
 * onClose, and the content is stacked from the bottom up.
 */
@Composable
private fun TutoView(
    afterExplanationFlipped: Boolean,
    show: MutableState<Boolean>,
    paddingBottom: Dp,
    onClose: () -> Unit
) {
    if (show.value) {

        // usePlatformDefaultWidth = false lets the scrim cover the full screen width instead of
        // the platform's dialog width.
        Dialog(
            onDismissRequest = { onClose() },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {

            Column(
                modifier = Modifier
                    .background(color = Color.Black.copy(alpha = .4f))
                    .fillMaxSize()
                    .clickable { onClose() },
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The hand pulses between scale 1 and 1.05 over 1000 ms with linear easing, then
                // reverses, so a full cycle takes 2 seconds.
                val infiniteTransition = rememberInfiniteTransition(label = "scale")
                val scale by infiniteTransition.animateFloat(
                    initialValue = 1f, targetValue = 1.05f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(durationMillis = 1000, easing = LinearEasing),
                        repeatMode = RepeatMode.Reverse
                    ),
                    label = "scale"
                )

                // Hand tap
                Row(
                    verticalAlignment = Alignment.Bottom,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier.scale(scale)
                ) {
                    Image(
                        painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_flashcard_tap),
                        contentDescription = "",
                        modifier = Modifier.padding(bottom = 8.dp)
                            .heightIn(max = 65.dp)
                    )
                }

                // The first text is shown before any explanation is in view, and the second after.
                val labelRes = if (afterExplanationFlipped.not())
                    R.string.courseAndQuiz_exercise_flashcard_tutorial_1
                else R.string.courseAndQuiz_exercise_flashcard_tutorial_2

                Text(
                    text = stringResource(id = labelRes),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 40.dp, end = 40.dp, top = 12.dp),
                    color = Color.White, fontSize = 18.sp, textAlign = TextAlign.Center,
                    fontWeight = FontWeight.SemiBold
                )

                // With bottom arrangement, this spacer sets how far above the screen bottom the
                // hand and text sit.
                Spacer(modifier = Modifier.size(paddingBottom))

            }

        }
    }
}

/**
 * Clearing the banner flag also makes the automatic condition in the screen possible again.
 */
private fun onExplainTuto(
    bannerState: MutableState<Boolean>,
    canShowTutorialState: MutableState<Boolean>
) {
    bannerState.value = false
    canShowTutorialState.value = true
}

/**
 * Runs inside a launched coroutine; it only raises the flag that TutoView reads.
 */
private fun onShowTutoFirstTime(
    canShow: MutableState<Boolean>
) {
    canShow.value = true
}

/**
 * Setting the banner flag only after an explanation is shown stops the tutorial from reappearing
 * automatically on that card.
 */
private fun onCloseTuto(
    explanationShown: MutableState<Boolean>,
    bannerState: MutableState<Boolean>,
    canShowTutorialState: MutableState<Boolean>
) {
    if (explanationShown.value) {
        bannerState.value = true
    }

    canShowTutorialState.value = false
}

// endregion

// region Counter view

@Composable
private fun CounterView(
    count: Int,
    isCorrect: Boolean,
    turnToDarkColor: Boolean
) {

    // The box is at least 52.dp wide and 30.dp high, so one- and two-digit counts keep the same
    // size. The four branches cover every combination of the two flags.
    Box(
        modifier = Modifier.heightIn(min = 30.dp)
            .widthIn(min = 52.dp)
            .background(
                color = when {

                    isCorrect && turnToDarkColor.not() -> Color(0xFFDBF9F3)
                    isCorrect.not() && turnToDarkColor.not() -> Color(0xFFFFE0E0)
                    isCorrect && turnToDarkColor -> Color(0xFF4AE2C4)
                    isCorrect.not() && turnToDarkColor -> Color(0xFFFF6363)
                    else -> Color.Transparent
                }, shape = RoundedCornerShape(size = 8.dp)
            ),
        contentAlignment = Alignment.Center
    ) {

        // The text is light grey-white on the saturated dark-mode colours and the default text
        // colour on the pale light-mode tints.
        Text(
            text = count.toString(),
            textAlign = TextAlign.Center, fontWeight = FontWeight.Bold,
            color = if (turnToDarkColor) grayWhite else AppTheme.textDefaultColor,
            fontSize = 17.sp
        )

    }
}

// endregion

// region Mustache logic

private fun buildMustacheData(
    context: Context,
    isExplanationCard: Boolean,
    flashCardState: ExerciseItemUIState.FlashCardUIState,
    turnToDarkColor: Boolean
): ExerciseFlashcardMustacheItem {
    // Null HTML becomes an empty string. isFinished is true for any answer, and isCorrect is true
    // only for a correct one, so an unanswered card has both false.
    return ExerciseFlashcardMustacheItem(
        wording = flashCardState.instructionHtml ?: "",
        explanation = flashCardState.explanationHtml?.html ?: "",
        isFinished = flashCardState.isAnsweredCorrect != null,
        isCorrect = flashCardState.isAnsweredCorrect == true,
        wordingFontColorCSS = if (turnToDarkColor) "#FFFFFF" else "#000000",
        acquiredCorrectText = getLabel(
            context, R.string.courseAndQuiz_exercise_flashcard_correct_text
        ),
        acquiredIncorrectText = getLabel(
            context, R.string.courseAndQuiz_exercise_flashcard_incorrect_text
        ),
        isExplanationCard = isExplanationCard
    )
}

// endregion

// region Webview view

@Composable
private fun ExerciseItemFlashcardWebview(
    modifier: Modifier,
    mustacheData: Any?,
    onCardTapped: () -> Unit,
    onSwiped: (Boolean) -> Unit
) {

    // Captured by the listener below for navigation when links or images are opened.
    val context = LocalContext.current
    val isMustacheDomReady = remember { mutableStateOf(false) }
    // Holding the latest lambdas in State lets the listener be remembered once without going stale
    // when the parent passes new handlers.
    val currentOnCardTapped = rememberUpdatedState(onCardTapped)
    val currentOnSwiped = rememberUpdatedState(onSwiped)
    // Remembered with no keys, so the WebViews built under the key block below share one listener;
    // it calls the latest onCardTapped and onSwiped passed in.
    val callback = remember {
        // Bridges events from the WebView client back into Compose: taps, swipes, link and image
        // requests, and page-load completion.
        object : BalthazarExerciseFlashcardWebViewClient.ExerciseFlashcardWebviewListener {
            override fun onCardTapped() {
                currentOnCardTapped.value.invoke()
            }

            override fun onCardSwiped(isCorrect: Boolean) {
                currentOnSwiped.value(isCorrect)
            }

            override fun launchUrlIntent(
                redirectUrl: String,
                openInExternalWebBrowser: Boolean
            ) {
                // An empty redirect URL is ignored, so nothing is navigated to.
                if (redirectUrl == null || redirectUrl.isEmpty()) {
                    return
                }
                // Every link is routed through the app's deeplink navigation.
                navigateTo(context, NavigableDestination.Deeplink(redirectUrl))
            }

            /**
             * The full-screen image viewer is given the quiz background colour code of the current
             * context.
             */
            override fun openImageUrl(url: String) {
                navigateTo(
                    context, NavigableDestination.ImageFullScreen(
                        url, AppThemeManager.getQuizBackgroundColorCodeForContext(context)
                    )
                )
            }

            override fun onPageFinishedLoading() {
                isMustacheDomReady.value = true
            }
        }
    }

    // The cast throws if mustacheData is null or of another type; the only caller here passes an
    // ExerciseFlashcardMustacheItem.
    val item = mustacheData as ExerciseFlashcardMustacheItem

    // When isCorrect, isExplanationCard or isFinished changes, the old AndroidView is dropped and
    // factory runs again with the new data. update is empty, so any other change to the model does
    // not reach a WebView that already exists.
    key(item.isCorrect, item.isExplanationCard, item.isFinished) {
        AndroidView(
            factory = {
                BalthazarWebView(it).apply {
                    // Fills the FrameLayout that wraps it below.
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Each rebuilt WebView gets a new client but the same remembered listener.
                    webViewClient = BalthazarExerciseFlashcardWebViewClient(callback)
                    setBackgroundColor(Color.Transparent.value.toInt())
                    isVerticalScrollBarEnabled = true

                    // The template is loaded only here, at creation, which is why the key above is
                    // the only way the content is refreshed.
                    loadMustacheTemplate(BalthazarWebViewTemplate.EXERCISE_ITEM_FLASHCARD, mustacheData)
                }.run {
                    // The WebView is wrapped in a full-size FrameLayout, and that FrameLayout is
                    // the view AndroidView hosts.
                    FrameLayout(it).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                        addView(this@run)
                    }
                }
            },
            update = {},
            modifier = modifier
        )
    }

}

// endregion
