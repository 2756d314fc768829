/*
 * Legacy per-member quiz progress, holding answers for each question keyed by question id, along
 * with answer counts and elapsed time.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

/**
 * Old QUIZ to remove. Kept only for progressions migration for v7.0
 */
@Deprecated("Old QUIZ to remove. Kept only for progressions migration for v7.0")
class QuizMemberProgression(
    val libraryBookId : String?,
    var status : QuizProgressionStatus? = null,
    var correctAnswers : Int? = null,
    val totalQuestions: Int,
    var elapsedDurationInSeconds: Long? = null,
    val questionsProgressions : MutableMap<String, QuestionMemberProgression>  = mutableMapOf()
) : ProgressionV2() {

    fun removeIncorrectQuestionProgressions() {
        // Removes only questions that are answered and whose isCorrect is false; a null isCorrect
        // is kept. Removal matches keys against each value's id, so an entry whose key differs
        // from its id stays.
        val questionsProgressionsToRemove = questionsProgressions.filterValues { it.isAnswered() && it.isCorrect == false }.map { it.value.id }
        questionsProgressions.keys.removeAll(questionsProgressionsToRemove.toSet())
    }

}
