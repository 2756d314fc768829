package com.jaldevan.balthazar.android.ui.friends.mutual

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.friends.FriendsViewModelsFactory
import com.jaldevan.jaldevan.R

/**
 * Screen listing the mutual friends shared with one friend, whose id arrives through the launch
 * intent.
 */
class FriendMutualListActivity : BaseComposeActivity() {

    companion object {
        fun getStartingIntent(
            context: Context,
            friendId: String
        ): Intent {
            return Intent(context, FriendMutualListActivity::class.java)
                .apply {
                    // The "EXTRA_ID" key must match the one read in onCreate, or the screen gets
                    // an empty id.
                    putExtra("EXTRA_ID", friendId)
                }
        }
    }

    /**
     * The view model is created lazily by the factory and kept across configuration changes.
     */
    private val viewModelDelegate: Lazy<FriendMutualListViewModel> = viewModels { FriendsViewModelsFactory() }
    private val viewModel: FriendMutualListViewModel
        get() = viewModelDelegate.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(
            viewModel = viewModel,
            title = getLabel(R.string.menuScreen_mutual_friends_title),
        ) {
            FriendMutualListScreen(
                viewModel = viewModel,
                friendId = intent?.getStringExtra("EXTRA_ID") ?: ""
            )
        }
    }
}
