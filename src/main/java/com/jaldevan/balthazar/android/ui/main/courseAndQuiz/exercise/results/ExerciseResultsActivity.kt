/*
 * Shows the results of a finished exercise, random exercise or challenge, and the actions offered
 * afterwards. The activity takes an ExerciseScreenParams from its starting intent, hosts
 * ExerciseResultsScreen under a titled toolbar and, on first creation only, may open an HTML
 * dialog. ExerciseResultsScreen asks ExerciseResultsViewModel to load once, then draws whatever
 * UIState its dataState holds: exercise results go to the adventure or the standard layout by
 * mode, and challenge results go to the challenge layout. The action buttons share the view
 * model's auto-start countdown: each sheet or share flow pauses it, each sheet dismissal resumes
 * it, and the screen also resumes it whenever the lifecycle reaches RESUMED.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import com.jaldevan.balthazar.android.content.model.Category
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import com.jaldevan.jaldevan.R
import timber.log.Timber
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.CustomerBannerView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBanner
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBannerSource
import com.jaldevan.jaldevan.R as NomadR
import kotlin.math.max
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import com.jaldevan.balthazar.android.ui.core.compose.components.TextAnimatedIntValue
import com.jaldevan.balthazar.android.ui.core.compose.theme.nonScaledSp
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import com.jaldevan.balthazar.android.ui.core.compose.theme.appFontFamily
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.retry.ExerciseRetryOptionsBottomSheet
import com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent.ChildSendEmailToParentsBottomSheet
import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVerticalWithProgress
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButtonVertical
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.balthazar.android.ui.main.challenge.views.ChallengeMemberProgressionView
import com.jaldevan.jaldevan.R as SharedR
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression

/**
 * Activity wrapper around the results screen. Its view model comes from
 * CourseAndQuizViewModelsFactory, and both the toolbar close icon and a back press report the user
 * leaving through onScreenClosedByUser.
 */
class ExerciseResultsActivity : BaseComposeActivity(), ColorableContext {

    companion object {
        private const val EXTRA_END_OF_EXERCISE_HTML = "EXTRA_END_OF_EXERCISE_HTML"
        private const val EXTRA_END_OF_EXERCISE_OPEN_IN_EXTERNAL_BROWSER =
            "EXTRA_END_OF_EXERCISE_OPEN_IN_EXTERNAL_BROWSER"

        /**
         * Builds the launch intent. The params go under the literal key "EXTRA_EXERCISE", and
         * onCreate reads them back with the same literal, so both places must change together. A
         * null HTML, the default, leaves that extra null, and onCreate then opens no dialog.
         */
        fun getStartingIntent(
            context: Context,
            params: ExerciseScreenParams,
            withEndOfExerciseHTML: String? = null,
            withEndOfExerciseOpenInExternalBrowser: Boolean = false,
        ): Intent {
            return Intent(context, ExerciseResultsActivity::class.java).apply {
                putExtra("EXTRA_EXERCISE", params)
                putExtra(EXTRA_END_OF_EXERCISE_HTML, withEndOfExerciseHTML)
                putExtra(EXTRA_END_OF_EXERCISE_OPEN_IN_EXTERNAL_BROWSER, withEndOfExerciseOpenInExternalBrowser)
            }
        }
    }

    override fun isHighPriorityActivity(): Boolean = true

    override fun isConnectedActivity(): Boolean = true

