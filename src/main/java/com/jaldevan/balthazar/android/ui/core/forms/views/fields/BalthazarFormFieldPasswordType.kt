/*
 * A deprecated LinearLayout form field that inflates a label, an error text and a show/hide
 * password edit text, and passes user activity to a single OnValueChangedListener. Each text edit
 * reaches the listener as a FormFieldValueString through the inner text watcher. Focus changes,
 * the IME Done action and keyboard close all report through onFocusChange, the last two always
 * with hasFocus false. setValue writes text without notifying the listener. initView runs in every
 * constructor, because the lateinit views are bound only there.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.views.ShowHidePasswordEditText
import com.jaldevan.balthazar.android.ui.core.views.theme.EditTextKeyboardListener
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextInputEditText
import com.jaldevan.jaldevan.R

import timber.log.Timber

@Deprecated("Replaced with generic FormFieldTextView in Compose")
class BalthazarFormFieldPasswordType : LinearLayout, BalthazarFormFieldView {
    private var onValueChangedListener: OnValueChangedListener? = null

    /**
     * Kept in a field so that setValue can remove and re-add this same watcher instance.
     */
    private var textWatcher: EditTextTextWatcher? = null

    private lateinit var txtLabel: TextView
    private lateinit var txtError: TextView

    private lateinit var editText: ShowHidePasswordEditText

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    fun setOnValueChangedListener(onValueChangedListener: OnValueChangedListener?) {
        this.onValueChangedListener = onValueChangedListener
    }

    private fun initView(context: Context) {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.border_card_pale_grey_radius_8dp)
        LayoutInflater.from(context)
            .inflate(com.jaldevan.balthazar.android.R.layout.view_form_field_password, this, true)

        // The !! fails at construction if the inflated layout lacks one of these ids.
        txtLabel = findViewById(com.jaldevan.balthazar.android.R.id.form_field_text_label)!!
        txtError = findViewById(com.jaldevan.balthazar.android.R.id.form_field_text_error)!!
        editText = findViewById(com.jaldevan.balthazar.android.R.id.form_field_password_edittext)!!

        editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Done is reported as a focus loss; the view passed on is ignored by
                // onFocusChange, so v matters only for the null check.
                if (actionId == EditorInfo.IME_ACTION_DONE && v != null) onFocusChange(v, false)
                return false // let the default action handling run
            }
        })
        // A tap anywhere on the card moves focus to the edit text and asks for the soft keyboard.
        this.setOnClickListener({ focusEditText() })

        textWatcher = EditTextTextWatcher()
        editText.addTextChangedListener(textWatcher)
        editText.onFocusChangeListener = TextFieldOnFocusChangeListener()

        (editText as ThemedTextInputEditText).editTextKeyboardListener = object : EditTextKeyboardListener {
            // Keyboard close counts as a focus loss. Any exception from the listener is caught and
            // logged, so it does not escape this callback.
            override fun onKeyboardClosed() {
                try {
                    onFocusChange(this@BalthazarFormFieldPasswordType, false)
                } catch (e: Exception) {
                    Timber.e("Error processing keyboard closed on EditText")
                }
            }
        }
    }

    private fun onValueChanged(text: String) {
        onValueChangedListener?.onValueChanged(this, FormFieldValueString(text))
    }

    private fun focusEditText() {
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT marks the keyboard request as implicit rather than one the user explicitly
        // made.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * v is unused, so the listener always sees this field as the source rather than the EditText.
     */
    private fun onFocusChange(v: View?, hasFocus: Boolean) {
        onValueChangedListener?.onFocusChanged(this, hasFocus)
    }

    override fun getValue(): FormFieldValue<*> {
        // Reads the text at call time, so an empty field yields FormFieldValueString("").
        return FormFieldValueString(editText.text.toString())
    }

    /**
     * A null value, null contents or non-String contents leave the text unchanged. For example, a
     * value wrapping "secret" replaces the text, and the watcher is detached around setText, so no
     * onValueChanged call follows.
     */
    override fun setValue(formFieldValue: FormFieldValue<*>?) {
        formFieldValue?.value?.let {
            if (it is String) {
                editText.removeTextChangedListener(textWatcher)
                editText.setText(it)
                editText.addTextChangedListener(textWatcher)
            }
        }
    }

    fun setRequired(required: Boolean) {
        editText.setRequired(required)
    }

    fun setLabel(label: String?) {
        txtLabel.text = label
    }

    override fun onBackendError(errorTitle: String?, errorDetails: String?) {
        super.onBackendError(errorTitle, errorDetails)
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        // A null message still shows the error view, with empty text. Clearing the error empties
        // the text before hiding the view.
        if (isInError) {
            txtError?.setVisibility(VISIBLE)
            txtError?.text = errorMessage ?: ""
        } else {
            txtError?.text = ""
            txtError?.setVisibility(GONE)
        }
    }

    private inner class EditTextTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        /**
         * Runs after every change, including each typed character, so the listener receives one
         * value per edit.
         */
        override fun afterTextChanged(editable: Editable) {
            onValueChanged(editable.toString())
        }
    }

    /**
     * Forwards real focus gains and losses to the outer onFocusChange.
     */
    private inner class TextFieldOnFocusChangeListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            this@BalthazarFormFieldPasswordType.onFocusChange(v, hasFocus)
        }
    }
}
