/*
 * Handles a right swipe triggered by a button rather than a drag. It finds the top card still at
 * rest, starts its swipe to the right, and forwards the sponsor and campus to onSwiped, whose
 * result it returns. The button flag is set before the swipe begins.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.SwipeableCardState
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorFormation
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.core.utils.toReversedListSafe
import kotlinx.coroutines.CoroutineScope

private suspend fun swipeFirstCardRight(
    states: List<Pair<SponsorInfoWithMedias, SwipeableCardState>>,
    sponsorInfo: SponsorInfoWithMedias,
    campus: SponsorCampus?,
    formation: SponsorFormation?,
    onSwipeByClickOnButton: MutableState<Boolean>,
    viewModel: SchoolBasketViewModel,
    scope: CoroutineScope,
    scaleCrossBtn: MutableState<Float>,
    scaleHeartBtn: MutableState<Float>,
    onDragging: MutableState<Boolean>,
    likedSponsorInfos: MutableState<List<SponsorInfoWithMedias>>,
    unlikedSponsorInfos: MutableState<List<SponsorInfoWithMedias>>,
    mapSponsors: MutableState<List<SponsorInfoWithMedias>>,
    currentProgress: MutableState<Float>,
    onClose: () -> Unit,
    showContactDialog: () -> Unit
) {
    // The top card of the stack is the last one that has not been moved yet
    val currentStack = states.toReversedListSafe().find { it.second.offset.value == Offset.Zero }
    onSwipeByClickOnButton.value = true
    // If every card has already been moved, currentStack is null and no card animates, but
    // onSwiped still runs.
    currentStack?.second?.swipe(Direction.Right)
    // Narrows the campus to the chosen formation. With a formation F, formations becomes [F]. With
    // no formation, formations becomes null. A null campus stays null.
    val formattedCampus = campus?.copy(formations = formation?.let { listOf(it) })
    // listOfNotNull turns a null campus into an empty list, so onSwiped always receives a list.
    // The state holders are passed through unchanged.
    return onSwiped(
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
        true,
        sponsorInfo,
        listOfNotNull(formattedCampus)
    )
}