    /**
     * Resolved on first access only, from the library book content service looked up in
     * ServiceProvider. The "as" cast throws if that service is not an
     * ILibraryBookContentDatasource.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        )
    }

    /**
     * Created by the activity's viewModels delegate with this factory, so the same instance
     * outlives configuration changes and keeps its loaded fields and countdown stage.
     */
    private val viewModel: ExerciseResultsViewModel by viewModels {
        CourseAndQuizViewModelsFactory(applicationContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithTitle(
            viewModel = viewModel,
            title = getLabel(R.string.courseAndQuiz_quizResult_result_text),
        ) {
            // The params extra may be missing; loadData then returns at once, dataState stays null
            // and the screen draws nothing. onScreenFinished only finishes the activity. The
            // layouts call it from the back-to-chapter button and after a retry option is chosen.
            ExerciseResultsScreen(
                viewModel = viewModel,
                params = intent?.getParcelableExtra("EXTRA_EXERCISE"),
                onScreenFinished = { finish() }
            )
        }

        // Closing from the toolbar reports the exit to the view model first and then finishes.
        // Finishing through onScreenFinished does not report it.
        setNavigationCloseIconForToolbar {
            viewModel.onScreenClosedByUser()
            finish()
        }

        // Requested only on the first creation, not when the activity is recreated.
        if (savedInstanceState == null) intent?.getStringExtra(EXTRA_END_OF_EXERCISE_HTML)?.let { endOfExerciseHTML ->
            if (endOfExerciseHTML.isNotBlank()) {
                // A missing flag reads as false, so openInUrlExternalWebBrowser is only true when
                // the caller set it.
                val openInExternalBrowser =
                    intent?.getBooleanExtra(EXTRA_END_OF_EXERCISE_OPEN_IN_EXTERNAL_BROWSER, false) ?: false
                displayEndOfExerciseDialog(endOfExerciseHTML, openInExternalBrowser)
            }
        }
    }

    /**
     * super runs first, so the activity is already finishing when the exit is tracked. The
     * tracking call is wrapped, so an exception from it is logged instead of escaping the back
     * handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        try {
            viewModel.onScreenClosedByUser()
        } catch (e: Exception) {
            Timber.e("Error tracking Screen closed by user")
        }
    }

    /**
     * Shows the HTML through the app navigation as an untitled dialog and passes the browser flag
     * through unchanged.
     */
    private fun displayEndOfExerciseDialog(
        endOfExerciseHTML: String,
        endOfExerciseOpenUrlInExernalBrowser: Boolean,
    ) {
        navigateTo(
            NavigableDestination.HTMLDialog(
                title = null,
                messageHTML = endOfExerciseHTML,
                openInUrlExternalWebBrowser = endOfExerciseOpenUrlInExernalBrowser
            )
        )
    }
}

// The results screen composable: loads the data once, resumes the auto-start of the next
// exercise when the screen is resumed and chooses the layout for the current state.
@Composable
fun ExerciseResultsScreen(
    viewModel: ExerciseResultsViewModel,
    params: ExerciseScreenParams?,
    onScreenFinished: () -> Unit,
) {
    val context = LocalContext.current
    // Keyed on Unit, so loading runs once when the composable enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadData(params)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // currentStateFlow is turned into Compose state, so the effect below restarts on every
    // lifecycle change.
    val lifecycleState by lifecycleOwner.lifecycle.currentStateFlow.collectAsState()
    LaunchedEffect(lifecycleState) {
        when (lifecycleState) {
            Lifecycle.State.RESUMED -> {
                // Returning to the screen restarts a countdown that a sheet or share flow paused.
                // resumeAutoStartNextExercise does nothing unless the countdown is flagged as
                // paused, so the first RESUMED after loading does not launch a second countdown.
                viewModel.resumeAutoStartNextExercise()
            }
            else -> Unit
        }
    }
    // Null until loadData posts a state. It stays null when the params are missing or no
    // progression was found.
    val uiState by viewModel.dataState.observeAsState()
    when (uiState) {
        is ExerciseResultsViewModel.UIState.ExerciseResults -> {
            // The layout is chosen from the mode in the incoming params. A null mode there picks
            // the standard layout.
            if (ExerciseMode.ADVENTURE == params?.mode) {
                ExerciseAdventureResultsLayout(
                    params,
                    uiState as ExerciseResultsViewModel.UIState.ExerciseResults,
                    viewModel,
                    onScreenFinished,
                )
            } else {
                ExerciseResultsLayout(
                    params,
                    uiState as ExerciseResultsViewModel.UIState.ExerciseResults,
                    viewModel,
                    onScreenFinished,
                )
            }
        }
        is ExerciseResultsViewModel.UIState.ChallengeResults -> {
            ChallengeResultsLayout(
                uiState as ExerciseResultsViewModel.UIState.ChallengeResults,
                viewModel,
            )
        }
        // Nothing is drawn before the first state arrives.
        null -> Unit
    }
}

/**
 * Standard results page. It shows the title, an optional timer, a score view (or the per-flavor
 * summary) with a mention, and then either the action buttons or, in parent test mode, an unlock
 * banner with a single back button. The sponsor banner sits below the scrolling part.
 */
@Composable
private fun ExerciseResultsLayout(
    params: ExerciseScreenParams?,
    results: ExerciseResultsViewModel.UIState.ExerciseResults,
    model: ExerciseResultsViewModel,
    onReplayQuiz : ()->Unit,
) {

    val categoryState = model.customerBannerState.observeAsState()

    Column(
        Modifier
            .fillMaxWidth(),
    ) {
        // Weight 1f gives the scrolling content the remaining height, so the sponsor banner below
        // stays at the bottom of the column.
        ScreenContentScrollableColumn(Modifier.weight(1f)) {

            // The title comes from the state and is already an empty string when the exercise has
            // none.
            ExerciseTitle(title = results.title)

            // Timer result :
            results.timeInSeconds?.let { timeSeconds ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = paddingMedium),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_exercise_result_timer),
                        contentDescription = "",
                        modifier = Modifier
                            .size(24.dp)
                            .padding(end = 5.dp)
                    )
                    // A negative elapsed time is clamped to 0 before formatting. The same
                    // separator string is passed for both separator arguments.
                    Text(
                        FormatUtils.getHoursMinutesAndSecondsDurationString(
                            max(timeSeconds.toInt(), 0),
                            stringResource(NomadR.string.common_timer_separator),
                            stringResource(NomadR.string.common_timer_separator)
                        ),
                        fontWeight = FontWeight.Bold,
                        fontSize = 22.sp,
                        color = AppTheme.alternateColor,
                    )
                }
            }
            ?: run {
                // An untimed exercise has a null time and gets a 10dp gap instead of the timer
                // row.
                Spacer(modifier = Modifier.size(10.dp))
            }


            // In this flavor the answered, correct and wrong counts replace both the circular
            // score and the mention.
            if (FlavorUtils.isAppPuissanceAlpha()) {
                ScoreViewDetailsPuissanceAlpha(results.exerciseProgression)
            } else {

                if (!results.displayAsSingleQuestionWithNoScore) {
                    // Only exercises that are not a single quiz question get the circular score.
                    ScoreView(score = results.score,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 12.dp)
                    )
                } else {
                    // For a single quiz question the score is out of 100. Any score of at least 1
                    // shows the good picture, and a score below 1, such as 0, shows the bad one.
                    Image(
                        painter = painterResource(
                            id = if (results.score >= 1f) R.drawable.ic_quiz_results_single_question_good
                            else R.drawable.ic_quiz_results_single_question_bad
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .height(260.dp)
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 40.dp, bottom = paddingMedium)
                    )
                }

                // The score is truncated to an Int before the lookup, so 79.9 is passed as 79. A
                // null mention shows no text at all.
                FlavorUtils.getMention(results.score.toInt())?.let { mention ->
                    val mentionText = when (mention) {
                        ExerciseResultsMention.PERFECT -> {
                            stringResource(id = NomadR.string.quizMention_100_percent)
                        }

                        ExerciseResultsMention.VERY_WELL -> {
                            stringResource(id = NomadR.string.quizMention_80_100_percent)
                        }

                        ExerciseResultsMention.WELL -> {
                            stringResource(id = NomadR.string.quizMention_60_80_percent)
                        }

                        ExerciseResultsMention.GOOD_ENOUGH -> {
                            stringResource(id = NomadR.string.quizMention_50_60_percent)
                        }

                        ExerciseResultsMention.RETAKE -> {
                            stringResource(id = NomadR.string.quizMention_25_50_percent)
                        }

                        ExerciseResultsMention.REPEAT_A_YEAR -> {
                            stringResource(id = NomadR.string.quizMention_0_25_percent)
                        }


                        else -> {
                            ""
                        }
                    }
                    // The else branch gives an empty label, which is not drawn.
                    if (mentionText.isNotBlank()) {
                        Text(
                            text = mentionText,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .padding(vertical = paddingMedium)
                                .align(Alignment.CenterHorizontally)
                        )
                    }
                }
            }

            // In the view model this flag comes from params.inParentTestMode for normal exercises
            // and is false for random ones. When it is set, the unlock banner and one button
            // calling onReplayQuiz replace every action button.
            if(results.showParentNomadPlusCard){
                NomadPlusUnlockBanner(location = NomadPlusUnlockBannerSource.QUIZ_RESULTS, iconResourceId = NomadR.drawable.ic_nomadplus_diamant, cardModifier = Modifier.padding(vertical = paddingMedium, horizontal = 0.dp))
                ButtonVertical(onClick = { onReplayQuiz() }, label = stringResource(NomadR.string.courseAndQuiz_quizResult_back_chapter_button_text), iconResourceId = R.drawable.ic_close_black_24dp, modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 72.dp),)
                } else {
                    // Passes the state's flags straight through. The retry sheet gets
                    // results.exerciseParams, whose mode the view model filled in from the
                    // exercise when the params had none.
                    ActionButtons(
                        params = results.exerciseParams,
                        model = model,
                        showNextButton = results.showNextButton,
                        showShareButton = results.showShareToFriendsButton,
                        showShareToParentsButton = results.showSendToParentsButton,
                        showSendToParentsPopinImmediately = results.showSendToParentsPopinImmediately,
                        exerciseScore = results.score,
                        displayAsParent = results.displayPageAsParent,
                        forSingleQuestion = results.displayAsSingleQuestionWithNoScore,
                        afterRetryOptionsSelected = onReplayQuiz,
                        showRetryButtonAsExerciseWithSubsetItems = results.showRetryButtonForExerciseWithSubsetItems
                    )
                }

        }
        // The banner appears once the view model has found a sponsor category whose customer info
        // has a baseline. Until then this is null and nothing is drawn.
        categoryState.value
            ?.customerInfo
            ?.let { customerInfo ->
                CustomerBannerView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = paddingMedium, bottom = 20.dp),
                    customerInfo = customerInfo,
                    onClicked = { onCustomerBannerClick(model, categoryState) },
                )
            }
    }

}

