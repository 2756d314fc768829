/*
 * Fetches the quiz list for one library book from the network and keeps it until saved, as one
 * step of a content synchronization run. startStep checks whether the book may be synced and then
 * sends a single request. On success the non-null quizzes go into quizList, and the expected call
 * is counted down, which reports progress and completion. An error or an ineligible book reports
 * failure instead. saveStep writes quizList under libraryBookId and does nothing until a
 * successful response has arrived.
 */
package com.jaldevan.balthazar.android.content.synchronization

import android.text.TextUtils
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.network.entities.ApiQuiz
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class QuizSynchronizationOptimizedStep(
    listener: SynchronizationStepListener?,
    private val networkManager: NetworkManager,
    private val storageManager: IContentManager,
    private val sharedPreferenceUtils: SharedPreferencesUtils,
    private val userContentToSync: UserSynchroContent,
    private val isRootAssociationAllowedForContentSync: Boolean
) : BaseSynchronizationStep(listener) {

    /**
     * Number of network calls still awaited; startStep resets it and each successful response
     * decrements it.
     */
    private var apiCallCount = 0
    private var quizList: List<ApiQuiz>? = null
    private var libraryBookId: String? = userContentToSync.libraryBookId

    /**
     * The id embeds libraryBookId, so each book gets its own step id; a null id gives
     * "STEP_QUIZ_null".
     */
    override fun getStepId(): String {
        return "STEP_QUIZ_$libraryBookId"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        log(LOG_TAG, "startStep")

        // Resetting here gives every start a fresh countdown.
        apiCallCount = API_CALL_COUNT
        val userContentId = userContentToSync.libraryBookId
        val applySegmentation = userContentToSync.applySegmentation

        // Sync runs if root association is allowed, or a book id is set and differs from the
        // multi-app id (case-insensitive).
        if (isRootAssociationAllowedForContentSync || !TextUtils.isEmpty(libraryBookId) &&
            (userContentId != null && !userContentId.equals(sharedPreferenceUtils.getMultiAppId(), true))
        ) {
            // Because && binds tighter than ||, root association alone is enough; otherwise both
            // the stored and the current book ids are checked.
            initStepDebugInfo(libraryBookId)
            networkManager.getQuizListSynchro(object : NetworkCallback<List<ApiQuiz>?> {
                override fun onSuccess(response: List<ApiQuiz>?) {
                    // A null response becomes an empty list, so after any success saveStep stores
                    // a list, possibly empty.
                    quizList = response.orEmpty().filterNotNull()
                    onApiCallCompleted()
                }

                // Errors leave apiCallCount and quizList untouched and end the step as failed.
                override fun onError(error: com.jaldevan.balthazar.android.core.model.error.Error?) {
                    dispatchStepFailed(error)
                }

                override fun onResponseTimeAvailable(responseTime: Long) {
                    onStepCallResponseReceived(responseTime)
                }
            }, userContentId, applySegmentation, false)
        } else {
            Timber.w("no valid libraryBookId for /quizzes")
            dispatchStepFailed(null)
        }
    }

    override fun saveStep() {
        log(LOG_TAG, "saveStep")
        quizList?.let {
            storageManager.storeApiQuizList(it, libraryBookId, true)
        }
        log(LOG_TAG, "saveStep end")
    }

    /**
     * With API_CALL_COUNT = 1, the one success takes apiCallCount from 1 to 0, reports progress (1
     * - 0) * 100 = 100, then completes the step.
     */
    private fun onApiCallCompleted() {
        apiCallCount--
        dispatchProgressChanged((API_CALL_COUNT - apiCallCount) * 100)
        if (apiCallCount == 0) {
            dispatchStepCompleted()
        }
    }

    override fun isBlockingStep(): Boolean {
        return true
    }

    companion object {
        private const val LOG_TAG = "QuizSynchronizationOptimizedStep"

        private const val API_CALL_COUNT = 1
    }
}
