/*
 * Runs an exercise in a full-screen Compose screen backed by ExerciseViewModel, with statements,
 * quizzes, pairing, flashcards and ad pages. The activity is started with ExerciseScreenParams,
 * may open a mandatory signup form first, passes app foreground and background changes to the view
 * model, and returns end-of-exercise data as its result. ExerciseScreen loads the data once and
 * observes the exercise, page and timer state, then draws a top bar with progress, the pause,
 * validate and timer dialogs, and a ViewPager of fragments. Each fragment wraps PageContent, which
 * picks a screen and delegate by page type. Page changes go to the view model, and its current
 * index and swipe flags drive the pager in return.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.compose.runtime.livedata.observeAsState
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredSmallBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ComposableWrapperFragment
import com.jaldevan.balthazar.android.ui.core.compose.components.DynamicFragmentPagerAdapter
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.grayWhite
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager.SwipeDirection
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ads.AdsExerciseInterstitalDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ads.AdsExerciseInterstitialScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.flashcard.ExerciseItemFlashcardDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.flashcard.ExerciseItemFlashcardScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.pairing.ExerciseItemPairingDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.pairing.ExerciseItemPairingScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz.ExerciseItemQuizDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz.ExerciseItemQuizScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.statement.ExerciseItemStatementDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.statement.ExerciseItemStatementScreen
import com.jaldevan.jaldevan.R

/**
 * Activity host for one exercise. Through ColorableContext it exposes the sponsor color that
 * ExerciseScreen reads back from LocalContext, and as a ForegroundLifecycleCallback listener it
 * receives app-wide foreground and background events for as long as it exists.
 */
class ExerciseActivity : BaseComposeActivity(), ColorableContext, IContentScreen, ForegroundLifecycleCallback.Listener {

    companion object {

        /**
         * Intent extra keys. Only EXTRA_EXERCISE is read in this class, in onCreate.
         */
        private const val EXTRA_EXERCISE = "EXTRA_EXERCISE"
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private const val EXTRA_CUSTOM_COLOR_CODE = "EXTRA_CUSTOM_COLOR_CODE"

        /**
         * Keys of the result Intent that doFinishActivity builds for the caller. They carry the
         * two parts of the view model's end-of-exercise configuration.
         */
        const val RESULT_END_OF_EXERCISE_CONTENT = "RESULT_END_OF_EXERCISE_CONTENT"
        const val RESULT_END_OF_EXERCISE_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER = "RESULT_END_OF_EXERCISE_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER"

        /**
         * Builds the launch Intent. The whole params object always goes under EXTRA_EXERCISE. The
         * parent category and sponsor color are copied into their own extras only when they are
         * non-null, so a reader of those extras must handle their absence.
         */
        fun getStartingIntent(context: Context, params: ExerciseScreenParams): Intent {
            val intent = Intent(context, ExerciseActivity::class.java)
            intent.putExtra(EXTRA_EXERCISE, params)

            if (params.parentCategory != null) {
                intent.putExtra(EXTRA_CATEGORY, params.parentCategory)
            }
            if (params.sponsorInfoColorCode != null) {
                intent.putExtra(EXTRA_CUSTOM_COLOR_CODE, params.sponsorInfoColorCode)
            }

            return intent
        }
    }

    /**
     * Computed once, on first access, from the library-book content service. The cast throws
     * ClassCastException if the service under LIBRARY_BOOK_CONTENT is not an
     * ILibraryBookContentDatasource. A blank or null result makes ExerciseScreen use the default
     * title and button colors.
     */
    override val customColorCode : String? by lazy {
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }

