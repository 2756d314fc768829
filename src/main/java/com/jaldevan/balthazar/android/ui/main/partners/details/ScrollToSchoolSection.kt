/*
 * Scrolls the sponsor details screen to the default section, selects its tab, then reports that
 * section to the view model.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kotlin.math.roundToInt

suspend fun scrollToSchoolSection(
    scrollState: ScrollState,
    scrollToSectionsPositions: MutableState<Map<Int, Float>?>,
    defaultSponsorInfoContentSelectedIndex: Int,
    selectedTabIndex: MutableState<Int>,
    viewModel: SponsorInfoViewModel,
    dataState: State<SponsorInfoUIState?>
) {
    val sectionPosition =
        scrollToSectionsPositions.value?.get(defaultSponsorInfoContentSelectedIndex)
    // With no position map or no entry for the index, this scrolls to 0. An offset of 312.6f
    // rounds to 313 px.
    scrollState.animateScrollTo(value = sectionPosition?.roundToInt() ?: 0)
    selectedTabIndex.value = defaultSponsorInfoContentSelectedIndex
    // getOrNull passes null here when the state is absent or the index is out of range.
    viewModel.onSponsorInfoSectionScrolled(
        dataState.value?.sponsorInfoContentList?.getOrNull(
            defaultSponsorInfoContentSelectedIndex
        )
    )
}