// MARK: - Actions

private fun onCustomerBannerClick(model: ExerciseResultsViewModel, selectedCategory: State<Category?>) {
    // The category is read when the banner is clicked, so the event reports whichever sponsor
    // category the state holds at that moment.
    model.onCustomerBannerClicked(selectedCategory.value)
}

/**
 * Circular score out of 100 with a picture and an animated count. The ring gets score / 100: for
 * example, 75 becomes 0.75, which draws a 270 degree arc. The picture switches to the bad one
 * below 60.
 */
@Composable
    private fun ScoreView(score: Float, modifier: Modifier = Modifier) {
        // The flavor builds the displayed score string, and the count below expects a form such as
        // "15/20".
        val roundedDisplayScore = FlavorUtils.getDisplayScore(score)
        Box(modifier = modifier,
            contentAlignment = Alignment.TopCenter) {

            CustomProgressBar(score / 100.0f)

            Image(painter = painterResource(id = if (score < 60) R.drawable.ic_exercise_score_bad else R.drawable.ic_exercise_score_good),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 55.dp)
                    .size(77.dp))

            // The top padding puts the count below the picture inside the 170dp ring.
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top,
                modifier = Modifier.padding(top = 144.dp)) {
                val textStyleScoreSubtitle = TextStyle(
                    color = AppTheme.alternateColor,
                    fontSize = 25.nonScaledSp,
                    fontWeight = FontWeight.Bold
                )
                // The "/20" suffix is removed and the rest is parsed, so "15/20" animates to 15.
                // Any string that is then not an integer animates to 0. The fixed "/20" text is
                // drawn after the count.
                TextAnimatedIntValue(
                    toValue = roundedDisplayScore.removeSuffix("/20").toIntOrNull() ?: 0,
                    textStyle = textStyleScoreSubtitle
                )

                Text(text = "/20",
                    style = textStyleScoreSubtitle)
            }
        }
}

