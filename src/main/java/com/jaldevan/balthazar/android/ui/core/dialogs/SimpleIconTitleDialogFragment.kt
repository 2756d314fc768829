/*
 * Builds an AlertDialog around a custom layout that shows an optional media icon, title and
 * description taken from the fragment's arguments. The close and validate buttons both just
 * dismiss it, and no result is reported back. Any field missing from the arguments keeps whatever
 * the layout itself defines.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView

class SimpleIconTitleDialogFragment : DialogFragment() {

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_ICON = "EXTRA_ICON"
        private const val EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION"

        /**
         * Values are stored in the arguments Bundle so onCreateDialog can rebuild the content
         * after recreation.
         */
        fun newInstance(iconMediaId: String?, title: String?, description: String?) : SimpleIconTitleDialogFragment {
            val dialog = SimpleIconTitleDialogFragment()
            val args = Bundle()
            args.putString(EXTRA_TITLE, title)
            args.putString(EXTRA_ICON, iconMediaId)
            args.putString(EXTRA_DESCRIPTION, description)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        // Needs an attached activity, since a null inflater result cannot be cast to ViewGroup.
        val rootView: ViewGroup = activity?.layoutInflater?.inflate(R.layout.dialog_icon_title, null) as ViewGroup

        rootView.findViewById<View>(R.id.btn_close)?.setOnClickListener {
            this.dismissAllowingStateLoss()
        }

        // Behaves exactly like the close button: it dismisses, allowing state loss.
        rootView.findViewById<View>(R.id.btn_validate)?.setOnClickListener {
            this.dismissAllowingStateLoss()
        }

        val imgIcon = rootView.findViewById<MediaImageView>(R.id.icon)
        val txtTitle = rootView.findViewById<TextView>(R.id.txt_title)
        val txtDescription = rootView.findViewById<TextView>(R.id.txt_description)

        // Each field is set only when its argument is non-null. Otherwise the layout's default
        // content stays.
        arguments?.getString(EXTRA_ICON)?.let {
            imgIcon?.setMediaId(it)
        }

        arguments?.getString(EXTRA_TITLE)?.let {
            txtTitle?.text = it
        }

        arguments?.getString(EXTRA_DESCRIPTION)?.let {
            txtDescription?.text = it
        }

        // Lets the back key dismiss the dialog.
        builder.setCancelable(true)
        builder.setView(rootView)

        dialog?.setCanceledOnTouchOutside(true)

        return builder.create()
    }
}
