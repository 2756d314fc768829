/*
 * Phone-number form field view that pairs a tappable country calling-code indicator with an
 * EditText for the national number, and reports the pair as one international string. Setup
 * inflates the layout, wires the listeners and starts a coroutine that picks an indicator from the
 * device locale. setValue parses a stored number off the main thread to choose the indicator and
 * the text to show. Typing and picker choices both pass through getValueForNationalPhoneNumber,
 * which prefixes the indicator and formats to E.164 before notifying onValueChangedListener. The
 * country list is built only when the picker first opens, and pending coroutines are cancelled on
 * detach.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.BaseApplication
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.theme.EditTextKeyboardListener
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextInputEditText

import java.text.Collator
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Field allowing user to write his Phone Number.
 * A country indicator is automatically set depending on current locale.
 */
@Deprecated("Replaced by [FormFieldPhoneView] in Compose")
class BalthazarFormFieldPhoneType : ConstraintLayout, BalthazarFormFieldView, TextView.OnEditorActionListener, BalthazarFormSelectListPickerDialogFragmentListener {

    /**
     * Parent of every coroutine this view launches; cancelling its children on detach stops
     * parsing and list building without closing the scope.
     */
    private val job = Job()
    /**
     * Coroutine bodies run on the main thread because they write to views; the libphonenumber
     * calls are moved to IO with withContext.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + job)

    private lateinit var countryIndicatorEditText : TextView
    private lateinit var phoneLabelTextView : TextView
    private lateinit var phoneEditText : EditText
    private lateinit var txtError: TextView
    private lateinit var textWatcher: TextWatcher
    var onValueChangedListener : OnValueChangedListener? = null
    /**
     * Right margins for the phone EditText, read once in initView and applied by setRequired
     * depending on whether the required drawable is shown.
     */
    private var paddingRightWithDrawable = 0
    private var paddinRightWithoutDrawable = 0

    /**
     * Cached by getDefaultLocaleRegionCode and also passed to libphonenumber as the default region
     * when parsing numbers without a leading plus.
     */
    private var defaultLocaleRegionCode : String? = null
    /**
     * Current calling-code option, whose value (such as "+33") is prepended to the typed national
     * number; null until a coroutine or the picker sets it.
     */
    internal var selectedCountryIndicator : FormFieldOption? = null
    /**
     * Starts empty and is replaced by the sorted list the first time the picker opens.
     */
    private var countryList : MutableList<FormFieldOption>? = mutableListOf()

    private var listDialog : BalthazarFormSelectListPickerDialogFragment? = null

    /**
     * Reads the EditText, so it can only be used after initView has run, which every constructor
     * does.
     */
    val isPhoneNumberSet : Boolean get() {
        return !TextUtils.isEmpty(phoneEditText.text)
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels pending parsing and list-building coroutines so they do not touch views after
        // detach; the scope itself stays usable if the view is attached again.
        job.cancelChildren()
    }

    private fun initView(context: Context) {
        paddingRightWithDrawable = context.resources.getDimensionPixelSize(com.jaldevan.balthazar.android.ui.core.R.dimen.form_field_margin_end_required)
        paddinRightWithoutDrawable = context.resources.getDimensionPixelSize(com.jaldevan.balthazar.android.ui.core.R.dimen.form_field_margin_end_notrequired)

        LayoutInflater.from(context).inflate(R.layout.view_form_field_phone, this, true)

        // The double-bang makes setup fail at once if the inflated layout lacks one of these ids.
        countryIndicatorEditText = findViewById(R.id.form_field_phone_country_indicator_edittext)!!
        phoneLabelTextView = findViewById(R.id.form_field_phone_label_textview)!!
        txtError = findViewById<TextView>(R.id.form_field_text_error)!!
        phoneEditText = findViewById(R.id.form_field_phone_edittext)!!
        phoneEditText.setOnEditorActionListener(this)
        setBackgroundResource(com.jaldevan.jaldevan.R.drawable.border_card_pale_grey_radius_8dp)
        // Kept in a field so setValue can detach and reattach the same watcher around programmatic
        // text changes.
        textWatcher = EditTextTextWatcher()
        phoneEditText.inputType = InputType.TYPE_CLASS_PHONE
        phoneEditText.addTextChangedListener(textWatcher)
        phoneEditText.onFocusChangeListener = TextFieldOnFocusChangeListener()
        (phoneEditText as? ThemedTextInputEditText)?.editTextKeyboardListener = object : EditTextKeyboardListener {
            override fun onKeyboardClosed() {
                try {
                    onFocusChange(phoneEditText, false)
                } catch (ex: Exception) {
                    Timber.e("Error processing keyboard closed on EditText")
                }
            }
        }

        countryIndicatorEditText.setOnClickListener {
            openListSelectPicker()
        }
        // Not focusable, so a tap goes to the click listener and opens the picker instead of
        // placing a cursor.
        countryIndicatorEditText.isFocusableInTouchMode = false
        countryIndicatorEditText.isFocusable = false

        val defaultLocaleRegionCode = getDefaultLocaleRegionCode()

        // Create default country Indicator (to have the text correctly displayed on creation)
        uiScope.launch {
            // Skips the locale default if an indicator was already chosen before this coroutine
            // starts.
            if (selectedCountryIndicator != null) return@launch
            selectedCountryIndicator = createFormFieldOptionForCountry(defaultLocaleRegionCode)

            if (selectedCountryIndicator != null) {
                updateCountryIndicatorText()
            }
        }
    }