/**
 * Ring made of a faint full-circle track and an arc for a progress value from 0 to 1.
 */
@Composable
private fun CustomProgressBar(progress: Float) {
    // Converted to pixels once and remembered, because Stroke takes a width in pixels.
    val strokeWidth = remember { 17.asPx.toFloat() }
    val progressColor = AppTheme.alternateColor
    val trackColor = remember { progressColor.copy(alpha = 0.1f) }

    // Starts at 0 and takes the real progress only in the effect after the first composition.
    // animateFloatAsState therefore animates from 0 up to the value over one second instead of
    // starting at it. A new progress runs the effect again and animates from the current value.
    val currentProgress = remember { mutableStateOf(0.0f) }
    val usedProgress = currentProgress.value
    val animatedProgress = animateFloatAsState(
        targetValue = usedProgress,
        animationSpec = tween(durationMillis = 1000),
        label = ""
    )

    LaunchedEffect(progress) {
        currentProgress.value = progress
    }

    Canvas(modifier = Modifier.size(170.dp)) {
        val size = this.size
        val strokeCapStyle = StrokeCap.Round

        // The radius is half the larger side of the 170dp square, so the track circle matches the
        // arc drawn over the full bounds.
        drawCircle(
            color = trackColor,
            radius = (size.maxDimension / 2),
            style = Stroke(
                width = strokeWidth,
                pathEffect = null
            )
        )

        // The arc starts at the top and runs clockwise. For example, a progress of 0.5 sweeps 180
        // degrees and ends at the bottom.
        drawArc(
            color = progressColor,
            startAngle = -90f, // Start at the top of the circle
            sweepAngle = 360f * animatedProgress.value, // Filled arc is a portion of the circle (based on the progress)
            useCenter = false,
            topLeft = Offset.Zero,
            size = Size(size.width, size.height),
            style = Stroke(width = strokeWidth, cap = strokeCapStyle)
        )
    }
}

