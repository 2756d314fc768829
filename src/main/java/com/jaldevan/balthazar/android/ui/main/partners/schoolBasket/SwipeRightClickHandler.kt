/*
 * Adapts the suspending right-swipe action into a plain () -> Unit callback. Each call launches a
 * coroutine in the given scope and builds a new SwipeRightAction from the captured card state,
 * sponsor, bottom-sheet holder and shared state, then invokes it. The click returns immediately,
 * whether the action goes on to open the bottom sheet or to animate the card.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState

import com.alexstyl.swipeablecard.SwipeableCardState
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The parameters match SwipeRightAction's, plus the scope to launch in; the order differs only in
 * that sponsorInfo comes before state.
 */
internal class SwipeRightClickHandler(
    private val scope: CoroutineScope,
    private val sponsorInfo: SponsorInfoWithMedias,
    private val state: SwipeableCardState,
    private val showSponsorInfoBottomSheet: MutableState<SponsorInfoWithMedias?>,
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
        // Each click launches a separate coroutine, so a repeated click while a swipe is animating
        // starts another action for the same card.
        scope.launch {
            // invoke() is called explicitly here, which is equivalent to the trailing () used by
            // the left handler.
            SwipeRightAction(
                sponsorInfo = sponsorInfo,
                state = state,
                showSponsorInfoBottomSheet = showSponsorInfoBottomSheet,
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
            ).invoke()
        }
    }
}
