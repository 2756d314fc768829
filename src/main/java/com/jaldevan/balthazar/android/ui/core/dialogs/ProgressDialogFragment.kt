/*
 * Shows a loading dialog with an optional message inside a DialogFragment. newInstance puts the
 * title and message into the arguments bundle only when they are non-empty, and onCreate reads
 * them back into fields. onCreateDialog inflates the loader layout, writes the message into it and
 * returns an AlertDialog with cancellation and outside-touch cancellation turned off.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ProgressDialogFragment : DialogFragment() {

    private var title: String? = null
    private var message: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys are only present when newInstance received non-empty text, so values that were left
        // out keep the fields null.
        arguments?.also { args ->
            title = args.getString(TITLE_BUNDLE_KEY)
            message = args.getString(MESSAGE_BUNDLE_KEY)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val inflater: LayoutInflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_loader, null) as ViewGroup
        val txtMessage = view.findViewById<TextView>(R.id.txt_message)

        // An empty or null message keeps the layout's own text for txt_message. The non-null
        // assertion requires the layout to contain that view whenever a message is given.
        if (!TextUtils.isEmpty(message)) {
            txtMessage!!.text = message
        }

        // Cancellation is turned off on the builder and again on the created dialog, and touches
        // outside the dialog do not cancel it either.
        builder.setCancelable(false)
        builder.setView(view)

        val alertDialog: AlertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }

    companion object {
        const val TAG: String = "ProgressDialogFragment"

        private const val TITLE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment.title"
        private const val MESSAGE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment.message"

        /**
         * This delegates with a null title, which means no title key is stored in the bundle.
         */
        fun newInstance(message: String?): ProgressDialogFragment = newInstance(null, message)

        fun newInstance(title: String?, message: String?): ProgressDialogFragment {
            val bundle = Bundle()
            if (!TextUtils.isEmpty(title)) {
                bundle.putString(TITLE_BUNDLE_KEY, title)
            }
            if (!TextUtils.isEmpty(message)) {
                bundle.putString(MESSAGE_BUNDLE_KEY, message)
            }

            val fragment = ProgressDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
