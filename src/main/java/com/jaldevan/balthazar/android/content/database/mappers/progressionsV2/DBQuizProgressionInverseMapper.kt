/*
 * Rebuilds a QuizMemberProgression from a stored DBQuizProgression by reading loosely typed values
 * out of the entity's data map. map reads the quiz fields with safe casts, so a missing or wrongly
 * typed value never throws. It converts each answeredQuestions entry into a
 * QuestionMemberProgression through toQuestionProgression and keys the results by id. It then
 * copies the entity's member, content id, raw data, update date and type onto the result.
 */
package com.jaldevan.balthazar.android.content.database.mappers.progressionsV2

import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBQuizProgression
import com.jaldevan.balthazar.android.content.progressionsV2.QuestionMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.QuizMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionStatus
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type

/**
 * Inverse mapper between model [QuizMemberProgression] and entity [DBQuizProgression]
 */
@Deprecated("Old QUIZ to remove. Kept only for progressions migration for v7.0")
class DBQuizProgressionInverseMapper : Mapper<DBQuizProgression?, QuizMemberProgression?> {

    override fun map(model: DBQuizProgression?): QuizMemberProgression? {
        if (model == null) {
            return null
        }

        val answeredQuestions = model.data?.get("answeredQuestions") as? List<*>
        
        //extract attributes from data map
        val libraryBookId = model.data?.get("libraryBookId") as? String?
        val status = QuizProgressionStatus.fromApiValue(model.data?.get("status") as? String?)
        // Stored numbers may arrive as any Number subtype, so they are cast to Number and
        // narrowed. A stored 3.0 becomes 3, and a missing or non-numeric value becomes null.
        val correctAnswers = (model.data?.get("correctAnswers") as? Number?)?.toInt()
        // Unlike correctAnswers and timeInSeconds, totalQuestions falls back to 0 when it is
        // absent or not numeric.
        val totalQuestions = (model.data?.get("totalQuestions") as? Number?)?.toInt() ?: 0
        val timeInSeconds = (model.data?.get("timeInSeconds") as? Number?)?.toLong()
        // Entries that fail conversion are skipped. associateBy keeps the last entry for a
        // repeated id, so two questions with id q1 leave one map entry.
        val answeredQuestionsMap = (answeredQuestions
            ?.mapNotNull { questionMap ->
                return@mapNotNull toQuestionProgression(questionMap)
            } ?: emptyList())
            .associateBy({ it.id }, { it })
            .toMutableMap()

        return QuizMemberProgression(
            libraryBookId,
            status,
            correctAnswers,
            totalQuestions,
            timeInSeconds,
            answeredQuestionsMap
        ).apply {
            member = model.member
            contentId = model.contentId
            rawData = model.data
            userUpdatedAtDate = ISO8601DateFormatter.parseISOString(model.userUpdateAt)
            type = ProgressionV2Type.fromApiValue(model.type)
        }
    }

    /**
     * Returns null for any element that is not a map, and for a map without a non-empty id.
     */
    private fun toQuestionProgression(questionMapObj: Any?): QuestionMemberProgression? {
        if (questionMapObj is Map<*, *>) {
            val id = questionMapObj["id"] as? String
            val isCorrect = questionMapObj["isCorrect"] as? Boolean
            // Only numeric responses survive, narrowed to Int, so [1, "x", 2.0] becomes [1, 2].
            val responses = (questionMapObj["responses"] as? List<*>)?.mapNotNull { response ->
                (response as? Number)?.toInt()
            } ?: emptyList()

            // The id becomes the key of the answered-questions map, so entries without one are
            // rejected.
            if (!id.isNullOrEmpty()) {
                return QuestionMemberProgression(id, responses, isCorrect)
            }
            return null
        } else {
            return null
        }
    }
}
