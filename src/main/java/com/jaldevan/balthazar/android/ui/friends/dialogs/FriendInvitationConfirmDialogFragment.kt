/*
 * Shows a Compose dialog that asks the user to accept or decline a friend invitation, hosted in a
 * dialog fragment. The fragment stores the friend id in its arguments, creates an empty
 * ComposeView, and sets the Compose content in onStart. The composable asks the view model to load
 * the friend once, then renders from the view model's states. It shows a loader while loading, the
 * accept/decline dialog on success, and closes on any other load state. Accepting posts through
 * the view model, and the dialog closes when that post succeeds.
 */
package com.jaldevan.balthazar.android.ui.friends.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.AvatarView
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.friends.FriendsViewModelsFactory
import com.jaldevan.jaldevan.R

class FriendInvitationConfirmDialogFragment : BaseMvvmDialogFragment() {

    companion object {
        /**
         * Bundle key for the friend id, written by newInstance and read back in onStart.
         */
        private const val EXTRA_ID = "EXTRA_ID"

        /**
         * Puts the id in arguments rather than a field, so it is still there when the system
         * recreates the fragment.
         */
        fun newInstance(friendId: String): FriendInvitationConfirmDialogFragment {
            return FriendInvitationConfirmDialogFragment().apply {
                this.arguments = Bundle().apply {
                    this.putString(EXTRA_ID, friendId)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, not when the
            // view is merely detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()

        // Makes the window's own background transparent, so only the Compose Surface is drawn.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        (view as? ComposeView)?.init {
            Surface(Modifier.fillMaxWidth().wrapContentHeight()) {
                // A missing id cannot be loaded, so the dialog dismisses itself. Allowing state
                // loss lets this run even after the fragment's state has been saved.
                val friendId = arguments?.getString(EXTRA_ID)
                if (friendId == null) {
                    dismissAllowingStateLoss()
                } else {
                    // The close lambda is remembered with the fragment as its key, so
                    // recompositions pass the same instance.
                    DialogFriendInvitationConfirm(
                        fromFriendId = friendId,
                        onCloseButtonClicked = remember(this@FriendInvitationConfirmDialogFragment) { { dismissAllowingStateLoss() } },
                    )
                }
            }
        }
    }

}

@Composable
fun DialogFriendInvitationConfirm(viewModel: FriendInvitationConfirmDialogViewModel = viewModel(factory = FriendsViewModelsFactory()),
                          fromFriendId: String,
                          onCloseButtonClicked: () -> Unit){

    observeCommonStates(viewModel)

    // The Unit key runs this once each time the composable enters composition, not on
    // recomposition. The close callback is handed to the view model's load.
    LaunchedEffect(key1 = Unit) {
        viewModel.loadData(fromFriendId) {
            onCloseButtonClicked()
        }
    }

    val friendState = viewModel.friendState
    val postConfirmFriendState = viewModel.postConfirmFriendState

    // Loading shows a half-height loader. Success shows the dialog. Any other state closes the
    // dialog.
    when(friendState.value){
        RemoteDataState.Loading -> LoaderViewFillHeight(heightFraction = 0.5F)
        is RemoteDataState.Success -> {
            // The value is cast again because the when only checked its type. A null result
            // renders nothing.
            val friend = (friendState.value as? RemoteDataState.Success)?.result
            if(friend != null){
                NomadDialog(model = viewModel,
                    title = stringResource(id = R.string.friends_invitation_title, friend.nameForDisplay),
                    message = stringResource(id = R.string.friends_invitation_message),
                    iconComposable = {
                        Spacer(modifier = Modifier.size(paddingMedium))
                        Row(modifier = Modifier.padding(start = 30.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically) {
                            // The user's avatar comes first. The friend's avatar is shifted 30dp
                            // left so the two overlap. The row's 30dp start padding offsets that
                            // shift, and an avatar is skipped when its id is null.
                            viewModel.userAvatarId?.let {
                                AvatarView(modifier = Modifier.size(85.dp), avatarMediaId = it)
                            }
                            friend.avatarMediaId?.let {
                                AvatarView(modifier = Modifier
                                    .size(85.dp)
                                    .offset(x = (-30).dp), avatarMediaId = it)
                            }
                        }
                        Spacer(modifier = Modifier.size(paddingMedium))
                    },
                    confirmButtonLabel = stringResource(id = R.string.common_alert_accept_text),
                    cancelButtonLabel = stringResource(id = R.string.common_alert_decline_text),
                    onConfirmButtonClicked = { viewModel.onConfirmButtonClicked(fromFriendId) },
                    onCancelButtonClicked = {
                        viewModel.onCancelButtonClicked()
                        onCloseButtonClicked()
                    }, confirmButtonRemoteDataState = postConfirmFriendState.value)
                // On retry, the failure's objectToRetry is used only if it is a String. It is then
                // treated as the friend id to confirm again. Any other type means the retry does
                // nothing.
                DialogError(fromContext = LocalContext.current, state = postConfirmFriendState.value, viewModel = viewModel, onRetryButtonClicked = {
                    (postConfirmFriendState.value as? RemoteDataState.Failure)?.objectToRetry?.let {
                        val idToConfirm = it as? String ?: return@let
                        viewModel.onConfirmButtonClicked(idToConfirm)
                    }
                })
                // Closes the dialog once the confirmation post reports success.
                if(postConfirmFriendState.value is RemoteDataState.Success){
                    onCloseButtonClicked()
                }
            }
        }
        else -> {
            // Covers every non-loading, non-success state, such as a failed load, by closing the
            // dialog.
            onCloseButtonClicked()
        }
    }
}
