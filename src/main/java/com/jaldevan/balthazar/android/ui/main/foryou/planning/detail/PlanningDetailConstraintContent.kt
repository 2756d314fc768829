/*
 * Lays out the planning detail screen inside a ConstraintLayout: a toolbar background with rounded
 * bottom corners, a scrolling column of chapter cards, and an assessment card tied to the top.
 * Sizes measured during layout flow back into shared state. The assessment card's height sets the
 * spacer that pushes the chapters down, and each card's vertical offset is stored in
 * positionCards. After each composition a copy of the current constraints is either stored as both
 * start and end, or sent through the channel.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import android.content.Context
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.RawConstraintSet
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp
import com.jaldevan.balthazar.android.ui.main.foryou.planning.CardDisplayAssessment
import kotlinx.coroutines.channels.Channel

/**
 * The dataState argument must be PlanningUIDetailDataState.PlanningDataLoaded, because both casts
 * below throw for any other state.
 */
@Composable
fun ConstraintLayoutScope.constraintContent(
    contentTracker: MutableState<Unit>,
    compositionSource: Ref<CompositionSource>,
    channel: Channel<ConstraintSet>,
    start: MutableState<ConstraintSet?>,
    end: MutableState<ConstraintSet?>,
    topBarHeight: Int,
    context: Context,
    scrollState: ScrollState,
    dataState: PlanningUIDetailDataState,
    paddingCardHeader: MutableState<Int>,
    viewModel: PlanningDetailViewModel,
    positionCards: MutableState<Map<CategoryWithProgression, Float>>
) {
    // The measure policy reads this state, so writing it here ties each composition of this
    // content to that state.
    contentTracker.value = Unit
    // Only an unset source is changed to Content; any other value is kept.
    if (compositionSource.value == CompositionSource.Unknown) {
        compositionSource.value = CompositionSource.Content
    }
    // Clears what the previous composition recorded in this scope, so the refs and links below are
    // built again from scratch.
    reset()

    val (
        topBarBackgroundFauxRef,
        assessmentFauxRef,
        cardsRef
    ) = createRefs()

    val toolbarBackground = AppThemeManager.getToolbarBackgroundComposeColorForContext(context)
    Box(
        modifier = Modifier
            .constrainAs(topBarBackgroundFauxRef) {
            }
            .height(topBarHeight.dp)
            .fillMaxWidth()
            .background(
                toolbarBackground, RoundedCornerShape(
                    topStart = 0.dp,
                    topEnd = 0.dp,
                    bottomStart = 22.dp,
                    bottomEnd = 22.dp
                )
            )
    )

    Column(
        modifier = Modifier
            .constrainAs(cardsRef) {
                // The column starts at the same top as the toolbar background, and the leading
                // spacer supplies the offset.
                top.linkTo(topBarBackgroundFauxRef.top)
            }
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Keeps the chapters below the header and the assessment card
        Spacer(modifier = Modifier.height(paddingCardHeader.value.pxToDp()))
        (dataState as PlanningUIDetailDataState.PlanningDataLoaded).chapters.forEachIndexed { i, progressionChapter ->
            CardChapter(
                index = i,
                chapter = progressionChapter.chapter.title,
                chapterProgression = progressionChapter.progression,
                onClickLister = remember(key1 = viewModel, key2 = progressionChapter) {
                    {
                        // The remember keys rebuild this lambda only when the view model or the
                        // chapter changes.
                        viewModel.onChapterClicked(progressionChapter)
                    }
                },
                expended = viewModel.expandedChapterId == progressionChapter.chapter.id,
                modifier = Modifier
                    .padding(top = 6.dp)
                    .onGloballyPositioned {
                        // Adding the pair replaces any earlier offset for the same chapter, so the
                        // map keeps one y value in px per chapter, relative to the column's
                        // content.
                        positionCards.value = positionCards.value + (progressionChapter to it.positionInParent().y)
                    }
            )
        }
        // Leaves 60dp of empty space after the last chapter card.
        Spacer(modifier = Modifier.height(60.dp))
    }
    CardDisplayAssessment(
        assessment = (dataState as PlanningUIDetailDataState.PlanningDataLoaded).planningEvalState, modifier = Modifier
            .padding(start = paddingScreen, end = paddingScreen)
            .supportWideScreen()
            .padding(top = 6.dp)
            .constrainAs(assessmentFauxRef) {
                // Declared after the column and linked to the parent's top, so it is placed over
                // the top of the scrolling cards.
                top.linkTo(parent.top)
            }
            .onGloballyPositioned(remember {
                {
                    // Spacer height in px is the top bar height converted to px plus this card's
                    // height.
                    paddingCardHeader.value =
                        (topBarHeight * context.resources.displayMetrics.density).toInt() + it.size.height
                }
            }),
    )

    // Runs after every successful composition, once the constraints above have been recorded.
    SideEffect {
        // The cloned container keeps this set unchanged when later compositions reset the scope.
        val set = RawConstraintSet(containerObject.clone())
        // On the first pass both states hold the same set; later sets go to the channel, and
        // trySend drops a set the channel cannot accept right away.
        if (start.value == null || end.value == null) {
            start.value = set
            end.value = start.value
        } else {
            channel.trySend(set)
        }
    }
}
