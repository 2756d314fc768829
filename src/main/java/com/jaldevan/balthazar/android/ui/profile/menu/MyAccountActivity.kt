package com.jaldevan.balthazar.android.ui.profile.menu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseContext
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseHandler
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.jaldevan.R

/**
 * Account screen that also serves as its own purchase context, so the purchase handler receives
 * this activity as both context and lifecycle owner.
 */
class MyAccountActivity : BaseComposeActivity(), NomadPlusPurchaseContext {

    private lateinit var purchaseHandler: NomadPlusPurchaseHandler

    private val viewModel by viewModels<MyAccountViewModel> { LoginViewModelsFactory(this.baseContext) }

    override val context: Context
        get() = this

    override val lifecycleOwner: LifecycleOwner
        get() = this

    override val isConnectedActivity: Boolean
        get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(viewModel, getString(R.string.profileUserScreen_title_text)) {
            MyAccountScreen(viewModel)
        }
        // Created after the content is set. context and lifecycleOwner both return this activity,
        // so the handler is bound to its lifecycle.
        purchaseHandler = NomadPlusPurchaseHandler(context, lifecycleOwner)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, not just on creation, so the screen reflects changes made on
        // other screens before returning here.
        viewModel.loadData()
    }

    companion object {

        const val EXTRA_TITLE = "EXTRA_TITLE"

        /**
         * title may be null, in which case the extra is stored as null under EXTRA_TITLE.
         */
        fun getStartingIntent(context: Context, title: String?): Intent {
            return Intent(context, MyAccountActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
            }
        }
    }
}
