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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.friends.model.FriendState
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.skydoves.cloudy.cloudy
import kotlin.random.Random
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.ui.core.compose.components.AvatarView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.text.font.FontWeight
import android.widget.ImageView.ScaleType
import com.jaldevan.balthazar.android.core.utils.NumberUtils
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsExtraBold
import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import androidx.compose.foundation.layout.defaultMinSize
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.ui.core.compose.components.CircularProgressWithButton
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.setValue
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton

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
                onError = remember(this) {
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
                    mutualFriendList = state.mutualFriends,
                    onFriendButtonClicked = {
                        showMenu.value = true
                    },
                    onShowMutualClick = {
                        viewModel.onMutualFriendClicked(friendId)
                    },
                    onFriendShipAccepted = {
                        viewModel.onFriendShipAccepted(
                            accepted = it
                        )
                    },
                    postAcceptFriendState = postAcceptFriendState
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
                                    isCurrentFriend = (friendId == friend.id),
                                    isLoggedMember = (state.loggedMemberId == friend.id),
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
                            isCurrentFriend = (friendId == friend.id),
                            isLoggedMember = (state.loggedMemberId == friend.id),
                        ) {
                            // Only real ranking rows are clickable and forward the tapped friend
                            // to the view model.
                            actionOnFriendClick(viewModel, friend)
                        }
                    }
                    Spacer(modifier = Modifier.height(paddingMedium))
                }
            }

            //Menu
            FriendMenuBottomSheet(
                showBottomSheet = showMenu,
                onDismissRequest = { showMenu.value = false },
                friendState = (uiState as? FriendDetailUiState.Done)?.friend?.state,
                viewModel = viewModel
            )
            //POST accept state
            DialogError(
                LocalContext.current,
                postAcceptFriendState,
                viewModel,
                onRetryButtonClicked = {
                    (postAcceptFriendState as? RemoteDataState.Failure)?.objectToRetry?.let {
                        // objectToRetry is untyped; only a Boolean, the accepted flag of the
                        // failed call, is replayed, and any other value makes retry do nothing.
                        if (it is Boolean) {
                            viewModel.onFriendShipAccepted(it)
                        }
                    }
                })
        }
        // This runs once when the state becomes Error, not again on each recomposition while the
        // state stays Error.
        FriendDetailUiState.Error -> LaunchedEffect(Unit) { onError() }
    }
}

/**
 * Header: max 4 avatars + "Mutual Friends" + "Display >" text
 */
@Composable
private fun FriendDetailMutualHeaderView(mutualFriends: List<Friend>, onShowMutualClick: () -> Unit) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(bottom = paddingSmall), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {

        // Max 4 avatars, slightly overlapping
        Row(horizontalArrangement = Arrangement.spacedBy((-6).dp), verticalAlignment = Alignment.Top) {
            // With 21dp avatars and -6dp spacing, each avatar after the first covers 6dp of the
            // one before, so four take 4*21 - 3*6 = 66dp. An empty list shows no avatars, but the
            // title and link still render.
            mutualFriends.take(4).forEach { mutualFriend ->
                AvatarView(modifier = Modifier.size(21.dp), mutualFriend.avatarMediaId)
            }
        }

        // The weight takes all leftover width, which pushes the "Display" link to the right edge
        // even though the row is arranged from the start.
        Text(modifier = Modifier
            .padding(vertical = 0.dp, horizontal = paddingSmall)
            .weight(1f),
            text = stringResource(id = R.string.menuScreen_mutual_friends_title),
            fontSize = 12.sp,
        )

        // The "Display >" label opens the mutual friends list.
        Row(modifier = Modifier.clickable {
            // The click area is the whole inner row, so tapping the chevron also opens the list.
            onShowMutualClick()
        }, horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(id = R.string.friends_detail_display_label),
                color = AppTheme.alternateColor,
                fontSize = 12.sp
            )
            // The chevron has no content description because the text beside it already labels the
            // link.
            Image(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.btn_chevron_next),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(
                    AppTheme.alternateColor
                )
            )
        }
    }
}

