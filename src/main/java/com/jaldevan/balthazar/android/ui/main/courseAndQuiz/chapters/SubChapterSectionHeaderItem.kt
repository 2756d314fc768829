/*
 * Plain header row model for a sub-chapter title, which is empty when the category has no title.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

data class SubChapterSectionHeaderItem(val subChapterCategoryTitle: String)