    /**
     * Reads the default locale's country only on the first call and returns the cached value
     * afterwards, so later locale changes are not picked up.
     */
    internal fun getDefaultLocaleRegionCode() : String? {
        if (defaultLocaleRegionCode == null) {
            defaultLocaleRegionCode = Locale.getDefault().country
        }
        return defaultLocaleRegionCode
    }

    /**
     * Builds a picker option for a region: the title comes from a localized label holding the
     * country name and calling code, and the value is the code with a plus sign.
     */
    internal suspend fun createFormFieldOptionForCountry(regionCode : String?) : FormFieldOption? {
        val countryCallingCode = withContext(Dispatchers.IO) {
            val phoneUtils = PhoneNumberUtil.getInstance()
            phoneUtils.getCountryCodeForRegion(regionCode)
        }
        // libphonenumber returns 0 for an unsupported or null region, and then no option is made;
        // for region "FR" it returns 33, giving the value "+33".
        if (countryCallingCode > 0) {
            val displayCountryName = Locale("", regionCode).getDisplayCountry(BaseApplication.getApplicationLocale())
            val title = context.getLabel(com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_phone_field_country_indicator_value_text, displayCountryName, countryCallingCode)
            val value = "+" + countryCallingCode.toString()

            return FormFieldOption(title, value, null, false, null, null)
        }
        return null
    }

    override fun getValue(): FormFieldValue<*>? {
        return getValueForNationalPhoneNumber(phoneEditText.text.toString())
    }

    override fun setValue(formFieldValue : FormFieldValue<*>?) {
        // Only String values are handled; any other value, or null, leaves the field unchanged.
        if (formFieldValue?.value is String) {
            val phone = (formFieldValue.value as String)

            uiScope.launch {
                var phoneNumber: Phonenumber.PhoneNumber? = null
                try {
                    phoneNumber = withContext(Dispatchers.IO) {
                        PhoneNumberUtil.getInstance().parse(phone, defaultLocaleRegionCode)
                    }
                } catch (ex: NumberParseException) {
                    Timber.e(ex, "Impossible to parse phone number : %s", phone)
                }
                // An unparsable stored value leaves both the indicator and the text field
                // untouched; an empty one clears the text field and keeps the indicator.
                if (phoneNumber == null && phone.isNotEmpty()) return@launch

                // An empty stored value gets here with a null phoneNumber and so uses code 0,
                // which maps to the unknown region; that region has no calling code, so the
                // indicator below stays as it was.
                val countryCode = (phoneNumber?.countryCode) ?: 0
                val regionCode =
                    withContext(Dispatchers.IO) {
                        PhoneNumberUtil.getInstance()?.getRegionCodeForCountryCode(countryCode)
                    }

                // Update Country Indicator
                selectedCountryIndicator = createFormFieldOptionForCountry(regionCode) ?: selectedCountryIndicator

                if (selectedCountryIndicator != null) {
                    updateCountryIndicatorText()
                }

                // Update Phone Number Text
                val phoneNumberString = if (phone.isNotEmpty()) {
                    // For "+33612345678" with code 33 this strips "+33" and leaves "612345678".
                    phone.replace("+$countryCode", "")
                } else phone

                // If nothing was stripped (for example a stored number written without the plus
                // prefix), the parsed national number is shown instead; an empty value stays
                // empty.
                val textToDisplay = if (phoneNumberString.equals(phone, ignoreCase = true)) {
                    phoneNumber?.nationalNumber ?: phone
                } else {
                    phoneNumberString
                }

                // The watcher is detached so that restoring a stored value does not report a
                // change back to onValueChangedListener.
                phoneEditText.removeTextChangedListener(textWatcher)
                phoneEditText.setText(textToDisplay.toString())
                phoneEditText.addTextChangedListener(textWatcher)
            }
        }
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        if (isInError) {
            txtError.visibility = View.VISIBLE
            txtError.text = context?.let { context?.getLabel(com.jaldevan.balthazar.android.ui.core.R.string.form_error_phone_message_text) }
        } else {
            txtError.visibility = View.GONE
            txtError.text = null
        }
        // The stroke color changes only when the background is a GradientDrawable; otherwise only
        // the error text is updated.
        if(isInError){
            (background as? GradientDrawable)?.setStroke(getAsPx(2) , ContextCompat.getColor(context, com.jaldevan.jaldevan.R.color.colorRedButton))
        } else {
            (background as? GradientDrawable)?.setStroke(getAsPx(2), ContextCompat.getColor(context, com.jaldevan.balthazar.android.ui.core.R.color.pale_grey))
        }
    }

