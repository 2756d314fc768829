/*
 * Renders a yes/no choice as two radio buttons in a RadioGroup and maps it to a three-state
 * boolean form value, where no checked button means UNKNOWN. setValue applies the state and then
 * attaches this view as the group's checked-change listener. From then on every check change
 * notifies the outside listener and restyles both buttons, and when the answer becomes FALSE it
 * may show a dialog. The dialog texts come from a nested map passed in through setFormFieldConfig,
 * which must happen before the user picks no for the dialog to appear. Choosing the dialog's
 * positive button switches the answer to yes.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBooleanThreeStates
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity
import com.jaldevan.balthazar.android.user.model.User
import timber.log.Timber

/**
 * These keys name the strings read from the nested popin map when the dialog is built.
 */
private const val CONFIG_POPIN_TITLE = "title"
private const val CONFIG_POPIN_MESSAGE = "text"
private const val CONFIG_POPIN_BUTTON_OK = "textOk"
private const val CONFIG_POPIN_BUTTON_CANCEL = "textCancel"
/**
 * The outer field config holds the popin map under this key.
 */
private const val CONFIG_POPIN = "popinRGPD"

@Deprecated(message = "Replaced by FormFieldBooleanRGPDView in Compose")
class BalthazarFormFieldChekboxRGPDType :


    LinearLayout,

    BalthazarFormFieldView,
    StaticTextView,
    RadioGroup.OnCheckedChangeListener {

    private var currentUser: User? = null
    private var onValueChangedListener: OnSelectValueChangedListener? = null

    /**
     * These four colors, for the checked and unchecked button states, are filled in by initView
     * and stay 0 until then.
     */
    @ColorInt
    private var unselectedIconTintColor: Int = 0

    @ColorInt
    private var unselectedTextColor: Int = 0

    @ColorInt
    private var selectedIconTintColor: Int = 0

    @ColorInt
    private var selectedTextColor: Int = 0

    /**
     * Stays null until setFormFieldConfig receives a map that holds a map under CONFIG_POPIN;
     * while it is null, choosing no shows no dialog.
     */
    private var configPopin: Map<*, *>? = null

    private lateinit var radioGroup: RadioGroup

    private lateinit var radioNo: RadioButton

    private lateinit var radioYes: RadioButton

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    /**
     * Colors are resolved before inflation: unchecked icons take the theme main color, and checked
     * icons and text are white. The !! checks make a layout that lacks any of the three ids fail
     * here rather than later.
     */
    private fun initView(context: Context) {
        orientation = VERTICAL

        unselectedIconTintColor = AppThemeManager.mainColor
        unselectedTextColor =
            UIUtils.getTextColorFromStyle(this.context, R.style.FormField_OptionText)

        selectedIconTintColor = ContextCompat.getColor(context, R.color.colorWhite)
        selectedTextColor = ContextCompat.getColor(context, R.color.colorWhite)

        LayoutInflater.from(context).inflate(R.layout.view_form_field_checkbox_rgpd, this, true)
        radioGroup = findViewById(R.id.radio_group)!!
        radioYes = findViewById(R.id.radio_yes)!!
        radioNo = findViewById(R.id.radio_no)!!
    }

    override fun setValue(formFieldValue: FormFieldValue<*>?) {
        if (formFieldValue != null) {
            // A non-null value that is not a BooleanThreeState leaves the buttons as they were;
            // the listener is still attached and the buttons restyled.
            if (formFieldValue.value is BooleanThreeState) {
                if (BooleanThreeState.TRUE == formFieldValue.value) {
                    radioYes.isChecked = true
                    radioNo.isChecked = false
                } else if (BooleanThreeState.FALSE == formFieldValue.value) {
                    radioNo.isChecked = true
                    radioYes.isChecked = false
                } else {
                    radioGroup.clearCheck()
                }
            }
        } else {
            radioGroup.clearCheck()
        }

        // The listener is attached only after the checks are applied, so the first setValue call
        // never reaches onCheckedChanged. It stays attached afterwards, so later calls, including
        // the one from the dialog, do trigger it.
        radioGroup.setOnCheckedChangeListener(this)

        // Both buttons are restyled because clearing or switching the check changes both at once.
        refreshButtons(radioNo)
        refreshButtons(radioYes)
    }

    /**
     * The value is derived from the group's checked id on every call; when no button is checked
     * the id is -1, which gives UNKNOWN.
     */
    override fun getValue(): FormFieldValue<*> {
        if (R.id.radio_yes == radioGroup.checkedRadioButtonId) {
            return FormFieldValueBooleanThreeStates(BooleanThreeState.TRUE)
        } else if (R.id.radio_no == radioGroup.checkedRadioButtonId) {
            return FormFieldValueBooleanThreeStates(BooleanThreeState.FALSE)
        } else {
            return FormFieldValueBooleanThreeStates(BooleanThreeState.UNKNOWN)
        }
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        //  Nothing ...
    }

    /**
     * A checked button gets a white top icon and white text on a rounded background tinted with
     * the theme main color. An unchecked button gets a main-color icon, option-style text and the
     * bordered card background.
     */
    private fun refreshButtons(radioButton: RadioButton) {
        if (radioButton.isChecked) {
            UIUtils.colorCompoundDrawableTopWithColor(
                context,
                selectedIconTintColor,
                radioButton,
                true
            )
            val drawable = ContextCompat.getDrawable(
                context,
                com.jaldevan.jaldevan.R.drawable.orange_radius_8dp
            )
            DrawableCompat.setTint(drawable!!, AppThemeManager.mainColor)
            UIUtils.setViewBackground(context, radioButton, drawable)
            radioButton.setTextColor(selectedTextColor)

        } else {
            UIUtils.colorCompoundDrawableTopWithColor(
                context,
                unselectedIconTintColor,
                radioButton,
                true)
            UIUtils.setViewBackground(
                context,
                radioButton,
                com.jaldevan.jaldevan.R.drawable.border_card_pale_grey_radius_8dp
            )
            radioButton.setTextColor(unselectedTextColor)
        }
    }

    /**
     * This also fires from clearCheck with checkedId -1, which reports UNKNOWN. The listener hears
     * the new value before any dialog appears. If the user then confirms, setValue(TRUE) checks
     * yes and this method runs again, reporting TRUE.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        onValueChangedListener?.onValueChanged(this, getValue())
        refreshButtons(radioNo)
        refreshButtons(radioYes)

        if (BooleanThreeState.FALSE == (getValue() as? FormFieldValueBooleanThreeStates)?.value) {
            showRGPDConfigPopin()
        }
    }

    fun setOnValueChangedListener(onValueChangedListener: OnSelectValueChangedListener?) {
        this.onValueChangedListener = onValueChangedListener
    }

    fun setCurrentUser(currentUser: User?) {
        this.currentUser = currentUser
    }

    fun setLabel(title: String?, links: List<ContentChild?>?) {

    }

    override fun onLabelLinkClicked(postIdToOpen: String?) {
        if (postIdToOpen != null) {
            val intent = SinglePostActivity.getSinglePostStartingIntent(context, postIdToOpen)
            context.startActivity(intent)
        }
    }

    /**
     * A config that is not a map, or that has no map under CONFIG_POPIN, keeps the previous popin
     * map.
     */
    fun setFormFieldConfig(config: Any?) {
        if (config is Map<*, *>) {
            (config[CONFIG_POPIN] as? Map<*, *>)?.let {
                configPopin = it
            }
        }
    }


    private fun showRGPDConfigPopin() {
        val configPopin = configPopin
        if (configPopin != null) {
            try {
                // Missing or non-string entries become empty strings, so the dialog is still
                // shown.
                val title = configPopin[CONFIG_POPIN_TITLE] as? String ?: ""
                val message = this.configPopin?.get(CONFIG_POPIN_MESSAGE) as? String ?: ""
                val buttonOk = this.configPopin?.get(CONFIG_POPIN_BUTTON_OK) as? String ?: ""
                val buttonCancel = this.configPopin?.get(CONFIG_POPIN_BUTTON_CANCEL) as? String ?: ""

                val rgpdDialog =
                    BigDialogFragment.newInstance(title, message, buttonOk, buttonCancel)
                rgpdDialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
                    // Sets yes through setValue, which, through the group listener, notifies the
                    // outside listener with TRUE.
                    override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                        setValue(FormFieldValueBooleanThreeStates(BooleanThreeState.TRUE))
                    }

                    // Only dismisses the dialog; the answer stays no.
                    override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                        rgpdDialog.dismissAllowingStateLoss()
                    }
                })
                // The cast throws unless the view's context is a FragmentActivity. That exception,
                // like any other here, is only logged, and the answer stays no.
                rgpdDialog.show(
                    ((context) as FragmentActivity).supportFragmentManager,
                    "dialog_rgpd"
                )
            } catch (e: Exception) {
                Timber.e("Could not show RGPD Dialog")
            }
        }
    }
}
