/*
 * Enumerates the five ways a chapter list entry can be displayed.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

enum class ChapterDisplayMode {
    CHAPTER, ESSENTIAL_OR_ANNAL, CHAPTER_WITH_POST_NEED_REFRESH, CHAPTER_WITH_PDF, PRACTICE
}
