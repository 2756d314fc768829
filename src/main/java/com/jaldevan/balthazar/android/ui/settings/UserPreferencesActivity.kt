package com.jaldevan.balthazar.android.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.jaldevan.R

class UserPreferencesActivity : BaseComposeActivity() {

    companion object {
        private const val EXTRA_IS_OPENED_FROM_DEEPLINK = "EXTRA_IS_OPENED_FROM_DEEPLINK"

        /**
         * The box name is stored under the shared EXTRA_ID key, which onResume reads back; it may
         * be null.
         */
        fun getStartingIntent(context: Context, boxName: String?, fromDeeplink: Boolean): Intent =
            Intent(context, UserPreferencesActivity::class.java).apply {
                putExtra(EXTRA_ID, boxName)
                putExtra(EXTRA_IS_OPENED_FROM_DEEPLINK, fromDeeplink)
            }
    }

    private val viewModel: UserPreferencesViewModel by viewModels { LoginViewModelsFactory(baseContext) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The empty title is a placeholder until the screen reports its own.
        setContentWithTitle(viewModel, "") {
            // Falls back to the default settings title when the screen provides none
            UserPreferencesScreen(viewModel) {
                title = it ?: this@UserPreferencesActivity.getLabel(R.string.settings_title)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on creation, so the screen reloads its data each time the
        // user comes back to it. A missing extra yields a null box name and a false deeplink flag.
        viewModel.loadData(intent?.getStringExtra(EXTRA_ID), intent?.getBooleanExtra(EXTRA_IS_OPENED_FROM_DEEPLINK, false) == true)
    }

}