    /**
     * The view model is scoped to this activity and built by the shared course-and-quiz factory
     * with the application context, so it survives configuration changes.
     */
    private val viewModel : ExerciseViewModel by viewModels { CourseAndQuizViewModelsFactory(applicationContext) }
    /**
     * Registered in a property initializer so that registration happens before the activity is
     * started, as the Activity Result API requires. Any result other than RESULT_OK from the
     * signup form ends the exercise through doFinishActivity.
     */
    private val signupActivityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            doFinishActivity()
        }
    }
    /**
     * Keeps showSignupMandatoryPage from launching the signup form more than once for this
     * activity instance.
     */
    private var signupFormDisplayed = false

    /**
     * Order: theme the status bar, set the Compose content, register for foreground events, then
     * check whether signup must come first. The signup form therefore opens over an already
     * composed exercise screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The status bar takes the same background color as the quiz screen, so the bar and
        // content look like one surface.
        val color = AppThemeManager.getQuizBackgroundColorForContext(this)
        window?.statusBarColor = color
        // Plain assignment, so this replaces any other system UI flags set earlier instead of
        // adding to them.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; //dark icon color

        setContentWithoutToolbar(viewModel) {
            // The params come from the parcelable extra and may be null if the Intent lacks it.
            // ExerciseScreen passes them straight to viewModel.loadData.
            ExerciseScreen(
                viewModel,
                intent?.getParcelableExtra(EXTRA_EXERCISE),
                customColorCode,
                onFinishScreen = { doFinishActivity() },
            )
        }

        // Paired with removeListener in onDestroy, so the app-wide callback holds no reference to
        // a destroyed activity.
        ForegroundLifecycleCallback.get(application).addListener(this)

        if (viewModel.checkMustSignupBeforeContinuingExercise()) {
            showSignupMandatoryPage()
        }

    }

    /**
     * Used both by the Compose finish callback and by a failed signup. When the view model has an
     * end-of-exercise configuration, its first and second values are returned with RESULT_OK. When
     * it has none, no result is set and the caller gets the default RESULT_CANCELED.
     */
    override fun doFinishActivity() {
        viewModel.getEndOfExerciseConfiguration()?.let {
            val resultIntent = Intent()
            resultIntent.putExtra(RESULT_END_OF_EXERCISE_CONTENT, it.first)
            resultIntent.putExtra(RESULT_END_OF_EXERCISE_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER, it.second)
            setResult(Activity.RESULT_OK, resultIntent)
        }
        finish()
    }

    /**
     * The listener is removed before super.onDestroy, undoing the registration made in onCreate.
     */
    override fun onDestroy() {
        ForegroundLifecycleCallback.get(application).removeListener(this)
        super.onDestroy()
    }

    /**
     * Coaching tracking is decided by the view model for the loaded exercise.
     */
    override fun isCoachingTrackable() = viewModel.isCoachingTrackable()

    /**
     * App-level foreground and background transitions are forwarded so the view model can react to
     * the whole app leaving the screen, separately from this activity's own resume and pause
     * handled in ExerciseScreen.
     */
    override fun onBecameForeground() {
        viewModel.onActivityBecameForeground()
    }

    override fun onBecameBackground() {
        viewModel.onActivityBecameBackground()
    }

    /**
     * Resolves the external form destination through AppNavigation. SINGLE_TOP keeps an instance
     * already on top from being stacked again. The flag is set even when no Intent could be built,
     * so a missing destination is not retried and the exercise simply continues.
     */
    private fun showSignupMandatoryPage() {
        if (!signupFormDisplayed) {
            val destination = NavigableDestination.ExternalAppForm
            val intent = AppNavigation.getStartingIntentForDestination(this, destination)
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                signupActivityResultLauncher.launch(intent)
            }
            signupFormDisplayed = true
        }
    }

    /**
     * Both flags are fixed to true for this screen.
     */
    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun isHighPriorityActivity(): Boolean {
        return true
    }


}

