/*
 * Holds one adaptive challenge: nullable identifiers, a title, and a question list that can be
 * replaced and is empty by default.
 */
package com.jaldevan.balthazar.android.adaptive.model.challenge

data class Challenge(
    val id: String?,
    val libraryBookId: String?,
    val disciplineId: String?,
    val title: String?,
    val iconId: String?,
    var questions: List<ChallengeQuestion> = emptyList()
)
