/*
 * Holds one adaptive history record: a single quiz or a whole chapter, a snapshot of its score
 * counts, and its chapter context. Chapter records leave quiz and quizType null and use the
 * chapter id as contentId. isChapterWithStarsPath is the only field that can change after
 * construction.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveNextCategory
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.core.model.content.ContentType

data class AdaptiveHistoryEntry (
        val contentId: String,
        val quiz: Quiz? = null,
        val quizType: ContentType? = null,
        val correctScore: Float,
        val totalCorrect: Int,
        val totalQuestions: Int,
        val parentChapterCategory: Category,
        val parentChapterDisplayLevel: String?,
        val parentChapterAdaptiveInfo: ApiAdaptiveNextCategory?,
        val finishedAppEvent: AppEvent? = null,
        var isChapterWithStarsPath: Boolean = false
)
