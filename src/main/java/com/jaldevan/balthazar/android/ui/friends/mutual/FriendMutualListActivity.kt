/*
 * Shows the mutual friends of one friend. The activity receives that friend's id through its
 * intent, reads it back in onCreate and passes it to a Compose screen under a titled layout. The
 * screen asks the view model to load data for the id, then renders from the view model's UI state:
 * a loader while loading, a lazy list when done, and nothing otherwise. Accept and item clicks go
 * straight back to the view model.
 */
package com.jaldevan.balthazar.android.ui.friends.mutual

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.friends.FriendsViewModelsFactory
import com.jaldevan.jaldevan.R
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.friends.components.FriendItemView

class FriendMutualListActivity : BaseComposeActivity() {

    companion object {
        /**
         * Builds the intent this activity expects. The id is stored under the same key that
         * onCreate reads, so the two keys must change together.
         */
        fun getStartingIntent(
            context: Context,
            friendId: String
        ): Intent {
            return Intent(context, FriendMutualListActivity::class.java)
                .apply {
                    putExtra("EXTRA_ID", friendId)
                }
        }
    }

    /**
     * Created lazily through the factory and scoped to the activity, so the same instance survives
     * configuration changes.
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

@Composable
fun FriendMutualListScreen(
    viewModel: FriendMutualListViewModel,
    friendId: String
) {
    // Keyed on Unit, so loading starts once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadData(friendId)
    }
    viewModel.observeCommonStates()

    val uiState by remember { viewModel.friendMutualUiState }
    when (uiState) {
        FriendMutualUiState.Loading -> {
            LoaderView()
        }
        is FriendMutualUiState.Done -> {
            // The cast is needed because a delegated property cannot be smart cast.
            val friendMutualList = (uiState as FriendMutualUiState.Done).mutualFriends
            ScreenContentLazyColumn(
                topBar = {}
            ) {
                // Keys must be unique, so two entries with the same friend id make the list throw.
                items(friendMutualList, key = { friend -> friend.friend.id }) { friendMutual ->
                    FriendItemView(
                        friendMutual,
                        onAcceptFriendClicked = { viewModel.acceptFriend(it) },
                        onClick = { viewModel.onFriendClicked(friendMutual.friend.id) }
                    )
                }
            }
        }
        else -> {}
    }
}
