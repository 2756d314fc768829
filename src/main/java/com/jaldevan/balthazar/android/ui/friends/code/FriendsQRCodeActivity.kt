package com.jaldevan.balthazar.android.ui.friends.code

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.friends.FriendsViewModelsFactory
import com.jaldevan.jaldevan.R

class FriendsQRCodeActivity : BaseComposeActivity() {

    companion object {
        /**
         * Builds an explicit intent with no extras, so callers only need a context.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, FriendsQRCodeActivity::class.java)
        }
    }

    /**
     * Created lazily on first access and kept across configuration changes, so the QR screen state
     * survives rotation; the factory supplies its dependencies.
     */
    private val viewModel: FriendsQRCodeViewModel by viewModels { FriendsViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The screen content and the title are set together here, with the title label resolved
        // from a string resource.
        setContentWithTitle(
            viewModel = viewModel,
            titleResource = getLabel(R.string.friends_addScreen_title)
        ) {
            FriendsQRCodeScreen(viewModel)
        }
    }
}
