/*
 * Runs a button-triggered right swipe of one sponsor card, with a branch on the sponsor. When the
 * sponsor has multiple choices, no swipe happens and the sponsor is instead placed in the
 * bottom-sheet holder. Otherwise the swipe is flagged as button-driven and the card is animated
 * off to the right. Once that finishes, onSwiped receives isLiked = true and the shared state
 * holders.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.SwipeableCardState
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias

import kotlinx.coroutines.CoroutineScope

/**
 * Unlike the left action, this one also needs showSponsorInfoBottomSheet for the multiple-choice
 * case.
 */
internal class SwipeRightAction(
    private val sponsorInfo: SponsorInfoWithMedias,
    private val state: SwipeableCardState,
    private val showSponsorInfoBottomSheet: MutableState<SponsorInfoWithMedias?>,
    private val onSwipeByClickOnButton: MutableState<Boolean>,
    private val viewModel: SchoolBasketViewModel,
    private val scope: CoroutineScope,
    private val scaleCrossBtn: MutableState<Float>,
    private val scaleHeartBtn: MutableState<Float>,
    private val onDragging: MutableState<Boolean>,
    private val likedSponsorInfos: MutableState<List<SponsorInfoWithMedias>>,
    private val unlikedSponsorInfos: MutableState<List<SponsorInfoWithMedias>>,
    private val mapSponsors: MutableState<List<SponsorInfoWithMedias>>,
    private val currentProgress: MutableState<Float>,
    private val onClose: () -> Unit,
    private val showContactDialog: () -> Unit,
) {
    suspend operator fun invoke() {
        // In the multiple-choice branch, the only effect is the holder write. The card stays in
        // place, onSwipeByClickOnButton is left unchanged and onSwiped is not called.
        if (sponsorInfo.hasMutlipleChoices()) {
            showSponsorInfoBottomSheet.value = sponsorInfo
        } else {
            // The flag is set before the animation, so it is already true while the card is
            // moving.
            onSwipeByClickOnButton.value = true
            // Suspends for the full 1000 ms tween, so onSwiped runs only after the card has left.
            // Cancellation during the animation skips onSwiped.
            state.swipe(Direction.Right, tween(durationMillis = 1000))
            // Passes isLiked = true, which is the only argument that differs from the left swipe's
            // call.
            onSwiped(
                viewModel = viewModel,
                scope = scope,
                onSwipeByClickOnButton = onSwipeByClickOnButton,
                scaleCrossBtn = scaleCrossBtn,
                scaleHeartBtn = scaleHeartBtn,
                onDragging = onDragging,
                likedSponsorInfos = likedSponsorInfos,
                unlikedSponsorInfos = unlikedSponsorInfos,
                mapSponsors = mapSponsors,
                currentProgress = currentProgress,
                onClose = onClose,
                showContactDialog = showContactDialog,
                isLiked = true,
                sponsorInfo = sponsorInfo
            )
        }
    }
}
