/*
 * Shows a modal bottom sheet where a child enters a parent's email and sends it through
 * ChildSendEmailToParentViewModel, then shows either a success or an error dialog based on the
 * result. The flags useGoodLabels, isUserSubscribed and whether a share callback exists pick the
 * title, message and success texts before anything is drawn. The sheet forwards validation and
 * email checks to the view model. The view model's postParentEmailState LiveData is read on every
 * composition, even when the sheet is hidden, so a posted result can raise a dialog after the
 * sheet closes.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.R as baseR
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.dialogs.DialogsViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedSecondPage
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.jaldevan.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChildSendEmailToParentsBottomSheet(
    showBottomSheet: Boolean,
    onDismissed: () -> Unit,
    viewModel: ChildSendEmailToParentViewModel = viewModel(factory = DialogsViewModelsFactory()),
    sourceLocation: String?,
    additionalDataToSend: Any? = null,
    onEmailSentWithSuccess: () -> Unit,
    onShareButtonClicked: (() -> Unit)? = null,
    useGoodLabels: Boolean,
    isUserSubscribed: Boolean
) {
    val context = LocalContext.current
    // remember seeds the field only on the first composition, from the view model's default parent
    // email or an empty string when that is null. Later edits live in this state and are shared
    // with ContentLockedSecondPage as mutableEmail.
    val email = remember { mutableStateOf(viewModel.initWithDefaultParentEmail() ?: "") }
    val emailValidState = viewModel.emailValidState.observeAsState()
    val postParentEmailState = viewModel.postParentEmailState.observeAsState()
    val isErrorDialogVisible = remember { mutableStateOf(false) }
    val isSuccessDialogVisible = remember { mutableStateOf(false) }

    // The subscription flag only matters for good labels. With useGoodLabels false, the bad title
    // is used whether or not the user is subscribed.
    val title = when {
        useGoodLabels && isUserSubscribed -> stringResource(R.string.courseAndQuiz_exerciseResult_shareParentsPopin_good_withNomadPlus_title)
        useGoodLabels && !isUserSubscribed -> stringResource(R.string.courseAndQuiz_exerciseResult_shareParentsPopin_good_withoutNomadPlus_title)
        else -> stringResource(R.string.courseAndQuiz_exerciseResult_shareParentsPopin_bad_title)
    }

    // A share callback takes priority here, and isUserSubscribed is never consulted. For example,
    // useGoodLabels true with a non-null onShareButtonClicked yields share_message_good, not
    // good_message.
    val message = when {
        onShareButtonClicked != null && useGoodLabels -> stringResource(R.string.courseAndQuiz_exerciseResult_shareParentsPopin_share_message_good)
        onShareButtonClicked != null && !useGoodLabels -> stringResource(R.string.courseAndQuiz_exerciseResult_shareParentsPopin_share_message_bad)
        useGoodLabels -> stringResource(R.string.courseAndQuiz_exerciseResult_shareParentsPopin_good_message)
        else -> stringResource(R.string.courseAndQuiz_exerciseResult_shareParentsPopin_bad_message)
    }

    // Follows the same three-way choice as the title, so the success dialog wording matches the
    // sheet's heading variant.
    val success = when {
        useGoodLabels && isUserSubscribed -> stringResource(R.string.courseAndQuiz_exerciseResult_shareParentsPopin_good_success_withNomadPlus)
        useGoodLabels && !isUserSubscribed -> stringResource(R.string.courseAndQuiz_exerciseResult_shareParentsPopin_good_success_withoutNomadPlus)
        else -> stringResource(R.string.courseAndQuiz_exerciseResult_shareParentsPopin_bad_success)
    }

    val messageAfterShare = when (useGoodLabels) {
        true -> stringResource(R.string.courseAndQuiz_exerciseResult_shareParentsPopin_email_messageAfterShare_good)
        false -> stringResource(R.string.courseAndQuiz_exerciseResult_shareParentsPopin_email_messageAfterShare_bad)
    }

    if (showBottomSheet) {
        // This runs on every recomposition while the sheet is shown. The when block further down
        // runs later in the same pass, so a Success state still sets the flag back to true.
        isSuccessDialogVisible.value = false
        observeCommonStates(viewModel)
        // skipPartiallyExpanded = true opens the sheet straight to full height, with no
        // half-expanded stop.
        val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val scrollState = rememberScrollState()
        NomadBottomSheet(onDismissRequest = { onDismissed() }, sheetState = modalBottomSheetState) {
            Box(modifier = Modifier.fillMaxWidth()) {
                // imePadding lifts the content above the soft keyboard, and verticalScroll keeps
                // the whole form reachable once the keyboard shrinks the available space.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 28.dp)
                        .imePadding()
                        .verticalScroll(scrollState),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.size(paddingSmall))
                    Image(
                        painter = painterResource(id = R.drawable.ic_nomad_cup_parents_email),
                        contentDescription = "",
                        modifier = Modifier.height(80.dp)
                    )
                    // The validate callback hands the typed email, the fixed true flag,
                    // sourceLocation and additionalDataToSend to the view model. The outcome comes
                    // back only through postParentEmailState, which the when block below reacts
                    // to.
                    ContentLockedSecondPage(
                        mutableEmail = email,
                        postParentEmailState = postParentEmailState.value,
                        bottomPadding = 70,
                        onBackPage = { onDismissed() },
                        onValidate = {
                            viewModel.onValidateButtonClicked(
                                it,
                                true,
                                sourceLocation,
                                additionalDataToSend
                            )
                        },
                        emailValidState = emailValidState.value,
                        checkEmail = { e, onFirstEditing -> viewModel.checkEmail(e, onFirstEditing) },
                        title = title,
                        message = message,
                        validateButtonLabel = stringResource(R.string.courseAndQuiz_exerciseResult_shareParentsPopin_validate_button),
                        onShareButtonClicked = onShareButtonClicked,
                        useShareButtonLabelForGoodScore = useGoodLabels,
                        afterShareButtonMessage = messageAfterShare
                    )
                }
                // The icon is a sibling of the Column inside the Box, so TopEnd alignment overlays
                // it on the sheet's corner. Its click, the back-page action and the sheet's own
                // dismiss request all end in the same onDismissed call.
                Icon(
                    painter = painterResource(id = baseR.drawable.ic_close_black_24dp),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(end = 24.dp)
                        .clickable {
                            onDismissed()
                        },
                    tint = Color.Black
                )
            }
        }
    }

    // This block is outside the showBottomSheet check, so the dialogs follow the view model state
    // regardless of whether the sheet is visible.
    when (postParentEmailState.value) {
        is RemoteDataState.Success -> isSuccessDialogVisible.value = true
        is RemoteDataState.Failure -> {
            // The value is cast explicitly because Kotlin cannot smart-cast State.value, a
            // property read through a getter. When ErrorUtils gives no message, an empty string is
            // shown. Both dialog buttons call onDialogDismissed on the view model.
            isErrorDialogVisible.value = true
            SimpleDialog(
                fromContext = context,
                showDialog = isErrorDialogVisible,
                message = ErrorUtils.getErrorMessage(
                    context,
                    (postParentEmailState.value as RemoteDataState.Failure).error
                ) ?: "",
                confirmButtonLabel = stringResource(R.string.common_alert_OkButton_text),
                onCancelButtonClicked = viewModel::onDialogDismissed,
                onConfirmButtonClicked = viewModel::onDialogDismissed
            )
        }

        // While a request is in flight, both dialogs are hidden, so an error dialog from an
        // earlier attempt disappears once the user retries.
        RemoteDataState.Loading -> {
            isErrorDialogVisible.value = false
            isSuccessDialogVisible.value = false
        }

        // With no result posted yet, neither dialog is shown.
        null -> {
            isErrorDialogVisible.value = false
            isSuccessDialogVisible.value = false
        }
    }

    if (isSuccessDialogVisible.value) {
        // Closing the dialog first lets the view model handle onDialogDismissed, then hides the
        // dialog locally, and only then tells the caller. The caller gets onDismissed followed by
        // onEmailSentWithSuccess, so the success callback fires only after the user closes this
        // dialog.
        DialogWithCloseButton(
            onCancelDialogClicked = {
                viewModel.onDialogDismissed()
                isSuccessDialogVisible.value = false
                onDismissed()
                onEmailSentWithSuccess()
            },
            showDialog = isSuccessDialogVisible,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.size(30.dp))
                Image(
                    painter = painterResource(id = baseR.drawable.ic_parent_emails_sent_success),
                    contentDescription = "",
                    modifier = Modifier
                        .size(70.dp)
                        .fillMaxWidth()
                )
                // Displays the success text chosen earlier from useGoodLabels and
                // isUserSubscribed, centered under the confirmation image.
                TextI18NWithStrongAsExtraBold(
                    text = success,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp, bottom = 36.dp),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 25.sp
                )
            }
        }
    }
}