// The friend's ranking summary: level, XP and championship division, then the ranking cards.
@Composable
private fun FriendDetailRankingResumeView(modifier: Modifier, friend: Friend, friendRanking: Int) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = paddingMedium),
        horizontalArrangement = Arrangement.spacedBy(paddingSmall),
        verticalAlignment = Alignment.Top
    ) {
        // Each column takes an equal weighted share of the row.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is decorative because the text beside it carries the value, so
            // accessibility services skip it.
            Image(
                painter = painterResource(id = R.drawable.ic_gaming_level),
                contentDescription = null,
                modifier = Modifier.size(21.dp),
                contentScale = ContentScale.Fit
            )
            TextI18NWithStrongAsExtraBold(
                text = stringResource(com.jaldevan.jaldevan.R.string.friends_detail_level, friend.level),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_gaming_xp),
                contentDescription = null,
                modifier = Modifier.size(21.dp),
                contentScale = ContentScale.Fit
            )
            Text(
                text = friend.xp.toString(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        if (friend.championshipDivisionName != null) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is optional. The division name is still shown without it.
                if (friend.championshipDivisionIcon != null) {
                    MediaImage(
                        modifier = Modifier.size(21.dp),
                        mediaId = friend.championshipDivisionIcon,
                        imageScaleType = ScaleType.FIT_CENTER
                    )
                }
                Text(
                    text = friend.championshipDivisionName ?: "",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        } else {
            // An empty weighted spacer holds the third column when there is no division, so level
            // and XP keep the same width and position either way.
            Spacer(modifier = Modifier.weight(1f))
        }
    }

    // IntrinsicSize.Max sizes the row to its tallest card, and each card's fillMaxHeight then
    // stretches the others to match, so cards with labels of different length line up.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = paddingSmall)
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.spacedBy(paddingSmall),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A ranking of zero or less means no rank, so the card is dropped and the remaining cards
        // share the width through their equal weights. If all three are dropped, the row is empty.
        if (friendRanking > 0) {
            // Only the friends ranking card is highlighted.
            RankingCard(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                isSelected = true,
                imageId = R.drawable.ic_friends_ranking,
                labelFirstPart = friendRanking.toString(),
                labelSecondPart = NumberUtils.getOrdinalSuffix(friendRanking),
                descLabel = stringResource(com.jaldevan.jaldevan.R.string.friends_detail_ranking_friends)
            )
        }

        // A zero total hides the card rather than showing "0/0". Otherwise it reads as won over
        // total, e.g. 3 won of 10 shows "3" with suffix "/10".
        if (friend.totalTrophiesCount > 0) {
            RankingCard(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                imageId = R.drawable.ic_friends_trophy,
                labelFirstPart = friend.wonTrophiesCount.toString(),
                labelSecondPart = "/" + friend.totalTrophiesCount,
                descLabel = stringResource(com.jaldevan.jaldevan.R.string.friends_detail_ranking_trophies)
            )
        }

        if (friend.schoolRanking > 0) {
            RankingCard(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                imageId = R.drawable.ic_sponsor_figure_campus,
                labelFirstPart = friend.schoolRanking.toString(),
                labelSecondPart = NumberUtils.getOrdinalSuffix(friend.schoolRanking),
                descLabel = stringResource(com.jaldevan.jaldevan.R.string.friends_detail_ranking_school)
            )
        }

    }
}

