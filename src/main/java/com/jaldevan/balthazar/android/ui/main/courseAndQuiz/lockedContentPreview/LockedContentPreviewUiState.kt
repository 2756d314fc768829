/*
 * State of the locked content preview: Loading until Done carries optional header labels and the
 * category sections to show.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.lockedContentPreview

sealed class LockedContentPreviewUiState {
    object Loading:LockedContentPreviewUiState()
    data class Done(
        val headerLabels: List<String>?,
        val sections: List<CategorySectionLockedContentPreview>
    ):LockedContentPreviewUiState()
}
