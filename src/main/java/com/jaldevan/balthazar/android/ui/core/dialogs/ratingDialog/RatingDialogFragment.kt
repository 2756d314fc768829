/*
 * Shows an app-rating prompt as an AlertDialog built from a custom layout. The layout's own OK and
 * Cancel views pass each tap to a presenter and then close the dialog. The presenter is built
 * around the shared RatingDialogManager instance and calls back displayPositiveFeedbackDialog or
 * displayNegativeFeedbackDialog. Those open a follow-up dialog fragment on the same fragment
 * manager. Creating the fragment also records in the manager that the prompt has been shown.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.ratingDialog.RatingDialogManager
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

import timber.log.Timber

class RatingDialogFragment :
    MvpDialogFragment<RatingDialogMvp.IPresenter>(), RatingDialogMvp.IView,
    DialogInterface.OnClickListener {

  companion object {
    const val TAG = "RatingDialogFragment"

    fun newInstance(): RatingDialogFragment {
      return RatingDialogFragment()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This runs on every fragment creation, including re-creation after a configuration change, so
    // the prompt counts as shown even if no button is ever tapped.
    RatingDialogManager.getInstance(requireContext()).setDialogDisplayed()
  }

  override fun createPresenter(): RatingDialogMvp.IPresenter {
    return RatingDialogPresenter(RatingDialogManager.getInstance(requireContext()))
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val context = requireContext()
    val builder = AlertDialog.Builder(context)
    // The view is inflated with a null parent because the AlertDialog provides its container, and
    // the cast assumes the layout root is a ViewGroup.
    val vg = requireActivity().layoutInflater.inflate(R.layout.dialog_rating, null) as ViewGroup
    val appName = context.packageManager.getApplicationLabel(context.applicationInfo)

    builder.setOnCancelListener(this)
    builder.setView(vg)

    // Each !! makes a missing view id throw at once rather than fail later.
    val titleTextView: TextView = vg.findViewById(R.id.txt_title)!!
    val messageTextView: TextView = vg.findViewById(R.id.txt_message)!!
    val positiveButton: TextView = vg.findViewById(R.id.btn_ok)!!
    val negativeButton: TextView = vg.findViewById(R.id.btn_cancel)!!

    titleTextView.setText(com.jaldevan.balthazar.android.ui.core.R.string.ratingPopup_main_title_text)
    messageTextView.setText(getLabel(context, com.jaldevan.balthazar.android.ui.core.R.string.ratingPopup_main_message_text, appName))

    positiveButton.setOnClickListener {
      presenter?.onPositiveButtonClicked()
      // dismissAllowingStateLoss still closes the dialog after the activity state has been saved,
      // where dismiss would throw.
      dismissAllowingStateLoss()
    }
    negativeButton.setOnClickListener {
      presenter?.onNegativeButtonClicked()
      dismissAllowingStateLoss()
    }

    return builder.create()
  }

  override fun onClick(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
    when (which) {
      DialogInterface.BUTTON_POSITIVE -> {
        presenter?.onPositiveButtonClicked()
      }
      DialogInterface.BUTTON_NEGATIVE -> {
        presenter?.onNegativeButtonClicked()
      }
    }
  }

  override fun displayPositiveFeedbackDialog() {
    try {
      PositiveFeedbackDialogFragment.newInstance()
          .show(requireFragmentManager(), "PositiveFeedbackDialogFragment")
    } catch (e: Exception) {
      // requireFragmentManager throws when the fragment is detached, and show can fail after state
      // save; either error is only logged and the follow-up dialog is skipped.
      Timber.e("Could not display Positive Feedback Dialog")
    }
  }

  override fun displayNegativeFeedbackDialog() {
    try {
      NegativeFeedbackDialogFragment.newInstance()
          .show(requireFragmentManager(), "NegativeFeedbackDialogFragment")
    } catch (e: Exception) {
      Timber.e("Could not display Negative Feedback Dialog")
    }
  }

}
