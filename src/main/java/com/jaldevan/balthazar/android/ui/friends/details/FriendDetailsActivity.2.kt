package com.jaldevan.balthazar.android.ui.friends.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.friends.model.FriendState
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.skydoves.cloudy.cloudy
import kotlin.random.Random

@Composable
fun FriendDetailsScreen(
    viewModel: FriendDetailsViewModel,
    friendId: String,
    refreshData: Boolean,
    onError: () -> Unit
) {
    // Keyed on Unit, so this loads once when the screen enters composition; a later change to
    // friendId or refreshData does not restart it.
    LaunchedEffect(key1 = Unit, block = {
        viewModel.loadData(friendId, refreshData)
    })

    viewModel.observeCommonStates()

    val scrollState = rememberScrollState()

    val uiState by remember {
        viewModel.friendDetailUiState
    }
    val postAcceptFriendState by viewModel.postAcceptFriendState
    val showMenu = remember { mutableStateOf(false) }

    // Binding uiState to a local lets the Done branch smart-cast and read friend and lists from
    // one consistent snapshot.
    when (val state = uiState) {
        FriendDetailUiState.Loading -> LoaderView()
        is FriendDetailUiState.Done -> {
            Column(
                modifier = Modifier
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Spacer(modifier = Modifier.height(paddingMedium))
                FriendDetailHeaderView(
                    modifier = Modifier.padding(horizontal = paddingMedium),
                    friend = state.friend,
                    mutualFriends = state.mutualFriends,
                    onMenuClick = {
                        showMenu.value = true
                    },
                    onMutualFriendsClicked = {
                        viewModel.onMutualFriendClicked(friendId)
                    },
                    onFriendShipAccepted = {
                        viewModel.onFriendShipAccepted(
                            accepted = it
                        )
                    },
                    postAcceptFriendState
                )
                // Anyone who is not yet a friend sees only blurred placeholder data under a lock
                // icon, so their real ranking never reaches the screen.
                if (state.friend.state != FriendState.FRIEND) {
                    Box(
                        contentAlignment = Alignment.Center // Center the blurred content
                    ) {
                        Column(
                            modifier = Modifier.cloudy(radius = 15),
                            verticalArrangement = Arrangement.spacedBy(paddingMedium),
                        ) {
                            FriendDetailRankingResumeView(
                                modifier = Modifier.padding(horizontal = paddingMedium),
                                state.fakeFriend,
                                friendRanking = Random.nextInt(20)
                            )
                            Spacer(modifier = Modifier.size(5.dp))
                            // Placeholder rows get no click handler, so the blurred list cannot
                            // open another friend.
                            state.fakeRankedFriendList.forEachIndexed { index, friend ->
                                RankingFriendItemView(
                                    index = index,
                                    friend = friend,
                                    selected = (friendId == friend.id),
                                    isLoggedMember = (state.loggedMemberId == friendId),
                                )
                            }
                            Spacer(modifier = Modifier.height(paddingMedium))
                        }
                        Image(
                            painter = painterResource(id = R.drawable.ic_locker),
                            contentDescription = null,
                            modifier = Modifier
                                .size(60.dp),
                            contentScale = ContentScale.Fit
                        )
                    }
                } else {
                    FriendDetailRankingResumeView(
                        modifier = Modifier.padding(horizontal = paddingMedium),
                        state.friend,
                        friendRanking = state.friendRanking
                    )
                    Spacer(modifier = Modifier.size(5.dp))
                    state.rankedFriendList.forEachIndexed { index, friend ->
                        RankingFriendItemView(
                            index = index,
                            friend = friend,
                            selected = (friendId == friend.id),
                            isLoggedMember = (state.loggedMemberId == friend.id),
                        ) {
                            // Only real ranking rows are clickable and forward the tapped friend
                            // to the view model.
                            viewModel.onRankingFriendClick(friend)
                        }
                    }
                    Spacer(modifier = Modifier.height(paddingMedium))
                }
            }

            //Menu
            FriendMenuBottomSheet(
                showMenu = showMenu,
                onCloseMenu = { showMenu.value = false },
                friendState = (uiState as? FriendDetailUiState.Done)?.friend?.state,
                viewModel = viewModel
            )
            //POST accept state
            DialogError(
                LocalContext.current,
                postAcceptFriendState,
                viewModel,
                onRetryClick = {
                    (postAcceptFriendState as? RemoteDataState.Failure)?.objectToRetry?.let {
                        // objectToRetry is untyped; only a Boolean, the accepted flag of the
                        // failed call, is replayed, and any other value makes retry do nothing.
                        if (it is Boolean) {
                            // isRetryCall = true tells the view model this repeats the failed
                            // accept call.
                            viewModel.onFriendShipAccepted(it, isRetryCall = true)
                        }
                    }
                })
        }
        // This runs during composition, so onError fires again on every recomposition while the
        // state stays Error.
        FriendDetailUiState.Error -> onError()
    }
}