private fun CustomProgressBarCanvas(
    strokeWidth: Float,
    color1: Color,
    color2: Color,
    scoreAnim: Float,
    drawScope: DrawScope,
) {
    //Draw background part of progress bar
    drawScope.drawArc(
        color = color1,
        startAngle = 140f,
        sweepAngle = 260f,
        useCenter = false,
        size = Size(drawScope.size.width, drawScope.size.height),
        style = Stroke(strokeWidth, cap = StrokeCap.Round)
    )
    //Draw colored part of progress bar
    drawScope.drawArc(
        color = color2,
        startAngle = 140f,
        sweepAngle = scoreAnim * 260f,
        useCenter = false,
        size = Size(drawScope.size.width, drawScope.size.height),
        style = Stroke(strokeWidth, cap = StrokeCap.Round)
    )
}

/**
 * Adventure-mode page with the title, one to three stars from the score, and the action buttons.
 * The send-to-parents button and the subset retry label are always off here.
 */
@Composable
private fun ExerciseAdventureResultsLayout(params: ExerciseScreenParams, results: ExerciseResultsViewModel.UIState.ExerciseResults, model: ExerciseResultsViewModel, onScreenFinished:() -> Unit) {

    ScreenContentColumn {
        ExerciseTitle(title = results.title)

        //Ratings
        val score = results.score

        // The score is out of 100. Up to 40 gives 1 star, above 40 and below 80 gives 2, and 80 or
        // more gives 3. For example, 40 gives 1, 79.5 gives 2 and 80 gives 3.
        val rating = if (score <= 40f) {
            1
        } else if (score < 80f) {
            2
        } else {
            3
        }

        Row(modifier = Modifier
            .align(alignment = Alignment.CenterHorizontally)
            .fillMaxWidth()
            .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {

            // Draws one filled star per rating point, centred in the row. There are no empty stars
            // for the rest.
            repeat(rating){
                Image(painter = painterResource(id = R.drawable.ratingstarfill), contentDescription = null,  modifier = Modifier
                    .size(40.dp)
                    .padding(horizontal = 2.dp))
            }
        }


        //Bottom buttons
        ActionButtons(results.exerciseParams,
            model,
            results.showNextButton,
            results.showShareToFriendsButton,
            false,
            results.showSendToParentsPopinImmediately,
            results.score,
            results.displayPageAsParent,
            results.displayAsSingleQuestionWithNoScore,
            onScreenFinished,
            false)

    }
}

/**
 * Shows the show-answer link, the button grid and three bottom sheets (retry options, correction,
 * send to parents). Opening any of them pauses the view model's countdown. Dismissing a sheet
 * resumes it, so the next exercise does not start while a sheet is open.
 */
@Composable
private fun ActionButtons(
    params: ExerciseScreenParams?,
    model: ExerciseResultsViewModel,
    showNextButton: Boolean,
    showShareButton: Boolean,
    showShareToParentsButton: Boolean,
    showSendToParentsPopinImmediately: Boolean,
    exerciseScore: Float,
    displayAsParent: Boolean,
    forSingleQuestion: Boolean,
    afterRetryOptionsSelected: () -> Unit,
    showRetryButtonAsExerciseWithSubsetItems: Boolean
) {
    // Local visibility flags. The retry and correction sheets start hidden.
    val isShowRetryOptions = remember { mutableStateOf(false) }
    val isShowCorrection = remember { mutableStateOf(false) }
    // Starts visible when the view model asked for the parents popin right away, so that sheet
    // opens on the first composition.
    val isShowSendToParents = remember { mutableStateOf(showSendToParentsPopinImmediately) }
    // A fill from 0 to 1 for the next button, driven by the view model's countdown.
    val progressAutoStartNextExercise = model.progressAutoStartNextExercise.collectAsState()
    val lifecycleState by LocalLifecycleOwner.current.lifecycle.currentStateFlow.collectAsState()
    // Keeps the auto-start paused on a return to the screen while one of the sheets is still open.
    LaunchedEffect(lifecycleState) {
        if (lifecycleState == Lifecycle.State.RESUMED && (isShowRetryOptions.value || isShowCorrection.value || isShowSendToParents.value)) {
            model.pauseAutoStartNextExercise()
        }
    }

    // Opens the parents popin right away on first composition when requested
    LaunchedEffect(key1 = Unit) {
        if (showSendToParentsPopinImmediately) {
            model.onSendParentEmailOpened(true)
            model.pauseAutoStartNextExercise()
        }
    }

    // The whole width is the tap target for the show-answer text. A tap opens the correction sheet
    // and pauses the countdown.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                isShowCorrection.value = true
                model.pauseAutoStartNextExercise()
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(id = R.string.courseAndQuiz_exerciseResult_showAnswer),
            modifier = Modifier.padding(vertical = 24.dp),
            color = AppTheme.alternateColor,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            style = TextStyle(
                fontFamily = appFontFamily,
                textDecoration = TextDecoration.Underline,
            ),
        )
    }

    // Retry is always first. Next, share and share-to-parents follow only when their flags are
    // set. ButtonsFlowRowHacked lays them out two per row in this order.
    val items = mutableListOf<@Composable RowScope.() -> Unit>()
    items.add {
        // Exercises with a subset of items get the retry label for restarting with the goal items.
        val retryText =
            if (showRetryButtonAsExerciseWithSubsetItems) stringResource(R.string.courseAndQuiz_quizResult_restartWithGoalItems_button_text)
            else stringResource(R.string.courseAndQuiz_quizResult_restart_button_text)
        // The icon comes from the app module's R, while the labels come from this module's R.
        ButtonVertical(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            iconResourceId = com.jaldevan.balthazar.android.R.drawable.ic_quiz_retry,
            label = retryText,
            onClick = {
                if (forSingleQuestion) {
                    // A single quiz question skips the options and restarts straight away through
                    // the view model. Longer exercises open the retry options sheet instead.
                    model.pauseAutoStartNextExercise()
                    model.onRetryButtonClickedForSingleQuestion()
                } else {
                    isShowRetryOptions.value = true
                    model.pauseAutoStartNextExercise()
                    model.onRetryButtonClicked()
                }
            }
        )
    }
    if (showNextButton) {
        items.add {
            nextToQuizButton(model, progressAutoStartNextExercise)
        }
    }
    if (showShareButton) {
        items.add {
            val shareText =
                if (displayAsParent) stringResource(R.string.common_share_text)
                else stringResource(R.string.courseAndQuiz_quizResult_share_classmates_text)
            ButtonVertical(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                iconResourceId = if (displayAsParent) com.jaldevan.balthazar.android.R.drawable.ic_quiz_share else com.jaldevan.balthazar.android.R.drawable.ic_share_quiz_classmates,
                label = shareText,
                onClick = {
                    model.onShareButtonClicked()
                    model.pauseAutoStartNextExercise()
                }
            )
        }
    }
    if (showShareToParentsButton) {
        // Uses a literal 60, the same value as
        // SEND_PARENTS_EMAIL_FROM_EXERCISE_RESULTS_GOOD_THRESHOLD, to choose between the good and
        // bad labels.
        val shareToParentsText = if (exerciseScore >= 60f) {
            stringResource(id = R.string.courseAndQuiz_exerciseResult_shareParents_good_button)
        } else {
            stringResource(id = R.string.courseAndQuiz_exerciseResult_shareParents_bad_button)
        }
        items.add {
            shareButton(shareToParentsText, model, isShowSendToParents)
        }
    }

    Spacer(modifier = Modifier.size(paddingMedium))

    // The items run two per row, with 12dp between rows and between columns.
    ButtonsFlowRowHacked(
        items = items,
        spacing = 12.dp,
        modifier = Modifier.fillMaxWidth()
    )

    Spacer(modifier = Modifier.size(paddingMedium))

    if (params != null) {
        // Drawn only when params exist. The sheet receives the MutableState itself, and choosing
        // an option calls afterRetryOptionsSelected.
        ExerciseRetryOptionsBottomSheet(
            showBottomSheet = isShowRetryOptions,
            exerciseParams = params,
            onDismissRequest = {
                isShowRetryOptions.value = false
                model.resumeAutoStartNextExercise()
            },
            afterRetryOptionSelected = afterRetryOptionsSelected
        )
    }

    if (isShowCorrection.value) {
        val title = stringResource(id = R.string.courseAndQuiz_exerciseResult_exerciseItem_pairing_title)
        // Built only while the correction sheet is open, and rebuilt on each recomposition. It may
        // be null when the view model cannot build any correction.
        val htmlMustacheData = model.getCorrectionMustacheData(title)
        ExerciseCorrectionBottomSheet(
            showBottomSheet = isShowCorrection.value,
            mustacheData = htmlMustacheData,
            onDismissRequest = {
                isShowCorrection.value = false
                model.resumeAutoStartNextExercise()
            }
        )
    }

    if (isShowSendToParents.value) {
        val isNomadPlusUser = model.isUserWithNomadPlus()
        // Picks one of four messages from the score (60 or more) and the subscription. For
        // example, a score of 45 with a subscription falls into the else branch and uses the
        // bad-with-NomadPlus message.
        val titleId = when {
            exerciseScore >= 60f && isNomadPlusUser -> R.string.courseAndQuiz_exerciseResult_shareParentsPopin_nativeShare_message_good_withNomadPlus
            exerciseScore >= 60f && !isNomadPlusUser -> R.string.courseAndQuiz_exerciseResult_shareParentsPopin_nativeShare_message_good_withoutNomadPlus
            exerciseScore < 60f && !isNomadPlusUser -> R.string.courseAndQuiz_exerciseResult_shareParentsPopin_nativeShare_message_bad_withoutNomadPlus
            else -> R.string.courseAndQuiz_exerciseResult_shareParentsPopin_nativeShare_message_bad_withNomadPlus
        }
        val shareMessage = stringResource(id = titleId)

        // Dismissing hides the sheet, resumes the countdown and notifies the view model. The
        // progression passed along is the one loadData stored.
        ChildSendEmailToParentsBottomSheet(
            showBottomSheet = isShowSendToParents.value,
            sourceLocation = "exerciseResults",
            onDismissed = {
                isShowSendToParents.value = false
                model.resumeAutoStartNextExercise()
                model.onSendParentEmailClosed()
            },
            additionalDataToSend = model.getProgressionDataForSendParentEmail(),
            onEmailSentWithSuccess = model::onSendParentEmailValidated,
            onShareButtonClicked = {
                model.onShareMessageToParentsButtonClicked(shareMessage)
            },
            isUserSubscribed = isNomadPlusUser,
            useGoodLabels = exerciseScore >= 60f
        )
    }
}

