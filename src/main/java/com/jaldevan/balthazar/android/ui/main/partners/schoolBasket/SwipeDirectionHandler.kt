/*
 * Handles the end of a card swipe by passing the captured card, view model, coroutine scope and
 * shared swipe states to onSwiped. These states include the button scales, the liked, unliked and
 * remaining sponsor lists, and the progress. The handler holds references to the same MutableState
 * objects the screen uses, so changes made by onSwiped are visible to the screen.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState
import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.SwipeableCardState
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import kotlinx.coroutines.CoroutineScope

private class SwipeDirectionHandler(
    private val state: SwipeableCardState,
    private val sponsorInfo: SponsorInfoWithMedias,
    private val viewModel: SchoolBasketViewModel,
    private val scope: CoroutineScope,
    private val onSwipeByClickOnButton: MutableState<Boolean>,
    private val scaleCrossBtn: MutableState<Float>,
    private val scaleHeartBtn: MutableState<Float>,
    private val onDragging: MutableState<Boolean>,
    private val likedSponsorInfos: MutableState<List<SponsorInfoWithMedias>>,
    private val unlikedSponsorInfos: MutableState<List<SponsorInfoWithMedias>>,
    private val mapSponsors: MutableState<List<SponsorInfoWithMedias>>,
    private val currentProgress: MutableState<Float>,
    private val onClose: () -> Unit,
    private val showContactDialog: () -> Unit,
) : (Direction) -> Unit {

    override fun invoke(direction: Direction) {
        onSwiped(
            viewModel,
            scope,
            onSwipeByClickOnButton,
            scaleCrossBtn,
            scaleHeartBtn,
            onDragging,
            likedSponsorInfos,
            unlikedSponsorInfos,
            mapSponsors,
            currentProgress,
            onClose,
            showContactDialog,
            state.swipedDirection == Direction.Right,
            sponsorInfo
        )
    }
}
