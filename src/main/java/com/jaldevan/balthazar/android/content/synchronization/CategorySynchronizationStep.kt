/*
 * Fetches a library book's categories over the network when the step starts and writes them to
 * content storage when the step is saved. A successful callback keeps the response in
 * categoriesList and reports completion. saveStep later stores that list under the book id and
 * clears it, so a save has an effect only after a success, and only once per fetch. The step
 * reports itself as blocking, with type SYNCHRO_TYPE_EDITO.
 */
package com.jaldevan.balthazar.android.content.synchronization

import android.text.TextUtils
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class CategorySynchronizationStep(
    listener: SynchronizationStepListener?,
    private val networkManager: NetworkManager,
    private val storageManager: IContentManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val userSynchroContent: UserSynchroContent,
    private val isRootAssociationAllowedForContentSync: Boolean
) : BaseSynchronizationStep(listener) {
    /**
     * Holds the last successful response between onSuccess and saveStep; it is null before any
     * success and after each save.
     */
    private var categoriesList: List<Category>? = null

    /**
     * This id is captured once at construction and is used for the step id, the debug info and
     * storage, while startStep rereads userSynchroContent for the guard and the request.
     */
    private var libraryBookId: String? = userSynchroContent.libraryBookId

    /**
     * Kotlin string concatenation renders a null id as the text null, so a null book id yields
     * STEP_CATEGORIES_null.
     */
    override fun getStepId(): String {
        return "STEP_CATEGORIES_" + libraryBookId
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        val libraryBookId = userSynchroContent.libraryBookId
        val applySegmentation = userSynchroContent.applySegmentation
        log(LOG_TAG, "startStep")
        // When root association is disallowed, the step fails without any request if the book
        // id is null, empty or equal to the multi-app id; any other id proceeds to the request.
        if (!isRootAssociationAllowedForContentSync && (TextUtils.isEmpty(libraryBookId) || libraryBookId == null || libraryBookId.equals(sharedPreferencesUtils.getMultiAppId(), ignoreCase = true))) {
            Timber.w("no valid libraryBookId for /categories")
            dispatchStepFailed(null)
            return
        }
        // This is reached only when the guard passes, so a step that fails early records no debug
        // info.
        initStepDebugInfo(this.libraryBookId)

        networkManager.getCategoryList(
            object : NetworkCallback<List<Category>> {
                override fun onSuccess(response: List<Category>) {
                    categoriesList = response
                    dispatchStepCompleted()
                }

                override fun onError(error: Error) {
                    dispatchStepFailed(error)
                }

                // Passes the response time reported by the network callback to the base step,
                // separately from the success or error outcome.
                override fun onResponseTimeAvailable(responseTime: Long) {
                    onStepCallResponseReceived(responseTime)
                }
            },
            libraryBookId,
            applySegmentation
        )
    }

    override fun saveStep() {
        log(LOG_TAG, "saveStep")
        // The null check makes a save without a prior success a no-op, and clearing afterwards
        // makes a repeated save a no-op too.
        categoriesList?.let {
            storageManager.storeCategoryList(it, libraryBookId)
            categoriesList = null
        }
    }

    override fun isBlockingStep(): Boolean {
        return true
    }

    companion object {
        private const val LOG_TAG = "CategorySynchronizationStep"
    }
}
