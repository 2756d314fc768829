/*
 * Passes per-content feedback (positive or negative, with reasons and free text) to a database
 * manager and sends content error reports through the network manager. The ContentChildType
 * overloads map category, exercise, post and PARCOURSUP_FORMATION content to the matching feedback
 * progression type, then delegate to the ProgressionV2Type overloads, which call the database
 * manager directly. Any other content type is ignored: nothing is written and the existence check
 * answers false. One instance is shared through getInstance, and deleteStoredData hands the wipe
 * to the database manager.
 */
package com.jaldevan.balthazar.android.memberData.contentFeedback.service

import android.content.Context

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.memberData.contentFeedback.database.DBFeedbackProgressionsManager
import com.jaldevan.balthazar.android.memberData.contentFeedback.model.ReportContentErrorInfo
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import unnamed.FeedBackNegativeReason
import unnamed.ReportContentErrorReason

class FeedbackService private constructor(appContext: Context,
                                          private val userSessionManager: UserSessionManager,
                                          private val progressionsService: ProgressionsV2Service,
                                          private val networkService: NetworkManager) : IService, IDataProviderWithStorage {

    /**
     * Obtained once per service instance from the same session and progressions services given to
     * the constructor.
     */
    private val dbManager: DBFeedbackProgressionsManager = DBFeedbackProgressionsManager
        .getInstance(appContext, userSessionManager, progressionsService)

    /**
     * Lookup by progression type; the ContentChildType overload below resolves the type and ends
     * up here.
     */
    fun isFeedbackProgressionExists(contentId: String, progressionType: ProgressionV2Type): Boolean {
        return dbManager.isFeedbackProgressionExists(contentId, progressionType)
    }

    fun updateFeedbackProgression(contentId: String,
                                  progressionType: ProgressionV2Type,
                                  isPositive: Boolean,
                                  negativeFeedbackReasons: List<FeedBackNegativeReason>?,
                                  userInput: String?) {

        dbManager.updateFeedbackProgression(contentId, progressionType, isPositive, negativeFeedbackReasons, userInput)
    }

    /**
     * Example: (id, EXERCISE) checks for a CONTENT_EXERCISE_FEEDBACK progression, while (id, any
     * unlisted type) returns false without touching the database.
     */
    fun isFeedbackProgressionExists(contentId: String, type: ContentChildType): Boolean {
        return when (type) {
            ContentChildType.CATEGORY ->
                this.isFeedbackProgressionExists(contentId, ProgressionV2Type.CONTENT_CATEGORY_FEEDBACK)
            ContentChildType.EXERCISE ->
                this.isFeedbackProgressionExists(contentId, ProgressionV2Type.CONTENT_EXERCISE_FEEDBACK)
            ContentChildType.POST ->
                this.isFeedbackProgressionExists(contentId, ProgressionV2Type.CONTENT_POST_FEEDBACK)
            ContentChildType.PARCOURSUP_FORMATION ->
                this.isFeedbackProgressionExists(contentId, ProgressionV2Type.PARCOURSUP_FEEDBACK)
            else -> false
        }
    }

    fun updateFeedbackProgression(contentId: String,
                                  type: ContentChildType,
                                  isPositive: Boolean,
                                  negativeFeedbackReasons: List<FeedBackNegativeReason>?,
                                  userInput: String?) {

        // Only leading and trailing whitespace is removed, and a null input stays null; for
        // example "  too long \n" becomes "too long".
        val escapedInput = userInput?.trim()

        // Unlisted content types fall to the else branch and return without writing anything.
        when (type) {
            ContentChildType.CATEGORY ->
                this.updateFeedbackProgression(contentId, ProgressionV2Type.CONTENT_CATEGORY_FEEDBACK,
                    isPositive, negativeFeedbackReasons, escapedInput)
            ContentChildType.EXERCISE ->
                this.updateFeedbackProgression(contentId, ProgressionV2Type.CONTENT_EXERCISE_FEEDBACK,
                    isPositive, negativeFeedbackReasons, escapedInput)
            ContentChildType.POST ->
                this.updateFeedbackProgression(contentId, ProgressionV2Type.CONTENT_POST_FEEDBACK,
                    isPositive, negativeFeedbackReasons, escapedInput)
            ContentChildType.PARCOURSUP_FORMATION ->
                this.updateFeedbackProgression(contentId, ProgressionV2Type.PARCOURSUP_FEEDBACK,
                    isPositive, negativeFeedbackReasons, escapedInput)
            else -> return
        }
    }

    /**
     * data must be non-null, since the !! throws a NullPointerException before any request is
     * made. Null reasons become an empty list and null input an empty string, so the network call
     * always receives non-null values.
     */
    suspend fun reportContentError(data: ReportContentErrorInfo?,
                                   reasons: List<ReportContentErrorReason>?,
                                   userInput: String?): NetworkResult<Unit> =
        networkService.reportContentError(data!!, reasons.orEmpty(), userInput.orEmpty())

    /**
     * Delegates the stored-data wipe to the database manager's deleteProgressions.
     */
    override fun deleteStoredData() {
        dbManager.deleteProgressions()
    }

    companion object {

        /**
         * Volatile, so a write made inside the synchronized getInstance is visible to other
         * threads.
         */
        @Volatile
        private var sInstance: FeedbackService? = null

        /**
         * Synchronized, so concurrent first calls create a single instance. Only the first call's
         * arguments are used; later calls get the existing instance and their arguments are
         * ignored.
         */
        @Synchronized
        fun getInstance(appContext: Context,
                        userSessionManager: UserSessionManager,
                        progressionsService: ProgressionsV2Service,
                        networkService: NetworkManager): FeedbackService {

            if (sInstance == null) {
                // Keeping the application context rather than the one passed in stops the
                // singleton from holding a shorter-lived context such as an Activity.
                val context = appContext.applicationContext
                sInstance = FeedbackService(context, userSessionManager, progressionsService,
                    networkService)
            }

            return sInstance!!
        }
    }
}
