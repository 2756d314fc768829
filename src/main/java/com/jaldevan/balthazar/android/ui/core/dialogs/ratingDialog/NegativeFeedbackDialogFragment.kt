/*
 * Shows a two-button alert asking the user for negative feedback and passes both button taps and
 * cancellation to its presenter. When the presenter answers with launchWriteEmailScreen and a
 * recipient, the fragment composes a support email from the app label, version name and Android
 * release. It hands that email to an intent from IntentUtils and shows a short error toast if
 * creating or starting the intent throws.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

class NegativeFeedbackDialogFragment : MvpDialogFragment<NegativeFeedbackDialogMvp.IPresenter>(), NegativeFeedbackDialogMvp.IView, DialogInterface.OnClickListener {

    companion object {

        const val TAG = "NegativeFeedbackDialogFragment"

        /**
         * The arguments bundle stays empty because the dialog needs no input.
         */
        fun newInstance() : NegativeFeedbackDialogFragment {
            val arguments = Bundle()

            val fragment = NegativeFeedbackDialogFragment()
            fragment.arguments = arguments

            return fragment
        }

    }

    override fun createPresenter(): NegativeFeedbackDialogMvp.IPresenter {
        // The cast assumes the service registered under APP_CONFIG implements
        // IAppConfigurationService; any other type throws ClassCastException.
        return NegativeFeedbackDialogPresenter(
            ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        builder.setTitle(R.string.ratingPopup_negativeOpinion_title_text)
        builder.setMessage(R.string.ratingPopup_negativeOpinion_message_text)
        // Both buttons share this fragment as their listener, and onClick tells them apart by the
        // which code.
        builder.setPositiveButton(R.string.ratingPopup_negativeOpinion_positiveButton_text, this)
        builder.setNegativeButton(R.string.ratingPopup_negativeOpinion_negativeButton_text, this)
        // The fragment itself serves as cancel listener, so a back press or an outside tap reaches
        // onCancel.
        builder.setOnCancelListener(this)

        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancellation covers only back presses and outside taps, because button clicks dismiss
        // the dialog without cancelling it.
        presenter?.onDialogCancelled()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog is dismissed before dispatching, so it closes even when no presenter is
        // attached. Codes other than positive and negative are ignored, since no neutral button is
        // set.
        dialog.dismiss()
        when (which) {
            Dialog.BUTTON_POSITIVE -> presenter?.onPositiveButtonClicked()
            Dialog.BUTTON_NEGATIVE -> presenter?.onNegativeButtonClicked()
        }
    }

    /**
     * Builds a feedback email prefilled with the app name, the installed version name and the Android
     * release, leaving the comment section for the user.
     */
    override fun launchWriteEmailScreen(emailRecipient: String) {
        // This throws if the fragment is no longer attached to a context.
        val context = this.context!!

        val applicationName = context.packageManager.getApplicationLabel(context.applicationInfo)

        val emailSubject = getLabel(R.string.ratingPopup_negativeOpinion_email_subject, applicationName)


        // The body lists the label "name", the version name and "Android" with the release, one
        // per line. A dashed separator and blank lines follow, then the comment heading under
        // which the user types.
        val emailContentBuilder = StringBuilder()
            .append(getLabel(R.string.ratingPopup_negativeOpinion_email_content_infos_title)).append("\n")
            .append(getLabel(R.string.ratingPopup_negativeOpinion_email_content_application_name)).append(" ")
                .append(applicationName).append("\n")
            .append(getLabel(R.string.ratingPopup_negativeOpinion_email_content_application_version))
                .append(" ").append(context.packageManager.getPackageInfo(context.packageName, 0).versionName).append("\n")
            .append(getLabel(R.string.ratingPopup_negativeOpinion_email_content_os_version))
                .append(" Android ").append(Build.VERSION.RELEASE)
            .append("\n--------------------------------------------\n\n\n")
            .append(getLabel(R.string.ratingPopup_negativeOpinion_email_content_comment_title)).append("\n")

        val emailContent = emailContentBuilder.toString()

        // Any exception from building or starting the intent, such as no app able to handle it,
        // becomes a short toast with a shared error string.
        try {
            val emailIntent = IntentUtils.createShareByEmailIntent(emailRecipient, emailSubject, emailContent)

            startActivity(emailIntent)
        } catch (e: Exception) {
            Toast.makeText(context, com.jaldevan.jaldevan.R.string.common_webserviceError_text, Toast.LENGTH_SHORT).show()
        }
    }

}
