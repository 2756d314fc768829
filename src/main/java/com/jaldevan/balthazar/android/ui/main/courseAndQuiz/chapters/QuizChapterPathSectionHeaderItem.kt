/*
 * Data for a section header: a chapter category and its score, both optional.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.content.model.Category

data class QuizChapterPathSectionHeaderItem(
        val parentCategory: Category?,
        val categoryScore: Float?
)
