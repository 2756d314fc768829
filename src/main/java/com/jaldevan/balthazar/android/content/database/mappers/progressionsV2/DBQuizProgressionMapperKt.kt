/*
 * Flattens quiz and survey member progressions into string-keyed maps of plain values for storage.
 * Optional fields are written only when present, so a missing key means no value; the per-question
 * details are gathered into an answeredQuestions list of small maps.
 */
@file:JvmName("DBQuizProgressionMapperKt")

package com.jaldevan.balthazar.android.content.database.mappers.progressionsV2

import com.jaldevan.balthazar.android.content.model.QuestionSurveyType
import com.jaldevan.balthazar.android.content.progressionsV2.QuizMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.SurveyQuestionMultichoiceMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.SurveyQuizMemberProgression

/**
 * For example, status null, correctAnswers 3, totalQuestions 5 and no question progressions give
 * {"correctAnswers": 3, "totalQuestions": 5}.
 */
fun toDBQuizProgressionData(model: QuizMemberProgression): Map<String, Any?> {
    val data = mutableMapOf<String, Any?>()
    model.status?.apiValue?.let { data["status"] = it }
    model.libraryBookId?.let { data["libraryBookId"] = it }
    model.correctAnswers?.let { data["correctAnswers"] = it }
    // Unlike the fields around it, this key is written unconditionally, even when its value is
    // null.
    data["totalQuestions"] = model.totalQuestions
    // The model's elapsed duration is saved under the key "timeInSeconds".
    model.elapsedDurationInSeconds?.let { data["timeInSeconds"] = it }
    // With no question progressions, the answeredQuestions key is left out entirely instead of
    // being stored as an empty list.
    if(model.questionsProgressions.isNotEmpty()) {
        val answeredQuestions = mutableListOf<Any?>()
        // Entries follow the map's value iteration order, and the map keys themselves are not
        // stored.
        model.questionsProgressions.values.forEach { questionProgression ->
            val answeredQuestion = mutableMapOf<String, Any?>()
            answeredQuestion["id"] = questionProgression.id
            // isCorrect is added only when known, but responses is always written, even if it is
            // null.
            questionProgression.isCorrect?.let { answeredQuestion["isCorrect"] = questionProgression.isCorrect }
            answeredQuestion["responses"] = questionProgression.responsesIndexes
            answeredQuestions.add(answeredQuestion)
        }
        data["answeredQuestions"] = answeredQuestions
    }
    return data
}

/**
 * Same layout as the quiz version, minus correctAnswers and time, with per-question entries that
 * depend on the survey question kind.
 */
fun toDBSurveyQuizProgressionData(model: SurveyQuizMemberProgression): Map<String, Any?> {
    val data = mutableMapOf<String, Any?>()
    model.status?.apiValue?.let { data["status"] = it }
    model.libraryBookId?.let { data["libraryBookId"] = it }
    data["totalQuestions"] = model.totalQuestions
    if(model.questionsProgressions.isNotEmpty()) {
        val answeredQuestions = mutableListOf<Any?>()
        model.questionsProgressions.values.forEach { questionProgression ->
            val answeredQuestion = mutableMapOf<String, Any?>()
            answeredQuestion["id"] = questionProgression.id()
            // Only multichoice progressions get responses and a type tag, so any other kind is
            // stored with just its id.
            if(questionProgression is SurveyQuestionMultichoiceMemberProgression) {
                answeredQuestion["responses"] = questionProgression.responsesIndexes
                answeredQuestion["type"] = QuestionSurveyType.MULTICHOICE.apiValue
            }
            answeredQuestions.add(answeredQuestion)
        }
        data["answeredQuestions"] = answeredQuestions
    }
    return data
}
