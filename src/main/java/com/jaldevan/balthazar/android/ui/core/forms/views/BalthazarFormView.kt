/*
 * Renders a list of form fields as stacked child views of a vertical LinearLayout and relays their
 * events. A ProfilingFormPresenter attached to this view receives the field list, and this view's
 * IFormView methods add, remove and mark the field views. Each child carries its FormField in its
 * tag, which is how callbacks and lookups find the field again. Value, focus and option events go
 * to the presenter, while validity, single-choice picks and school-contact consent go out through
 * BalthazarFormListener. Subfield choices arrive over EventBus while the view is attached to a
 * window.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.FormFieldTemplate
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBoolean
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBooleanThreeStates
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldAbstractTextType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldCheckboxType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldChekboxRGPDType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldDateType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldImageType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldPasswordType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldPhoneType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldSelectListType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldSelectType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldStaticTextType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldTextType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldView
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.OnSelectValueChangedListener
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield.BalthazarFormSubFieldDialogFragment
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield.OnSubFieldSelectedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The view-based form of the v5 profiling screen: one field view a displayed field, in step
 * order, driven by ProfilingFormPresenter (display conditions, validity, error states).
 */
class BalthazarFormView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), ProfilingFormMvp.IFormView, OnSelectValueChangedListener {

    /**
     * The form's validity and single-choice events, and the consent changes below, are forwarded
     * to this listener; nothing is forwarded while it is null.
     */
    interface BalthazarFormListener {
        fun onFormValidityChanged(valid: Boolean)
        fun onSingleChoiceSelectClicked(formField: FormField, fieldValue: FormFieldValue<*>)
        fun onSchoolContactAcceptanceChanged(isAccepted: Boolean?, fromUserInputField: Boolean)
        fun returnToPreviousStepAfterFetchError(formField: FormField)
    }

    /**
     * Adds no members to the top-level PhoneFieldFocusListener it extends;
     * setPhoneFieldFocusListener takes this nested type.
     */
    interface PhoneFieldFocusListener : com.jaldevan.balthazar.android.ui.core.forms.views.PhoneFieldFocusListener

    private val presenter = ProfilingFormPresenter()
    private var balthazarFormListener: BalthazarFormListener? = null
    private var phoneFieldFocusListener: PhoneFieldFocusListener? = null
    private var mediaFiles: List<MediaWithFile> = emptyList()

