/*
 * Builds an AlertDialog from the dialog_cgu layout. Its validate button stays disabled until the
 * checkbox reports a true boolean value. The checkbox label is a localized string tied to one POST
 * content child. Pressing the button calls the registered listener, then dismisses the fragment.
 * The listener is held only in a field, so setListener must be called on each instance, including
 * one the system recreates, before the button is pressed.
 */
package com.jaldevan.balthazar.android.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jaldevan.jaldevan.R
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBoolean
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldCheckboxType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.OnSelectValueChangedListener
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

class CGUDialogFragment: DialogFragment() {

    private var listener: CGUDialogFragmentListener? = null

    private var view: ViewGroup? = null
    private var checkbox: BalthazarFormFieldCheckboxType? = null
    private var btnValidate: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The theme comes from the merged resources' R (com.jaldevan.jaldevan.R), while the layout
        // and ids below use the app's own R.
        val builder = AlertDialog.Builder(requireContext(), R.style.Theme_AppCompat_Light_Dialog_MinWidth)
        view = requireActivity().layoutInflater.inflate(com.jaldevan.balthazar.android.R.layout.dialog_cgu, null) as ViewGroup
        checkbox = view?.findViewById(com.jaldevan.balthazar.android.R.id.checkbox)
        btnValidate = view?.findViewById(com.jaldevan.balthazar.android.R.id.btn_validate)

        builder.setCancelable(false)
        builder.setView(view)

        val dialog = builder.create()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        // Starts disabled so validation needs a ticked checkbox; the value-changed callback below
        // is the only code that turns it back on.
        btnValidate?.isEnabled = false

        val label = this.getLabel(com.jaldevan.jaldevan.R.string.cahier_signUpMethodScreen_cguPopin_text)
        // The label is paired with a single child of type POST, identified by CGU_POST_ID, which
        // setLabel receives as a one-item list.
        val child = ContentChild(CGU_POST_ID, ContentChildType.POST)

        checkbox?.setLabel(label, listOf(child))
        checkbox?.setOnValueChangedListener(object : OnSelectValueChangedListener{
            override fun onValueChanged(v: View, newValue: FormFieldValue<*>) {
                if (newValue is FormFieldValueBoolean) {
                    // Mirrors the checkbox state: true enables the button and false disables it
                    // again, while non-boolean values leave it unchanged.
                    btnValidate?.isEnabled = newValue.value!!
                }
            }

            override fun onFocusChanged(formFieldView: View, hasFocus: Boolean) {

            }

            override fun onSelectOptionSelected(
                formFieldView: View,
                formFieldValue: FormFieldValue<*>,
                optionValue: String
            ) {

            }

        })
        btnValidate?.setOnClickListener {
            // The listener is notified before dismissal. dismissAllowingStateLoss avoids the
            // exception dismiss() would throw if the fragment's state was already saved.
            listener?.onValideButtonClicked()
            dismissAllowingStateLoss()
        }

        return dialog
    }


    fun setListener(listener: CGUDialogFragmentListener?) {
        this.listener = listener
    }

    interface CGUDialogFragmentListener {
        fun onValideButtonClicked()
    }

    companion object {
        const val CGU_POST_ID = "57d2de95d74275d412777150"

        fun newInstance(): CGUDialogFragment {
            val args = Bundle()
            val fragment =
                CGUDialogFragment()
            // The arguments bundle is empty, and onCreateDialog reads nothing from it.
            fragment.arguments = args
            return fragment
        }
    }

}
