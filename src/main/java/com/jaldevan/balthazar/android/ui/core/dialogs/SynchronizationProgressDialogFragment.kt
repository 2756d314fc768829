/*
 * Shows a dialog that cannot be cancelled, with a fixed message and a horizontal progress bar; the
 * host pushes progress into it as a percentage. onCreateDialog inflates the layout and keeps the
 * bar in progressBarHorizontal. setProgressPercentage then updates that bar, so calls made before
 * the dialog is built have no effect.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.views.LinearProgressBar

class SynchronizationProgressDialogFragment : DialogFragment() {

    /**
     * Stays null until onCreateDialog binds it; the safe calls below skip any update made before
     * then.
     */
    private var progressBarHorizontal: LinearProgressBar? = null

    companion object {
        const val TAG = "SynchronizationProgressDialogFragment"

        fun newInstance(): SynchronizationProgressDialogFragment {
            return SynchronizationProgressDialogFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = requireActivity().layoutInflater
        val dialogView = inflater.inflate(
            R.layout.dialog_synchronization_loader, null
        ) as ViewGroup
        dialogView.findViewById<TextView>(R.id.txt_message)!!.setText(R.string.synchronizationScreen_popup_title)
        // init progressbar
        progressBarHorizontal = dialogView.findViewById(R.id.progress_bar_horizontal)
        progressBarHorizontal?.max = 100

        // Making the fragment itself non-cancelable stops back presses from dismissing it, in
        // addition to the dialog-level flags.
        isCancelable = false
        builder.setCancelable(false)
        builder.setView(dialogView)
        val alert = builder.create()

        alert.setCancelable(false)
        alert.setCanceledOnTouchOutside(false)
        return alert
    }

    /**
     * Clamps input to the bar's 0..100 range before animating, e.g. 150 becomes 100 and -5 becomes
     * 0.
     */
    fun setProgressPercentage(progressPercentage: Int) {
        var progress = progressPercentage
        // check progress bounds
        if (progress < 0) progress = 0
        else if (progress > 100) progress = 100
        progressBarHorizontal?.setProgressAnimated(progress)
    }
}
