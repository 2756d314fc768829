/*
 * Runs a button-triggered left swipe of one sponsor card. It first marks the swipe as
 * button-driven, then animates the card off to the left. Only after the animation completes does
 * it hand the same shared Compose state holders to onSwiped, with isLiked set to false.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.SwipeableCardState
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias

import kotlinx.coroutines.CoroutineScope

/**
 * Captures everything one left swipe of one card needs and stores no state of its own. Each
 * mutable holder is shared with the screen, so the writes made here and in onSwiped show up there.
 */
internal class SwipeLeftAction(
    private val state: SwipeableCardState,
    private val sponsorInfo: SponsorInfoWithMedias,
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
        // The flag is raised before the animation starts, so it already reads true while the card
        // moves.
        onSwipeByClickOnButton.value = true
        // swipe suspends until the 1000 ms tween ends. If the calling coroutine is cancelled
        // mid-animation, the CancellationException skips onSwiped.
        state.swipe(Direction.Left, tween(durationMillis = 1000))
        // The isLiked value of false is what sets this path apart from the right swipe's identical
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
            isLiked = false,
            sponsorInfo = sponsorInfo
        )
    }
}