    /**
     * Empty input yields an empty string value; otherwise the indicator value is prepended and the
     * result reparsed, so "+33" plus "612345678" becomes the E.164 string "+33612345678".
     */
    private fun getValueForNationalPhoneNumber(nationalPhoneNumber : String) : FormFieldValue<*> {
        if (TextUtils.isEmpty(nationalPhoneNumber)) {
            return FormFieldValueString("")
        }
        var completePhoneNumber = ""
        if (selectedCountryIndicator != null) {
            // Options built by this class always carry a non-null value, which the double-bang
            // relies on.
            completePhoneNumber = selectedCountryIndicator!!.value!! + nationalPhoneNumber

            // Try to parse now to format the phone number with correct prefix and format
            try {
                val phoneUtils = PhoneNumberUtil.getInstance()
                val phone = phoneUtils?.parse(completePhoneNumber, defaultLocaleRegionCode)
                // If parsing throws, the plain concatenation is kept. Without an indicator, a
                // non-empty entry still yields an empty string.
                completePhoneNumber = phoneUtils?.format(phone, PhoneNumberUtil.PhoneNumberFormat.E164) ?: completePhoneNumber
            } catch (ex : Exception) {
                Timber.e(ex, "Impossible to parse phone number : %s", completePhoneNumber)
            }
        }

        return FormFieldValueString(completePhoneNumber)
    }


    fun setLabel(label: String) {
        phoneLabelTextView.text = label
    }

    /**
     * Sends the full composed value, not the raw text, so listeners always receive the
     * indicator-prefixed form.
     */
    private fun onValueChanged(newNationalPhoneNumber : String) {
        onValueChangedListener?.onValueChanged(this, getValueForNationalPhoneNumber(newNationalPhoneNumber))
    }

    private fun onFocusChange(v:View?,hasFocus:Boolean){
        onValueChangedListener?.onFocusChanged(this,hasFocus)
    }

    /**
     * The picker needs a FragmentActivity context to reach its fragment manager; in any other
     * context a tap does nothing.
     */
    private fun openListSelectPicker() {
        context?.let { context ->
            if (context is FragmentActivity) {
                try {
                    // Uses the placeholder of the FormField stored as the view's tag when there is
                    // one, and an empty string otherwise.
                    val placeholder = if (tag is FormField) (tag as FormField).placeholder else ""
                    listDialog = BalthazarFormSelectListPickerDialogFragment.newInstance(countryList.orEmpty(), true, 0, placeholder, false, 1, null) as BalthazarFormSelectListPickerDialogFragment
                    listDialog?.listener = this
                    listDialog?.show(context.supportFragmentManager, "BalthazarFormSelectListPickerDialogFragment")
                } catch (ex: Exception) {
                    Timber.e(ex, "Cannot open countries list")
                }

                // The dialog may already be showing with an empty list; once the countries are
                // built, the list is pushed into it with setOptionsList.
                if (countryList.isNullOrEmpty()) {
                    uiScope.launch {
                        fillCountryList()
                        listDialog?.setOptionsList(countryList ?: emptyList())
                    }
                }
            }
        }
    }

