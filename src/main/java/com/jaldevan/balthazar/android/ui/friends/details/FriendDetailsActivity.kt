package com.jaldevan.balthazar.android.ui.friends.details

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels
import androidx.compose.runtime.remember

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.friends.FriendsViewModelsFactory
import com.jaldevan.jaldevan.R

class FriendDetailsActivity : BaseComposeActivity() {

    private val viewModel: FriendDetailsViewModel by viewModels { FriendsViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithTitle(
            viewModel = viewModel,
            title = getLabel(R.string.menuScreen_friends_title),
        ) {
            // A missing id becomes an empty string and is still passed to the screen. The key must
            // match the literal written in getStartingIntent.
            val friendId = intent?.getStringExtra("EXTRA_ID") ?: ""
            // Comparing with true maps a null intent to false.
            val refreshData = intent?.getBooleanExtra(EXTRA_REFRESH, false) == true

            FriendDetailsScreen(
                viewModel = viewModel,
                friendId = friendId,
                refreshData = refreshData,
                onBack = remember(this) {
                    {
                        // Opens the friends list first, then finish() drops this screen from the
                        // back stack.
                        navigateTo(NavigableDestination.FriendsList)
                        finish()
                    }
                }
            )
        }
    }

    companion object {
        private const val EXTRA_REFRESH = "EXTRA_REFRESH"

        fun getStartingIntent(context: Context, friendId: String, refreshData: Boolean): Intent {
            val intent = Intent(context, FriendDetailsActivity::class.java)
            // Plain literal key; it must stay equal to the one read in onCreate.
            intent.putExtra("EXTRA_ID", friendId)
            intent.putExtra(EXTRA_REFRESH, refreshData)
            return intent
        }
    }
}
