/*
 * Decides whether a swipe on a card may go ahead. A right swipe on a sponsor with several choices
 * is blocked, and the sponsor is shown in a bottom sheet instead.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState
import com.alexstyl.swipeablecard.Direction
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias

private class MultipleChoiceSwipeGuard(
    private val sponsorInfo: SponsorInfoWithMedias,
    private val showSponsorInfoBottomSheet: MutableState<SponsorInfoWithMedias?>,
) : (Direction) -> Boolean {

    override fun invoke(direction: Direction): Boolean {
        // Left swipes, and right swipes on sponsors without multiple choices, skip this branch and
        // return true.
        if (direction == Direction.Right && sponsorInfo.hasMutlipleChoices()) {
            showSponsorInfoBottomSheet.value = sponsorInfo
            return false
        }
        return true
    }
}
