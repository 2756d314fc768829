/*
 * Shows the logged-in user's first name, last name and email, with top and bottom messages chosen
 * by whether the presenter reports the email as deliverable. The presenter is built from the core
 * user-session service. On every resume the fragment asks it to loadData, which calls back into
 * displayInfos. The view fields are bound in onCreateDialog, so displayInfos relies on that having
 * run first. The validate button opens the sponsor URL passed to newInstance in a full-screen web
 * view and then dismisses the dialog.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.confirmEmail

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.android.ui.core.R as CoreR

/**
 * Confirm email dialog fragment.
 */

@Deprecated("Remove Fiters stuff ?")
class ConfirmEmailDialogFragment : MvpDialogFragment<ConfirmEmailDialogMvp.IPresenter>(), ConfirmEmailDialogMvp.IView {

    /**
     * Each line group contains its own txt_label and txt_value children, which fillUserLine fills.
     */
    private lateinit var lineEmail: ViewGroup
    private lateinit var lineFirstName: ViewGroup
    private lateinit var lineLastName: ViewGroup
    private lateinit var textMessage: TextView
    private lateinit var textMessageBottom: TextView
    private lateinit var invalidEmailLabel: TextView
    private lateinit var buttonValidate: View

    /**
     * requireContext() throws if the fragment is not attached, so a presenter is only created
     * while a context exists.
     */
    override fun createPresenter(): ConfirmEmailDialogMvp.IPresenter {
        requireContext()
        val userSessionManager = ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
        return ConfirmEmailDialogPresenter(userSessionManager)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_confirm_email, null) as ViewGroup
        lineEmail = dialogView.findViewById(R.id.txt_email)!!
        lineFirstName = dialogView.findViewById(R.id.txt_name)!!
        lineLastName = dialogView.findViewById(R.id.txt_last_name)!!
        buttonValidate = dialogView.findViewById(R.id.btn_validate)!!
        textMessage = dialogView.findViewById(R.id.txt_message)!!
        textMessageBottom = dialogView.findViewById(R.id.txt_message_bottom)!!
        invalidEmailLabel = dialogView.findViewById(R.id.txt_change_email)!!

        // The edit click goes to the presenter, which calls back openEditProfilePage on this view.
        dialogView.findViewById<View>(R.id.btn_edit_name)!!
            .setOnClickListener { presenter?.onEditInfosClicked() }
        // Null when newInstance was given a null URL; it is passed on to the destination
        // unchanged.
        val sponsorUrl = arguments?.getString(SPONSOR_URL)
        dialogView.findViewById<View>(R.id.btn_validate)!!.setOnClickListener {
            this.navigateTo(NavigableDestination.SponsorInfoUrlInFullScreenWebview("", sponsorUrl))
            dialog?.dismiss()
        }

        builder.setCancelable(false)
        builder.setView(dialogView)
        val alert = builder.create()
        alert.setCancelable(false)
        alert.setCanceledOnTouchOutside(true)
        // Returning true for the back key consumes both its down and up events, so back never
        // closes the dialog; other keys return false and are handled normally.
        alert.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        return alert
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume refreshes the shown info after returning from another screen.
        presenter?.loadData()
    }

    override fun openEditProfilePage() {
    }

    /**
     * When the email is deliverable, the good-email texts are shown, the validate button is
     * visible and the bad-email label is hidden; otherwise the reverse. The inner conditionals
     * repeat the outer test, so each branch always sets the same visibilities.
     */
    override fun displayInfos(
        lastname: String?,
        firstname: String?,
        email: String?,
        enableValidateButton: Boolean
    ) {
        fillUserLine(getLabel(CoreR.string.form_firstname), firstname, lineFirstName)
        fillUserLine(getLabel(CoreR.string.form_lastname), lastname, lineLastName)
        fillUserLine(getLabel(CoreR.string.form_email), email, lineEmail)
        invalidEmailLabel.text = getLabel(CoreR.string.fiters_poppin_badEmailLabel)
        if(enableValidateButton) {
            textMessage.text = getLabel(CoreR.string.fiters_poppin_goodEmailMessageTop)
            textMessageBottom.text = getLabel(CoreR.string.fiters_poppin_goodEmailMessageBottom)
            buttonValidate.visibility = if(enableValidateButton) View.VISIBLE else View.GONE
            invalidEmailLabel.visibility = if(enableValidateButton) View.GONE else View.VISIBLE
        } else {
            textMessage.text = getLabel(CoreR.string.fiters_poppin_badEmailMessageTop)
            textMessageBottom.text = getLabel(CoreR.string.fiters_poppin_badEmailMessageBottom)
            buttonValidate.visibility = if(enableValidateButton) View.VISIBLE else View.GONE
            invalidEmailLabel.visibility = if(enableValidateButton) View.GONE else View.VISIBLE
        }
    }


    /**
     * Appends " : " to the label, e.g. "Email : ". A null value leaves the value TextView showing
     * empty text.
     */
    private fun fillUserLine(label: String, value: String?, line: ViewGroup) {
        val txtLabel = line.findViewById<TextView>(R.id.txt_label)
        txtLabel!!.text = "$label : "
        val txtValue = line.findViewById<TextView>(R.id.txt_value)
        txtValue!!.text = value
    }

    companion object {

        private const val SPONSOR_URL = "sponsorUrl";

        /**
         * Stores the URL under SPONSOR_URL, which onCreateDialog reads back to build the validate
         * button's destination.
         */
        fun newInstance(sponsorUrl: String?): ConfirmEmailDialogFragment {
            val arguments = Bundle()

            val dialogFragment = ConfirmEmailDialogFragment()
            arguments.putString(SPONSOR_URL, sponsorUrl)
            dialogFragment.arguments = arguments
            return dialogFragment
        }
    }


}
