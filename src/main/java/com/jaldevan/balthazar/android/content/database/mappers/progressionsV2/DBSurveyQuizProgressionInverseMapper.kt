/*
 * Rebuilds a SurveyQuizMemberProgression from a stored DBQuizProgression by reading loosely typed
 * values out of the entity's data map. map extracts the book id, status and question count with
 * safe casts. It converts each answeredQuestions entry through toQuestionProgression and keys the
 * results by their id(). It then copies the member, content id, raw data, update date and type
 * from the entity. Only multichoice survey answers are rebuilt, and entries of any other type are
 * discarded.
 */
package com.jaldevan.balthazar.android.content.database.mappers.progressionsV2

import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBQuizProgression
import com.jaldevan.balthazar.android.content.model.SurveyItemType
import com.jaldevan.balthazar.android.content.progressionsV2.ISurveyQuestionMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.SurveyQuestionMultichoiceMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.SurveyQuizMemberProgression
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type

/**
 * Inverse mapper between model [SurveyQuizMemberProgression] and entity [DBQuizProgression]
 */
@Deprecated("Old QUIZ to remove. Kept only for progressions migration for v7.0")
class DBSurveyQuizProgressionInverseMapper : Mapper<DBQuizProgression?, SurveyQuizMemberProgression?> {

    override fun map(model: DBQuizProgression?): SurveyQuizMemberProgression? {
        if (model == null) {
            return null
        }

        val answeredQuestions = model.data?.get("answeredQuestions") as? List<*>

        //extract attributes from data map
        val libraryBookId = model.data?.get("libraryBookId") as? String?
        val status = QuizProgressionStatus.fromApiValue(model.data?.get("status") as? String?)
        // A missing or non-numeric totalQuestions becomes 0, and a stored 5.0 becomes 5.
        val totalQuestions = (model.data?.get("totalQuestions") as? Number?)?.toInt() ?: 0
        // Unconvertible entries are skipped, and for a repeated id the later entry replaces the
        // earlier one in the map.
        val answeredQuestionsMap = (answeredQuestions
            ?.mapNotNull { questionMap ->
                return@mapNotNull toQuestionProgression(questionMap)
            } ?: emptyList())
            .associateBy({ it.id() }, { it })
            .toMutableMap()

        return SurveyQuizMemberProgression(
            libraryBookId,
            status,
            totalQuestions,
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
     * Yields null for a non-map element, a type other than multichoice, or a missing or empty id.
     */
    private fun toQuestionProgression(questionMapObj: Any?): ISurveyQuestionMemberProgression? {
        if (questionMapObj is Map<*, *>) {
            val id = questionMapObj["id"] as? String
            val type = questionMapObj["type"] as? String
            //ONLY MULTICHOICE IS SUPPORTED
            if (SurveyItemType.MULTICHOICE.apiValue == type) {
                // Non-numeric responses are dropped and the rest are narrowed to Int, so [2, "a",
                // 4.0] becomes [2, 4]. A missing list yields an empty one.
                val responses = (questionMapObj["responses"] as? List<*>)?.mapNotNull { response ->
                    (response as? Number)?.toInt()
                } ?: emptyList()
                // The type check runs first, so an entry with a valid id but another type still
                // yields null.
                if (!id.isNullOrEmpty()) {
                    return SurveyQuestionMultichoiceMemberProgression(id, responses)
                }
                return null
            }
            return null
        } else {
            return null
        }
    }
}
