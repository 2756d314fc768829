/*
 * Hosts the NomadPlus subscription management page in a single-fragment layout, with no presenter
 * of its own. onCreate asks the NOMAD_PLUS core service for the page fragment and places it in
 * fragment_container on the back stack. The activity then finishes once that back stack becomes
 * empty.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

import timber.log.Timber

class NomadPlusSubscriptionsManageActivity : BaseMvpActivity<Mvp.IPresenter<*>>(), SimpleDialogFragmentListener {

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, NomadPlusSubscriptionsManageActivity::class.java)
        }
    }

    private lateinit var binding: ActivitySingleFragmentBinding

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        // Any exception while resolving or casting the service, or while building the fragment, is
        // logged and swallowed, and no fragment is added.
        try {
            val subscriptionProductsPageFragment = (ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager).getPurchaseSubscriptionsPageFragment()
            // The fragment is added only on a fresh start. After recreation savedInstanceState is
            // non-null and the fragment manager restores the existing fragment, so adding it again
            // would stack a duplicate.
            subscriptionProductsPageFragment?.takeIf { savedInstanceState == null }?.let {fragment ->
                supportFragmentManager.beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.fragment_container, fragment, "SubscriptionsFragment")
                        .commitAllowingStateLoss()
            }
        }
        catch (exception: Exception) {
            Timber.e("Could not display PLY Subscription page")
        }

        // Because the fragment went onto the back stack, pressing back pops it, the count drops to
        // 0 and the activity finishes instead of showing an empty container.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                finish()
            }
        }

    }

}
