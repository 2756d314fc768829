/*
 * Holds one chapter-list row: its category, lock status and display mode, plus mutable extras for
 * quiz progressions and a single child content.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.progressions.model.CategoryWithIconContentProgression

data class ChapterListItem( val category: Category,
                            var lockStatus: ContentLockStatus,
                            val displayMode: ChapterDisplayMode) {

    /**
     * Declared outside the constructor, so this and the fields below are left out of the data
     * class's equals, hashCode and copy.
     */
    var lockedByPreviousChapterScore: Boolean = false
    var quizzesProgressions: List<CategoryWithIconContentProgression>? = emptyList()
    var singleChildContent: Content? = null

    /**
     * Sums numberOfContentTotal over the quiz progressions. For example, totals of 10 and 5 give
     * 15, and a null or empty list gives 0.
     */
    fun getChapterTotalQuestionsCount(): Int {
        var count = 0
        quizzesProgressions?.forEach { categoryQuizzes ->
            count += categoryQuizzes.numberOfContentTotal
        }
        return count
    }
}
