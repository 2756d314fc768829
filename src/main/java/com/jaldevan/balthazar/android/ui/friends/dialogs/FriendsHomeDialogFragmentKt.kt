/*
 * Builds the friends home popup in Compose. DialogFriendHome passes the strings, icon and two
 * callbacks to NomadDialog along with the view model. Confirm notifies the model, then closes the
 * dialog after a delay through a composition-scoped coroutine. Cancel notifies the model and
 * closes at once. DialogFriendHomeColumn draws the same title, message and icon with
 * NomadDialogLayout, giving only a confirm label.
 */
package com.jaldevan.balthazar.android.ui.friends.dialogs

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialogLayout
import com.jaldevan.balthazar.android.ui.friends.FriendsViewModelsFactory
import com.jaldevan.jaldevan.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * By default the model comes from viewModel with FriendsViewModelsFactory, so the nearest
 * ViewModelStoreOwner shares one instance. A caller may pass its own model instead.
 */
@Composable
fun DialogFriendHome(
    model: FriendsHomeDialogViewModel = viewModel(factory = FriendsViewModelsFactory()),
    onCloseButtonClicked: () -> Unit
) {
    // This scope is cancelled when DialogFriendHome leaves composition. If the dialog goes away
    // within the 2 seconds, the delayed close never runs.
    val coroutineScope = rememberCoroutineScope()
    NomadDialog(
        model = model,
        title = stringResource(id = R.string.friends_homePopup_title),
        message = stringResource(id = R.string.friends_homePopup_message),
        iconResId = com.jaldevan.balthazar.android.R.drawable.ic_friends_home_popin,
        confirmButtonLabel = stringResource(id = R.string.friends_homePopup_confirmButton),
        cancelButtonLabel = stringResource(id = R.string.friends_homePopup_cancelButton),
        onConfirmButtonClicked = remember(model, coroutineScope, onCloseButtonClicked) {
            {
                model.onConfirmButtonClicked()
                // Close the dialog after a short delay
                coroutineScope.launch {
                    // The dialog stays visible for 2000 ms after confirm, while the model's
                    // navigation is already posted.
                    delay(2000)
                    onCloseButtonClicked()
                }
            }
        },
        onCancelButtonClicked = remember(model, onCloseButtonClicked) {
            {
                // The close event is tracked before the caller's callback dismisses the dialog.
                model.onCloseButtonClicked()
                onCloseButtonClicked()
            }
        }
    )
}

@Composable
fun DialogFriendHomeColumn(
    onConfirmButtonClicked: () -> Unit
) {
    // No cancel label is given, and the cancel callback is an empty lambda remembered once. Any
    // cancel action here therefore does nothing.
    NomadDialogLayout(
        title = stringResource(id = R.string.friends_homePopup_title),
        message = stringResource(id = R.string.friends_homePopup_message),
        iconComposable = {
            Image(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_friends_home_popin),
                contentDescription = null
            )
        },
        confirmButtonLabel = stringResource(id = R.string.friends_homePopup_confirmButton),
        cancelButtonLabel = null,
        onConfirmButtonClicked = onConfirmButtonClicked,
        onCancelButtonClicked = remember { {} }
    )
}
