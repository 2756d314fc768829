/*
 * Holds one question's progress record: the shared Progression fields, an optional status and the
 * indexes of the chosen answers. The secondary constructor sets contentType to QUESTION and turns
 * a nullable list of nullable items into a non-null list. isAnswered then judges the record from
 * both status and indexes.
 */
package com.jaldevan.balthazar.android.progressions.model

import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentType

@Deprecated("To remove after migration to Progression V2")
data class QuestionProgression(override val appId: String?,
                               override val content: ContentChild?,
                               override val contentType: ContentType?,
                               override val context: ContentChild?,
                               override val idsMap: Map<String, String>?,
                               val status: QuestionProgressionStatus?,
                               val questionsAnsweredIndexes: List<Int>,
                               override val parent: ContentChild?) : Progression {

    companion object {
        val CONTENT_TYPE = ContentType.QUESTION
    }

    constructor(appId: String?,
                content: ContentChild?,
                context: ContentChild?,
                idsMap: Map<String, String>?,
                status: QuestionProgressionStatus?,
                questionsAnsweredIndexes: List<Int?>?,
                parent: ContentChild?) : this(
            appId = appId,
            content = content,
            contentType = CONTENT_TYPE,
            context = context,
            idsMap = idsMap,
            status = status,
            questionsAnsweredIndexes = questionsAnsweredIndexes?.filterNotNull() ?: emptyList(),
            parent = parent
    )

    /**
     * True when status is anything but UNANSWERED (null included) and at least one index is zero
     * or more. For example, CORRECT with [-1] gives false, null with [0] gives true, and
     * UNANSWERED with [3] gives false.
     */
    fun isAnswered() : Boolean {
        return (status != null && status != QuestionProgressionStatus.UNANSWERED && areAnsweredIndexesValid()) ||
                (status == null && areAnsweredIndexesValid())
    }

    /**
     * Negative entries count as no answer, and an empty list gives false.
     */
    private fun areAnsweredIndexesValid() : Boolean {
        if (!questionsAnsweredIndexes.isEmpty()) {
            for (index in questionsAnsweredIndexes) {
                if (index >= 0) {
                    return true
                }
            }
        }

        return false
    }
}