    private suspend fun fillCountryList() {
        // Built into a new list that is assigned once sorted, so the dialog's list is swapped only
        // when setOptionsList is called after sorting.
        val list = mutableListOf<FormFieldOption>()

        val regionCodes = withContext(Dispatchers.IO) {
            PhoneNumberUtil.getInstance().supportedRegions
        }
        // Regions are handled one at a time, each switching to IO inside
        // createFormFieldOptionForCountry; regions with no calling code are dropped.
        regionCodes.forEach { code ->
            code?.let {
                val formFieldOption = createFormFieldOptionForCountry(code)

                formFieldOption?.let {
                    list.add(it)
                }
            }
        }

        // The collator sorts country titles by the application's locale rules rather than by raw
        // character order.
        val collator = Collator.getInstance(BaseApplication.getApplicationLocale())

        list.sortWith { firstItem, secondItem ->
            when {
                firstItem == null -> -1
                secondItem == null -> 1
                else -> {
                    collator.compare(firstItem.title, secondItem.title)
                }
            }
        }
        countryList = list
    }

    override fun onEditorAction(v : TextView?, actionId : Int, event : KeyEvent?): Boolean {
        // Done and Next are both treated as leaving the field. The result is always false, so the
        // system still carries out its own handling of the action.
        return if (EditorInfo.IME_ACTION_DONE == actionId || EditorInfo.IME_ACTION_NEXT == actionId) {
            v?.let{ onFocusChange(it, false) }
            return false
        }
        else false
    }

    /**
     * Only the first selected option counts. It must come from the current country list, and
     * choosing the indicator already shown does nothing.
     */
    override fun onOptionSelected(selectedOptions: List<FormFieldOption>) {
        val selectedCountry = selectedOptions.firstOrNull()
        if (selectedCountry != null && countryList?.contains(selectedCountry) == true && selectedCountry != selectedCountryIndicator) {
            selectedCountryIndicator = selectedCountry
            updateCountryIndicatorText()
            // Re-reports the value because the same national text now produces a different
            // international number.
            onValueChanged(phoneEditText.text.toString())
        }
    }

    override fun onClosed(selection: List<FormFieldOption>) {
    }

    /**
     * Unlike setValue, this keeps the watcher attached, so the new text is reported through
     * onValueChanged.
     */
    fun setPhoneNumber(nationalPhoneNumber: String) {
        phoneEditText.setText(nationalPhoneNumber)
    }

    /**
     * Shows the code in parentheses, for example "(+33)", or "()" when no indicator is set.
     */
    internal fun updateCountryIndicatorText()  {
        val value = selectedCountryIndicator?.value ?: ""
        try {
            val text = String.format("(%s)", value)
            countryIndicatorEditText.text = text
        } catch (ex : Exception) {
            Timber.e("Could not update Country Indicator Text")
        }
    }

    /**
     * The required marker is tinted with the app's lighter main color, and the right margin is
     * switched to match whether the drawable is shown.
     */
    fun setRequired(required: Boolean) {
        val layoutParams = phoneEditText.layoutParams as ConstraintLayout.LayoutParams
        if (required) {
            val drawable = ContextCompat.getDrawable(context, R.drawable.required)!!
            DrawableCompat.setTint(drawable, AppThemeManager.getLighterMainColor())
            phoneEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            layoutParams.rightMargin = paddingRightWithDrawable
        } else {
            phoneEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            layoutParams.rightMargin = paddinRightWithoutDrawable

        }
    }

    /**
     * ########################### TEXT WATCHER #################################
     */
    private inner class EditTextTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        /**
         * Runs on every edit, including user typing and setPhoneNumber, and reports the whole
         * current text.
         */
        override fun afterTextChanged(s: Editable) {
            this@BalthazarFormFieldPhoneType.onValueChanged(s.toString())
        }
    }
    private inner class TextFieldOnFocusChangeListener : View.OnFocusChangeListener {
        /**
         * Sends focus changes from the EditText to the same handler used for keyboard closing and
         * the Done and Next actions.
         */
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            this@BalthazarFormFieldPhoneType.onFocusChange(v,hasFocus)
        }
    }


}
