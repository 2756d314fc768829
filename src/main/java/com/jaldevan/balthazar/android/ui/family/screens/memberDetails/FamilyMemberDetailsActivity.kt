package com.jaldevan.balthazar.android.ui.family.screens.memberDetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.activity.viewModels

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.family.screens.FamilyViewModelsFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows one family member's details, reloads them on resume and when a Nomad Plus subscription
 * turns on.
 */
class FamilyMemberDetailsActivity : BaseComposeActivity() {

    companion object {
        const val EXTRA_MEMBER_ID = "EXTRA_MEMBER_ID"

        /**
         * memberId may be null; the extra is then stored as null and read back as null in
         * onCreate.
         */
        fun getStartingIntent(context: Context, memberId: String?): Intent {
            val intent = Intent(context, FamilyMemberDetailsActivity::class.java)
            intent.putExtra(EXTRA_MEMBER_ID, memberId)
            return intent
        }
    }

    /**
     * Null when the intent carries no member id; it is passed as-is to the screen and to loadData.
     */
    private var childMemberId: String? = null

    private val viewModel: FamilyMemberDetailsViewModel by viewModels {
        FamilyViewModelsFactory()
    }

    private val nomadPlusService: INomadPlusManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent is read once here, so a later onNewIntent would not change the member shown.
        childMemberId = intent?.getStringExtra(EXTRA_MEMBER_ID)

        setContentWithTitle(
            viewModel,
            getString(R.string.family_profileButton_myFamily)
        ) {
            FamilyMemberDetailsScreen(
                viewModel = viewModel,
                childMemberId = childMemberId,
                onRefreshProfiling = { profiling ->
                    navigateTo(
                        NavigableDestination.FamilyRefreshProfiling(
                            step = profiling?.step,
                            profilingId = profiling?.profilingId,
                            placeholderId = profiling?.placeholderId,
                            mandatory = profiling?.mandatory
                        )
                    )
                }
            )
        }

        observeNomadPlusPurchases()
    }


    override fun onStart() {
        super.onStart()

        // The guard keeps register from failing when the activity is already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()

        // Pairs with onStart, so subscription events are only handled while the activity is
        // visible.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reloads on every resume so data edited on another screen (such as refresh profiling) shows
     * on return.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadData(childMemberId)
    }

    private fun observeNomadPlusPurchases() {
        // Apps without purchases configured skip the purchase observer entirely.
        if (nomadPlusService.isPurchaseConfiguredForApp()) {
            try {
                nomadPlusService.addLiveObserverForPurchase(
                    lifecycleOwner = this,
                    onPurchased = { productVendorId ->
                        onNomadPlusProductPurchased(productVendorId)
                    },
                )
            } catch (e: Exception) {
                // A failed observer setup is only logged; the screen keeps working without
                // purchase callbacks.
                Log.e("Family", "Could not init Fenteno.livePurchase")
            }
        }
    }

    private fun onNomadPlusProductPurchased(productVendorId: String?) {
        // Callbacks without a vendor id are dropped rather than forwarded.
        if (productVendorId != null) {
            nomadPlusService.onPurchaseReady(productVendorId)
        }
    }

    /**
     * Delivered on the main thread, so loadData runs there like the onResume reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNomadPlusSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent?) {
        // FALSE and other states of the three-state flag leave the current data in place.
        if (event?.subscribed == BooleanThreeState.TRUE) {
            viewModel.loadData(childMemberId)
        }
    }
}
