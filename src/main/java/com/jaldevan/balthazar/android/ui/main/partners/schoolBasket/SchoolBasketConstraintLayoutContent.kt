/*
 * Supplies the composable body of a ConstraintLayout for the school basket screen: a background
 * card with a close button, a header text, a progress bar and a stack of swipeable sponsor cards,
 * each with its own dislike and like buttons. All screen state arrives through the constructor as
 * State and MutableState holders. The handler functions built here for swipe, drag, info, undo and
 * button clicks all receive those same holders, so each of them reads and writes the same objects.
 * Each call of invoke first marks the composition source and resets the layout scope, then creates
 * refs and constrains the children. Only after the whole composition succeeds does it hand the
 * scope, start, end and channel to sideEffectAction through a SideEffect.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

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
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.SwipeableCardState
import com.alexstyl.swipeablecard.swipableCard
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.core.utils.toReversedListSafe
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.main.partners.SwipeButton
import com.jaldevan.jaldevan.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

/** Content of the school basket ConstraintLayout: close card, header, progress bar, swipeable sponsor cards and their buttons. */
private class SchoolBasketConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource?>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<Unit>,
    private val start: MutableState<Float>,
    private val end: MutableState<Float>,
    private val viewModel: SchoolBasketViewModel,
    private val showContactDialog: () -> Unit,
    private val onClose: () -> Unit,
    private val likedSponsorInfosState: MutableState<List<SponsorInfo>>,
    private val progressAnimation: State<Float>,
    private val states: List<Pair<SponsorInfoWithMedias, SwipeableCardState>>,
    private val scopeCoroutine: CoroutineScope,
    private val onSwipeByClickOnButtonState: MutableState<Direction>,
    private val scaleCrossBtnState: MutableState<Float>,
    private val scaleHeartBtnState: MutableState<Float>,
    private val onDraggingState: MutableState<Boolean>,
    private val unlikedSponsorInfosState: MutableState<List<SponsorInfoWithMedias>>,
    private val mapSponsorsState: MutableState<Map<Offset, SponsorInfoWithMedias>>,
    private val currentProgressState: MutableState<Float>,
    private val componentWidthState: MutableState<Float>,
    private val showSponsorInfoBottomSheetState: MutableState<SponsorInfoWithMedias?>,
    private val scaleCrossBtnAnimation: State<Float>,
    private val scaleHeartBtnAnimation: State<Float>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Assigns the tracker on every pass; the value is always Unit, so only the write itself
        // matters to whatever reads contentTracker.
        contentTracker.value = Unit
        // Promotes an Unknown source to Content; any other value already present is left
        // untouched.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears the refs and constraints of the previous pass before createRefs, so each
        // composition builds its constraint set from scratch rather than adding to stale entries.
        scope.reset()
        with(scope) {
            // Four refs for this pass: bottomContainerRef is constrained against backgroundRef and
            // closeButtonRef, and backgroundRef against cardsHeaderRef, which chains the children
            // together.
            val (closeButtonRef, bottomContainerRef, cardsHeaderRef, backgroundRef) = createRefs()
            // The trailing empty lambda gives this component no extra content; only its modifier
            // and close action are supplied.
            BackgroundCardWithCloseButton(
                    modifier = Modifier.constrainAs(closeButtonRef, constraintRefBuilder),
                    closeAction = remember(viewModel, showContactDialog, onClose) {
                        // Keyed on viewModel and both callbacks; likedSponsorInfosState is
                        // captured but is not a key, so the built action keeps the holder instance
                        // it saw first.
                        closeButtonAction(
                            viewModel = viewModel,
                            showContactDialog = showContactDialog,
                            onClose = onClose,
                            likedSponsorInfosState = likedSponsorInfosState
                        )
                    },
                ) {}

                //Subtitle
                Text(
                    text = stringResource(id = R.string.schoolBasketScreen_header_label_text),
                    modifier = Modifier
                        .constrainAs(cardsHeaderRef, headerConstraintBuilder)
                        .padding(vertical = paddingLarge),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )

                //Progression bar
                Row(modifier = Modifier.constrainAs(
                    backgroundRef,
                    remember(cardsHeaderRef) { belowHeaderConstraint(cardsHeaderRef) }
                )) {
                    // Reading progressAnimation.value during composition subscribes this pass to
                    // the animation, so every animated frame recomposes and redraws the bar with
                    // the new progress.
                    RoundedLinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth(),
                        progress = progressAnimation.value,
                        progressColor = AppTheme.alternateColor,
                        progressBackgroundColor = AppTheme.alternateLightColor,
                        height = 9.dp
                    )
                }

                // BottomCenter alignment stacks every card and every action row at the bottom of
                // the container, and later Box children are drawn over earlier ones.
                Box(
                    contentAlignment = Alignment.BottomCenter,
                    modifier = Modifier.constrainAs(
                        bottomContainerRef,
                        remember(backgroundRef, closeButtonRef) {
                            // Rebuilt only when one of these two refs changes identity between
                            // passes.
                            bottomConstraintBuilder(backgroundRef, closeButtonRef)
                        }
                    )
                ) {
                    // Iterates in list order, so the last unswiped entry in states is drawn on top
                    // of the stack, together with its action row. No key() wraps the entries, so
                    // remembered values are matched to cards by position; the keyed remembers
                    // recompute when a different card lands in a position.
                    states.forEach { pair ->
                        val sponsorInfoWithMedias = pair.first
                        val state = pair.second
                        // Entries whose swipedDirection is set are left out of composition along
                        // with their action row, so a swiped card and its buttons disappear on the
                        // next pass.
                        if (state.swipedDirection == null) {
                            // The bottom padding of 62.dp plus paddingLarge keeps the card clear
                            // of the action row, which shares the same BottomCenter alignment.
                            Column(
                                modifier = Modifier
                                    .padding(bottom = 62.dp + paddingLarge)
                                    .padding(horizontal = paddingLarge)
                                    .background(color = Color.White)
                            ) {
                                // Domains sit above the card; a null sponsorInfo passes null
                                // domains straight through.
                                SponsorDomains(
                                    modifier = Modifier,
                                    domains = sponsorInfoWithMedias.sponsorInfo?.domains
                                )
                                // Arguments: state, swipe, drag, sponsor info, undo, blocked directions
                                val modifier = Modifier
                                    .fillMaxSize()
                                    .padding(top = paddingMedium)
                                    .swipableCard(
                                        state,
                                        remember(
                                            viewModel,
                                            scopeCoroutine,
                                            onClose,
                                            showContactDialog,
                                            state,
                                            sponsorInfoWithMedias
                                        ) {
                                            // The key list covers viewModel, both callbacks, this
                                            // card's state and its sponsor; the many MutableState
                                            // holders are captured from the first build, so they
                                            // must remain the same instances across passes.
                                            onSwipeHandler(
                                                state = state,
                                                sponsorInfoWithMedias = sponsorInfoWithMedias,
                                                viewModel = viewModel,
                                                scopeCoroutine = scopeCoroutine,
                                                onSwipeByClickOnButtonState = onSwipeByClickOnButtonState,
                                                scaleCrossBtnState = scaleCrossBtnState,
                                                scaleHeartBtnState = scaleHeartBtnState,
                                                onDraggingState = onDraggingState,
                                                likedSponsorInfosState = likedSponsorInfosState,
                                                unlikedSponsorInfosState = unlikedSponsorInfosState,
                                                mapSponsorsState = mapSponsorsState,
                                                currentProgressState = currentProgressState,
                                                onClose = onClose,
                                                showContactDialog = showContactDialog,
                                            )
                                        },
                                        remember(state) {
                                            // Keyed only on the card state; the drag, direction,
                                            // width and scale holders are used through the
                                            // references captured when the handler was built.
                                            onDragHandler(
                                                state = state,
                                                onDraggingState = onDraggingState,
                                                onSwipeByClickOnButtonState = onSwipeByClickOnButtonState,
                                                componentWidthState = componentWidthState,
                                                scaleCrossBtnState = scaleCrossBtnState,
                                                scaleHeartBtnState = scaleHeartBtnState
                                            )
                                        },
                                        remember(sponsorInfoWithMedias) {
                                            // Rebuilt whenever the sponsor changes; it is given
                                            // the sponsor and the bottom sheet holder, which is
                                            // typed to hold either a sponsor or null.
                                            onClickInfoHandler(
                                                sponsorInfoWithMedias,
                                                showSponsorInfoBottomSheetState
                                            )
                                        },
                                        remember {
                                            // Has no keys, so one handler per position is built
                                            // once and then kept. It receives only the three
                                            // shared holders, so the same handler serves whichever
                                            // card occupies that position.
                                            undoSwipeHandler(
                                                scaleCrossBtnState,
                                                scaleHeartBtnState,
                                                onDraggingState
                                            )
                                        },
                                        listOf(Direction.Down, Direction.Up)
                                    )

                                // bottomRoundedCorners is true only for the card whose state
                                // belongs to the first entry, in the order toReversedListSafe
                                // returns, whose offset is exactly (0, 0), and only while
                                // onDraggingState is false. Reading offset.value and
                                // onDraggingState.value here makes the corners update as cards
                                // move or a drag starts. If no entry sits at (0, 0), firstOrNull
                                // yields null and every card gets false.
                                SponsorCard(
                                    modifier = modifier,
                                    sponsorInfoWithMedias = sponsorInfoWithMedias,
                                    bottomRoundedCorners = state == states.toReversedListSafe()
                                        .firstOrNull {
                                            // Exact float equality: a card moved by even a
                                            // fraction of a pixel no longer matches.
                                            it.second.offset.value == Offset(0f, 0f)
                                        }?.second && !onDraggingState.value,
                                    onClickSponsorDetails = remember(viewModel, sponsorInfoWithMedias) {
                                        // Keyed on viewModel and sponsor, so each card keeps its
                                        // own details handler until its sponsor changes.
                                        onClickSponsorDetailsHandler(
                                            viewModel = viewModel,
                                            sponsorInfoWithMedias = sponsorInfoWithMedias
                                        )
                                    }
                                )
                            }

                            //Actions
                            Row(
                                modifier = Modifier.height(IntrinsicSize.Max),
                                verticalAlignment = Alignment.Top,
                                horizontalArrangement = Arrangement.Center
                            ) {
                                // The Row's IntrinsicSize.Max height gives the buttons the height
                                // of the tallest child. Weights of 0.2, 1, 1 and 0.2 split the
                                // space left after the fixed paddingMedium gap into 2.4 parts; for
                                // 240dp left, each outer spacer gets 20dp and each button gets
                                // 100dp.
                                Spacer(
                                    modifier = Modifier.weight(0.20f)
                                )

                                // Reading scaleCrossBtnAnimation.value during composition
                                // recomposes this button on every frame of its scale animation.
                                SwipeButton(
                                    modifier = Modifier.weight(
                                        weight = 1f
                                    ), iconRes = R.drawable.ic_dismiss,
                                    label = R.string.schoolBasketScreen_dislike_button,
                                    scaleButtonAnimationValue = scaleCrossBtnAnimation.value,
                                    onClick = remember(
                                        scopeCoroutine,
                                        state,
                                        viewModel,
                                        onClose,
                                        showContactDialog,
                                        sponsorInfoWithMedias
                                    ) {
                                        // Receives the same shared holders as the swipe handler
                                        // but no bottom sheet holder; holders outside the key list
                                        // are captured on the first build.
                                        dislikeButtonClick(
                                            scopeCoroutine = scopeCoroutine,
                                            state = state,
                                            sponsorInfoWithMedias = sponsorInfoWithMedias,
                                            onSwipeByClickOnButtonState = onSwipeByClickOnButtonState,
                                            viewModel = viewModel,
                                            scaleCrossBtnState = scaleCrossBtnState,
                                            scaleHeartBtnState = scaleHeartBtnState,
                                            onDraggingState = onDraggingState,
                                            likedSponsorInfosState = likedSponsorInfosState,
                                            unlikedSponsorInfosState = unlikedSponsorInfosState,
                                            mapSponsorsState = mapSponsorsState,
                                            currentProgressState = currentProgressState,
                                            onClose = onClose,
                                            showContactDialog = showContactDialog
                                        )
                                    }
                                )

                                // Fixed gap between the two buttons; its width is taken before the
                                // weighted children share out the rest.
                                Spacer(modifier = Modifier.width(paddingMedium))

                                //Like
                                SwipeButton(
                                    modifier = Modifier.weight(
                                        weight = 1f
                                    ), iconRes = R.drawable.ic_heart,
                                    label = R.string.schoolBasketScreen_like_button,
                                    scaleButtonAnimationValue = scaleHeartBtnAnimation.value,
                                    onClick = remember(
                                        scopeCoroutine,
                                        sponsorInfoWithMedias,
                                        state,
                                        viewModel,
                                        onClose,
                                        showContactDialog
                                    ) {
                                        // Unlike the dislike handler, this one also receives
                                        // showSponsorInfoBottomSheetState, so a like click has the
                                        // sponsor sheet holder as well as the shared lists and
                                        // progress holders.
                                        likeButtonClick(
                                            scopeCoroutine = scopeCoroutine,
                                            sponsorInfoWithMedias = sponsorInfoWithMedias,
                                            state = state,
                                            showSponsorInfoBottomSheetState = showSponsorInfoBottomSheetState,
                                            onSwipeByClickOnButtonState = onSwipeByClickOnButtonState,
                                            viewModel = viewModel,
                                            scaleCrossBtnState = scaleCrossBtnState,
                                            scaleHeartBtnState = scaleHeartBtnState,
                                            onDraggingState = onDraggingState,
                                            likedSponsorInfosState = likedSponsorInfosState,
                                            unlikedSponsorInfosState = unlikedSponsorInfosState,
                                            mapSponsorsState = mapSponsorsState,
                                            currentProgressState = currentProgressState,
                                            onClose = onClose,
                                            showContactDialog = showContactDialog
                                        )
                                    }
                                )

                                // Matches the leading 0.2 spacer so the two buttons stay centred
                                // in the row.
                                Spacer(modifier = Modifier.weight(0.20f))
                            }
                        }
                    }
                }
            }
        // SideEffect runs after every composition that completes successfully, so sideEffectAction
        // sees the scope only after every child above has registered its constraints. The action
        // is remembered on scope and channel alone; start and end are captured from the first
        // build, and because they are MutableState holders, later writes to their values still
        // reach it.
        SideEffect(remember(scope, channel) { sideEffectAction(scope, start, end, channel) })
    }
}
