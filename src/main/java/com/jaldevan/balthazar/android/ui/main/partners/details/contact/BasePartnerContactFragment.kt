/*
 * Gives MVP partner pages the school contact consent dialog and the lead sent or already sent
 * dialogs, and routes each dialog's outcome to the presenter. The consent dialog's validate and
 * close buttons call the presenter. The presenter may then call
 * showProgressSchoolContactAcceptance to lock the dialog. The outcome event closes the dialog and
 * calls either onSchoolContactAccepted or the network error callback. The lead sent dialog is
 * recognised in onPositiveButtonClicked by its request code.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact

import android.content.DialogInterface
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.events.SchoolContactAcceptanceCompletedEvent
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the older (MVP) partner pages: shows the school contact consent dialog and the lead
 * messages their presenter asks for, and reports the consent's outcome (posted by
 * SponsorUtils.acceptSchoolContact) back to the presenter. Subclasses register on the EventBus.
 */
abstract class BasePartnerContactFragment<P : BasePartnerContactMvp.IPresenter<*>> : BaseMvpMainFragment<P>(),
    BasePartnerContactMvp.IView, SimpleDialogFragmentListener {

    companion object {
        /**
         * Tags the lead sent confirmation so onPositiveButtonClicked can tell it apart from the
         * other SimpleDialogFragments shown in this child fragment manager.
         */
        private const val REQUEST_CODE_LEAD_SENT = 161
    }

    /**
     * Kept so that the progress step and the outcome event can reach the open dialog; it is
     * cleared once the outcome arrives.
     */
    private var schoolContactAcceptanceDialog: SchoolContactAcceptanceDialogFragment? = null

    override fun showMustAcceptSchoolContactDialog(sourceType: SponsorLeadEngagmentType?) {
        // The presenter is read when a button is pressed, not when the dialog is built, and a
        // presenter that is gone by then is skipped by the safe call.
        schoolContactAcceptanceDialog = SchoolContactAcceptanceDialogFragment.newInstance().apply {
            onDialogValidateButtonClicked = { presenter?.onConfirmContactButtonClicked() }
            onDialogCloseButtonClicked = { presenter?.onConfirmContactCanceled() }
        }
        schoolContactAcceptanceDialog?.show(childFragmentManager, "dialog_contact")
    }

    // The consent dialog shows its own progress once validated; it stays open until the outcome.
    override fun showProgressSchoolContactAcceptance() {
        // Turns off dismissal by back press and by outside taps, so the dialog stays until the
        // outcome event closes it.
        schoolContactAcceptanceDialog?.isCancelable = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSchoolContactAcceptanceCompleted(event: SchoolContactAcceptanceCompletedEvent) {
        // dismissAllowingStateLoss lets the dialog close even if the fragment's state has already
        // been saved when the event arrives.
        schoolContactAcceptanceDialog?.dismissAllowingStateLoss()
        schoolContactAcceptanceDialog = null
        if (event.isSuccessful) {
            presenter?.onSchoolContactAccepted()
        } else {
            // On failure the presenter is told first, then a generic error dialog is shown, built
            // from a null error.
            presenter?.onSchoolContactAcceptanceFailedWithNetworkError()
            SimpleDialogFragment.newInstance(ErrorUtils.getErrorMessage(context, null))
                .show(childFragmentManager, "SimpleDialogFragment")
        }
    }

    override fun showLeadSentConfirmationDialog() {
        SimpleDialogFragment.newInstance(null, getString(R.string.sponsorinfo_postSponsorForm_popupSent_title),
            requestCode = REQUEST_CODE_LEAD_SENT, canCancel = false)
            .show(childFragmentManager, "lead-confirm-dialog")
    }

    override fun showLeadAlreadySentMessage(sourceType: SponsorLeadEngagmentType?) {
        SimpleDialogFragment.newInstance(getString(R.string.sponsorInfo_lead_already_sent_text))
            .show(childFragmentManager, "lead-dialog")
    }

    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        if (requestCode == REQUEST_CODE_LEAD_SENT) {
            // Only the lead sent confirmation, which cannot be cancelled, moves the presenter on;
            // positive clicks on the other dialogs are ignored.
            presenter?.onShowLeadSentConfirmationDialogDismissed()
        }
    }

    override fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {}
}
