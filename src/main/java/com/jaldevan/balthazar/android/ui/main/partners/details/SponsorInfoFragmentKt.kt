package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.ui.core.sharedRes.asDp
import kotlinx.coroutines.CoroutineScope

// Returns the index of the first section whose registered bottom position is below the scroll position
private fun updateSelectedSection(
    coordinates: MutableState<Map<Int, Float>?>,
    scrollState: ScrollState,
    indexSelected: MutableState<Int>,
    indexSelectedByUser: MutableState<Int>,
    model: SponsorInfoViewModel,
    uiState: State<SponsorInfoUIState>
) : Int {
    // Requires coordinates to be set, since a null map throws here. Entries are checked in the
    // map's iteration order, so with {0: 300f, 1: 800f} and a scroll of 500 the result is 1. If
    // the scroll is past every bottom, it falls back to section 0.
    val selectedIndex = coordinates.value!!.entries.firstOrNull { scrollState.value < it.value }?.key ?: 0

    // Reset the user selection when scrolled above the given position
    if (scrollState.value < indexSelected.value) {
        indexSelectedByUser.value = 0
    }

    // An index beyond the content list throws. A missing state or list passes null to the model.
    val sponsorInfoSection = uiStateOf(uiState)?.sponsorInfoContentList?.get(selectedIndex)
    model.onSponsorInfoSectionScrolled(sponsorInfoSection)

    return selectedIndex
}

private fun updateSectionPosition(
    tabSectionHeight: MutableState<Int>,
    offset: Int,
    tabSectionPosition: MutableState<Int>,
    coords: LayoutCoordinates
) {
    // The height is halved in integer division before conversion, so an odd pixel is dropped: 81
    // px becomes 40.
    tabSectionHeight.value = offset - (coords.size.height / 2).asDp
    // The root y position is truncated to a whole pixel.
    tabSectionPosition.value = coords.positionInRoot().y.toInt()
}

@Composable
private fun sponsorInfoTabsPinned(
    uiStateValue: SponsorInfoUIState,
    indexSelectedByUser: MutableState<Int>,
    color: Color,
    scope: CoroutineScope,
    scrollState: ScrollState,
    coordinates: MutableState<Map<Int, Float>?>,
    model: SponsorInfoViewModel,
    indexSelected: State<Int>
) {
    // Same tabs as the unpinned variant; only the pinned flag differs.
    SponsorInfoContentTabs(
        uiStateValue,
        indexSelectedByUser,
        selectedSectionIndex(indexSelected),
        color,
        scope,
        scrollState,
        coordinates,
        true,
        { sponsorContent: SponsorInfoContent -> model.onSponsorInfoSectionScrolled(sponsorContent) }
    )
}

@Composable
private fun sponsorInfoTabsUnpinned(
    uiStateValue: SponsorInfoUIState,
    indexSelectedByUser: MutableState<Int>,
    color: Color,
    scope: CoroutineScope,
    scrollState: ScrollState,
    coordinates: MutableState<Map<Int, Float>?>,
    model: SponsorInfoViewModel,
    indexSelected: State<Int>
) {
    SponsorInfoContentTabs(
        uiStateValue,
        indexSelectedByUser,
        selectedSectionIndex(indexSelected),
        color,
        scope,
        scrollState,
        coordinates,
        false,
        { sponsorContent: SponsorInfoContent -> model.onSponsorInfoSectionScrolled(sponsorContent) }
    )
}

private fun openSponsorWebsite(
    model: SponsorInfoViewModel,
    uiState: State<SponsorInfoUIState>
) {
    // Passes null when the state, sponsor info or url is missing.
    model.onWebsiteButtonClicked(uiStateOf(uiState)?.sponsorInfoWithMedias?.sponsorInfo?.url)
}