/**
 * Root composable of the exercise. It shows a loader until exerciseState completes, an empty
 * layout with only a close button when the completed result is null, and otherwise the full
 * screen. Dialog visibility lives in remembered MutableStates that the top bar, back handling,
 * pager callbacks and view model flags set.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExerciseScreen(viewModel: ExerciseViewModel,
                   params: ExerciseScreenParams?,
                   customColorCode: String?,
                   onFinishScreen: () -> Unit) {
    val context = LocalContext.current
    // Remembered with no key, so the color is read once per composition entry and not on each
    // recomposition.
    val screenBackgroundColor = remember {
        AppThemeManager.getQuizBackgroundComposeColorForContext(context)
    }
    // True only when the hosting context implements ColorableContext and has a non-blank color
    // code. Any other context gives false.
    val hasCustomColor = (context as? ColorableContext)?.customColorCode?.isNotBlank() ?: false
    //<editor-fold desc="Load data">
    LaunchedEffect(Unit) {
        // Keyed on Unit, so loading runs once when the screen enters composition, not on every
        // recomposition.
        viewModel.loadData(params)
    }
    //</editor-fold>

    //<editor-fold desc="Handle lifecycle events">
    OnLifecycleEvent { _, event ->
        when(event) {
            // Activity resume, pause and destroy reach the view model here. They are separate from
            // the app-wide foreground callbacks above.
            Lifecycle.Event.ON_RESUME -> viewModel.onScreenResumed()
            Lifecycle.Event.ON_PAUSE -> viewModel.onScreenPaused()
            Lifecycle.Event.ON_DESTROY -> viewModel.onScreenDestroyed()
            else -> {}
        }
    }
    //</editor-fold>

    //<editor-fold desc="Observe model states">
    val exerciseState by viewModel.exerciseState.observeAsState()
    // A null value before the LiveData emits is treated as an empty page list when passed to the
    // pager.
    val pagesState by  viewModel.pagesState.observeAsState()
    // Timer and the end-exam flag are Compose states held by the view model and are passed on as
    // they are, so reads inside pages recompose when the view model updates them.
    val timerState = viewModel.timerState
    val displayShowEndExamConfirm = viewModel.displayShowEndExamConfirm
    // Each dialog's visibility state is handed to SimpleDialog as well, so the dialog can change
    // the same flag that shows it.
    var showPauseDialog = remember { mutableStateOf(false) }
    var showValidateExamConfirmationDialog = remember { mutableStateOf(false) }
    var showTimerDialog = remember { mutableStateOf(false) }
    //</editor-fold>

    //<editor-fold desc="Show the end-of-quiz confirmation (review) dialog">
    LaunchedEffect(displayShowEndExamConfirm.value){
        if(displayShowEndExamConfirm.value == true) {
            showValidateExamConfirmationDialog.value = true
        }
    }
    //</editor-fold>

    when (exerciseState) {
        // observeAsState yields null until the LiveData has a value, so null is handled like
        // Loading.
        DataState.Loading, null -> LoaderView()
        is DataState.Completed -> {
            (exerciseState as DataState.Completed<ExerciseViewModel.UIState?>).result?.let { state ->
                BackHandler {
                    if (state.showFinishExamButton) {
                        showPauseDialog.value = true
                    } else {
                        viewModel.onBackOrCloseClicked {
                            onFinishScreen()
                        }
                    }
                }
                // Read through .value so the top bar recomposes when the view model changes the
                // displayed page. Only item pages carry a question index and count.
                val currentPageDisplayed = viewModel.currentPageDisplayed.value
                val currentItemPage =  currentPageDisplayed as? ExerciseItemPageInfo
                // A sponsor color turns the title, counter and close icon white. Otherwise the
                // theme's lighter text color is used.
                val titleColor = if (!customColorCode.isNullOrBlank()) Color.White else AppTheme.textLighterColor
                Scaffold(topBar = {
                    if (currentPageDisplayed != null && currentPageDisplayed is AdsPageInfo) {
                        Spacer(modifier = Modifier.size(paddingMedium))
                    } else {
                        CenterAlignedTopAppBar(title = {
                            val questionNumber = currentItemPage?.indexInExercise
                            val showQuestionNumber = currentItemPage?.indexInExercise != null && (currentItemPage.exerciseItemsCount ?: 0) > 1
                            Column(modifier = Modifier.fillMaxWidth().padding(start = paddingSmall, end = 24.dp),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // In exam mode on a question page, the title is replaced by a
                                // button that opens the validation dialog. The title is shown only
                                // on item or intro pages.
                                if (state.showFinishExamButton && questionNumber != null) {
                                    ColoredSmallBorderButton(modifier = Modifier.padding(top = 12.dp, bottom = 4.dp),
                                        buttonColor = if (hasCustomColor) Color.White else AppTheme.alternateColor,
                                        titleText = stringResource(id = R.string.quizScreen_validatePopup_title),
                                        onClick = {
                                            showValidateExamConfirmationDialog.value = true
                                        },
                                        fontSize = 12.sp,
                                    )
                                } else if (currentItemPage != null || currentPageDisplayed is ExerciseIntroPageInfo) {
                                    // A missing title is drawn as empty text, which keeps the
                                    // layout in place.
                                    val title = state.title ?: ""
                                    AutoSizeText(modifier = Modifier.padding(start = 0.dp,
                                        top = if (showQuestionNumber) 12.dp else 32.dp,
                                        end = 28.dp),
                                        text = title,
                                        textAlign = TextAlign.Center,
                                        fontSize = 14.sp,
                                        fontStyle = FontStyle.Italic,
                                        color = titleColor,
                                        maxLines = 1,
                                    )
                                }
                                if (showQuestionNumber && questionNumber != null) {
                                    Row(modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        // The index is zero-based, so one is added. For example,
                                        // index 2 of 5 items to answer gives 3 / 5.0 = 0.6 of the
                                        // bar filled and the label 3/5.
                                        RoundedLinearProgressIndicator(modifier = Modifier.weight(1f),
                                            progress = (questionNumber + 1) / state.exerciseItemsToAnswerCount.toFloat(),
                                            progressColor = AppTheme.alternateColor,
                                            backgroundColor = if (hasCustomColor) grayWhite else AppTheme.alternateColor.copy(alpha = 0.1f))
                                        Spacer(modifier = Modifier.size(12.dp))
                                        Text(text = "${questionNumber + 1}/${state.exerciseItemsToAnswerCount}",
                                            fontSize = 16.sp,
                                            fontStyle = FontStyle.Italic,
                                            color = titleColor,
                                        )
                                    }
                                }
                            }
                        }, modifier = Modifier.heightIn(min = 75.dp), navigationIcon = {
                            Box(modifier = Modifier.fillMaxHeight().padding(top = 32.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                // Keeps the navigation slot the size of an icon on ad pages while
                                // hiding the close button.
                                if (currentPageDisplayed != null && currentPageDisplayed is AdsPageInfo) {
                                    Spacer(modifier = Modifier.size(24.dp))
                                } else {
                                    // Close follows the same rule as back: exam mode asks for a
                                    // pause confirmation, otherwise the view model handles the
                                    // exit.
                                    IconButton(onClick = {
                                        if (state.showFinishExamButton) {
                                            showPauseDialog.value = true
                                        } else {
                                            viewModel.onBackOrCloseClicked {
                                                onFinishScreen()
                                            }
                                        }
                                    }) {
                                        Icon(Icons.Filled.Close,
                                            contentDescription = stringResource(id = R.string.common_alert_closeButton_text),
                                            tint = titleColor,
                                        )
                                    }
                                }
                            }
                        }, actions = {}, colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = Color.Transparent))
                    }
                }, containerColor = screenBackgroundColor) { innerPadding ->
                    ViewPagerWithDynamicFragments(modifier = Modifier.padding(top = innerPadding.calculateTopPadding()),
                        pages = pagesState ?: listOf(),
                        model = viewModel,
                        showCourseButton = state.showCourseButton,
                        currentPageIndex =  state.currentPageDisplayedIndex,
                        allowedSwipingRight = state.allowSwipingNextItem,
                        allowedSwipingLeft = state.allowSwipingPreviousItem,
                        timerInSeconds = timerState,
                        onPauseExamButtonClicked = { showPauseDialog.value = true },
                        onFinishExamButtonClicked = { showValidateExamConfirmationDialog.value = true },
                        onPageSelected = {
                            viewModel.onPageChanged(it)
                        },
                        isExamMode = state.showFinishExamButton
                    )
                }

                if(showPauseDialog.value) {
                    // Confirming a pause tells the view model before the screen closes. Cancelling
                    // only hides the dialog.
                    SimpleDialog(
                        fromContext = context,
                        showDialog = showPauseDialog,
                        title = stringResource(id = R.string.quizScreen_pausePopup_title),
                        message = stringResource(id = R.string.quizScreen_pausePopup_message),
                        cancelButtonLabel = stringResource(id = R.string.common_alert_cancelButton_text),
                        confirmButtonLabel = stringResource(id = R.string.quizScreen_pausePopupValidateButton_title),
                        onConfirmButtonClicked = {
                            viewModel.onPauseExamConfirmed()
                            onFinishScreen()
                        }
                    )
                }

                if(showValidateExamConfirmationDialog.value) {
                    // The cancel button is labelled review and reports the cancel to the view
                    // model. Confirm validates the exam. Neither closes the screen here.
                    SimpleDialog(
                        fromContext = context,
                        showDialog = showValidateExamConfirmationDialog,
                        title = stringResource(id = R.string.quizScreen_validatePopup_title),
                        message = stringResource(id = R.string.quizScreen_validatePopup_message),
                        cancelButtonLabel = stringResource(id = R.string.common_alert_review),
                        onCancelButtonClicked = {
                            viewModel.onValidateExamCanceled()
                        },
                        confirmButtonLabel = stringResource(id = R.string.quizScreen_validatePopupValidateButton_title),
                        onConfirmButtonClicked = {
                            viewModel.onValidateExamConfirmed()
                        }
                    )
                }

                //<editor-fold desc="Handle timer state">
                timerState.value?.let { timer ->
                    if (timer < 0) {
                        showTimerDialog.value = true
                    }
                }
                if (showTimerDialog.value) {
                    // Both buttons report the choice to the view model and hide the dialog. Finish
                    // calls the stop handler and continue calls the keep-going handler.
                    SimpleDialog(
                        fromContext = context,
                        showDialog = showTimerDialog,
                        message = stringResource(id = R.string.quizScreen_timerPopup_message),
                        cancelButtonLabel = stringResource(id = R.string.quizScreen_timerPopupFinishButton_title),
                        onCancelButtonClicked = {
                            viewModel.onStopAfterMaxDurationElapsed()
                            showTimerDialog.value = false
                        },
                        confirmButtonLabel = stringResource(id = R.string.quizScreen_timerPopupContinueButton_title),
                        onConfirmButtonClicked = {
                            viewModel.onKeepGoingAfterMaxDurationElapsed()
                            showTimerDialog.value = false
                        }
                    )
                }
                //</editor-fold>
            } ?: EmptyStateLayout(onFinishScreen)
        }
    }
}

/**
 * Chooses the screen for one pager page by page type and item type. The view model supplies the
 * page's delegate, and the cast to the screen's delegate type throws ClassCastException if the
 * view model returns another kind. Intro pages reuse the statement screen and delegate.
 */
