package com.jaldevan.balthazar.android.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.jaldevan.R

class UserProfileActivity: BaseComposeActivity() {

    /**
     * The view model is created by the login factory from the base context.
     */
    private val viewModel: UserProfileViewModel by viewModels {
        LoginViewModelsFactory(baseContext)
    }

    companion object {

        fun getStartingIntent(context: Context): Intent {
            return Intent(context, UserProfileActivity::class.java)
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithTitle(
            viewModel = viewModel,
            title = getString(R.string.menuScreen_profileCell_title)
        ) {
            UserProfileScreen(viewModel)
        }
    }

    /**
     * Reloads the user on every resume so edits made on screens opened from here show on return.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadUser()
    }
}
