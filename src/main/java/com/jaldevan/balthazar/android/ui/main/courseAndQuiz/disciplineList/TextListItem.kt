package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

/**
 * A plain text row of the discipline list (its footer message); shown only when the text is not empty.
 */
data class TextListItem(val text: String?) : IListItem
