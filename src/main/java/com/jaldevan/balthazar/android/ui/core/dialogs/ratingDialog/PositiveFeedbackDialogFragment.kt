/*
 * Builds the positive feedback dialog from a custom three-button layout instead of standard alert
 * buttons. Each button reports to the presenter and then dismisses the dialog. The presenter works
 * on the shared RatingDialogManager, and its callback launchApplicationStorePage opens the store
 * listing for this app's own package.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jaldevan.balthazar.android.core.ratingDialog.RatingDialogManager
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R

class PositiveFeedbackDialogFragment : MvpDialogFragment<PositiveFeedbackDialogMvp.IPresenter>(), PositiveFeedbackDialogMvp.IView {

    companion object {

        const val TAG = "PositiveFeedbackDialogFragment"

        fun newInstance() : PositiveFeedbackDialogFragment {
            val fragment = PositiveFeedbackDialogFragment()
            return fragment
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val context = requireContext()
        val builder = AlertDialog.Builder(context)

        //inner layout
        val innerView = requireActivity().layoutInflater.inflate(R.layout.dialog_big_3options, null) as ViewGroup
        builder.setOnCancelListener(this)
        builder.setView(innerView)

        val dialogTitle = innerView.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.txt_title)
        val dialogMessage = innerView.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.txt_message)
        val buttonPositive = innerView.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.btn_ok)
        val buttonCancel = innerView.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.btn_cancel)
        // Views come from two resource classes. The don't-ask button keeps whatever text the
        // layout defines.
        val buttonDontAsk = innerView.findViewById<TextView>(R.id.btn_dontask)

        // The double-bang assertions throw if the layout lacks any of these ids.
        dialogTitle!!.setText(com.jaldevan.balthazar.android.ui.core.R.string.ratingPopup_positiveOpinion_title_text)
        dialogMessage!!.text = context.getLabel(com.jaldevan.balthazar.android.ui.core.R.string.ratingPopup_positiveOpinion_message_text_android)
        buttonPositive!!.setText(com.jaldevan.balthazar.android.ui.core.R.string.ratingPopup_positiveOpinion_positiveButton_text)
        buttonCancel!!.setText(com.jaldevan.balthazar.android.ui.core.R.string.ratingPopup_positiveOpinion_negativeButton_text)

        buttonPositive!!.setOnClickListener {
            presenter?.onPositiveButtonClicked()
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
            // activity has saved its state.
            dismissAllowingStateLoss()
        }
        buttonCancel!!.setOnClickListener {
            presenter?.onNotNowButtonClicked()
            dismissAllowingStateLoss()
        }
        buttonDontAsk!!.setOnClickListener {
            presenter?.onDontAskAgainClicked()
            dismissAllowingStateLoss()
        }

        builder.setView(innerView)

        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // This runs for back presses and outside taps only, not for the custom buttons, which
        // dismiss without cancelling.
        presenter?.onDialogCancelled()
    }

    override fun createPresenter(): PositiveFeedbackDialogMvp.IPresenter {
        val context = this.requireContext()
        // getInstance stores the application context, so passing the fragment context here does
        // not tie the manager to this screen.
        return PositiveFeedbackDialogPresenter(RatingDialogManager.getInstance(context))
    }

    override fun launchApplicationStorePage() {
        val context = requireContext()
        val packageName = context.packageName

        // The store intent targets the running app's own package name.
        val applicationStoreIntent = IntentUtils.createStoreIntent(context, packageName)

        startActivity(applicationStoreIntent)
    }

}
