/*
 * Shows the screen that follows a daily quiz: a full-screen dark page that slides in, a close
 * icon, a middle section and two buttons that pass retry and study clicks to the view model. The
 * flag dailQuizProgressionExistsForToday selects NoXPLayout or XPWonLayout, and it also decides
 * whether confetti plays. XPWonLayout asks the view model to load data, draws nothing until
 * xpUiState holds a number, then hands that number to ExerciseResultsXPAnimatedView. That view
 * counts the XP up, fades in the title and then pops the number. The timing comes from delays
 * inside LaunchedEffect(Unit) blocks, so each sequence runs once per entry into composition and is
 * cancelled if the screen leaves earlier.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.dailyQuiz

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.LottieLocalImageView
import com.jaldevan.balthazar.android.ui.core.compose.components.TextAnimatedIntValue
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.ColorDarkBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.ColorGrey
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.jaldevan.R as NomadR
import kotlinx.coroutines.delay

/**
 * Length of the enter slide in milliseconds. It is also the delay before the confetti starts, so
 * the confetti begins just as the slide ends.
 */
private const val SCREEN_SLIDE_IN_DURATION = 200

/**
 * The view model defaults to one built by CourseAndQuizViewModelsFactory and held by the current
 * ViewModelStoreOwner. A caller can pass its own instead, for example in tests.
 */
@Composable
fun ExerciseDailyQuizResultsScreen(
        dailQuizProgressionExistsForToday: Boolean,
        viewModel: ExerciseDailyQuizResultsViewModel = viewModel(
                factory = CourseAndQuizViewModelsFactory()
        ),
        onPageClosed: () -> Unit,
) {
    val context = LocalContext.current

    observeCommonStates(viewModel = viewModel)

    // Catches the system back gesture so it closes the page through the same onPageClosed callback
    // as the close icon, instead of the default back behaviour.
    BackHandler { onPageClosed() }

    // Goes true 200 ms after entry and back to false when the Lottie animation reports its end.
    // That removes the confetti view from composition, so it plays only once.
    val confettisLottieAnimationPlayed = remember { mutableStateOf(false) }
    // Starting at false with a target of true makes AnimatedVisibility run its enter transition on
    // the first frame. A state created already visible would show the content at once, with no
    // slide.
    val visibleState = remember { MutableTransitionState(false).apply { targetState = true } }
    // The enter transition lasts SCREEN_SLIDE_IN_DURATION (200 ms) and uses the library's default
    // vertical offset.
    val slideInFromBottom = slideInVertically(
            animationSpec = tween(durationMillis = SCREEN_SLIDE_IN_DURATION)
    )

    // Keyed on Unit, so it runs once. If the screen is disposed within 200 ms, the coroutine is
    // cancelled and the confetti never appears.
    LaunchedEffect(Unit) {
        delay(SCREEN_SLIDE_IN_DURATION.toLong())
        confettisLottieAnimationPlayed.value = true
    }

    AnimatedVisibility(
            visibleState = visibleState,
            enter = slideInFromBottom
    ) {
        Box(
                modifier = Modifier
                        .fillMaxSize()
                        .background(
                                color = ColorDarkBackground
                        )
        ) {
            // Sits in the top-end corner with 20 dp of inset. It calls the same close callback as
            // the back handler.
            IconButton(
                    onClick = {
                        onPageClosed.invoke()
                    },
                    modifier = Modifier
                            .padding(
                                    top = 20.dp,
                                    end = 20.dp
                            )
                            .size(size = 30.dp)
                            .align(alignment = Alignment.TopEnd),
                    content = {
                        Icon(
                                imageVector = Icons.Filled.Close,
                                tint = ColorGrey,
                                contentDescription = "Close",
                        )
                    },
            )

            // Lottie confettis
            if (confettisLottieAnimationPlayed.value && !dailQuizProgressionExistsForToday) {
                // Box draws its children in order, so the confetti is drawn over the close icon
                // and under the text column. It is shown only when no progression exists for
                // today, plays at triple speed without repeating, and its end callback clears the
                // flag that keeps it in composition.
                LottieLocalImageView(
                        modifier = Modifier
                                .fillMaxHeight()
                                .fillMaxWidth(),
                        lottieRawResId = R.raw.lottie_confettis,
                        repeat = false,
                        speed = 3f,
                        onAnimatedEnded = {
                            confettisLottieAnimationPlayed.value = false
                        }
                )
            }

            // The two result layouts use weight(1f), so they take the height left after the two
            // buttons and their padding.
            Column(
                    modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = paddingScreen),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    content = {
                        if (dailQuizProgressionExistsForToday) {
                            // The no-XP branch never calls loadData, so it does not depend on the
                            // view model's XP state.
                            NoXPLayout()
                        } else {
                            // Only this branch loads data and reads the XP value.
                            XPWonLayout(
                                    viewModel = viewModel
                            )
                        }
                        AlternateColorLargeButton(
                                modifier = Modifier
                                        .padding(
                                                start = paddingScreen,
                                                top = 40.dp,
                                                end = paddingScreen
                                        ),
                                label = stringResource(id = NomadR.string.dailyQuiz_result_retryButton),
                                onClick = {
                                    viewModel.onRetryButtonClicked()
                                }
                        )
                        AlternateColorBorderButton(
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(
                                                start = paddingScreen,
                                                top = 16.dp,
                                                end = paddingScreen,
                                                bottom = 60.dp
                                        ),
                                label = stringResource(id = NomadR.string.dailyQuiz_result_studyButton),
                                onClick = {
                                    viewModel.onRevisionsButtonClicked()
                                }
                        )
                    },
            )
        }
    }
}

