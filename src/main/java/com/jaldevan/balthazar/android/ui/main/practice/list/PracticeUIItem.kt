/*
 * Holds one row of the practice list. The categories and lock status are fixed at creation, while
 * the downloaded flag is Compose mutable state, so a composable reading it recomposes when the
 * view model sets it after a download.
 */
package com.jaldevan.balthazar.android.ui.main.practice.list

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.service.ContentLockStatus

class PracticeUIItem(
    val practiceCategory: Category,
    val parentCategory: Category,
    val containsPracticeCategories: Boolean = false,
    val lockStatus: ContentLockStatus,
    initialPdfDownloaded: Boolean = false
) {
    var pdfDownloaded by mutableStateOf(initialPdfDownloaded)
}
