/*
 * Keeps each chapter's stored adaptive values current: completion and average grade from the
 * member's exercise progressions, the date of the last ended quiz from app events, and a
 * recommendation ranking score. Completion and grade are computed only in
 * updateMemberAdaptiveValueCompletionAndScore, which reads through exerciseProgressionsService and
 * writes through dbAdaptiveManager; the other methods decide when, and for which chapter, to call
 * it. onChapterRecommended first blends the ranking score and stores the recommendation time, then
 * refreshes completion. syncPendingMemberAdaptiveValues runs a synchronization step over
 * dbAdaptiveManager and adaptiveNetworkService and reports the outcome to a callback.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive

import com.jaldevan.balthazar.android.adaptive.database.IDBAdaptiveManager
import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.AdaptiveNetworkService
import com.jaldevan.balthazar.android.adaptive.synchronization.MemberAdaptiveValuesSynchronizationStep
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import java.util.Date

// valeur ajoutée au score de recommandation d'un chapitre recommandé en position 1
private const val RANKING_SCORE_TOP_1_ADD_VALUE = 1f

// valeur ajoutée au score de recommandation d'un chapitre recommandé en position 2
private const val RANKING_SCORE_TOP_2_ADD_VALUE = 2f/3f

// valeur ajoutée au score de recommandation d'un chapitre recommandé en position 3
private const val RANKING_SCORE_TOP_3_ADD_VALUE = 1f/3f

class AdaptiveMemberValueManager(private val exerciseProgressionsService: ExerciseProgressionsService,
                                 private val contentDatasource: ILibraryBookContentDatasource,
                                 private val dbAdaptiveManager: IDBAdaptiveManager,
                                 private val appEventsService: AppEventsService,
                                 val adaptiveNetworkService: AdaptiveNetworkService){

    /**
     * Recomputes values for every chapter id in the adaptive list; ids with no matching category
     * are skipped, and the adaptive check is off because the ids come from that same list.
     */
    fun initFirstTime() {
        val chaptersCategoriesIds = dbAdaptiveManager.getAdaptiveNextCategoryIdsList()

        for (chapterCategoryId in chaptersCategoriesIds) {
            val chapterCategory: Category? = contentDatasource.getCategoryById(chapterCategoryId)
            if (chapterCategory != null) {
                updateMemberAdaptiveValueCompletionAndScore(chapterCategory,false)
            }
        }
    }

    /**
     * A null id returns null without touching the database.
     */
    internal fun getMemberAdaptiveValueForChapter(chapterCategoryId: String?): MemberAdaptiveValue? =
        chapterCategoryId?.let { dbAdaptiveManager.getMemberAdaptiveValueForChapter(it) }

    /**
     * Reads the stored value, then, if the category resolves, recomputes completion and grade and
     * reads again; the first read is kept when the second yields null or the category is missing.
     */
    internal fun getMemberAdaptiveValueForChapterInitialized(chapterCategoryId: String?): MemberAdaptiveValue? {

        return chapterCategoryId?.let {
            var memberValue = dbAdaptiveManager.getMemberAdaptiveValueForChapter(it)
            // refresh the values from the member's quiz progression in the chapter
            val chapterCategory = contentDatasource.getCategory(chapterCategoryId)
            if (chapterCategory != null) {
                updateMemberAdaptiveValueCompletionAndScore(chapterCategory, false)
                val values = dbAdaptiveManager.getMemberAdaptiveValueForChapter(chapterCategoryId)
                if (values != null) {
                    memberValue = values
                }
            }
            // let is inline, so this return leaves the whole function with memberValue, not just
            // the lambda.
            return memberValue
        }
    }

    internal fun updateMemberAdaptiveValueCompletionAndScore(chapterCategory: Category?,
                                              checkIfCategoryAdaptive: Boolean) {
        // With checkIfCategoryAdaptive true, only chapters listed by
        // getAdaptiveNextCategoryIdsList are updated; with false that lookup is skipped. A null
        // category does nothing.
        if (chapterCategory != null && (!checkIfCategoryAdaptive || dbAdaptiveManager.getAdaptiveNextCategoryIdsList().contains(chapterCategory.id))) {
            val childrenProgressions =
                exerciseProgressionsService.getMemberProgressionForCategory(chapterCategory, null)
                    .childrenExercicesProgressions
            val finishedChildrenProgressions: List<ExerciseMemberProgression> =
                childrenProgressions.filter { it.status == ExerciseProgressionStatus.FINISHED }

            // Computed before the branch so both the finished and the nothing-finished cases store
            // the latest quiz date.
            val lastQuizFinishedInChapterDate = getLastQuizFinishedInChapterDate(chapterCategory)

            if (finishedChildrenProgressions.isNotEmpty()) {
                // Finished progressions are a subset of childrenProgressions, so the divisor is at
                // least 1 here; for example 2 finished of 5 gives 0.4.
                val completionRate: Float =
                    finishedChildrenProgressions.size * 1f / childrenProgressions.size
                var currentMemberTotalScoreForChapter = 0
                var currentMemberMaxTotalscoreForChapter = 0
                // Missing points or maxPoints count as 0 in these two sums over the same finished
                // exercises.
                for (exerciseProgression in finishedChildrenProgressions) {
                    currentMemberTotalScoreForChapter += exerciseProgression.points?.toInt() ?: 0
                }
                for (exerciseProgression in finishedChildrenProgressions) {
                    currentMemberMaxTotalscoreForChapter += exerciseProgression.maxPoints?.toInt() ?: 0
                }

                // Points over max points of finished exercises only; for example 6 of 8 gives
                // 0.75. A total max of zero gives 0.
                val averageGradeRate: Float =
                    if (currentMemberMaxTotalscoreForChapter > 0) currentMemberTotalScoreForChapter * 1f / currentMemberMaxTotalscoreForChapter else 0f

                dbAdaptiveManager.updateMemberAdaptiveValueForChapter(
                    chapterCategory.id ?: "",
                    completionRate,
                    averageGradeRate,
                    lastQuizFinishedInChapterDate
                )
            } else {
                // No finished exercise in the chapter: completion and grade are stored as 0,
                // together with the last quiz finished date.
                dbAdaptiveManager.updateMemberAdaptiveValueForChapter(chapterCategory.id ?: "", 0f, 0f, lastQuizFinishedInChapterDate)
            }
        }
    }

    /**
     * Runs only when the chapter has no stored value yet, so existing values are never recomputed
     * here, and passes true so chapters outside the adaptive list are ignored.
     */
    internal fun initMemberAdaptiveValueForQuizzesAlreadyFinished(chapterCategory: Category?) {
        if (chapterCategory != null) {
            val chapterCategoryId = chapterCategory.id
            if (chapterCategoryId != null && dbAdaptiveManager.getMemberAdaptiveValueForChapter(chapterCategoryId) == null) {
                updateMemberAdaptiveValueCompletionAndScore(chapterCategory,true)
            }
        }
    }

    internal fun onChapterRecommended(chapterCategoryId: String?,
                                      chapterCategory: Category?,
                                      recommendationPosition: Int) {
        // Positions are zero-based and only the top three count; position 3 or higher changes
        // nothing.
        if (recommendationPosition < 3 && chapterCategoryId != null) {
            val values = dbAdaptiveManager.getMemberAdaptiveValueForChapter(chapterCategoryId)

            // A chapter with no stored value starts from a score of 0.
            val previousScore: Float = values?.recommendationRankingScore ?: 0f
            val recommendationScore: Float = when (recommendationPosition) {
                0 -> {
                    RANKING_SCORE_TOP_1_ADD_VALUE
                }
                1 -> {
                    RANKING_SCORE_TOP_2_ADD_VALUE
                }
                2 -> {
                    RANKING_SCORE_TOP_3_ADD_VALUE
                }
                else -> {
                    0f
                }
            }

            // Averages the old score with the new bonus, so recent recommendations weigh as much
            // as all earlier ones together; for example 0.5 with position 1 gives (0.5 + 2/3) / 2
            // ≈ 0.583, and a first position 0 gives (0 + 1) / 2 = 0.5.
            val newRankingScore: Float = (previousScore + recommendationScore) / 2
            val recommendationTime = Date()
            val recommendationTimeUpdated =
                dbAdaptiveManager.updateMemberAdaptiveValueForChapter(
                    chapterCategoryId,
                    newRankingScore,
                    recommendationTime
                )
            // Completion and grade are refreshed only when the database reports the update
            // succeeded; a null chapterCategory makes that refresh a no-op.
            if (recommendationTimeUpdated) {
                updateMemberAdaptiveValueCompletionAndScore(chapterCategory, false)
            }
        }
    }

    /**
     * Progress reports are ignored; completion maps to onSuccess(null) and failure to onError.
     */
    internal fun syncPendingMemberAdaptiveValues(callback: NetworkCallback<Void?>?) {
        MemberAdaptiveValuesSynchronizationStep(object : SynchronizationStepListener {
            override fun onSynchronizationStepProgressChanged(stepProgressPercent: Int) {}
            override fun onSynchronizationStepCompleted(synchroStep: BaseSynchronizationStep) {
                callback?.onSuccess(null)
            }

            override fun onSynchronizationStepFailed(error: Error?) {
                // A null error is replaced by an empty Error so the callback always receives a
                // value.
                callback?.onError(error ?: Error(null, null))
            }
        }, adaptiveNetworkService, dbAdaptiveManager, false).startStep(null)
    }
    
    /**
     * For each exercise under the chapter, takes the first "quizEnded" event returned for that id,
     * keeps it only if it has a date, and returns the latest of those dates, or null when none has
     * one.
     */
    private fun getLastQuizFinishedInChapterDate(chapterCategory: Category?): Date? {
        val appEvents = mutableListOf<AppEvent>()
        val quizAppEventIdsOfCurrentChapter = contentDatasource.getCategoryExercisesChildren(chapterCategory).map { it.id }
        for (quizId in quizAppEventIdsOfCurrentChapter){
            val quizAppEvent = appEventsService.getAppEventsByTypeAndContentId("quizEnded", quizId)?.firstOrNull()
            if(quizAppEvent?.eventDate != null) {
                appEvents.add(quizAppEvent)
            }
        }
        // The !! holds because only events with a non-null eventDate were added above.
        val latestAppEvent = appEvents.maxByOrNull { it.eventDate!! }
        return latestAppEvent?.eventDate
    }
}
