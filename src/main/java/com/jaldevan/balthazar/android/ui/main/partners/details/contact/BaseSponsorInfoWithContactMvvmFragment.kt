/*
 * Turns a contact view model's observable states into dialogs, share sheets and a WhatsApp launch,
 * and includes a Compose dialog that asks the user to accept being contacted by a school. A
 * subclass passes its view model to subscribeSponsorInfoContactObservers, and that call must
 * happen before any share click or dialog callback, since they all use the stored view model. Each
 * state change opens or dismisses a dialog. Button callbacks on those dialogs report back to the
 * same view model, which decides the next state. The composable keeps its own open flag and
 * loading state, and reports the user's choice through two callbacks.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact

import android.content.Intent
import android.net.Uri
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.LeadConfirmationDialogFragment
import com.jaldevan.jaldevan.R
import timber.log.Timber
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialogLayout
import com.jaldevan.balthazar.android.ui.core.compose.components.largeDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

abstract class BaseSponsorInfoWithContactMvvmFragment : BaseMvvmFragment() {

    /**
     * Set only by subscribeSponsorInfoContactObservers; reading it earlier, for example in
     * onShareSponsorInfoClicked, throws UninitializedPropertyAccessException.
     */
    private lateinit var contactViewModel: BaseSponsorInfoWithContactViewModel

    /**
     * Holds the most recently shown acceptance dialog so a later null state or error can dismiss
     * it; each new dialog replaces the reference.
     */
    private var schoolContactAcceptanceDialog: SchoolContactAcceptanceDialogFragment? = null

    protected fun subscribeSponsorInfoContactObservers(viewModel: BaseSponsorInfoWithContactViewModel) {
        this.contactViewModel = viewModel
        // A non-null engagement type opens the acceptance dialog and null dismisses the current
        // one; dismissAllowingStateLoss lets the dismissal go through even after the fragment
        // state has been saved.
        contactViewModel.showSchoolContactAcceptanceDialogState.observe(this, { contactType ->
            if (contactType != null) {
                showMustAcceptSchoolContactDialog(contactType)
            } else {
                schoolContactAcceptanceDialog?.dismissAllowingStateLoss()
            }
        })
        // The pair's first value decides whether to show anything; the second is the error passed
        // to the message lookup.
        contactViewModel.postSchoolContactAcceptanceErrorState.observe(this) { extra ->
            extra?.let {
                if (it.first) {
                    displaySchoolContactAcceptanceError(it.second)
                }
            }
        }
        contactViewModel.showLeadInformationConfirmationDialogState.observe(this) {
            it?.let { showLeadInformationConfirmationDialog(it) }
        }
        contactViewModel.showLeadAlreadySentDialogState.observe(this) {
            it?.let { showLeadAlreadySentMessage() }
        }
        contactViewModel.openWhatsAppState.observe(this) {
            it?.let { launchWhatsApp(it) }
        }
        // Unlike the other observers, this one forwards the value even when it is null, so the
        // confirmation runs on every emission.
        contactViewModel.showLeadSentConfirmationMessageState.observe(this) {
            showLeadSentConfirmationMessage(it)
        }
    }

    /**
     * Wraps the share intent in a chooser titled with the sharing label, then tells the view model
     * about the share.
     */
    protected fun onShareSponsorInfoClicked(sponsorInfoShareText: String) {
        val shareIntent =IntentUtils.createShareIntent(sponsorInfoShareText)
        startActivity(Intent.createChooser(shareIntent, getLabel((R.string.sharingScreen_others_button_text))))
        contactViewModel.onShareButtonClicked()
    }

    private fun showMustAcceptSchoolContactDialog(sourceType: SponsorLeadEngagmentType) {
        // Both callbacks capture sourceType, so validating reports the engagement type that opened
        // this dialog.
        schoolContactAcceptanceDialog = SchoolContactAcceptanceDialogFragment.newInstance().apply {
            onDialogValidateButtonClicked = {
                contactViewModel.onSchoolContactAcceptanceDialogValidateButtonClicked(sourceType)
            }
            onDialogCloseButtonClicked = {
                contactViewModel.onSchoolContactAcceptanceDialogDismissed()
            }
        }
        schoolContactAcceptanceDialog?.show(childFragmentManager, "dialog_contact")
    }

    /**
     * Closes the acceptance dialog before showing the error; this message goes through
     * parentFragmentManager, while the other dialogs here use childFragmentManager.
     */
    private fun displaySchoolContactAcceptanceError(error: Error?) {
        schoolContactAcceptanceDialog?.dismissAllowingStateLoss()
        SimpleDialogFragment.newInstance(ErrorUtils.getErrorMessage(requireContext(), error))
            .show(parentFragmentManager, "SimpleDialogFragment")
    }

    /**
     * A null engagement type passes a null source to the dialog. Only validation is forwarded to
     * the view model; dismiss and update clicks do nothing.
     */
    private fun showLeadInformationConfirmationDialog(engagmentType: SponsorLeadEngagmentType?) {
        val dialog = LeadConfirmationDialogFragment.newInstance(engagmentType?.source())
        dialog.setListener(object : LeadConfirmationDialogFragment.ContactConfirmationDialogFragmentListener {
            override fun onDialogDismissed() {}
            override fun onUpdateBtnClicked() {}
            override fun onDialogValidated() {
                contactViewModel.onLeadInformationConfirmationDialogValidated()
            }
        })
        dialog.show(childFragmentManager, "LeadConfirmationDialogFragment")
    }

    private fun showLeadAlreadySentMessage() {
        SimpleDialogFragment.newInstance(
            getLabel(R.string.sponsorInfo_lead_already_sent_text)
        ).show(childFragmentManager, "lead-dialog")
    }

    /**
     * Runs the subclass hook first and then shows the sent popup; subclasses can override this to
     * use the colour value.
     */
    protected open fun showLeadSentConfirmationMessage(sponsorInfoColor: String?) {
        onLeadSentConfirmed()
        SimpleDialogFragment.newInstance(getLabel(R.string.sponsorinfo_postSponsorForm_popupSent_title))
            .show(childFragmentManager, "lead-confirm-dialog")
    }

    /**
     * startActivity can throw, for example ActivityNotFoundException when nothing handles the URL;
     * any exception is logged and ignored, so the screen stays as it is.
     */
    private fun launchWhatsApp(whatsappUrl: String) {
        val launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl))
        try {
            startActivity(launchIntent)
        } catch (exception: Exception) {
            Timber.e("Could not open WhatsApp")
        }
    }

    /**
     * Called each time the lead-sent state emits, before the confirmation popup appears.
     */
    abstract fun onLeadSentConfirmed()

}


