/*
 * Downloads customer infos together with their media for a library book inside a coroutine, and
 * stores both lists in content storage at save time. The success branch keeps the pair in two
 * fields, records the response time and reports completion. saveStep writes both lists and then
 * drops the references. Unlike the category and exercise steps, this step is non-blocking and has
 * no guard on the book id.
 */
package com.jaldevan.balthazar.android.content.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CustomerInfoSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val networkManager: NetworkManager,
    private val storageManager: IContentManager,
    private val userSynchroContent: UserSynchroContent
) : BaseSynchronizationStep(listener) {

    private var customerInfosList: List<CustomerInfo>? = null
    private var mediasList: List<Media>? = null

    private var libraryBookId: String? = userSynchroContent.libraryBookId

    override fun getStepId(): String {
        return "STEP_CUSTOMER_INFOS_" + libraryBookId
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun isBlockingStep(): Boolean {
        return false
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        val libraryBookId = userSynchroContent.libraryBookId
        // If the supplied scope is null, the safe call skips the launch, so the step then reports
        // neither completion nor failure.
        coroutineScope?.launch {
            initStepDebugInfo(libraryBookId)

            val customerInfoCallResponse = networkManager.getCustomerInfosList(libraryBookId)

            when (customerInfoCallResponse) {
                is NetworkResult.Success -> {
                    // The response is a pair: first the customer infos, second the media list.
                    val response = customerInfoCallResponse.value
                    customerInfosList = response.first
                    mediasList = response.second
                    onStepCallResponseReceived(customerInfoCallResponse.responseTime)
                    dispatchStepCompleted()
                }
                is NetworkResult.GenericError -> dispatchStepFailed(customerInfoCallResponse.error)
            }
        }
    }

    override fun saveStep() {
        // Passes whatever the fields hold, which is null when no successful fetch came before the
        // save. The media are tagged with the customer-infos source value, while the exercises
        // step tags its media with the exercises value.
        storageManager.storeCustomerInfos(customerInfosList, libraryBookId)
        storageManager.storeMediaList(mediasList, libraryBookId, SynchroSource.CUSTOMER_INFOS.value)

        //Clean reference
        customerInfosList = null
        mediasList = null
    }
}