/**
 * Two-per-row grid: chunked(2) turns five items into [[a,b],[c,d],[e]]. Each item is wrapped in a
 * Row weighted 1f, so a single item in the last row takes the full width. Items that call
 * weight(1f) in their own RowScope fill that wrapper.
 */
@Composable
private fun ButtonsFlowRowHacked(
    modifier: Modifier = Modifier,
    items: List<@Composable RowScope.() -> Unit>,
    spacing: Dp,
) {
    val columns = 2
    val rows = items.chunked(columns)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(spacing)
    ) {
        rows.forEach { rowItems ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(spacing),
            ) {
                rowItems.forEach { item ->
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(spacing)
                    ) {
                        item.invoke(this)
                    }
                }
            }
        }
    }
}

// Buttons placed in the row of action buttons on the exercise results screen.
@Composable
private fun RowScope.nextToQuizButton(model: ExerciseResultsViewModel, nextButtonProgressState: State<Float>) {
    val modifier = Modifier
        .weight(1f)
        .fillMaxHeight()
    // The background fill follows the countdown. A click goes to the view model, which ignores it
    // when no next exercise is known. The click lambda is remembered per model, so it stays the
    // same across recompositions.
    ButtonVerticalWithProgress(
        modifier,
        com.jaldevan.balthazar.android.R.drawable.ic_quiz_next,
        stringResource(id = com.jaldevan.jaldevan.R.string.courseAndQuiz_quizResult_nextButton_toNextQuiz_text),
        backgroundProgress = nextButtonProgressState.value,
        onClick = remember(model) {{
            model.onNextButtonClicked()
        }}
    )
}

