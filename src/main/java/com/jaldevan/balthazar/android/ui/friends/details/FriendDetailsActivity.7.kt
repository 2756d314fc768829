package com.jaldevan.balthazar.android.ui.friends.details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.friends.model.FriendState
import com.jaldevan.balthazar.android.ui.core.compose.components.CircularProgressWithButton
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.jaldevan.R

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
    progressState: RemoteDataState<*>) {
    // The whole full-width row takes the click, with at least 90dp of height, not just the label.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 90.dp)
            .clickable { onClicked() },
        contentAlignment = Alignment.Center
    ) {
        CircularProgressWithButton(progressState, color = AppTheme.alternateColor) {
            Text(
                text = label,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
        }
    }
}
