/*
 * Shows a dialog that cannot be cancelled, in which the user types a text value and the result is
 * reported through a listener. The companion factories store the title, subtitle, button label,
 * dismissal flag, an optional default value and an optional expected value in the arguments
 * bundle, and onCreateDialog reads them back. If the expected value is non-empty, the dialog uses
 * confirmation mode: the validate button is enabled only while the trimmed input equals that
 * value, ignoring case. Otherwise it uses free mode, where any non-empty input enables the button.
 * setValidateButtonEnabled switches the button's look and installs the click handler that calls
 * the listener and may dismiss the dialog.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.R as AppCompatR
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

/**
 * Dialog permetant de saisir une nouvelle valeur d'un texte.
 *
 * Utilisation de setListener(...)
 */
class EditValueDialogFragment : DialogFragment() {

    /**
     * Set through setListener; while it is null, cancel and validate still close the dialog but
     * notify no one.
     */
    private var listener: EditValueDialogFragmentListener? = null

    /**
     * Both views are assigned in onCreateDialog; calls to setValidateButtonEnabled before that
     * reach no view because of the safe calls.
     */
    private var editText: EditText? = null
    private var btnValidate: TextView? = null

    fun setListener(listener: EditValueDialogFragmentListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder =
            AlertDialog.Builder(requireContext(), AppCompatR.style.Theme_AppCompat_DayNight_Dialog_MinWidth)
        val inflater = requireActivity().layoutInflater
        // inflate the layout for this dialog
        val rootView =
            inflater.inflate(R.layout.dialog_edit_value, null) as ViewGroup

        // récupération des élémens ui du layout
        val formFieldEditValue: EditText =
            rootView.findViewById<EditText>(R.id.form_field_text_edittext)!!

        // set views
        val arguments = arguments
        editText = formFieldEditValue
        btnValidate = rootView.findViewById<TextView>(R.id.btn_validate)

        if (arguments != null) {
            // The empty-string default means a missing title becomes "", which the check below
            // hides just like null.
            val title = arguments.getString(EXTRA_TITLE, "")
            val subtitle = arguments.getString(EXTRA_SUBTITLE, "")

            // title
            rootView.findViewById<TextView>(R.id.txt_title)!!.apply {
                if (title.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    text = title
                    visibility = View.VISIBLE
                }
            }

            // subtitle
            rootView.findViewById<TextView>(R.id.txt_subtitle)?.apply {
                // The safe call skips layouts without a subtitle view, and a non-empty subtitle
                // keeps whatever visibility the layout declares, since VISIBLE is never set here.
                if (subtitle.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    text = subtitle
                }
            }
        }

        // cancel button
        rootView.findViewById<View>(R.id.btn_cancel)!!.setOnClickListener {
            // The listener is told before dismissal, and dismissAllowingStateLoss lets the dialog
            // close even after the host's state has been saved.
            listener?.onCanceled()
            this.dismissAllowingStateLoss()
        }

        // validateButton
        // in confirmation mode, this button stays disabled until the edittext contains the expected value
        val expectedValueForValidation =
            if (arguments != null) arguments.getString(EXTRA_EXPECTED_VALUE_FOR_VALIDATION) else null
        // The button starts grey; it turns active only through setValidateButtonEnabled, called by
        // the text watchers below or by the locked default value.
        btnValidate?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorDisabled
            )
        )
        // When no label was stored, or it was stored as null, the common validate label is used.
        btnValidate?.text = arguments?.getString(EXTRA_VALIDATE_BUTTON_LABEL) ?: getLabel(R.string.common_validate)

        // An empty expected value falls through to free mode, as if none was given.
        if (expectedValueForValidation != null && expectedValueForValidation.isNotEmpty()) {
            // case confirmation dialog mode

            // setting all uppercase filter for editText
            val allCaps = arrayOf<InputFilter>(InputFilter.AllCaps())
            // The AllCaps filter upper-cases typed letters, which does not affect the match below
            // because it ignores case.
            editText?.setFilters(allCaps)
            editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // on mesure la correspondance entre le texte saisie et la chaine requêtée
                    if (expectedValueForValidation.equals(s?.trim().toString(), ignoreCase = true)) {
                        setValidateButtonEnabled(true)
                    } else {
                        setValidateButtonEnabled(false)
                    }
                }
            })
        } else {
            // case free mode
            editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Any non-empty text enables the button, including text made only of spaces,
                    // because free mode does not trim.
                    setValidateButtonEnabled(s != null && s.isNotEmpty())
                }
            })
        }


        if (arguments != null) {

            // Only the second newInstance stores a default value, and only when it is non-empty.
            val defaultValue = arguments.getString(EXTRA_DEFAULT_VALUE)
            if (defaultValue != null) {
                // The watchers are already registered, so setting the text runs onTextChanged: in
                // free mode a non-empty default enables the button at once, and in confirmation
                // mode it is enabled only if the default matches.
                editText?.setText(defaultValue)
                // Moves the cursor to the end of the prefilled text; 0 is used if the text cannot
                // be read.
                editText?.setSelection(editText?.getText()?.length ?: 0)


                // A missing editable flag counts as editable; a locked field gets the button
                // enabled directly, since no further typing can trigger the watchers.
                if (defaultValue.isNotEmpty() && !arguments.getBoolean(
                        EXTRA_DEFAULT_VALUE_EDITABLE,
                        true
                    )
                ) {
                    editText?.setEnabled(false)
                    setValidateButtonEnabled(true)
                }
            }
        }


        // Cancelling is turned off on both the builder and the created dialog, so back presses and
        // outside taps do nothing, and only the two buttons close it.
        builder.setCancelable(false)

        builder.setView(rootView)

        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * Each enable call replaces the click listener; disabling leaves that listener in place but
     * setEnabled(false) stops it from firing.
     */
    fun setValidateButtonEnabled(enabled: Boolean) {
        if (enabled) {
            btnValidate?.setEnabled(true)
            btnValidate?.setTextColor(AppThemeManager.getMainColor())
            btnValidate?.setOnClickListener {
                // The raw text is sent untrimmed, so a confirmed input with trailing spaces
                // reaches the listener with those spaces.
                listener?.onValueValidated(editText?.getText().toString())

                // The key defaults to true, so dialogs from the first newInstance and from
                // newInstanceForConfirmation dismiss after validation; false is used only when the
                // arguments are null.
                var dismissAfterValidation =
                    arguments?.getBoolean(EXTRA_DISMISS_AFTER_VALIDATION, true)
                        ?: false
                if (dismissAfterValidation) {
                    this.dismissAllowingStateLoss()
                }
            }
        } else {
            btnValidate?.setEnabled(false)
            btnValidate?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorDisabled
                )
            )
        }
    }

    companion object {
        /**
         * Constructeur de base.
         */
        fun newInstance(title: String?, subtitle: String?): EditValueDialogFragment {
            // Without a default value or an expected value, this dialog always opens in free mode
            // with an empty field.
            val args = Bundle()
            args.putString(EXTRA_TITLE, title)
            args.putString(EXTRA_SUBTITLE, subtitle)
            val fragment = EditValueDialogFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Constructeur avec valeur par défaut.
         */
        fun newInstance(
            title: String?, subtitle: String?,
            defaultValue: String?,
            isDefaultValueEditable: Boolean = true, withSupportButton: Boolean = false,
            validateButtonLabel: String? = null,
            dismissDialogAfterValidation: Boolean = true,
        ): EditValueDialogFragment {
            val args = Bundle()
            args.putString(EXTRA_TITLE, title)
            args.putString(EXTRA_SUBTITLE, subtitle)
            args.putString(EXTRA_VALIDATE_BUTTON_LABEL, validateButtonLabel)
            args.putBoolean(EXTRA_DISMISS_AFTER_VALIDATION, dismissDialogAfterValidation)
            // The editable flag is stored only together with a non-empty default, so an empty
            // default leaves the field editable.
            if (defaultValue != null && defaultValue.isNotEmpty()) {
                args.putString(EXTRA_DEFAULT_VALUE, defaultValue)
                args.putBoolean(EXTRA_DEFAULT_VALUE_EDITABLE, isDefaultValueEditable)
            }
            args.putBoolean(EXTRA_DISPLAY_SUPPORT_BUTTON, withSupportButton)

            val fragment = EditValueDialogFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Ce mode active le bouton de confirmation de saisie utilisateur qu'après avoir saisie une chaine correcte
         * (test d'égalité equalsIgnoreCase).
         */
        fun newInstanceForConfirmation(
            title: String?, subtitle: String?,
            validateButtonTitle: String? = null, expectedValue: String
        ): EditValueDialogFragment {
            // The expected value stored here switches onCreateDialog to confirmation mode when it
            // is non-empty; no default value or dismissal flag is stored.
            val args = Bundle()
            args.putString(EXTRA_TITLE, title)
            args.putString(EXTRA_SUBTITLE, subtitle)
            args.putString(EXTRA_VALIDATE_BUTTON_LABEL, validateButtonTitle)
            args.putString(EXTRA_EXPECTED_VALUE_FOR_VALIDATION, expectedValue)

            val fragment = EditValueDialogFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * These strings are the argument bundle keys that the factories write and onCreateDialog
         * and setValidateButtonEnabled read back.
         */
        const val EXTRA_TITLE: String = "EXTRA_TITLE"
        const val EXTRA_SUBTITLE: String = "EXTRA_SUBTITLE"
        const val EXTRA_VALIDATE_BUTTON_LABEL: String = "EXTRA_VALIDATE_BUTTON_LABEL"
        const val EXTRA_DISMISS_AFTER_VALIDATION: String =
            "EXTRA_DISMISS_AFTER_VALIDATION"
        const val EXTRA_DEFAULT_VALUE: String = "EXTRA_DEFAULT_VALUE"
        const val EXTRA_DEFAULT_VALUE_EDITABLE: String =
            "EXTRA_DEFAULT_VALUE_EDITABLE"
        const val EXTRA_DISPLAY_SUPPORT_BUTTON: String =
            "EXTRA_DISPLAY_SUPPORT_BUTTON"
        const val EXTRA_EXPECTED_VALUE_FOR_VALIDATION: String =
            "EXTRA_EXPECTED_VALUE_FOR_VALIDATION"
    }
}
