package com.jaldevan.balthazar.android.ui.friends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R

class FriendsActivity : BaseComposeActivity(){

    private val viewModel by viewModels<FriendsViewModel> { FriendsViewModelsFactory() }

    companion object {

        private const val EXTRA_FRIENDS_TABS_FOCUS = "EXTRA_FRIENDS_TABS_FOCUS"

        /**
         * This intent never sets the tab-focus extra, so the screen opens with that flag false.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, FriendsActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(viewModel, getLabel(R.string.menuScreen_friends_title)) {
            // A missing intent or a missing extra both count as false, so focus is requested only
            // when the extra is explicitly true.
            FriendsScreen(viewModel, intent?.getBooleanExtra(EXTRA_FRIENDS_TABS_FOCUS, false) == true)
        }
    }

}
