/*
 * Base for exercise pages: each has an id and says whether it tracks progression.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

abstract class PageInfo {
    abstract fun isPageWithProgression(): Boolean
    abstract val pageId: String
}
