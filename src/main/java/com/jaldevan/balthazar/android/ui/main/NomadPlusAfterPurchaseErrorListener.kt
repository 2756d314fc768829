/*
 * Handles the after-purchase error dialog. The positive button gets the Nomad Plus manager from
 * ServiceProvider, signals the return from the purchase page, and then reports the purchase ready
 * with the event's product vendor id, which is null when no event was given. The negative button
 * does nothing, and both ignore the checkbox.
 */
package com.jaldevan.balthazar.android.ui.main

import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment

class NomadPlusAfterPurchaseErrorListener(private val event: NomadPlusAfterPurchaseEvent?): BigDialogFragment.BigDialogFragmentListener {

    override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
        val nomadPlusManager = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager

        nomadPlusManager.onReturnFromPurchasePage()
        nomadPlusManager.onPurchaseReady(event?.productVendorId)
    }

    override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) { }
}
