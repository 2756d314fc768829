/*
 * Renders a swipeable card deck inside a ConstraintLayout scope: a full-size background, a bold
 * centered title, a progress bar under it, and a container that holds every card not yet swiped.
 * Each card shows optional header content, the card itself and a row of dismiss and heart buttons.
 * Swipes, drags and button clicks go to onSwipedEventHandler, onDragEventHandler and the two
 * button handlers, which all receive the same MutableState flags and scale values held by the
 * class. Content must run inside composition. It first updates contentTracker and
 * compositionSource, then resets the scope before creating references, and last registers a
 * SideEffect built from scope, start, end and channel.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.SwipeableCardState
import com.alexstyl.swipeablecard.swipableCard
import com.jaldevan.balthazar.android.core.utils.toReversedListSafe
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.jaldevan.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

/**
 * Holds all inputs of Content as constructor values: writable MutableStates passed to the swipe,
 * drag and button handlers (onSwipeByClickOnButton, scaleCrossBtn, scaleHeartBtn, onDragging,
 * componentWidth), read-only animation States for the progress bar and button scale, and the
 * callbacks reported to the caller. The same MutableState instances go to every card's handlers,
 * so all cards share one set of gesture flags.
 */
private class SwipableItemsScreenConstraintLayoutContent(
    val contentTracker: MutableState<Unit>,
    val compositionSource: Ref<CompositionSource>,
    val scope: ConstraintLayoutScope,
    val channel: Channel<Unit>,
    val start: MutableState<Boolean>,
    val end: MutableState<Boolean>,
    val pageTitle: String,
    val progressAnimation: State<Float>,
    val states: List<Pair<ISwipableImageItem, SwipeableCardState>>,
    val itemHeaderContent: (@Composable (item: ISwipableImageItem) -> Unit)?,
    val onItemSwiped: (cardState: SwipeableCardState, item: ISwipableImageItem) -> Unit,
    val onItemVisible: (item: ISwipableImageItem, position: Int) -> Unit,
    val onSwipeByClickOnButton: MutableState<Boolean>,
    val scaleCrossBtn: MutableState<Float>,
    val scaleHeartBtn: MutableState<Float>,
    val onDragging: MutableState<Boolean>,
    val componentWidth: MutableState<Float>,
    val dislikeButtonLabelResId: Int,
    val coroutineScope: CoroutineScope,
    val likeButtonLabelResId: Int,
    val scaleCrossBtnAnimation: State<Float>,
    val scaleHeartBtnAnimation: State<Float>
) {
  @Composable
  public fun Content() {
    // Assigns contentTracker at the start of every composition of Content; the stored value is
    // always Unit.
    contentTracker.value = Unit
    // Only an Unknown source is changed to Content, so a source set earlier is kept across
    // recompositions.
    if (compositionSource.value == CompositionSource.Unknown)
        compositionSource.value = CompositionSource.Content
    // Clears the references the scope created before, so createRefs below starts fresh on each
    // recomposition instead of adding to old ones.
    scope.reset()
    with(scope) {
      val (bgView, cardsContainerView, pageTitleTxv, progressBarView) = createRefs()
      // bgView is linked to all four parent edges and draws nothing; it serves as the anchor for
      // the start, end and bottom edges of the cards container.
      Box(
          modifier = Modifier.constrainAs(bgView) {
            top.linkTo(anchor = parent.top)
            start.linkTo(anchor = parent.start)
            end.linkTo(anchor = parent.end)
            bottom.linkTo(anchor = parent.bottom)
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
          }) {}
      Text(
          modifier = Modifier.constrainAs(pageTitleTxv) {
            top.linkTo(anchor = parent.top)
            start.linkTo(anchor = parent.start)
            end.linkTo(anchor = parent.end)
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
          }.padding(vertical = paddingLarge),
          text = pageTitle,
          fontSize = 16.sp,
          fontWeight = FontWeight.Bold,
          textAlign = TextAlign.Center)
      Row(
          modifier = Modifier.constrainAs(progressBarView) {
            top.linkTo(anchor = pageTitleTxv.bottom)
            start.linkTo(anchor = pageTitleTxv.start)
            end.linkTo(anchor = pageTitleTxv.end)
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
          }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        RoundedLinearProgressIndicator(
            modifier = Modifier.fillMaxWidth(),
            progressBarPercent = progressAnimation.value,
            progressBarColor = AppTheme.alternateColor,
            progressBarBackgroundColor = AppTheme.alternateLightColor,
            progressBarHeight = 9.dp
        )
      }
      Box(
          modifier = Modifier.constrainAs(cardsContainerView) {
            top.linkTo(anchor = progressBarView.bottom)
            start.linkTo(anchor = bgView.start)
            end.linkTo(anchor = bgView.end)
            bottom.linkTo(anchor = bgView.bottom)
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
          }, contentAlignment = Alignment.BottomCenter) {
        // Entries whose swipedDirection is set are skipped, so a swiped card drops out of the
        // stack on the next composition. index still counts every entry, swiped or not.
        states.forEachIndexed { index, (item, state) ->
          if (state.swipedDirection == null) {
            Column(modifier = Modifier.background(Color.White), verticalArrangement =
                Arrangement.Top, horizontalAlignment = Alignment.Start) {
              itemHeaderContent?.invoke(item)
              Spacer(modifier = Modifier.size(20.dp))
              // Up and Down are blocked, so only sideways gestures can complete a swipe. onSwiped
              // is rebuilt only when onItemSwiped, state or item changes. onDrag is keyed on state
              // alone, and its offset argument is not forwarded; the handler gets the card state
              // and componentWidth instead.
              SwipableItemCard(
                  modifier = Modifier.fillMaxSize().swipableCard(
                      state = state,
                      blockedDirections = listOf(Direction.Down, Direction.Up),
                      onSwiped = remember(
                          onItemSwiped,
                          state,
                          item
                      ) {
                        {
                          onSwipedEventHandler(
                              state,
                              item,
                              onItemSwiped,
                              onSwipeByClickOnButton,
                              scaleCrossBtn,
                              scaleHeartBtn,
                              onDragging
                          )
                        }
                      },
                      onDrag = remember(state) {
                        { offset ->
                          onDragEventHandler(
                              state,
                              onDragging,
                              onSwipeByClickOnButton,
                              componentWidth,
                              scaleCrossBtn,
                              scaleHeartBtn
                          )
                        }
                      },
                      onRotate = { },
                      onSwipeCancel = {
                        // Restore the buttons once the card is released without being swiped
                        scaleCrossBtn.value = 1f
                        scaleHeartBtn.value = 1f
                        onDragging.value = false
                      }
                  ),
                  item = item,
                  displayItemArrowHint = state == toReversedListSafe(states).firstOrNull {
                    // The arrow hint goes to the first entry of toReversedListSafe(states) whose
                    // card sits at Offset.Zero, and only while onDragging is false, so at most one
                    // card shows it. itemSeenListener reports states.lastIndex - index: with five
                    // states, index 4 reports position 0 and index 0 reports position 4.
                    it.second.offset.value == Offset.Zero
                  }?.second && !onDragging.value,
                  itemSeenListener = remember(
                      onItemVisible,
                      item,
                      index
                  ) { { onItemVisible(item, states.lastIndex - index) } }
              )
              //Buttons
              Row(modifier = Modifier.height(IntrinsicSize.Max).offset(y = 40.dp),
                  horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                // Weights 0.2, 1, 1, 0.2 plus a paddingMedium gap give both buttons equal width,
                // with outer margins a fifth of a button each. The 40dp offset moves the row down
                // without changing its measured size.
                Spacer(modifier = Modifier.weight(0.2f))
                // The displayed scale comes from scaleCrossBtnAnimation, while the click handler
                // receives the writable scaleCrossBtn and scaleHeartBtn. The click lambda is
                // rebuilt only when coroutineScope, state, onItemSwiped or item changes.
                SwipeButton(
                    modifier = Modifier.weight(1f),
                    iconResId = R.drawable.ic_dismiss,
                    descriptionResId = dislikeButtonLabelResId,
                    scale = scaleCrossBtnAnimation.value,
                    onClicked = remember(
                        coroutineScope,
                        state,
                        onItemSwiped,
                        item
                    ) {
                      {
                        // The handler receives the same flags as the gesture swipe path, so a
                        // swipe started by a button and one started by a drag update one shared
                        // set of states.
                        onSwipeCrossBtnClickedEventHandler(
                            coroutineScope,
                            state,
                            item,
                            onSwipeByClickOnButton,
                            onItemSwiped,
                            scaleCrossBtn,
                            scaleHeartBtn,
                            onDragging
                        )
                      }
                    }
                )
                Spacer(modifier = Modifier.width(paddingMedium))
                // Same as the dismiss button but with the heart icon and scaleHeartBtnAnimation.
                // Its handler takes onItemSwiped before item, the reverse of the cross handler's
                // order.
                SwipeButton(
                    modifier = Modifier.weight(1f),
                    scale = scaleHeartBtnAnimation.value,
                    iconResId = R.drawable.ic_heart,
                    descriptionResId = likeButtonLabelResId,
                    onClicked = remember(
                        coroutineScope,
                        state,
                        onItemSwiped,
                        item
                    ) {
                      {
                        onSwipeHeartBtnClickedEventHandler(
                            coroutineScope,
                            state,
                            onItemSwiped,
                            item,
                            onSwipeByClickOnButton,
                            scaleCrossBtn,
                            scaleHeartBtn,
                            onDragging
                        )
                      }
                    }
                )
                Spacer(modifier = Modifier.weight(0.2f))
              }
              //End Buttons
            }
          }
        }
      }
      // SideEffect runs after each successful composition of Content. The effect object is
      // remembered only by scope and channel, so it keeps the start and end instances it was first
      // built with.
      SideEffect(
          effect = remember(
              scope,
              channel
          ) { SwipableItemsScreenConstraintLayoutEffect(scope, start, end, channel) })
    }
  }
}