    /**
     * Because the presenter is attached in init, it can call back into this view from construction
     * on. Children stack vertically in field order.
     */
    init {
        orientation = VERTICAL
        presenter.attachView(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The view can be attached to a window more than once, and EventBus throws when an already
        // registered subscriber registers again, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        // Unregistering on detach keeps events from reaching a view that is off screen;
        // onAttachedToWindow registers it again.
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    fun setBalthazarFormListener(listener: BalthazarFormListener?) {
        balthazarFormListener = listener
    }

    fun setPhoneFieldFocusListener(listener: PhoneFieldFocusListener?) {
        phoneFieldFocusListener = listener
    }

    /**
     * A null media list is stored as empty; addSelectItem hands the stored list to each select
     * view.
     */
    fun setFormFieldList(fields: List<FormField>, values: Map<String, FormFieldValue<*>>, mediaFiles: List<MediaWithFile>?) {
        this.mediaFiles = mediaFiles ?: emptyList()
        presenter.setFormFieldList(fields, values)
    }

    /**
     * A locked step is skipped: its fields are bound with the member's values, so they can be
     * read back and validated without the user seeing them.
     */
    fun setLockedStepFormFieldList(fields: List<FormField>) {
        // Passes no values, along with the media list already held.
        setFormFieldList(fields, emptyMap(), mediaFiles)
    }

    /** Values of the displayed fields, by field name. */
    fun getValues(): Map<String, FormFieldValue<*>> =
        presenter.formFieldValues.entries.associate { (field, value) -> (field.name ?: "") to value }

    fun refreshValidity() {
        presenter.refreshFormValidity(true)
    }

    fun containsAccountKitPhoneField(): Boolean = fieldViews().any { it is BalthazarFormFieldPhoneType }

    /** The school-contact consent was given in the dialog: the field shows it and counts it. */
    fun setSchoolContactAccepted() {
        // Only children tagged with a FormField named schoolContactAcceptance, in any letter case,
        // are touched. The value is set on the view and sent to the presenter, but unlike
        // onValueChanged, the listener is not told.
        fieldViews().forEach { view ->
            val field = view.tag as? FormField ?: return@forEach
            if ("schoolContactAcceptance".equals(field.name, ignoreCase = true)) {
                // A plain checkbox takes Boolean true; an RGPD checkbox, or any other type, takes
                // BooleanThreeState.TRUE.
                val accepted: FormFieldValue<*> = if (field.type == FormFieldType.CHECKBOX && field.template != FormFieldTemplate.RGPD)
                    FormFieldValueBoolean(true) else FormFieldValueBooleanThreeStates(BooleanThreeState.TRUE)
                (view as BalthazarFormFieldView).setValue(accepted)
                presenter.onFieldValueChanged(field, accepted)
            }
        }
    }

    private fun fieldViews(): List<View> = (0 until childCount).map { getChildAt(it) }

    /**
     * Matches on name and display condition together, so two fields that share a name under
     * different conditions each find their own view. The first match wins.
     */
    private fun viewOf(formField: FormField): View? =
        fieldViews().firstOrNull { (it.tag as? FormField)?.let { f -> f.name == formField.name && f.displayCondition == formField.displayCondition } == true }

    //region IFormView
    override fun notifyFormValidityChanged(isFormValid: Boolean) {
        balthazarFormListener?.onFormValidityChanged(isFormValid)
    }

    override fun onSelectSingleChoiceSelected(formField: FormField, value: FormFieldValue<*>) {
        balthazarFormListener?.onSingleChoiceSelectClicked(formField, value)
    }

    override fun addItem(formField: FormField, value: FormFieldValue<*>?, atPosition: Int) {
        // The field type picks the view class. After the choice, any view that is a
        // BalthazarFormFieldAbstractTextType also gets this view as its value listener.
        val fieldView: View = when (formField.type) {
            FormFieldType.SECURE_TEXT -> BalthazarFormFieldPasswordType(context).apply {
                setLabel(formField.label); setRequired(formField.required); setOnValueChangedListener(this@BalthazarFormView)
            }
            FormFieldType.DATE -> BalthazarFormFieldDateType(context).apply {
                setLabel(formField.label); setRequired(formField.required); setFormFieldName(formField.name)
            }
            FormFieldType.PHONE -> BalthazarFormFieldPhoneType(context).apply {
                setLabel(formField.label ?: ""); setRequired(formField.required); onValueChangedListener = this@BalthazarFormView
            }
            FormFieldType.CHECKBOX -> if (formField.template == FormFieldTemplate.RGPD) BalthazarFormFieldChekboxRGPDType(context).apply {
                setLabel(formField.label, formField.labelLinks); setFormFieldConfig(formField.config); setOnValueChangedListener(this@BalthazarFormView)
            } else BalthazarFormFieldCheckboxType(context).apply {
                setLabel(formField.label, formField.labelLinks); setOnValueChangedListener(this@BalthazarFormView)
            }
            FormFieldType.STATIC_TEXT -> BalthazarFormFieldStaticTextType(context).apply { setStaticText(formField.label, formField.labelLinks) }
            FormFieldType.IMAGE, FormFieldType.IMAGE_SMALL -> BalthazarFormFieldImageType(context, formField.type == FormFieldType.IMAGE_SMALL).apply {
                setOnValueChangedListener(this@BalthazarFormView)
            }
            else -> BalthazarFormFieldTextType(context).apply {
                setLabel(formField.label); setRequired(formField.required)
                // EMAIL gets an email keyboard and TEXT_NUMBER a numeric one; every other type
                // that falls here gets plain text with sentence capitals.
                setInputType(when (formField.type) {
                    FormFieldType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    FormFieldType.TEXT_NUMBER -> InputType.TYPE_CLASS_NUMBER
                    else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                })
            }
        }
        (fieldView as? BalthazarFormFieldAbstractTextType)?.onValueChangedListener = this
        addFieldView(fieldView, formField, value, atPosition)
    }

    override fun addSelectItem(formField: FormField, value: FormFieldValue<*>?, options: List<FormFieldOption>, atPosition: Int) {
        // The LIST template or autocomplete gives the list-style select. Otherwise the other
        // select view is used, in grid mode for the GRID template and with the media files for its
        // options.
        val fieldView: View = if (formField.template == FormFieldTemplate.LIST || formField.autocomplete) {
            BalthazarFormFieldSelectListType(context).apply {
                setFormField(formField); setLabel(formField.label); setRequired(formField.required)
                setMultipleChoice(formField.multiple); setValidationList(formField.validationList)
                setEmptyValue(formField.emptyValueName, formField.emptyValue); setOptions(options)
                onValueChangedListener = this@BalthazarFormView
            }
        } else {
            BalthazarFormFieldSelectType(context).apply {
                setFormField(formField); setMultipleChoice(formField.multiple); setNbDisplayMax(formField.nbDisplayMax)
                setValidationList(formField.validationList); setGridMode(formField.template == FormFieldTemplate.GRID)
                setOnValueChangedListener(this@BalthazarFormView); setOptions(options, mediaFiles)
            }
        }
        addFieldView(fieldView, formField, value, atPosition)
    }

    private fun addFieldView(fieldView: View, formField: FormField, value: FormFieldValue<*>?, atPosition: Int) {
        // The tag is how every callback, and viewOf, finds the field behind a child view. Each
        // view built here must implement BalthazarFormFieldView, or the cast throws.
        fieldView.tag = formField
        (fieldView as BalthazarFormFieldView).setValue(value)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Out-of-range positions append. For example, with 3 children, positions 0 to 3 insert at
        // that position, while -1 or 7 add at the end.
        if (atPosition in 0..childCount) addView(fieldView, atPosition, params) else addView(fieldView, params)
    }

    override fun removeItem(position: Int) {
        // Positions outside the current children are ignored.
        if (position in 0 until childCount) removeViewAt(position)
    }

    override fun removeAllItems() {
        removeAllViews()
    }

    override fun displaySubfieldSelection(formField: FormField, value: FormFieldValue<*>, option: FormFieldOption) {
        // Without a FragmentActivity context, no dialog is shown.
        val activity = context as? FragmentActivity ?: return
        BalthazarFormSubFieldDialogFragment.newInstance(formField, value, option)
            .show(activity.supportFragmentManager, "form-subfield")
    }

    override fun setFieldErrorState(formField: FormField, isInError: Boolean, errorMessage: String?) {
        (viewOf(formField) as? BalthazarFormFieldView)?.setErrorState(isInError, errorMessage)
    }
    //endregion

    //region field views' callbacks
    override fun onValueChanged(v: View, newValue: FormFieldValue<*>) {
        // Events from views that have no FormField tag are dropped.
        val field = v.tag as? FormField ?: return
        presenter.onFieldValueChanged(field, newValue)
        if ("schoolContactAcceptance".equals(field.name, ignoreCase = true)) {
            // Mapped to the listener's nullable flag: TRUE to true, FALSE to false, a plain
            // Boolean as is, and UNKNOWN or any other value to null. The second argument marks the
            // change as coming from the field itself.
            val accepted = when (val fieldValue = newValue.value) {
                is BooleanThreeState -> if (fieldValue == BooleanThreeState.UNKNOWN) null else fieldValue == BooleanThreeState.TRUE
                is Boolean -> fieldValue
                else -> null
            }
            balthazarFormListener?.onSchoolContactAcceptanceChanged(accepted, true)
        }
    }

    override fun onFocusChanged(formFieldView: View, hasFocus: Boolean) {
        val field = formFieldView.tag as? FormField ?: return
        // Only a phone field gaining focus goes to the focus listener, and it goes there before
        // the presenter hears of the focus change.
        if (hasFocus && formFieldView is BalthazarFormFieldPhoneType) {
            phoneFieldFocusListener?.onPhoneFieldFocused(formFieldView)
        }
        presenter.onFieldFocusChange(field, hasFocus)
    }

    override fun onSelectOptionSelected(formFieldView: View, formFieldValue: FormFieldValue<*>, optionValue: String) {
        // Option picks go to the presenter together with the field taken from the tag.
        val field = formFieldView.tag as? FormField ?: return
        presenter.onFieldOptionSelected(field, formFieldValue, optionValue)
    }

    /** The subfield dialog's choice goes into the select field it was opened from. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubFieldSelected(event: OnSubFieldSelectedEvent) {
        // Ignored when the event has no field or no select view matches it. Otherwise the select
        // view takes the subfield values, and its resulting value, if any, goes to the presenter.
        val field = event.formField ?: return
        val selectView = viewOf(field) as? BalthazarFormFieldSelectType ?: return
        selectView.setSelectedSubFieldValues(event.formFieldOption?.value, event.selectedSubFieldOptions, field.required)
        selectView.getValue()?.let { presenter.onFieldValueChanged(field, it) }
    }
    //endregion
}
