/*
 * Lists the contexts in which the discipline list can be shown.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

enum class DisciplineListDisplayMode {
    MAIN_TAB_REVISIONS,
    FAMILY_CHILDREN_CONTENT,
    LIBRARY_BOOK_EXTRA_CONTENT,
    HOME,
    DISCIPLINE_SECTION
}