@Composable
private fun PageContent(info: PageInfo?,
                        pageIndex: Int,
                        model: ExerciseViewModel,
                        showCourseButton: Boolean,
                        timerInSeconds: MutableState<Int?>,
                        onPauseExamButtonClicked: () -> Unit,
                        onFinishExamButtonClicked: () -> Unit) {
    when (info) {
        is ExerciseItemPageInfo -> {
            // Only item pages need the timer and the exam pause and finish callbacks passed down.
            // Quiz pages get both callbacks, while pairing and flashcard pages get the timer and
            // course-button flag.
            when (info.item.itemType) {
                ExerciseItemType.STATEMENT -> {
                    (model.getViewModelDelegateForPage(info) as ExerciseItemStatementDelegate).let { delegate ->
                        ExerciseItemStatementScreen(
                            viewModel = model,
                            delegate = delegate,
                            itemInfo = info,
                        )
                    }
                }
                ExerciseItemType.QUIZ -> {
                    (model.getViewModelDelegateForPage(info) as ExerciseItemQuizDelegate).let { delegate ->
                        ExerciseItemQuizScreen(
                            model = model,
                            delegate = delegate,
                            pageInfo = info,
                            showCourseButton = showCourseButton,
                            timerInSeconds = timerInSeconds,
                            onPauseExamButtonClicked = onPauseExamButtonClicked,
                            onFinishExamButtonClicked = onFinishExamButtonClicked
                        )
                    }
                }
                ExerciseItemType.FILL_BLANK -> {

                }
                ExerciseItemType.PAIRING -> {
                    (model.getViewModelDelegateForPage(info) as ExerciseItemPairingDelegate).let { delegate ->
                        ExerciseItemPairingScreen(
                            viewModel = model,
                            delegate = delegate,
                            itemInfo = info,
                            showCourseButton = showCourseButton,
                            timerInSeconds = timerInSeconds,
                        )
                    }
                }
                ExerciseItemType.FLASHCARD -> {
                    (model.getViewModelDelegateForPage(info) as ExerciseItemFlashcardDelegate).let { delegate ->
                        ExerciseItemFlashcardScreen(
                            viewModel = model,
                            delegate = delegate,
                            itemInfo = info,
                            showCourseButton = showCourseButton,
                            timerInSeconds = timerInSeconds,
                        )
                    }
                }
                else -> {

                }
            }
        }
        is AdsPageInfo -> {
            (model.getViewModelDelegateForPage(info) as AdsExerciseInterstitalDelegate).let { delegate ->
                AdsExerciseInterstitialScreen(
                    viewModel = model,
                    delegate = delegate,
                    adInfo = info
                )
            }
        }
        is ExerciseIntroPageInfo -> {
            (model.getViewModelDelegateForPage(info) as ExerciseItemStatementDelegate).let { delegate ->
                ExerciseItemStatementScreen(
                    viewModel = model,
                    delegate = delegate,
                    itemInfo = info,
                )
            }
        }
        null -> {

        }
    }
}