// Selectable ranking card showing an image, two labels and a description.
@Composable
private fun RankingCard(
    modifier: Modifier, isSelected : Boolean = false, @DrawableRes imageId : Int,
    labelFirstPart: String, labelSecondPart: String, descLabel: String
){

    // Clicks do nothing here. The selected look comes only from isSelected, which swaps the
    // background and replaces the 1dp border with a zero-width transparent one.
    CardView(
        onClick = {},
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        cardBackgroundColor = if (isSelected) colorResource(id = R.color.violet_selection) else AppTheme.cardBackgroundColor,
        border = if (isSelected) BorderStroke(0.dp, Color.Transparent) else BorderStroke(1.dp, AppTheme.cardBorderColor),
        contentHorizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // If the card is taller than its content, the spaced items stay centred vertically.
        Column(
            verticalArrangement = Arrangement.spacedBy(paddingSmall, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The tint recolours any drawable to alternateColor. A null description marks the
            // image as decorative for accessibility. Fit keeps the aspect ratio within the 40dp
            // width.
            Image(
                painter = painterResource(id = imageId),
                contentDescription = null,
                modifier = Modifier.width(40.dp),
                alignment = Alignment.Center,
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(AppTheme.alternateColor)
            )

            // The two label parts sit 2dp apart and share a bottom edge despite their different
            // sizes.
            Row( verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterHorizontally)) {
                Text(
                    text = labelFirstPart,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )

                // Both labels are bottom-aligned, so this 1dp lifts the 12sp text slightly off the
                // row's bottom edge next to the 18sp text.
                Text(
                    text = labelSecondPart,
                    modifier = Modifier.padding(bottom = 1.dp),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            Text(
                text = descLabel,
                fontSize = 12.sp,
                fontStyle = FontStyle.Italic,
                textAlign = TextAlign.Center
            )
        }
    }

}

// This part of the file shows the ranking row of the friends details screen:
// a card holding the friend's rank, avatar, name, level and experience.

@Composable
private fun RankingFriendItemView(
    index: Int,
    friend: Friend,
    isCurrentFriend: Boolean,
    isLoggedMember: Boolean,
    onclick: (() -> Unit)? = null
) {
    // Rows for the current friend or the logged member get no click handler, so only other players
    // open a detail. The two flags style the card independently: a border for the logged member
    // and a tinted background for the current friend.
    CardRow(
        onClick = if (isCurrentFriend || isLoggedMember) null else onclick,
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 42.dp)
            .padding(horizontal = 12.dp),
        contentVerticalAlignment = Alignment.CenterVertically,
        contentHorizontalArrangment = Arrangement.spacedBy(paddingLarge),
        shape = RoundedCornerShape(8.dp),
        border = if (isLoggedMember) BorderStroke(
            1.dp,
            AppTheme.cardBorderColor
        ) else null,
        cardBackgroundColor = if (isCurrentFriend) AppTheme.alternateColor.copy(
            alpha = 0.1f
        ) else Color.Transparent
    ) {
        // index is zero-based, so index 0 displays rank "1".
        Text(
            modifier = Modifier.padding(start = 10.dp),
            text = (index + 1).toString(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        AvatarView(
            modifier = Modifier.size(42.dp),
            avatarMediaId = friend.avatarMediaId,
            isPremium = friend.subscribed
        )
        // The logged member's own row shows a fixed label instead of the name. weight(1f) fills
        // the leftover width, pushing level and experience to the end.
        Text(
            modifier = Modifier.weight(1f),
            text = if (isLoggedMember) stringResource(id = R.string.family_myself_text) else friend.nameForDisplay,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        // Bottom alignment keeps the 15sp, 14sp and 13sp texts on a shared bottom edge.
        Row(verticalAlignment = Alignment.Bottom) {
            // Level and its trailing separator appear only for a positive level. At level 0 only
            // the experience shows, with no dangling comma.
            if (friend.level > 0) {
                TextI18NWithStrongAsExtraBold(
                    text = stringResource(id = R.string.friends_detail_level, friend.level),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = ",  ",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Text(
                modifier = Modifier.padding(end = 8.dp),
                text = stringResource(id = R.string.friends_tab_contacts_experience, friend.xp),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FriendMenuBottomSheet(
    showBottomSheet: MutableState<Boolean>,
    onDismissRequest : () -> Unit,
    friendState: FriendState?,
    viewModel: FriendDetailsViewModel
) {

    // Only the holder is kept here; its value is read inside each option, so one request state
    // drives whichever option is shown.
    val postAcceptFriendState = viewModel.postAcceptFriendState

    // The sheet is composed only while this flag is true. Closing goes through onDismissRequest,
    // since this function never resets the flag itself.
    if (showBottomSheet.value) {
        // skipPartiallyExpanded = true makes the sheet open straight to full height instead of
        // stopping half-way.
        NomadBottomSheet(
            onDismissRequest = onDismissRequest,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        )
        {
            Column(
                modifier = Modifier
                    .padding(horizontal = paddingMedium),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                // The two states are mutually exclusive, so at most one option shows. A null or
                // any other state leaves only the spacer.
                if (friendState == FriendState.FRIEND) {
                    FriendMenuBottomSheetOption(
                        stringResource(R.string.friends_detail_menu_remove_friend),
                        viewModel::removeFriend,
                        postAcceptFriendState.value
                    )
                }

                if (friendState == FriendState.FRIENDSHIP_REQUESTED) {
                    FriendMenuBottomSheetOption(
                        stringResource(R.string.friends_detail_menu_cancel_friend_request),
                        viewModel::removeFriend,
                        postAcceptFriendState.value
                    )
                }

                Spacer(modifier = Modifier.size(24.dp))
            }
        }
    }
}

@Composable
private fun FriendMenuBottomSheetOption(
    label: String,
    onClicked: () -> Unit,
    progressState: RemoteDataState<*>?) {
    // The whole full-width row takes the click, with at least 90dp of height, not just the label.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 90.dp)
            .clickable { onClicked() },
        contentAlignment = Alignment.Center
    ) {
        CircularProgressWithButton(progressState, progressColor = AppTheme.alternateColor) {
            Text(
                text = label,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Reads the current value once, without holding the state itself.
 */
private fun stateFriendDetailsScreen(state: MutableState<FriendDetailUiState>): FriendDetailUiState {
    return state.value
}

private fun statePostAcceptFriend(state: MutableState<RemoteDataState<Boolean>>): RemoteDataState<Boolean> {
    return state.value
}

private fun actionOnFriendClick(
    model: FriendDetailsViewModel,
    friend: Friend
) {
    // Only the id is sent to the model, not the whole Friend.
    model.onFriendClicked(friend.id)
}

@Composable
private fun FriendDetailHeaderView(
    modifier: Modifier,
    friend: Friend,
    mutualFriendList: List<Friend>,
    onFriendButtonClicked: () -> Unit = {},
    onShowMutualClick: () -> Unit = {},
    onFriendShipAccepted: (accepted: Boolean) -> Unit = {},
    postAcceptFriendState: RemoteDataState<Boolean>?,
) {
    // Remembers which answer was picked, so the progress shows on that button only
    var userChoice: Boolean? by remember { mutableStateOf(null) }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FriendDetailProfilHeaderView(friend)
        // The header shows only when friend.mutualFriends has entries, even though the list it
        // draws is mutualFriendList.
        if (friend.mutualFriends.isNotEmpty()) {
            FriendDetailMutualHeaderView(mutualFriendList, onShowMutualClick)
        }
        // Only these three states get an action. Any other state shows the header alone, with no
        // button.
        when (friend.state) {
            FriendState.FRIENDSHIP_REQUESTING -> {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(paddingSmall),
                    verticalAlignment = Alignment.Top
                ) {
                    // Keyed on the callback, so this lambda is rebuilt only when the parent passes
                    // a new one. Setting userChoice first marks this button as the one that shows
                    // progress.
                    val onClickFriendShipAccepted: () -> Unit = remember(onFriendShipAccepted) {
                        {
                            userChoice = true
                            onFriendShipAccepted(true)
                        }
                    }
                    // Progress is null until Accept has been pressed. Afterwards the shared
                    // request state is routed here only, so the Refuse button stays idle.
                    ColoredCircularProgressButton(
                        modifier = Modifier.weight(1f),
                        label = stringResource(id = R.string.friends_detail_state_requested_accept),
                        onClick = onClickFriendShipAccepted,
                        buttonBackgroundColor = AppTheme.alternateColor,
                        state = if (userChoice == true) postAcceptFriendState else null,
                        fontSize = 13.sp,
                        contentPadding = PaddingValues(12.dp, paddingSmall)
                    )
                    // Shares the same callback as Accept, with false as the answer. userChoice =
                    // false makes the request state show on the Refuse button instead.
                    val onClickFriendShipRefused: () -> Unit = remember(onFriendShipAccepted) {
                        {
                            userChoice = false
                            onFriendShipAccepted(false)
                        }
                    }
                    ColoredBorderCircularProgressButton(
                        modifier = Modifier.weight(1f),
                        label = stringResource(id = R.string.friends_detail_state_requested_refuse),
                        onClick = onClickFriendShipRefused,
                        buttonBorderColor = AppTheme.alternateColor,
                        state = (if (userChoice != null && userChoice == false) postAcceptFriendState else null) ?: RemoteDataState.Failure(null),
                        fontSize = 13.sp
                    )
                }
            }
            FriendState.FRIENDSHIP_REQUESTED -> {
                AlternateColorButton(
                    modifier = Modifier.fillMaxWidth(),
                    label = stringResource(id = R.string.friends_detail_state_requesting),
                    onClick = onFriendButtonClicked,
                )
            }
            FriendState.FRIEND -> {
                ColoredBorderButton(
                    modifier = Modifier.fillMaxWidth(),
                    label = stringResource(id = R.string.friends_detail_state_friend),
                    buttonBorderColor = AppTheme.alternateColor,
                    onClick = onFriendButtonClicked,
                    fontSize = 13.sp,
                )
            }
            else -> {
            }
        }
    }
}

// Profile header of a friend: avatar, name, education, friend count and streak.
@Composable
private fun FriendDetailProfilHeaderView(friend: Friend) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = paddingMedium)
    ) {
        // The avatar border is shown only for subscribed friends.
        AvatarView(modifier = Modifier.size(52.dp), avatarMediaId = friend.avatarMediaId, isPremium = friend.subscribed)
        // Weight 1 gives this column all remaining width, which keeps the friend count and streak
        // at the row's end.
        Column(
            modifier = Modifier
                .padding(horizontal = paddingMedium)
                .weight(1.0f)
        ) {
            Text(text = friend.nameForDisplay, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            // A null level becomes empty text rather than the word "null".
            val levelOfEducationName = friend.levelOfEducationName ?: ""
            // The separator appears only when both the level and the school are non-empty, so a
            // null or empty part leaves no stray comma; a level of "L1" with no school shows just
            // "L1".
            val separator = if (friend.levelOfEducationName.isNullOrEmpty().not() && friend.schoolName.isNullOrEmpty().not()) ", " else ""
            Text(text = levelOfEducationName + separator + (friend.schoolName ?: ""), fontSize = 12.sp)
        }
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            Text(text = friend.friendsCount.toString(), fontWeight = FontWeight.Bold, fontSize = 16.sp)
            Text(
                text = stringResource(
                    id = if (friend.friendsCount > 1) {
                        R.string.friends_detail_friendcount_plural
                    } else {
                        R.string.friends_detail_friendcount_singular
                    }
                ),
                color = colorResource(id = R.color.greyish),
                fontSize = 16.sp
            )
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(start = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(1.dp)
        ) {
            // No content description is set because the streak number beside it carries the value.
            Image(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_foryou_gaming_streak),
                contentDescription = null,
                modifier = Modifier.size(21.dp),
                contentScale = ContentScale.Fit
            )
            Text(text = friend.streak.toString(), fontWeight = FontWeight.Bold, fontSize = 16.sp)
        }
    }
}