/**
 * Shows the XP gained. It returns with nothing drawn until the view model exposes a non-null
 * xpUiState; the buttons below still show meanwhile.
 */
@Composable
private fun ColumnScope.XPWonLayout(
        viewModel: ExerciseDailyQuizResultsViewModel
) {
    // Starts loading once, when this layout first enters composition. It runs again only if the
    // layout leaves and re-enters composition.
    LaunchedEffect(Unit) {
        viewModel.loadData()
    }
    // An early return keeps the view from rendering with a missing value. The same number then
    // fills both the counter and the placeholder in the dailyQuiz_result_firstTry string.
    val xpUiState = viewModel.xpUiState.value ?: return
    // The inner column has weight 0.8 and the spacer 0.06. The content therefore gets 0.8/0.86,
    // about 93%, of this area, and the spacer's 7% lifts it slightly above centre.
    Column(
            modifier = Modifier.fillMaxWidth().weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            content = {
                Column(
                        modifier = Modifier.weight(0.8f).fillMaxWidth(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        content = {
                            ExerciseResultsXPAnimatedView(
                                    xpValue = xpUiState,
                                    title = stringResource(
                                            id = NomadR.string.dailyQuiz_result_firstTry,
                                            xpUiState
                                    ),
                                    description = null,
                            )
                        },
                )
                Spacer(modifier = Modifier.weight(0.06f))
            },
    )
}

/**
 * Animates an XP reward in three timed steps. With the default 1800 ms: the number counts up from
 * 0 to xpValue starting at t=0. At t=1800 the title and optional description begin an 1800 ms fade
 * and grow. At t=2300 the number pops to 1.7x and springs back, while the text is still fading in.
 * It is public and takes a ColumnScope receiver, so it is meant to be placed inside a Column.
 */
@Composable
fun ColumnScope.ExerciseResultsXPAnimatedView(
        xpValue: Int,
        title: String,
        description: String? = null,
        animationDuration: Int = 1800, // in ms
) {
    // Drives the alpha and scale targets of the title and description. It only ever goes from
    // false to true.
    val titleDescriptionVisible = remember { mutableStateOf(false) }
    // Each switch to true starts one pop. The pop effect resets it to false when it finishes.
    val popTriggered = remember { mutableStateOf(false) }
    // Scale factor for the XP number. It rests at 1f, and the pop moves it to 1.7f and back.
    val pop = remember { Animatable(1f) } // 1f = normal

    // Waits the same animationDuration that the counter is given, then reveals the text. After
    // another 500 ms it triggers the pop.
    LaunchedEffect(Unit) {
        delay(animationDuration.toLong())
        titleDescriptionVisible.value = true
        delay(500)
        popTriggered.value = true
    }

    // Keyed on the flag, so setting it true restarts this effect and runs the pop. Resetting it to
    // false restarts the effect again, but the if check makes that run do nothing.
    LaunchedEffect(key1 = popTriggered.value) {
        if (popTriggered.value) {
            // 100 ms ease-in up to 1.7x, then a non-bouncy medium-stiffness spring back to 1x.
            // Because the calls run in sequence, the return starts only after the zoom completes.
            pop.animateTo(
                    targetValue = 1.7f, // Zoom in
                    animationSpec = tween(durationMillis = 100, easing = FastOutLinearInEasing)
            )
            pop.animateTo(
                    targetValue = 1f, // Return to normal
                    animationSpec = spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMedium)
            )
            // Clearing the flag lets a later switch to true start another pop.
            popTriggered.value = false
        }
    }

    // Image in the center
    Image(
            painter = painterResource(R.drawable.ic_gaming_xp_big),
            contentDescription = null,
            modifier = Modifier.size(120.dp)
    )

    // XP Value
    val textStyle = LocalTextStyle.current.copy(
            color = Color.White,
            fontSize = 86.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
    )

    // The pop scale is read inside the graphicsLayer lambda. It therefore changes only how the
    // text is drawn, about its centre, not its layout: at 1.7x a 100 px wide number draws 170 px
    // wide without moving the image or the title.
    TextAnimatedIntValue(
            fromValue = 0,
            toValue = xpValue,
            animationDurationMs = animationDuration,
            textStyle = textStyle,
            modifier = Modifier
                    .padding(top = 8.dp, bottom = 16.dp)
                    .graphicsLayer {
                        scaleX = pop.value
                        scaleY = pop.value
                        transformOrigin = TransformOrigin.Center
                    },
            valuePrefixText = "+"
    )

    // Tweens from 0 to 1 over animationDuration once titleDescriptionVisible turns true. Until
    // then the title and description stay laid out but invisible.
    val alphaValueAnim by animateFloatAsState(
            targetValue = if (titleDescriptionVisible.value) 1f else 0f,
            animationSpec = tween(durationMillis = animationDuration),
            label = "TextAlphaAnimation"
    )
    // Grows the text from 0.8x to 1x on the same timing as the alpha, so the fade and the growth
    // end together.
    val scaleValueAnim by animateFloatAsState(
            targetValue = if (titleDescriptionVisible.value) 1f else 0.8f,
            animationSpec = tween(durationMillis = animationDuration),
            label = "TextScaleAnimation"
    )

    // graphicsLayer comes before padding, so the horizontal padding is scaled along with the text.
    Text(
            text = title,
            modifier = Modifier
                    .graphicsLayer {
                        scaleX = scaleValueAnim
                        scaleY = scaleValueAnim
                        alpha = alphaValueAnim
                        transformOrigin = TransformOrigin.Center
                    }
                    .padding(horizontal = paddingScreen),
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            lineHeight = 28.sp
    )
    // The description is optional. When present, it shares the title's alpha and scale values, so
    // both appear as one block.
    if (description != null) {
        Text(
                text = description,
                modifier = Modifier
                        .graphicsLayer {
                            scaleX = scaleValueAnim
                            scaleY = scaleValueAnim
                            alpha = alphaValueAnim
                            transformOrigin = TransformOrigin.Center
                        }
                        .padding(
                                horizontal = paddingScreen,
                                vertical = 8.dp
                        ),
                color = Color.White,
                fontSize = 15.sp,
                textAlign = TextAlign.Center
        )
    }
}

/**
 * Shown when progression already exists for today: an image and a message, with no XP count and no
 * data loading. A top spacer of weight 0.2 and content of weight 0.8 put the content in the lower
 * 80% of the area, below where the XP layout centres its content.
 */
@Composable
private fun ColumnScope.NoXPLayout() {
    Column(
            modifier = Modifier.fillMaxWidth().weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            content = {
                Spacer(modifier = Modifier.weight(0.2f))
                Column(
                        modifier = Modifier.weight(0.8f).fillMaxWidth(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        content = {
                            Image(
                                    painter = painterResource(
                                            id = R.drawable.ic_exercise_score_good
                                    ),
                                    contentDescription = null,
                                    modifier = Modifier.size(size = 150.dp)
                            )
                            Spacer(modifier = Modifier.size(size = 60.dp))
                            Text(
                                    text = stringResource(
                                            id = NomadR.string.dailyQuiz_result_retry
                                    ),
                                    modifier = Modifier.padding(horizontal = paddingScreen),
                                    color = Color.White,
                                    fontSize = 16.sp,
                                    textAlign = TextAlign.Center
                            )
                        },
                )
            },
    )
}
