/*
 * Ties purchase handling for the NomadPlus service to a screen's lifecycle. On construction it
 * attaches itself as a lifecycle observer. If the app has purchases configured, it also subscribes
 * to live purchase results for that owner and hands each non-null product id to the service.
 * Between onStart and onStop it listens on the default EventBus. A confirmed subscription can
 * reset the last sync and navigate to Main, and a failed post-purchase step shows a retry dialog.
 */
package com.jaldevan.balthazar.android.core.nomadplus

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Both flags default to true. startSynchroAfterPurchase gates the sync reset and navigation, and
 * checkProfileAfterPurchase is forwarded with every live purchase.
 */
class NomadPlusPurchaseHandler(
    private val context: Context,
    lifecycleOwner: LifecycleOwner,
    private val startSynchroAfterPurchase : Boolean = true,
    private val checkProfileAfterPurchase: Boolean = true
) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    /**
     * Looked up from ServiceProvider on every access rather than cached, so each call gets
     * whatever core service is registered at that moment.
     */
    private val nomadPlusService: INomadPlusManager
        get() = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager

    init {
        // Registering here makes the callbacks below, including onStart and its EventBus
        // registration, follow the owner; an owner that has already started gets catch-up
        // callbacks from the Lifecycle library.
        lifecycleOwner.lifecycle.addObserver(this)
        observeNomadPlusPurchases(lifecycleOwner)
    }

    override fun onStart(owner: LifecycleOwner) {
        // EventBus throws if the same subscriber registers twice, so this check keeps a repeated
        // onStart harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        // Events posted while the owner is stopped are not delivered to this handler.
        EventBus.getDefault().unregister(this)
    }

    private fun observeNomadPlusPurchases(lifecycleOwner: LifecycleOwner) {
        // Nothing is observed when purchases are not configured. A failure while attaching the
        // observer is logged and swallowed, which leaves the handler without live purchase
        // callbacks.
        if (nomadPlusService.isPurchaseConfiguredForApp()) {
            try {
                nomadPlusService.addLiveObserverForPurchase(lifecycleOwner, this::onNomadPlusProductPurchased)
            } catch (e: Exception) {
                Timber.e("Could not init Fenteno.livePurchase")
            }
        }
    }

    private fun onNomadPlusProductPurchased(productVendorId: String?) {
        // A null product id is ignored.
        if (productVendorId != null) {
            Timber.i("User live purchased from NomadPlusPurchaseContext : $productVendorId")
            nomadPlusService.onPurchaseReady(productVendorId, checkProfileAfterPurchase)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNomadPlusSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent?) {
        // Only a definite TRUE acts; FALSE, the third state, a null event or a disabled
        // startSynchroAfterPurchase do nothing. The last synchronization is invalidated before
        // navigating to Main.
        if (event?.subscribed == BooleanThreeState.TRUE && startSynchroAfterPurchase) {
            (ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService).invalidateLastSynchronization()
            navigateTo(context, NavigableDestination.Main(true))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent) {
        // Logged for every event, including successful ones; only failures reach the dialog.
        Timber.e("onNomadPlusAfterPurchaseError")
        if (!event.isSuccessful) {
            doDisplayNomadPlusAfterPurchaseError(event)
        }
    }

    private fun doDisplayNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent) {
        // A BaseActivity is needed to reach a fragment manager; with any other Context the error
        // is not shown.
        if (context is BaseActivity) {
            val alertFragment = BigDialogFragment.newInstance(
                context.getString(R.string.common_errorView_title_text),
                context.getString(R.string.nomadplus_store_error_message_text),
                context.getString(R.string.common_alert_retryButton_text),
                context.getString(R.string.common_alert_cancelButton_text),
                R.layout.dialog_with_support_button
            )
            alertFragment.setListener(object : BigDialogFragment.BigDialogFragmentListener {
                // Retry re-enters the purchase flow for the same product id; unlike the live
                // purchase path, checkProfileAfterPurchase is not passed here.
                override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    nomadPlusService.onReturnFromPurchasePage()
                    nomadPlusService.onPurchaseReady(event?.productVendorId)
                }

                // Cancel triggers nothing further in the service.
                override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {}
            })
            try {
                // A failure from show, for example once the activity state has been saved, is
                // logged instead of crashing.
                alertFragment.show(context.getSupportFragmentManager(), "dialog-error")
            } catch (e: Exception) {
                Timber.e("Could not display error dialog")
            }
        }
    }
}