/**
 * Opens the parents sheet through the shared visibility state, records a non-forced opening and
 * pauses the countdown. The lambda is remembered by model only and captures the state object, not
 * its current value.
 */
@Composable
private fun RowScope.shareButton(shareEmailScreenTitle: String,
                                 model: ExerciseResultsViewModel,
                                 sendParentEmailDialogVisibleState: MutableState<Boolean>,
) {
    val modifier = Modifier
        .weight(1f)
        .fillMaxHeight()
    ColoredButtonVertical(modifier,
                        com.jaldevan.balthazar.android.R.drawable.ic_quiz_share,
                        shareEmailScreenTitle,
                        color = AppTheme.alternateColor,
                        onClick = remember(model) {{
                            sendParentEmailDialogVisibleState.value = true
                            model.onSendParentEmailOpened(false)
                            model.pauseAutoStartNextExercise()
                        }})
}

/**
 * Challenge results page. It shows the title, a classic View layout with the correct-answer count,
 * badge and icon, and two buttons. The View is inflated once by the factory. Its update block
 * rewrites the text, badge and icon and hides the close button on each recomposition.
 */
@Composable
private fun ChallengeResultsLayout(
    results: ExerciseResultsViewModel.UIState.ChallengeResults,
    model: ExerciseResultsViewModel
) {

    val showAnswers = remember { mutableStateOf(false) }

    ScreenContentScrollableColumn {

        ExerciseTitle(results.title)

        // Results details
        AndroidView(factory = { context ->
            LayoutInflater.from(context).inflate(R.layout.layout_challenge_details, null)
        }, update = {

            it?.findViewById<TextView>(R.id.txt_title)?.apply { text = getLabel(it.context, SharedR.string.courseAndQuiz_quizResult_correctAnswers_text) + " : " + results.correctAnswersCount }
            it?.findViewById<ChallengeMemberProgressionView>(R.id.group_progression)?.apply { refreshForBadgeObtained(results.badgeObtained, animate = false) }
            it?.findViewById<MediaImageView>(R.id.icon)?.apply { setMediaId(results.challengeIconMediaId) }
            it?.findViewById<View>(R.id.btn_close)?.apply { visibility = View.GONE }

        }, modifier = Modifier
            .padding(vertical = 12.dp)
            .fillMaxWidth())

        // Retry asks the view model to navigate back into the challenge by its id.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(paddingMedium), verticalAlignment = Alignment.Top) {

            ButtonVertical(
                iconResourceId = R.drawable.ic_quiz_retry,
                label = stringResource(id = SharedR.string.courseAndQuiz_quizResult_restart_button_text),
                onClick = { model.onRetryChallengeButtonClicked() },
                modifier = Modifier.weight(1f)
            )

            ButtonVertical(
                iconResourceId = R.drawable.ic_course,
                label = stringResource(id = SharedR.string.courseAndQuiz_exerciseResult_showAnswer),
                onClick = { showAnswers.value = true },
                modifier = Modifier.weight(1f)
            )
        }
    }

}

