/*
 * Handles a section tab tap by scrolling to the section's recorded offset, selecting the tab, then
 * passing the tapped content to the callback.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent

import kotlin.math.roundToInt

suspend fun scrollToSectionTab(
    scrollState: ScrollState,
    scrollToSectionsPositions: MutableState<Map<Int, Float>?>,
    index: Int,
    selectedTabIndex: MutableState<Int>,
    onSectionTabClicked: (SponsorInfoContent) -> Unit,
    sponsorInfoContent: SponsorInfoContent,
) {
    val sectionPosition = scrollToSectionsPositions.value?.get(index)
    // animateScrollTo suspends until the animation ends, so the tab and the callback update only
    // afterwards. An unknown index scrolls to 0.
    scrollState.animateScrollTo(value = sectionPosition?.roundToInt() ?: 0)
    selectedTabIndex.value = index
    onSectionTabClicked(sponsorInfoContent)
}
