/*
 * Editable text form field that reports user input and focus loss to the inherited
 * onValueChangedListener. initView first runs the parent setup, then looks up the label and error
 * views and attaches the listeners to the inherited valueEditText. Each text change is reported as
 * a trimmed FormFieldValueString. Focus loss is reported on a real focus change, on keyboard close
 * (only for ThemedTextInputEditText) and on the IME Done action. setValue detaches the text
 * watcher while it writes text, so values set in code are not echoed back as user edits, and it
 * also takes a placeholder from the FormField stored in the view's tag.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.theme.EditTextKeyboardListener
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextInputEditText
import timber.log.Timber

@Deprecated("Replaced by FormFieldTextView in Compose")
class BalthazarFormFieldTextType @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BalthazarFormFieldAbstractTextType(context, attrs, defStyleAttr) {
        
    // Set in initView; reading it, or txtError, before initView has run throws.
    private lateinit var txtLabel: TextView
    private lateinit var txtError: TextView

    // Kept as a field so setValue can remove and then re-add this same instance around a
    // programmatic setText.
    private lateinit var textWatcher: TextWatcher

    // Replaces the edit text's input type and also allows up to 10 wrapped lines, so callers get
    // multiline behaviour from this call alone.
    fun setInputType(inputTypeFlag: Int) {
        valueEditText.inputType = inputTypeFlag
        valueEditText.maxLines = 10 // Need more than 1 to handle multiline imputs
        valueEditText.setHorizontallyScrolling(false) // More than 1 maxLines also needs to set horizontal scrolling, so multiline is working
    }

    override fun initView(context: Context) {
        // Must run first, because the lookups and listeners below rely on views set up by the
        // parent initialization.
        super.initView(context)

        txtLabel = findViewById(R.id.form_field_text_label)!!
        txtError = findViewById(R.id.form_field_text_error)!!

        setBackgroundResource(com.jaldevan.jaldevan.R.drawable.border_card_pale_grey_radius_8dp)
        // A tap anywhere on the card, not only on the text, focuses the edit text and asks for the
        // soft keyboard.
        setOnClickListener {
            focusEditText()
        }

        // Handles value change & focus change
        textWatcher = EditTextTextWatcher()
        valueEditText.addTextChangedListener(textWatcher)
        valueEditText.onFocusChangeListener = TextFieldOnFocusChangeListener()

        // Handles keyboard disparition
        (valueEditText as? ThemedTextInputEditText)?.run {
            this.editTextKeyboardListener = object : EditTextKeyboardListener {
                override fun onKeyboardClosed() {
                    try {
                        // A closed keyboard is reported as focus loss even though the edit text
                        // may still hold focus, so the listener can react as the user leaves the
                        // field.
                        this@BalthazarFormFieldTextType.onFocusChange(this@BalthazarFormFieldTextType, false)
                    }
                    catch (ex: Exception) { Timber.e("Error processing keyboard closed on EditText") }
                }
            }
        }

        // Handles keyboard done click
        val editText = findViewById<EditText>(R.id.form_field_text_edittext)
        editText!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Done is reported as focus loss; returning false keeps the default IME action
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE && v != null) {
                    onFocusChange(v, false)
                }
                return false
            }
        })

    }

    private fun focusEditText() {
        try {
            valueEditText.requestFocus()

            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // SHOW_IMPLICIT asks for the keyboard without forcing it; any failure here is only
            // logged.
            imm.showSoftInput(valueEditText, InputMethodManager.SHOW_IMPLICIT)
        }
        catch (ex: Exception) {
            Timber.e("Could not focus EditText")
        }

    }
    
    private inner class EditTextTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Trims every char with a code up to the space char from both ends, so "  ab \n" is
            // reported as "ab".
            onValueChanged(s.toString().trim { it <= ' ' })
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    private inner class TextFieldOnFocusChangeListener : View.OnFocusChangeListener {

        override fun onFocusChange(v: View, hasFocus: Boolean) {
            this@BalthazarFormFieldTextType.onFocusChange(v, hasFocus)
        }

    }

    private fun onValueChanged(value: String) {
        // Nothing is reported while no listener is set.
        onValueChangedListener?.run {
            this.onValueChanged(this@BalthazarFormFieldTextType, FormFieldValueString(value.trim { it <= ' ' }))
        }
    }

    private fun onFocusChange(v: View, hasFocus: Boolean) {
        onValueChangedListener?.run {
            this.onFocusChanged(this@BalthazarFormFieldTextType, hasFocus)
        }
    }

    override fun getValue(): FormFieldValue<*> {
        // Never null: an empty field gives a value holding an empty string.
        return FormFieldValueString(valueEditText.text.toString().trim { it <= ' ' })
    }

    override fun setValue(formFieldValue: FormFieldValue<*>?) {
        (formFieldValue?.value as? String)?.run {
            // With the watcher detached, this setText does not fire onValueChanged back to the
            // listener.
            valueEditText.removeTextChangedListener(textWatcher)
            valueEditText.setText(this.trim { it <= ' ' })
            valueEditText.addTextChangedListener(textWatcher)
        }
        (tag as? FormField)?.run {
            placeholder?.takeIf { it.isNotEmpty() }?.let {
                valueEditText.hint = it
                valueEditText.setHintTextColor(context.getColor(R.color.colorGreyLight))
            }
        }
    }

    fun setRequired(required: Boolean) {
        // Requires the edit text to sit in a ConstraintLayout; the cast throws otherwise.
        val layoutParams = valueEditText.layoutParams as ConstraintLayout.LayoutParams
        if (required) {
            // The required marker is tinted with the lighter theme color and shown as the end
            // (right) drawable, and the right margin switches to the value used when a drawable is
            // shown.
            val res = ContextCompat.getDrawable(context, R.drawable.required)!!
            DrawableCompat.setTint(res, AppThemeManager.lighterMainColor)
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, res, null)
            layoutParams.rightMargin = paddingRightWithDrawable
        }
        else {
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            layoutParams.rightMargin = paddinRightWithoutDrawable
        }
    }

    fun setLabel(label: String?) {
        txtLabel.text = label
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        // Out of error the message is cleared and hidden; in error a null message shows as empty
        // text, and the border is updated in both cases.
        if (isInError) {
            txtError.visibility = View.VISIBLE
            txtError.text = errorMessage ?: ""
        }
        else {
            txtError.text = ""
            txtError.visibility = View.GONE
        }
        setBorderColorForErrorState(isInError)
    }

}
