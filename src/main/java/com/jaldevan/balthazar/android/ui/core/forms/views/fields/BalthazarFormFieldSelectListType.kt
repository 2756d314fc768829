/*
 * A form field view that lets the user pick one option, or several when multiple choice is on,
 * from a list shown in a picker dialog fragment, and reports the choice as a form value. Options,
 * multiple-choice mode, maximum choices and the empty fallback come in through setters. setValue
 * maps incoming string values back to those options, so setOptions and setMultipleChoice must run
 * before it. Tapping the view or its read-only text box opens the dialog, which calls back
 * onOptionSelected or onClosed on this view. Those callbacks update the selection, redraw the
 * joined titles and notify onValueChangedListener.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.FormFieldValidation
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueListString
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

import timber.log.Timber

class BalthazarFormFieldSelectListType : BalthazarFormFieldAbstractTextType, BalthazarFormSelectListPickerDialogFragmentListener {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var optionsToDisplay: List<FormFieldOption>? = null
    /**
     * Filled only in multiple-choice mode; when non-null it takes precedence over selectedOption
     * in both getValue and updateValueText.
     */
    private var selectedOptionsList: MutableList<FormFieldOption>? = null
    private var selectedOption: FormFieldOption? = null
    private var listDialogFragment: BalthazarFormSelectListPickerDialogFragment? = null
    private lateinit var txtLabel: TextView
    private var formField: FormField? = null
    private var multipleChoice: Boolean = false
    /**
     * Upper limit handed to the picker dialog; it stays 0 unless setValidationList finds a
     * positive choice count.
     */
    private var maxChoices: Int = 0
    private var pendingMemberFieldValue: FormFieldValue<*>? = null
    private lateinit var txtError: TextView
    private var initialized: Boolean = false
    private var fieldEmptyValueName: String? = null
    private var fieldEmptyValue: String? = null
    /**
     * Set by onClosed when the dialog is dismissed with nothing chosen; getValue returns it only
     * while no option is selected, and nothing here clears it.
     */
    private var emptyValueSet: FormFieldValueString? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initialized = true
    }

    /**
     * Both this view and the inner text box open the picker on click, while the text box is made
     * non-focusable so the field can only be changed through the dialog.
     */
    override fun initView(context: Context) {
        super.initView(context)

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_form_field_select, this, true)
        txtLabel = findViewById(R.id.form_field_text_label)!!
        txtError = findViewById(R.id.form_field_text_error)!!
        findViewById<View>(R.id.form_field_text_edittext)?.setOnClickListener { openListSelectPicker() }
        UIUtils.setViewBackground(context, this, com.jaldevan.jaldevan.R.drawable.border_card_pale_grey_radius_8dp)

        setOnClickListener { openListSelectPicker() }

        valueEditText.isClickable = false
        valueEditText.isFocusableInTouchMode = false
        valueEditText.isFocusable = false
    }

    fun setRequired(required: Boolean) {
        // The right margin switches between the two inherited padding values so the text leaves
        // room for the required marker only while it is shown.
        val editTextParams = valueEditText.layoutParams as ConstraintLayout.LayoutParams

        if (required) {
            val requiredDrawable = ContextCompat.getDrawable(context, R.drawable.required)?.apply {
                DrawableCompat.setTint(this, AppThemeManager.getLighterMainColor())
            }
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, requiredDrawable, null)
            editTextParams.rightMargin = paddingRightWithDrawable
        } else {
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            editTextParams.rightMargin = paddinRightWithoutDrawable
        }
    }

    /**
     * Example: in multiple-choice mode with selected options whose values are "a", null and "b",
     * the result is a string list of "a" and "b", because options without a value are dropped.
     * With no selection, the empty fallback is returned if one was set, else null.
     */
    override fun getValue(): FormFieldValue<*>? {
            if ((selectedOption == null) && selectedOptionsList.isNullOrEmpty()) {
                emptyValueSet?.let {
                    return it
                }
            }
            return if (selectedOptionsList != null) {
                FormFieldValueListString(selectedOptionsList!!.mapNotNull { it.value })
            } else if (selectedOption != null) {
                FormFieldValueString(selectedOption!!.value)
            } else {
                null
            }
    }

    /**
     * Both selections are cleared first, so a value that matches no option leaves the field blank
     * rather than showing the previous choice.
     */
    override fun setValue(value: FormFieldValue<*>?) {
            selectedOption = null
            selectedOptionsList = null
            findSelectedOption(value)
            //store in pendingMemberFieldValue if we cannot find corresponding member
            pendingMemberFieldValue = if (selectedOption == null && value != null) value else null
            updateValueText()
    }

    /**
     * A plain string matches one option. A non-empty list matches only its first string in
     * single-choice mode, or every string in multiple-choice mode, where unmatched values are
     * skipped. Other types, an empty list and null leave the selection cleared.
     */
    private fun findSelectedOption(value: FormFieldValue<*>?) {
        if (value != null) {
            val listValue = value.value
            if (listValue is String) {
                selectedOption = findSelectOptionWithStringValue(listValue)
            } else if (listValue is List<*> && listValue.isNotEmpty()) {
                if (!multipleChoice) {
                    if (listValue[0] is String) {
                        selectedOption = findSelectOptionWithStringValue(listValue[0] as String)
                    }
                } else {
                    selectedOptionsList = mutableListOf()
                    listValue.forEach {
                        if (it is String) {
                            val option = findSelectOptionWithStringValue(it)
                            option?.let { selectedOptionsList?.add(it) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search by option value: the earliest option with an equal value wins when values
     * repeat, and unset options give null.
     */
    private fun findSelectOptionWithStringValue(stringValue: String): FormFieldOption? {
        optionsToDisplay?.let { values ->
            for (option in values.indices) {
                if (stringValue == values[option].value) {
                    return values[option]
                }
            }
        }
        return null
    }

    /**
     * Called by the dialog when it closes. It does nothing if something is already selected or the
     * dialog returned a non-empty selection. Otherwise, when both empty-value strings were
     * configured, the name is shown and the value is stored and reported, followed by a focus-out
     * notice.
     */
    override fun onClosed(selection: List<FormFieldOption>) {
        if (selectedOption != null) {
            return
        }
        if (!selectedOptionsList.isNullOrEmpty()) {
            return
        }
        if (selection?.filterNotNull()?.isNotEmpty() == true) {
            return
        }

        if (fieldEmptyValueName.isNullOrEmpty().not() && fieldEmptyValue.isNullOrEmpty().not()) {
            valueEditText.setText(fieldEmptyValueName)
            emptyValueSet = FormFieldValueString(fieldEmptyValue!!)
            onValueChangedListener?.onValueChanged(this, FormFieldValueString(fieldEmptyValue!!))
            onValueChangedListener?.onFocusChanged(this, false)
        }
    }

    /**
     * The chosen options are accepted only if every one belongs to the current options list; an
     * unknown option, or options never set, leaves the field unchanged and sends no notification.
     */
    override fun onOptionSelected(selectedOptions: List<FormFieldOption>) {
        if (multipleChoice) {
            optionsToDisplay?.let {
                if (it.containsAll(selectedOptions)) {
                    selectedOptionsList = selectedOptions.filterNotNull().toMutableList()
                    updateValueText()
                    onValueChangedListener?.onValueChanged(this, getValue()!!)
                    onValueChangedListener?.onFocusChanged(this, false)
                }
            }
        } else {
            //considering single choice
            val item = selectedOptions.firstOrNull()
            optionsToDisplay?.let {
                if (it.contains(item)) {
                    selectedOption = item
                    updateValueText()
                    onValueChangedListener?.onValueChanged(this, getValue()!!)
                    onValueChangedListener?.onFocusChanged(this, false)
                }
            }
        }
    }

    fun setOptions(optionsToDisplay: List<FormFieldOption>?) {
        this.optionsToDisplay = optionsToDisplay
    }

    /**
     * Example: options titled Red and Blue show as "Red, Blue"; with no selection the text is
     * cleared.
     */
    private fun updateValueText() {
        val text = if (selectedOptionsList != null) {
            TextUtils.join(", ", selectedOptionsList!!.map { it.title })
        } else {
            selectedOption?.title ?: ""
        }
        valueEditText.setText(text)
    }

    /**
     * Only a FragmentActivity can host the dialog; with any other context a tap does nothing, not
     * even the focus notification.
     */
    private fun openListSelectPicker() {
        val context = context
        if (context is FragmentActivity) {

            // The matching focus-out is sent later from onOptionSelected or, in the empty-value
            // case, from onClosed.
            onValueChangedListener?.onFocusChanged(this, true)

            //We read autocomplete parameters in [@tag] of the view
            val autocompleteParams: Triple<Boolean, Int, String?> =
                if (tag is FormField) Triple(
                    (tag as FormField).autocomplete,
                    (tag as FormField).autocompleteMinCharacters,
                    (tag as FormField).placeholder
                ) else Triple(
                    false,
                    0,
                    ""
                )


            // The current selection is passed as the dialog's preselection: the single option
            // wrapped in a list, else the option list, which may be null. Registering this view as
            // listener routes results to onOptionSelected and onClosed. Any failure while creating
            // or showing the dialog is logged and the field is left as it was.
            try {
                //add autocompleteParams parameters
                listDialogFragment = BalthazarFormSelectListPickerDialogFragment.newInstance(
                    optionsToDisplay.orEmpty(),
                    autocompleteParams.first,
                    autocompleteParams.second,
                    autocompleteParams.third,
                    multipleChoice,
                    maxChoices,
                    if (selectedOption != null) listOf(selectedOption!!) else selectedOptionsList
                ) as BalthazarFormSelectListPickerDialogFragment
                listDialogFragment?.listener = this
                listDialogFragment?.show(context.supportFragmentManager, "BalthazarFormSelectListPickerDialogFragment")
            } catch (ex: Exception) {
                Timber.e(ex, "Cannot open BalthazarFormSelectListPickerDialogFragment")
            }
        }
    }

    fun setLabel(label: String?) {
        txtLabel.text = label
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        if (isInError) {
            txtError.visibility = View.VISIBLE
            txtError.text = errorMessage ?: ""
        } else {
            txtError.text = ""
            txtError.visibility = View.GONE
        }
    }

    fun setFormField(formField: FormField?) {
        this.formField = formField
    }

    fun setMultipleChoice(multiple: Boolean) {
        this.multipleChoice = multiple
    }

    /**
     * Only the fourth component of each validation, a choice count, is read, and the first
     * positive one wins: for counts 0, 3 and 5, maxChoices becomes 3. A list with no positive
     * count keeps the previous limit.
     */
    fun setValidationList(validationList: List<FormFieldValidation>?) {
        if (validationList == null || validationList.isEmpty()) {
            return
        }

        for ((_, _, _, choices) in validationList) {
            if (choices > 0) {
                maxChoices = choices
                break
            }
        }
    }

    /**
     * Both strings must be non-empty for onClosed to apply the fallback; the name is what the text
     * box shows and the value is what getValue reports.
     */
    fun setEmptyValue(emptyValueName: String?, emptyValue: String?) {
        fieldEmptyValueName = emptyValueName
        fieldEmptyValue = emptyValue
    }
}