@Composable
private fun ExerciseTitle(
    title: String?
) {
    // A null title shows as empty text with the same spacing, so the layout below does not move.
    Text(
        modifier = Modifier.padding(top = 24.dp, bottom = paddingMedium),
        text = title ?: "",
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold
    )
}

// Score summary: answered/total, correct and wrong counts, one row each.
@Composable
private fun ScoreViewDetailsPuissanceAlpha(progression: ExerciseMemberProgression) {
    Column(Modifier
        .fillMaxWidth()
        .padding(vertical = 16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {

            // Answered counts only correct and incorrect item progressions. For example, 7 correct
            // and 2 wrong out of 10 items shows "9/10".
            val nbItemsAnswered = progression.getItemsProgressionsCorrect().size + progression.getItemsProgressionsIncorrect().size
            ScoreViewDetailsPuissanceAlphaRow(resId = R.drawable.ic_hashtag,
                itemTitle = stringResource(id = com.jaldevan.jaldevan.R.string.courseAndQuiz_quizResult_questions_count_text),
                itemResult = "$nbItemsAnswered/${progression.itemsCount}")

            ScoreViewDetailsPuissanceAlphaRow(resId = R.drawable.ic_like_white_24dp,
                itemTitle = stringResource(id = com.jaldevan.jaldevan.R.string.courseAndQuiz_quizResult_correct_text),
                itemResult = progression.getItemsProgressionsCorrect().size.toString())

            ScoreViewDetailsPuissanceAlphaRow(resId = R.drawable.ic_dislike,
                itemTitle = stringResource(id = com.jaldevan.jaldevan.R.string.courseAndQuiz_quizResult_wrong_text),
                itemResult = progression.getItemsProgressionsIncorrect().size.toString())

    }
}

@Composable
private fun ScoreViewDetailsPuissanceAlphaRow(@DrawableRes resId: Int, itemTitle: String, itemResult: String) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(painter = painterResource(id = resId),
            modifier = Modifier.width(12.dp),
            tint = AppTheme.themedIconColor,
            contentDescription = null)
        Text(text = "$itemTitle :")
        Text(text = itemResult, color = AppTheme.themedComponentColor, fontWeight = FontWeight.Bold)
    }
}
