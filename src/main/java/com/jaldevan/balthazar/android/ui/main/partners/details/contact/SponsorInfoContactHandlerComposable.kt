/*
 * Turns the contact view model's observed states into dialogs, host callbacks and one external
 * link launch. Each LiveData is read as nullable state, and a non-null value means "show". The
 * view model's validate and dismiss methods are then expected to clear that state again. Every
 * dialog is paired with a remembered boolean that mirrors its state, because SimpleDialog reads
 * and writes a MutableState. Story playback from LocalSponsorStoryPlaybackController is paused
 * whenever any dialog is visible and resumed when none is.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.DialogLeadConfirmation
import com.jaldevan.balthazar.android.ui.main.partners.stories.basket.components.LocalSponsorStoryPlaybackController
import com.jaldevan.jaldevan.R
import timber.log.Timber

@Composable
fun SponsorInfoContactHandlerComposable(
    viewModel: BaseSponsorInfoWithContactViewModel,
    onLeadSentConfirmed: (() -> Unit)? = null,
    onShareSponsorInfoClicked: (url: String) -> Unit = {},
    onSchoolContactAcceptanceDialogDisplayed: (() -> Unit)? = null,
    onLeadConfirmationDialogDisplayed: (() -> Unit)? = null,
    onLeadConfirmationDialogUpdateButtonClicked: (() -> Unit)? = null,
    onLeadConfirmationDialogValidateButtonClicked: (() -> Unit)? = null,
) {
    val context = LocalContext.current

    // observeAsState without an initial value yields null until the LiveData emits, so nothing is
    // shown on the first frame.
    val showSchoolContactAcceptanceDialogState by viewModel.showSchoolContactAcceptanceDialogState.observeAsState()
    val postSchoolContactErrorState by viewModel.postSchoolContactAcceptanceErrorState.observeAsState()
    val leadConfirmationDialogState by viewModel.showLeadInformationConfirmationDialogState.observeAsState()
    val leadAlreadySentState by viewModel.showLeadAlreadySentDialogState.observeAsState()
    val openWhatsAppState by viewModel.openWhatsAppState.observeAsState()
    val showLeadSentConfirmationMessageState by viewModel.showLeadSentConfirmationMessageState.observeAsState()

    // The error pair only counts as a visible dialog when its first flag is true; a pair with
    // false leaves playback running.
    val isAnyDialogShowing = showSchoolContactAcceptanceDialogState != null ||
            leadConfirmationDialogState != null ||
            leadAlreadySentState != null ||
            showLeadSentConfirmationMessageState != null ||
            (postSchoolContactErrorState?.first == true)

    val storyController = LocalSponsorStoryPlaybackController.current

    // Pause the sponsor story while a dialog is displayed
    LaunchedEffect(isAnyDialogShowing) {
        // The effect is keyed on the boolean, so it restarts only when visibility flips; on first
        // composition with no dialog it still calls resume once.
        if (isAnyDialogShowing) {
            storyController.pause()
        } else {
            storyController.resume()
        }
    }

    val isSchoolContactAcceptanceDialogShowing = remember { mutableStateOf(false) }
    showSchoolContactAcceptanceDialogState?.let { engagementType ->
        isSchoolContactAcceptanceDialogShowing.value = true
        if (isSchoolContactAcceptanceDialogShowing.value) {
            // Keyed on Unit, this runs once each time the branch enters composition, so the
            // callback fires again only after the state went null and came back.
            LaunchedEffect(Unit) {
                onSchoolContactAcceptanceDialogDisplayed?.invoke()
            }
        }
        // The engagement type captured from the state is handed back to the view model on
        // validate, so the view model knows which request to continue.
        DialogSchoolContactAcceptance(
            forMultipleLeads = viewModel.isPostingMultipleSponsorLeads(),
            onValidateButtonClicked = {
                viewModel.onSchoolContactAcceptanceDialogValidateButtonClicked(engagementType)
            },
            onCloseButtonClicked = {
                viewModel.onSchoolContactAcceptanceDialogDismissed()
            },
        )
    }
    // Reset the mirror flag once the view model clears the state, so a later emission starts from
    // a hidden dialog.
    if (showSchoolContactAcceptanceDialogState == null) {
        isSchoolContactAcceptanceDialogShowing.value = false
    }

    val isLeadConfirmationDialogShowing = remember { mutableStateOf(false) }
    leadConfirmationDialogState?.let { engagementType ->
        isLeadConfirmationDialogShowing.value = true
        if (isLeadConfirmationDialogShowing.value) {
            LaunchedEffect(Unit) {
                onLeadConfirmationDialogDisplayed?.invoke()
            }
            // Validate notifies the host before the view model and then hides locally. Modify only
            // notifies the host and leaves the dialog open.
            DialogLeadConfirmation(
				source = engagementType.source(),
				onValidateButtonClicked = {
					onLeadConfirmationDialogValidateButtonClicked?.invoke()
					viewModel.onLeadInformationConfirmationDialogValidated()
					isLeadConfirmationDialogShowing.value = false
				},
				onModifyButtonClicked = {
					onLeadConfirmationDialogUpdateButtonClicked?.invoke()
				},
				onCloseButtonButtonClicked = {
					isLeadConfirmationDialogShowing.value = false
					viewModel.onLeadInformationConfirmationDialogClosed()
				},
			)
        }
    }
    // Same reset as the school-contact flag, for the lead-confirmation dialog.
    if (leadConfirmationDialogState == null) {
        isLeadConfirmationDialogShowing.value = false
    }

    val isAlreadySentDialogShowing = remember { mutableStateOf(false) }
    if (leadAlreadySentState != null) {
        isAlreadySentDialogShowing.value = true

        val label = stringResource(id = R.string.sponsorInfo_lead_already_sent_text)

        val onDismiss = {
            viewModel.onPostDataErrorDialogDismissed()
            isAlreadySentDialogShowing.value = false
        }
        // Both buttons share one handler that clears the view-model state and the local flag;
        // leaving either set would keep the dialog up.
        SimpleDialog(
            fromContext = context,
            showDialog = isAlreadySentDialogShowing,
            message = label,
            onCancelButtonClicked = onDismiss,
            onConfirmButtonClicked = onDismiss
        )
    } else {
        isAlreadySentDialogShowing.value = false
    }

    val isLeadSentConfirmationDialogShowing = remember { mutableStateOf(false) }

    // With a host callback no dialog is drawn. The callback runs inline during composition and
    // relies on the following dismiss call to clear the state before the next recomposition.
    if (onLeadSentConfirmed != null) {
        // An empty message is ignored here, while the dialog branch below shows a dialog for any
        // non-null value, empty included.
        if (showLeadSentConfirmationMessageState != null && showLeadSentConfirmationMessageState!!.isNotEmpty()) {
            onLeadSentConfirmed.invoke()
            viewModel.onPostDataErrorDialogDismissed()
            isLeadSentConfirmationDialogShowing.value = false
        }
    } else {
        if (showLeadSentConfirmationMessageState != null) {
            isLeadSentConfirmationDialogShowing.value = true

            val title = stringResource(id = R.string.sponsorinfo_postSponsorForm_popupSent_title)

            val onDismiss = {
                viewModel.onPostDataErrorDialogDismissed()
                isLeadSentConfirmationDialogShowing.value = false
            }
            SimpleDialog(
                fromContext = context,
                showDialog = isLeadSentConfirmationDialogShowing,
                message = title,
                onCancelButtonClicked = onDismiss,
                onConfirmButtonClicked = onDismiss
            )
        } else {
            isLeadSentConfirmationDialogShowing.value = false
        }
    }

    val isPostErrorDialogShowing = remember { mutableStateOf(false) }
    // A pair of (true, error) shows the dialog. The error is resolved through ErrorUtils, and a
    // null message falls back to empty text.
    if (postSchoolContactErrorState != null) {
        if (postSchoolContactErrorState!!.first) {
            isPostErrorDialogShowing.value = true

            val title = stringResource(id = R.string.common_errorView_title_text)
            val label = ErrorUtils.getErrorMessage(context, postSchoolContactErrorState!!.second) ?: ""
            val action = stringResource(id = R.string.common_alert_closeButton_text)

            val onAction = {
                viewModel.onPostDataErrorDialogDismissed()
                isPostErrorDialogShowing.value = false
            }
            SimpleDialog(
                fromContext = context,
                showDialog = isPostErrorDialogShowing,
                title = title,
                message = label,
                confirmButtonLabel = action,
                onCancelButtonClicked = onAction,
                onConfirmButtonClicked = onAction,
            )
        } else {
            isPostErrorDialogShowing.value = false
        }
    }

    // Keyed on the URL, so an identical value emitted twice does not relaunch. Failures such as no
    // app handling the intent are logged instead of crashing.
    LaunchedEffect(key1 = openWhatsAppState) {
        openWhatsAppState?.let { url ->
            val waIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                context.startActivity(waIntent)
            } catch (e: Exception) {
                Timber.e(e, "Could not open WhatsApp")
            }
        }
    }

}
