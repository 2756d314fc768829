/*
 * Asks the user for one text value in an alert dialog and hands that text to a listener when
 * validate is pressed. newInstance puts the title and subtitle in the arguments, and
 * onCreateDialog reads them back. onCreateDialog also wires the cancel button, the validate button
 * and the text watcher that enables validate. The listener lives only in a field, so setListener
 * must be called on the instance that is shown.
 */
package com.jaldevan.balthazar.android.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.jaldevan.balthazar.android.R

class EditValueDialogFragment : DialogFragment() {

    private var listener: EditValueDialogFragmentListener? = null

    interface EditValueDialogFragmentListener {
        fun onValueValided(value: String?)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.Theme_AppCompat_Light_Dialog_MinWidth)
        val inflater = requireActivity().layoutInflater
        val rootView = inflater.inflate(R.layout.dialog_edit_value, null) as ViewGroup
        val btnValidate = rootView.findViewById<TextView>(R.id.btn_validate)
        val editTextField = rootView.findViewById<EditText>(R.id.form_field_text_edittext)

        arguments?.let {
            val txtTitle = rootView.findViewById<TextView>(R.id.txt_title)
            // getString with a default gives an empty string when the argument is missing or was
            // stored as null; with no arguments at all, the layout's own texts stay.
            txtTitle!!.text = it.getString(EXTRA_TITLE, "")

            val txtSubtitle = rootView.findViewById<TextView>(R.id.txt_subtitle)
            txtSubtitle!!.text = it.getString(EXTRA_SUBTITLE, "")
        }

        rootView.findViewById<View>(R.id.btn_cancel)!!.setOnClickListener {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the host's
            // state has been saved.
            dismissAllowingStateLoss()
        }

        // Disabled until the watcher sees text; any non-empty text enables it, including
        // whitespace alone.
        btnValidate!!.isEnabled = false
        btnValidate!!.setOnClickListener {
            // The text is passed as typed, without trimming; with no listener set, the dialog just
            // closes.
            listener?.onValueValided(editTextField!!.text.toString())
            dismissAllowingStateLoss()
        }

        editTextField!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btnValidate!!.isEnabled = !s.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })




        builder.setCancelable(true)
        builder.setView(rootView)

        val dialog = builder.create()
        dialog.setCancelable(true)
        // Tapping outside cancels the dialog without calling the listener.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }


    companion object {
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_SUBTITLE = "EXTRA_SUBTITLE"

        fun newInstance(title: String?, subtitle: String?): EditValueDialogFragment {
            val args = Bundle()
            args.putString(EXTRA_TITLE, title)
            args.putString(EXTRA_SUBTITLE, subtitle)
            val fragment = EditValueDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    fun setListener(listener: EditValueDialogFragmentListener?) {
        this.listener = listener
    }

}
