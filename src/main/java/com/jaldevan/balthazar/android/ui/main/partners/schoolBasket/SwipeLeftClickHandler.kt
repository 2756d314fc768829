/*
 * Turns the suspending left-swipe action into a plain () -> Unit callback that can be passed where
 * a non-suspending handler is expected. Each invocation launches a coroutine in the supplied
 * scope, builds a fresh SwipeLeftAction from the captured card state, sponsor and shared holders,
 * and runs it. The call returns at once, long before the card's animation or onSwiped has
 * finished.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState

import com.alexstyl.swipeablecard.SwipeableCardState
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Because it implements () -> Unit, an instance can be handed over directly as a click callback.
 */
internal class SwipeLeftClickHandler(
    private val scope: CoroutineScope,
    private val state: SwipeableCardState,
    private val sponsorInfo: SponsorInfoWithMedias,
    private val onSwipeByClickOnButton: MutableState<Boolean>,
    private val viewModel: SchoolBasketViewModel,
    private val scaleCrossBtn: MutableState<Float>,
    private val scaleHeartBtn: MutableState<Float>,
    private val onDragging: MutableState<Boolean>,
    private val likedSponsorInfos: MutableState<List<SponsorInfoWithMedias>>,
    private val unlikedSponsorInfos: MutableState<List<SponsorInfoWithMedias>>,
    private val mapSponsors: MutableState<List<SponsorInfoWithMedias>>,
    private val currentProgress: MutableState<Float>,
    private val onClose: () -> Unit,
    private val showContactDialog: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        launchSwipe()
    }

    private fun launchSwipe() {
        // Every invocation starts its own coroutine, and nothing here stops a second click from
        // launching another swipe while one is still running. Cancelling scope cancels any swipe
        // in progress.
        scope.launch {
            // All captured values are forwarded unchanged. The trailing () calls the action's
            // suspend invoke operator inside the coroutine.
            SwipeLeftAction(
                state = state,
                sponsorInfo = sponsorInfo,
                onSwipeByClickOnButton = onSwipeByClickOnButton,
                viewModel = viewModel,
                scope = scope,
                scaleCrossBtn = scaleCrossBtn,
                scaleHeartBtn = scaleHeartBtn,
                onDragging = onDragging,
                likedSponsorInfos = likedSponsorInfos,
                unlikedSponsorInfos = unlikedSponsorInfos,
                mapSponsors = mapSponsors,
                currentProgress = currentProgress,
                onClose = onClose,
                showContactDialog = showContactDialog,
            )()
        }
    }
}
