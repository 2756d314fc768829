package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import android.view.View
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
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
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
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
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

@Composable
fun ExerciseScreen(viewModel: ExerciseViewModel,
                   params: ExerciseScreenParams?,
                   customColorCode: String?,
                   onFinishScreen: () -> Unit) {
    val context = LocalContext.current
    // The background colour is read once per composition lifetime, so theme changes during the
    // screen's life do not update it.
    val screenBackgroundColor = remember {
        AppThemeManager.getQuizBackgroundComposeColorForContext(context)
    }
    // A blank or missing custom colour code counts as no custom colour. The context must be a
    // ColorableContext for any custom colour to apply.
    val hasCustomColor = (context as? ColorableContext)?.customColorCode?.isNotBlank() ?: false
    //<editor-fold desc="Load data">
    LaunchedEffect(Unit) {
        viewModel.loadData(params)
    }
    //</editor-fold>

    //<editor-fold desc="Handle lifecycle events">
    OnLifecycleEvent { _, event ->
        when(event) {
            Lifecycle.Event.ON_RESUME -> viewModel.onScreenResumed()
            Lifecycle.Event.ON_PAUSE -> viewModel.onScreenPaused()
            Lifecycle.Event.ON_DESTROY -> viewModel.onScreenDestroyed()
            else -> {}
        }
    }
    //</editor-fold>

    //<editor-fold desc="Observe model states">
    val exerciseState by viewModel.exerciseState.observeAsState()
    val pagesState by  viewModel.pagesState.observeAsState()
    // The timer is a MutableState shared with the item screens, so they can read and show the
    // remaining seconds.
    val timerState = viewModel.timerState
    val displayShowEndExamConfirm = viewModel.displayShowEndExamConfirm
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
        // Both the first null value from observeAsState and Loading show the loader.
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
                val currentPageDisplayed = viewModel.currentPageDisplayed
                val currentItemPage =  currentPageDisplayed as? ExerciseItemPageInfo
                // White text is used when a custom colour code is given, otherwise the theme's
                // lighter text colour.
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
                                // In exam mode the title area shows the validate button instead of
                                // the exercise title.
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
                                    // A missing title is shown as empty text rather than removing
                                    // the title slot.
                                    val title = state.title ?: ""
                                    AutoSizeText(modifier = Modifier.padding(start = 0.dp,
                                        top = if (showQuestionNumber) 12.dp else 32.dp,
                                        end = 28.dp),
                                        text = title,
                                        textAlign = TextAlign.Center,
                                        maxFontSize = 14.sp,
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
                                        RoundedLinearProgressIndicator(modifier = Modifier.weight(1f),
                                            progress = (questionNumber + 1) / state.exerciseItemsToAnswerCount.toFloat(),
                                            color = AppTheme.alternateColor,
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
                                // Ad pages get an empty slot of icon size, so no close action is
                                // offered from the bar.
                                if (currentPageDisplayed != null && currentPageDisplayed is AdsPageInfo) {
                                    Spacer(modifier = Modifier.size(24.dp))
                                } else {
                                    // The close icon follows the same rule as system back: pause
                                    // dialog in exam mode, otherwise the view model's back or
                                    // close handling.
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
                    SimpleDialog(
                        context = context,
                        openDialog = showPauseDialog,
                        titleText = stringResource(id = R.string.quizScreen_pausePopup_title),
                        messageText = stringResource(id = R.string.quizScreen_pausePopup_message),
                        cancelText = stringResource(id = R.string.common_alert_cancelButton_text),
                        okText = stringResource(id = R.string.quizScreen_pausePopupValidateButton_title),
                        onOkClicked = {
                            viewModel.onPauseExamConfirmed()
                            onFinishScreen()
                        }
                    )
                }

                if(showValidateExamConfirmationDialog.value) {
                    SimpleDialog(
                        context = context,
                        openDialog = showValidateExamConfirmationDialog,
                        titleText = stringResource(id = R.string.quizScreen_validatePopup_title),
                        messageText = stringResource(id = R.string.quizScreen_validatePopup_message),
                        cancelText = stringResource(id = R.string.common_alert_review),
                        onCancelClicked = {
                            viewModel.onValidateExamCanceled()
                        },
                        okText = stringResource(id = R.string.quizScreen_validatePopupValidateButton_title),
                        onOkClicked = {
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
                // Both buttons close the dialog after notifying the view model. The view model
                // then decides whether the exercise stops or carries on past the maximum duration.
                if (showTimerDialog.value) {
                    SimpleDialog(
                        context = context,
                        openDialog = showTimerDialog,
                        messageText = stringResource(id = R.string.quizScreen_timerPopup_message),
                        cancelText = stringResource(id = R.string.quizScreen_timerPopupFinishButton_title),
                        onCancelClicked = {
                            viewModel.onStopAfterMaxDurationElapsed()
                            showTimerDialog.value = false
                        },
                        okText = stringResource(id = R.string.quizScreen_timerPopupContinueButton_title),
                        onOkClicked = {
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

@Composable
private fun PageContent(info: PageInfo?,
                        pageIndex: Int,
                        model: ExerciseViewModel,
                        showCourseButton: Boolean,
                        timerInSeconds: MutableState<Int?>,
                        onPauseExamButtonClicked: () -> Unit,
                        onFinishExamButtonClicked: () -> Unit) {
    // Each page type is drawn by its own screen. The delegate cast assumes the view model returns
    // the matching delegate type for that page, and throws otherwise.
    when (info) {
        is ExerciseItemPageInfo -> {
            when (info.item.itemType) {
                // Statement items use the statement delegate without the course button or timer.
                ExerciseItemType.STATEMENT -> {
                    (model.getViewModelDelegateForPage(info) as ExerciseItemStatementDelegate).let { delegate ->
                        ExerciseItemStatementScreen(
                            model = model,
                            delegate = delegate,
                            pageInfo = info,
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
                // Fill-blank items draw nothing here.
                ExerciseItemType.FILL_BLANK -> {

                }
                ExerciseItemType.PAIRING -> {
                    (model.getViewModelDelegateForPage(info) as ExerciseItemPairingDelegate).let { delegate ->
                        ExerciseItemPairingScreen(
                            model = model,
                            delegate = delegate,
                            pageInfo = info,
                            showCourseButton = showCourseButton,
                            timerInSeconds = timerInSeconds,
                        )
                    }
                }
                ExerciseItemType.FLASHCARD -> {
                    (model.getViewModelDelegateForPage(info) as ExerciseItemFlashcardDelegate).let { delegate ->
                        ExerciseItemFlashcardScreen(
                            model = model,
                            delegate = delegate,
                            pageInfo = info,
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
                    model = model,
                    delegate = delegate,
                    pageInfo = info
                )
            }
        }
        is ExerciseIntroPageInfo -> {
            (model.getViewModelDelegateForPage(info) as ExerciseItemStatementDelegate).let { delegate ->
                ExerciseItemStatementScreen(
                    model = model,
                    delegate = delegate,
                    pageInfo = info,
                )
            }
        }
        // A null page draws nothing.
        null -> {

        }
    }
}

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
    // The cast throws unless this is composed inside a FragmentActivity. The adapter needs that
    // activity's support fragment manager.
    val fragmentManager = (context as FragmentActivity).supportFragmentManager
    // The adapter is remembered so the same instance survives recompositions. Only its fragment
    // list is swapped.
    val pagerAdapter = remember {
        DynamicFragmentPagerAdapter(fragmentManager)
    }
    // The fragment list is rebuilt only when the page count changes. A new list of the same size
    // keeps the old fragments, and each fragment keeps the pages, flags and callbacks it captured
    // when it was built.
    LaunchedEffect(pages.size) {
        // Each page gets a wrapper fragment that hosts PageContent for that index, drawn on the
        // quiz background colour.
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
        // The adapter receives a fresh list copy, so later changes to the mapped list do not reach
        // the pager.
        pagerAdapter.setFragments(fragments.toList())
    }

    AndroidView(modifier = modifier,
        factory = { itContext ->
            DirectionAllowedViewPager(itContext, null).apply {
                // A fragment-backed ViewPager needs a unique view id, because the fragment manager
                // uses the container id to place and restore page fragments.
                id = View.generateViewId()
                adapter = pagerAdapter
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    // A page selected by swipe is reported back, so the view model can update
                    // currentPageDisplayedIndex.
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
                // Moving to a page also fires onPageSelected, so the view model is notified of
                // both programmatic and swipe-driven page changes.
                view.setCurrentItem(currentPageIndex, true)
                // The result is ALL only when both directions are allowed, and LEFT when only left
                // is allowed. Every other combination, including right-only, maps to NONE.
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

@Composable
private fun EmptyStateLayout(onFinishScreen: () -> Unit) {
    // The close button has no icon content, so it is an invisible tap area that still ends the
    // screen.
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
