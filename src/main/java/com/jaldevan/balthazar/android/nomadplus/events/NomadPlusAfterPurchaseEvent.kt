/*
 * Event carrying an optional error, which is also passed to BaseEvent, and an optional product
 * vendor id, plus one string error-code constant.
 */
package com.jaldevan.balthazar.android.nomadplus.events

import com.jaldevan.balthazar.android.core.events.BaseEvent
import com.jaldevan.balthazar.android.core.model.error.Error

class NomadPlusAfterPurchaseEvent(val error: Error?, val productVendorId: String?) : BaseEvent(error) {
    companion object {
        const val ERROR_PROFILE_NOT_MATCHING = "ERROR_PROFILE_NOT_MATCHING"
    }
}
