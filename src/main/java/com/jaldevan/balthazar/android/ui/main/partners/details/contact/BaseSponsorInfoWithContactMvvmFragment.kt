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

abstract class BaseSponsorInfoWithContactMvvmFragment : BaseMvvmFragment() {

    private lateinit var contactViewModel: BaseSponsorInfoWithContactViewModel

    private var schoolContactAcceptanceDialog: SchoolContactAcceptanceDialogFragment? = null

    /**
     * Must run before onShareSponsorInfoClicked, which reads the lateinit view model and would
     * otherwise throw.
     */
    protected fun subscribeSponsorInfoContactObservers(viewModel: BaseSponsorInfoWithContactViewModel) {
        this.contactViewModel = viewModel
        contactViewModel.showSchoolContactAcceptanceDialogState.observe(this, { contactType ->
            if (contactType != null) {
                showMustAcceptSchoolContactDialog(contactType)
            } else {
                // A null contact type is the signal to close the acceptance dialog; state loss is
                // allowed so the dismissal still happens once the fragment's state has been saved.
                schoolContactAcceptanceDialog?.dismissAllowingStateLoss()
            }
        })
        contactViewModel.postSchoolContactAcceptanceErrorState.observe(this) { extra ->
            extra?.let {
                // Only pairs whose first value is true show an error; a false flag or a null pair
                // is ignored.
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
        contactViewModel.showLeadSentConfirmationMessageState.observe(this) {
            // Unlike the other observers this forwards null too, so a null emission still shows
            // the confirmation and calls onLeadSentConfirmed.
            showLeadSentConfirmationMessage(it)
        }
    }

    protected fun onShareSponsorInfoClicked(sponsorInfoShareText: String) {
        val shareIntent =IntentUtils.createShareIntent(sponsorInfoShareText)
        startActivity(Intent.createChooser(shareIntent, getLabel((R.string.sharingScreen_others_button_text))))
        // The view model is told only after the chooser has been started.
        contactViewModel.onShareButtonClicked()
    }

    private fun showMustAcceptSchoolContactDialog(sourceType: SponsorLeadEngagmentType) {
        // Each emission builds a new dialog and replaces the stored reference, so the later
        // dismiss calls reach only the most recent one.
        schoolContactAcceptanceDialog = SchoolContactAcceptanceDialogFragment.newInstance().apply {
            setOnDialogValidateButtonClicked {
                // The engagement type is captured when the dialog is built, so validation reports
                // the type that opened it.
                contactViewModel.onSchoolContactAcceptanceDialogValidateButtonClicked(sourceType)
            }
            setOnDialogCloseButtonClicked {
                contactViewModel.onSchoolContactAcceptanceDialogDismissed()
            }
        }
        schoolContactAcceptanceDialog?.show(childFragmentManager, "dialog_contact")
    }

    private fun displaySchoolContactAcceptanceError(error: Error?) {
        // The acceptance dialog is closed before the error is shown, so the error dialog is not
        // stacked under it.
        schoolContactAcceptanceDialog?.dismissAllowingStateLoss()
        SimpleDialogFragment.newInstance(ErrorUtils.getErrorMessage(requireContext(), error))
            .show(parentFragmentManager, "SimpleDialogFragment")
    }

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

    protected open fun showLeadSentConfirmationMessage(sponsorInfoColor: String?) {
        // Subclasses are notified before the confirmation dialog is shown.
        onLeadSentConfirmed()
        SimpleDialogFragment.newInstance(getLabel(R.string.sponsorinfo_postSponsorForm_popupSent_title))
            .show(childFragmentManager, "lead-confirm-dialog")
    }

    private fun launchWhatsApp(whatsappUrl: String) {
        val launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl))
        try {
            // When no activity can handle the URL the start fails; the exception is only logged
            // and the user sees nothing.
            startActivity(launchIntent)
        } catch (exception: Exception) {
            Timber.e("Could not open WhatsApp")
        }
    }

    abstract fun onLeadSentConfirmed()

}
