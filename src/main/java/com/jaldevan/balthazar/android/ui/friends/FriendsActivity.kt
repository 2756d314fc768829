/*
 * Hosts the friends list screen in an activity and renders it with Compose from FriendsViewModel
 * state. The activity builds the view model through its factory and passes it, with a tab-focus
 * flag read from the intent, to FriendsScreen. FriendsScreen reloads data each time the lifecycle
 * reaches RESUMED and lays out FriendsListView. FriendsListView switches between a loader, an
 * empty-state prompt, and the scrollable list with a feeds button. Accept actions and retries go
 * through viewModel.acceptFriend, whose result drives a shared error dialog.
 */
package com.jaldevan.balthazar.android.ui.friends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.friends.components.FriendItemView
import com.jaldevan.balthazar.android.ui.friends.components.FriendsHeaderView
import com.jaldevan.balthazar.android.ui.friends.dialogs.DialogFriendHomeColumn

class FriendsActivity : BaseComposeActivity(){

    /**
     * Created lazily on first access through FriendsViewModelsFactory, and scoped to this activity
     * so it survives configuration changes.
     */
    private val viewModel by viewModels<FriendsViewModel> { FriendsViewModelsFactory() }

    companion object {

        private const val EXTRA_FRIENDS_TABS_FOCUS = "EXTRA_FRIENDS_TABS_FOCUS"

        fun getStartingIntent(context: Context): Intent {
            return Intent(context, FriendsActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(viewModel, getLabel(R.string.menuScreen_friends_title)) {
            // The flag is true only when the extra is present and true; a missing extra or a null
            // intent gives false.
            FriendsScreen(viewModel, intent?.getBooleanExtra(EXTRA_FRIENDS_TABS_FOCUS, false) == true)
        }
    }

}

@Composable
fun FriendsScreen(
    viewModel: FriendsViewModel,
    focusOnTabFriends: Boolean = false
) {
    viewModel.observeCommonStates()

    val lifecycle = LocalLifecycleOwner.current
    // Collecting the lifecycle state turns it into Compose state, so the LaunchedEffect below
    // restarts on each change.
    val lifecycleState = lifecycle.lifecycle.currentStateFlow.collectAsState()
    // Runs again whenever the state key changes. Going from RESUMED to STARTED and back to
    // RESUMED, as when returning from another screen, calls loadData a second time; other states
    // do nothing.
    LaunchedEffect(lifecycleState.value) {
        when (lifecycleState.value) {
            Lifecycle.State.RESUMED -> {
                viewModel.loadData()
            }
            else -> {
                // no-op
            }
        }
    }


    // Remembered here, above the list, so the scroll position is kept across recompositions of
    // FriendsListView.
    val state: LazyListState = rememberLazyListState()
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        FriendsListView(
            state,
            viewModel,
            onFriendAddClick = {
                viewModel.onAddFriendsButtonClicked()
            }
        )
    }
}

@Composable
private fun FriendsListView(
    state: LazyListState,
    viewModel: FriendsViewModel,
    onFriendAddClick: () -> Unit
) {
    val uiStateContacts = viewModel.uiStateContacts
    val postAcceptFriendState = viewModel.postAcceptFriendState

    when (val currentState = uiStateContacts.value) {
        is UiStateContacts.Loading -> {
            ScreenLoading()
        }
        is UiStateContacts.Done -> {
            currentState.items.let { friends ->
                when {
                    // An empty list replaces the whole list with a prompt. Its confirm action
                    // opens the add-friends flow, the same action as the header's add button.
                    friends.isEmpty() -> {
                        DialogFriendHomeColumn(
                            onConfirmButtonClicked = {
                                viewModel.onAddFriendsButtonClicked()
                            }
                        )
                    }
                    else -> {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = paddingMedium)
                                .supportWideScreen()
                        ) {
                            // weight(1f) gives the list all the height left after the button, so
                            // the feeds button stays pinned below it instead of scrolling away.
                            LazyColumn(
                                modifier = Modifier.weight(1f),
                                state = state,
                                verticalArrangement = Arrangement.spacedBy(paddingMedium)
                            ) {
                                // The top and bottom spacers add to the spacedBy gaps, so the
                                // header and the last row sit two paddingMedium steps from the
                                // list edges.
                                item {
                                    Spacer(modifier = Modifier.height(paddingMedium))
                                }
                                item {
                                    FriendsHeaderView(onFriendAddClick)
                                }
                                // Keying by friend id lets Compose keep each row's state with its
                                // friend when the list reorders. Compose requires these keys to be
                                // unique, so a repeated id fails at runtime.
                                items(
                                    count = friends.size,
                                    key = {
                                        friends[it].friend.id
                                    }
                                ) { index ->
                                    val friendState = friends[index]
                                    FriendItemView(
                                        friend = friendState,
                                        onAcceptFriendClicked = { item ->
                                            viewModel.acceptFriend(item)
                                        },
                                        onClick = {
                                            viewModel.onFriendClicked(friendState.friend.id)
                                        }
                                    )
                                }
                                item {
                                    Spacer(modifier = Modifier.height(paddingMedium))
                                }
                            }
                            AlternateColorLargeButton(
                                modifier = Modifier.padding(bottom = 24.dp),
                                label = stringResource(R.string.friends_feedsButton),
                                onClick = {
                                    viewModel.onOpenFeedFollowingButtonClicked()
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    // Placed outside the when, so it is composed in every state and shows whatever
    // postAcceptFriendState holds.
    DialogError(
        fromContext = LocalContext.current,
        state = postAcceptFriendState.value,
        viewModel = viewModel,
        onRetryButtonClicked = {
            (postAcceptFriendState.value as? RemoteDataState.Failure)?.objectToRetry?.let {
                // Retry only re-sends an accept when the failure carries a FriendUIState as its
                // retry object; any other or missing object makes the retry do nothing.
                if (it is FriendUIState) {
                    viewModel.acceptFriend(it)
                }
            }
        }
    )
}
