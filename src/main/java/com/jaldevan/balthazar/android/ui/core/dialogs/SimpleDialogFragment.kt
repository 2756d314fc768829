/*
 * Builds an AlertDialog from values kept in the fragment's arguments, so the dialog can be rebuilt
 * from them whenever the fragment is recreated. newInstance writes the title, message, button
 * texts, request code and cancel flag. onCreateDialog reads them back and wires each button to
 * whichever listener is found when it is clicked.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog

/**
 * A plain alert: an optional title, a message and one or two buttons. The buttons report to the
 * target fragment, else the parent fragment, else the activity, when it is a
 * SimpleDialogFragmentListener, with the requestCode given here.
 */
class SimpleDialogFragment : BaseDialogFragment() {

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
        private const val EXTRA_POSITIVE_BUTTON_TEXT = "EXTRA_POSITIVE_BUTTON_TEXT"
        private const val EXTRA_NEGATIVE_BUTTON_TEXT = "EXTRA_NEGATIVE_BUTTON_TEXT"
        private const val EXTRA_REQUEST_CODE = "EXTRA_REQUEST_CODE"
        private const val EXTRA_CAN_CANCEL = "EXTRA_CAN_CANCEL"

        /**
         * Creates a message-only dialog: no title, the system OK as the only button, request code
         * 0, and cancelable.
         */
        @JvmStatic
        fun newInstance(message: String?): SimpleDialogFragment = newInstance(null, message)

        /**
         * A null positive text shows the system's OK; a null negative text shows no negative button.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            title: String?,
            message: String?,
            positiveButtonText: String? = null,
            negativeButtonText: String? = null,
            requestCode: Int = 0,
            canCancel: Boolean = true
        ): SimpleDialogFragment {
            val dialog = SimpleDialogFragment()
            // The values go into the arguments bundle rather than fields, because a recreated
            // fragment is built through its no-argument constructor and only the arguments
            // survive.
            dialog.arguments = Bundle().apply {
                putString(EXTRA_TITLE, title)
                putString(EXTRA_MESSAGE, message)
                putString(EXTRA_POSITIVE_BUTTON_TEXT, positiveButtonText)
                putString(EXTRA_NEGATIVE_BUTTON_TEXT, negativeButtonText)
                putInt(EXTRA_REQUEST_CODE, requestCode)
                putBoolean(EXTRA_CAN_CANCEL, canCancel)
            }
            return dialog
        }
    }

    /**
     * The listener is looked up on every access rather than stored, so the current host is reached
     * even after recreation. The first match in the order target, parent, activity wins. If none
     * matches, clicks only close the dialog.
     */
    private val listener: SimpleDialogFragmentListener?
        get() = (targetFragment as? SimpleDialogFragmentListener)
            ?: (parentFragment as? SimpleDialogFragmentListener)
            ?: (activity as? SimpleDialogFragmentListener)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val requestCode = args.getInt(EXTRA_REQUEST_CODE)
        // Defaults to true when the key is absent. When false, the back key and outside touches do
        // not dismiss the dialog.
        isCancelable = args.getBoolean(EXTRA_CAN_CANCEL, true)

        val builder = AlertDialog.Builder(requireContext())
            .setMessage(args.getString(EXTRA_MESSAGE))
            .setPositiveButton(args.getString(EXTRA_POSITIVE_BUTTON_TEXT) ?: getString(android.R.string.ok)) { dialog: DialogInterface, _ ->
                listener?.onPositiveButtonClicked(dialog, requestCode)
            }
        // The title is set only when one was given, so a null title leaves the dialog with no
        // title.
        args.getString(EXTRA_TITLE)?.let { builder.setTitle(it) }
        args.getString(EXTRA_NEGATIVE_BUTTON_TEXT)?.let { negativeText ->
            builder.setNegativeButton(negativeText) { dialog: DialogInterface, _ ->
                listener?.onNegativeButtonClicked(dialog, requestCode)
            }
        }
        return builder.create()
    }
}