/**
 * Cancel, back and outside taps all hide the dialog and call onCloseButtonClicked. Confirm only
 * shows a loading button and calls onValidateButtonClicked, so the caller must remove the dialog
 * after validation.
 */
@Composable
fun DialogSchoolContactAcceptance(
    forMultipleLeads : Boolean = false,
    onValidateButtonClicked: () -> Unit,
    onCloseButtonClicked: () -> Unit
) {
    val context: Context = LocalContext.current
    // Starts as null and becomes Loading on confirm, which drives the confirm button's look;
    // nothing here resets it, so it stays Loading while the composable is in composition.
    val screenState: MutableState<RemoteDataState<*>?> = remember {
        mutableStateOf(null)
    }
    // Remembered so it survives recomposition; once it is false the Dialog leaves composition and
    // nothing here sets it back to true.
    val openDialog = remember { mutableStateOf(true) }
    if (openDialog.value) {
        // usePlatformDefaultWidth is false so the platform's default width cap does not apply and
        // the largeDialog modifier sizes the card.
        Dialog(
            onDismissRequest = {
                // Dismiss the dialog when the user clicks outside the dialog or on the back
                // button.
                openDialog.value = false
                onCloseButtonClicked()
            },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // Provides the context read before the Dialog to the content inside it.
            CompositionLocalProvider(LocalContext provides context) {
                // Handles back presses inside the dialog the same way as the cancel button.
                BackHandler {
                    openDialog.value = false
                    onCloseButtonClicked()
                }
                CardBox(
                    modifier = Modifier
                        .padding(horizontal = paddingMedium)
                        .largeDialog(),
                )
                {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(AppTheme.cardBackgroundColor),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    )
                    {
                        // With the default forMultipleLeads of false, the single-school message is
                        // chosen.
                        val messageId = if(!forMultipleLeads){
                            R.string.sponsorContactScreen_contactConfirmPopup_text_singleSchool
                        }else {
                            R.string.sponsorContactScreen_contactConfirmPopup_text_multipleSchools
                        }
                        // No title is passed and a 12dp spacer takes the icon slot; the confirm
                        // label is padded with three spaces on each side, which widens its button.
                        NomadDialogLayout(
                            title = null,
                            message = stringResource(id = messageId),
                            iconComposable = {
                                Spacer(modifier = Modifier.size(12.dp))
                            },
                            confirmButtonLabel = "   ${stringResource(id = R.string.common_validate)}   ",
                            cancelButtonLabel = stringResource(id = R.string.common_alert_cancelButton_text),
                            onConfirmButtonClicked = {
                                screenState.value = RemoteDataState.Loading
                                onValidateButtonClicked()
                            },
                            onCancelButtonClicked = {
                                openDialog.value = false
                                onCloseButtonClicked()
                            },
                            confirmButtonRemoteDataState = screenState.value,

                            )

                        // Footer text sits under the buttons, with 30dp of empty space below it.
                        Text(
                            text = stringResource(id = R.string.sponsorContactScreen_contactConfirmPopup_footerText),
                            modifier = Modifier.padding(horizontal = 16.dp),
                            fontSize = 13.sp,
                            textAlign = TextAlign.Center,
                        )
                        Spacer(modifier = Modifier.size(30.dp))
                    }
                }
            }
        }
    }
}
