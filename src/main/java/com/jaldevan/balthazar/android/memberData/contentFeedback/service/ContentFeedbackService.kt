/*
 * Records whether the user has given feedback on a piece of content, and stores that feedback as
 * progressions through a database manager. The ContentChildType overloads map CATEGORY, EXERCISE
 * and POST onto their matching feedback progression types. They then call the ProgressionV2Type
 * overloads, which pass straight through to the database manager. One shared instance is created
 * by the first getInstance call, and deleteStoredData clears the stored feedback progressions.
 */
package com.jaldevan.balthazar.android.memberData.contentFeedback.service

import android.content.Context

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.memberData.contentFeedback.database.DBContentFeedbackProgressionsManager
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import unnamed.ContentFeedbackNegativeReason

class ContentFeedbackService private constructor(appContext: Context, private val userSessionManager: UserSessionManager, private val progressionsService: ProgressionsV2Service) : IService, IDataProviderWithStorage {

    companion object {
        @Volatile
        private var sInstance: ContentFeedbackService? = null

        /**
         * Synchronized, together with the volatile field, so that concurrent first calls build
         * only one instance. Later calls return that instance and ignore their arguments. Only the
         * application context is kept, not the context passed in.
         */
        @Synchronized
        fun getInstance(appContext: Context, userSessionManager: UserSessionManager, progressionsService: ProgressionsV2Service): ContentFeedbackService {
            return sInstance ?: ContentFeedbackService(appContext.applicationContext, userSessionManager, progressionsService).also {
                sInstance = it
            }
        }
    }

    /**
     * Obtained once at construction from the manager's own getInstance, using the same
     * collaborators this service was given.
     */
    private val dbManager: DBContentFeedbackProgressionsManager = DBContentFeedbackProgressionsManager.getInstance(appContext, userSessionManager, progressionsService)

    fun isFeedbackProgressionExists(contentId: String, progressionType: ProgressionV2Type): Boolean {
        return dbManager.isFeedbackProgressionExists(contentId, progressionType)
    }

    fun updateFeedbackProgression(contentId: String, progressionType: ProgressionV2Type, isPositive: Boolean, negativeFeedbackReasons: List<ContentFeedbackNegativeReason>?, userInput: String?) {
        dbManager.updateFeedbackProgression(contentId, progressionType, isPositive, negativeFeedbackReasons, userInput)
    }

    /**
     * Only three child types have a feedback progression type; any other type returns false
     * without querying the database.
     */
    fun isFeedbackProgressionExists(contentId: String, type: ContentChildType): Boolean {
        return when (type) {
            ContentChildType.CATEGORY -> {
                isFeedbackProgressionExists(contentId, ProgressionV2Type.CONTENT_CATEGORY_FEEDBACK)
            }
            ContentChildType.EXERCISE -> {
                isFeedbackProgressionExists(contentId, ProgressionV2Type.CONTENT_EXERCISE_FEEDBACK)
            }
            ContentChildType.POST -> {
                isFeedbackProgressionExists(contentId, ProgressionV2Type.CONTENT_POST_FEEDBACK)
            }
            else -> {
                false
            }
        }
    }

    fun updateFeedbackProgression(contentId: String, type: ContentChildType, isPositive: Boolean, negativeFeedbackReasons: List<ContentFeedbackNegativeReason>?, userInput: String?) {

        // Only this overload trims, so "  good  " is stored as "good" and null stays null; the
        // ProgressionV2Type overload stores input exactly as given.
        val processedUserInput = userInput?.trim()

        // Types other than CATEGORY, EXERCISE and POST fall to the empty branch, so nothing is
        // stored for them.
        when (type) {
            ContentChildType.CATEGORY -> {
                updateFeedbackProgression(contentId, ProgressionV2Type.CONTENT_CATEGORY_FEEDBACK, isPositive, negativeFeedbackReasons, processedUserInput)
            }
            ContentChildType.EXERCISE -> {
                updateFeedbackProgression(contentId, ProgressionV2Type.CONTENT_EXERCISE_FEEDBACK, isPositive, negativeFeedbackReasons, processedUserInput)
            }
            ContentChildType.POST -> {
                updateFeedbackProgression(contentId, ProgressionV2Type.CONTENT_POST_FEEDBACK, isPositive, negativeFeedbackReasons, processedUserInput)
            }
            else -> {}
        }

    }

    /**
     * Storage-provider hook that removes the feedback progressions held by the database manager.
     */
    override fun deleteStoredData() {
        dbManager.deleteProgressions()
    }

}