/**
 * Bridges Compose to a fragment-based ViewPager. Each page is a ComposableWrapperFragment hosting
 * PageContent. Pages flow in through a remembered adapter, user swipes flow out through
 * onPageSelected, and the index and swipe flags flow back in on each update.
 */
@Composable
private fun ViewPagerWithDynamicFragments(modifier: Modifier = Modifier,
                                          pages: List<PageInfo>,
                                          model: ExerciseViewModel,
                                          showCourseButton: Boolean,
                                          currentPageIndex: Int,
                                          allowedSwipingRight: Boolean,
                                          allowedSwipingLeft: Boolean,
                                          timerInSeconds: MutableState<Int?>,
                                          onPauseExamButtonClicked: () -> Unit,
                                          onFinishExamButtonClicked: () -> Unit,
                                          onPageSelected: (pageIndex: Int) -> Unit,
                                          isExamMode: Boolean
) {
    val context = LocalContext.current
    val screenBackgroundColor = remember {
        AppThemeManager.getQuizBackgroundComposeColorForContext(context)
    }
    // Fragments need the activity's support FragmentManager, so the cast throws if the composable
    // is hosted outside a FragmentActivity.
    val fragmentManager = (context as FragmentActivity).supportFragmentManager
    // Remembered so that the same adapter, and with it the same fragments, survives
    // recompositions. Only the LaunchedEffect below replaces its content.
    val pagerAdapter = remember {
        DynamicFragmentPagerAdapter(fragmentManager)
    }
    // Rebuilds all fragments when the page count changes. A new list of the same size keeps the
    // existing fragments, and values captured in their content lambdas, such as showCourseButton,
    // keep the ones from the last rebuild. The timer is a MutableState, so its updates still reach
    // the pages.
    LaunchedEffect(pages.size) {
        val fragments = pages.mapIndexed { index, info ->
            ComposableWrapperFragment.newInstance(screenBackgroundColor) {
                PageContent(
                    info = info,
                    pageIndex = index,
                    model = model,
                    showCourseButton = showCourseButton,
                    timerInSeconds = timerInSeconds,
                    onPauseExamButtonClicked = onPauseExamButtonClicked,
                    onFinishExamButtonClicked = onFinishExamButtonClicked
                )
            }
            ComposableWrapperFragment.newInstance(screenBackgroundColor) {
                PageContent(
                    info = info,
                    pageIndex = index,
                    model = model,
                    showCourseButton = showCourseButton,
                    timerInSeconds = timerInSeconds,
                    onPauseExamButtonClicked = onPauseExamButtonClicked,
                    onFinishExamButtonClicked = onFinishExamButtonClicked
                )
            }
        }
        // Hands the whole new list to the adapter at once. Indices in this list are the pager
        // positions that onPageSelected reports.
        pagerAdapter.setFragments(fragments.toList())
    }

    // The pager view is created once by the factory. Later recompositions reach it only through
    // update.
    AndroidView(modifier = modifier,
        factory = { itContext ->
            DirectionAllowedViewPager(itContext, null).apply {
                // A ViewPager with a fragment adapter needs a view id to host its fragments, so a
                // fresh unique one is generated for each created pager.
                id = View.generateViewId()
                adapter = pagerAdapter
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    // Fires whenever the selected page changes, both from a user swipe and from
                    // setCurrentItem in update. The view model is therefore told about
                    // programmatic moves too.
                    override fun onPageSelected(position: Int) {
                        onPageSelected.invoke(position)
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
            }
        },
        update = { view ->
            view.post {
                // Smooth-scrolls to the view model's index. If that index is already shown, the
                // pager stays put and no new selection is reported.
                view.setCurrentItem(currentPageIndex, true)
                // Both flags true allows every direction, and left alone gives LEFT. Every other
                // combination, including right alone, gives NONE.
                view.setAllowedSwipeDirection(if (allowedSwipingLeft && allowedSwipingRight) {
                    SwipeDirection.ALL
                } else if (allowedSwipingLeft && !allowedSwipingRight) {
                    SwipeDirection.LEFT
                } else {
                    SwipeDirection.NONE
                })
            }
        })
}

/**
 * Shown when loading completed with no result. It offers only a navigation button that calls
 * onFinishScreen, with no page content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun EmptyStateLayout(onFinishScreen: () -> Unit) {
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {},
                navigationIcon = {
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(top = 32.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        IconButton(
                            onClick = {
                                onFinishScreen.invoke()
                            },
                        ) {

                        }
                    }
                },
                actions = {},
            )
        },
    ) { innerPadding ->

    }
}
