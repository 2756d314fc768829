package com.jaldevan.balthazar.android.nomadplus.events

import com.jaldevan.balthazar.android.core.events.BaseEvent
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager

/**
 * Event sent after a purchase. The error is also handed to BaseEvent, and productVendorId may be
 * null.
 */
class NomadPlusAfterPurchaseEvent(val error: Error?, val productVendorId: String?) : BaseEvent(error) {

    /**
     * Resumes the purchase flow for this event's product, as the error dialog's retry button does.
     */
    fun retry() {
        val nomadPlusManager = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
        nomadPlusManager.onReturnFromPurchasePage()
        nomadPlusManager.onPurchaseReady(productVendorId)
    }

    companion object {
        /**
         * Error code for a purchase whose profile does not match.
         */
        const val ERROR_PROFILE_NOT_MATCHING = "ERROR_PROFILE_NOT_MATCHING"
    }
}
