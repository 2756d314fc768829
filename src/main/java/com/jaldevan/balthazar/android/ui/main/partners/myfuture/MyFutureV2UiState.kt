/*
 * Models the screen's states: loading, the root box list, one opened box, and a sponsor search
 * within a box.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo

sealed class MyFutureV2UiState {
    object Loading : MyFutureV2UiState()
    /**
     * filteredBoxes defaults to null and is held apart from the full boxes list.
     */
    data class RootView(val title: String?, val boxes: List<MyFutureBox>, val filteredBoxes: List<MyFutureBox>? = null) : MyFutureV2UiState()
    data class BoxView(val box: MyFutureBox?, val filteredBoxChildren: List<MyFutureBox>? = null) : MyFutureV2UiState()
    data class BoxSearchView(val sponsorInfos: List<SponsorInfo>, val currentBox: MyFutureBox?) : MyFutureV2UiState()
}
