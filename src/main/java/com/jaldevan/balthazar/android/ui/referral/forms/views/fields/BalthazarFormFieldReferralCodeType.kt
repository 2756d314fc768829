/*
 * A referral-code form field: it shows the current code and whether it is valid in a label, and
 * when clicked it opens a Compose dialog for entering the code. A ReferralCodeValidatedEvent
 * arrives on the default EventBus while the view is attached; it stores the validity flag and
 * passes the code through setValue, which redraws the label and notifies the listener.
 * setCodeToCheck asks the referral service about a code on a main-thread coroutine, and
 * onBackendError clears the code. Config text set by setFormFieldConfig is read only at the next
 * label refresh or dialog composition.
 */
package com.jaldevan.balthazar.android.ui.referral.forms.views.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.focusable
import androidx.compose.material3.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.referral.service.IReferralService
import com.jaldevan.balthazar.android.ui.core.R as CoreR
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldView
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.OnValueChangedListener
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.referral.R
import com.jaldevan.balthazar.android.ui.referral.screens.code.ReferralCodeInputDialogScreen
import com.jaldevan.balthazar.android.ui.referral.screens.code.ReferralCodeValidatedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Deprecated("Replaced with FormFieldReferralCodeView")
class BalthazarFormFieldReferralCodeType : LinearLayout, BalthazarFormFieldView {

    /**
     * Created on the first click only, so repeated clicks never add a second dialog view.
     */
    private var composeView: ComposeView? = null
    // Whether the input dialog shows: its close sets it false, a click on the field true again.
    private val openCodeInputDialogScreen = mutableStateOf(true)

    /**
     * Parent of every check coroutine, so detaching can cancel them without cancelling the scope.
     */
    private val job = Job()
    /**
     * The Main dispatcher lets coroutine results update views directly.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + job)

    private var txtLabel: TextView? = null

    private var config: Map<*, *>? = null
    /**
     * Null means no code, and the label then shows the placeholder. An empty string counts as a
     * code, so the label shows a message with an empty code after it.
     */
    private var codeInputValue: String? = null
    /**
     * Kept apart from the value because setValue reads it, so it must be set before setValue is
     * called.
     */
    private var isCodeValid: Boolean = false
    /**
     * Null unless the config map holds an Int under "codeLength".
     */
    var configCodeLength: Int? = null
    private var configPlaceholder: String? = null
    private var configInvalidMessage: String? = null
    private var configValidMessage: String? = null
    private var configPopupTitle: String? = null
    private var configHtmlContent: String? = null

    /**
     * Null when the referral feature service is not provided; a check then gets a null result and
     * does nothing.
     */
    private val referralService: IReferralService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.REFERRAL)
    }

    var onValueChangedListener: OnValueChangedListener? = null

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

    private fun initView(context: Context) {
        orientation = HORIZONTAL

        // Attaching to this makes the inflated row the child of the horizontal layout.
        LayoutInflater.from(context)
            .inflate(R.layout.view_form_field_referral_code, this, true)

        txtLabel = findViewById(R.id.txt_label)
        // Config is still null here, so the label starts empty and grey.
        refreshValidityState(codeInputValue, isCodeValid)

        isFocusable = false
        isFocusableInTouchMode = false

        setOnClickListener {
            // The dialog view is built and added once; later clicks show its dialog again.
            openCodeInputDialogScreen.value = true
            if (composeView == null) {
                composeView = ComposeView(context)
                composeView?.id = CoreR.id.txt_message3
                composeView?.init {
                    // Reset on every recomposition so a recomposed view shows the dialog again
                    // even after onCancelDialogClicked closed it.
                    openCodeInputDialogScreen.value = true

                    AppTheme {
                        Surface(modifier = Modifier.focusable(false)) {
                            ReferralCodeInputDialogScreen(
                                showDialog = openCodeInputDialogScreen,
                                prefillWithCode = codeInputValue,
                                codeLength = configCodeLength,
                                title = configPopupTitle,
                                htmlContent = configHtmlContent,
                                invalidCodeMessage = configInvalidMessage,
                                onCancelDialogClicked = {
                                    openCodeInputDialogScreen.value = false
                                }
                            )
                        }
                    }
                }
                // Appended after the inflated label inside this layout.
                addView(composeView)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with unregister on detach, so events reach this view only while it is attached
        // and a second registration never happens.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        // Cancels pending checks; the scope itself stays usable if the view is attached again.
        job.cancelChildren()
    }

    /**
     * MAIN delivery runs the handler on the UI thread, where the views may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReferralCodeChecked(event: ReferralCodeValidatedEvent) {
        // Set before setValue, which redraws the label using this flag.
        isCodeValid = event.isValid
        setValue(FormFieldValueString(event.code))
    }

    /**
     * There are three label states: no code gives the placeholder in grey; a valid code gives the
     * valid message, " : " and the code with a check icon; any other code gives the invalid
     * message and an error icon.
     */
    private fun refreshValidityState(code: String?, isValid: Boolean) {
        txtLabel?.let { label ->
            if (code == null) {
                label.text = configPlaceholder ?: ""
                setIconAndColor(null, CoreR.color.greyish_2)
            } else {
                if (isValid) {
                    label.text = "${configValidMessage ?: ""} : $code"
                    setIconAndColor(
                        R.drawable.ic_check_on_small,
                        CoreR.color.colorProgressCorrect
                    )
                } else {
                    label.text = "${configInvalidMessage ?: ""} : $code"
                    setIconAndColor(
                        R.drawable.ic_check_error_small,
                        CoreR.color.colorProgressIncorrect
                    )
                }
            }
        }
    }

    private fun setIconAndColor(@DrawableRes iconResId: Int?, @ColorRes colorResId: Int) {
        txtLabel?.let { label ->
            val color = ContextCompat.getColor(context, colorResId)
            // Clearing first makes a null icon remove whatever icon an earlier state left.
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(label, 0, 0, 0, 0)

            label.setTextColor(color)
            iconResId?.let {
                ContextCompat.getDrawable(context, iconResId)?.apply {
                    // setCompoundDrawablesRelative uses the drawable's own bounds instead of its
                    // intrinsic size, so these square bounds decide the icon size.
                    setBounds(0, 0, getAsPx(28), getAsPx(28))
                    // Tinting with the text color keeps the icon in the same green, red or grey as
                    // the label.
                    DrawableCompat.setTint(this, color)
                    TextViewCompat.setCompoundDrawablesRelative(label, this, null, null, null)
                }
            }
        }
    }

    fun setLabel(title: String?, links: List<ContentChild>?) {

    }

    /**
     * Always returns a wrapper, holding null when there is no code.
     */
    override fun getValue(): FormFieldValue<*> {
        return FormFieldValueString(codeInputValue)
    }

    /**
     * Any value that is not a FormFieldValueString clears the code. The listener is notified on
     * every call, including calls from events, checks and errors.
     */
    override fun setValue(value: FormFieldValue<*>?) {
        codeInputValue = (value as? FormFieldValueString)?.value
        refreshValidityState(codeInputValue, isCodeValid)
        onValueChangedListener?.onValueChanged(this, getValue())
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String?) {

    }

    /**
     * Only non-null string values start a check. Each call starts its own coroutine, so results
     * are applied in the order they complete. Any result other than Success leaves the state
     * unchanged.
     */
    fun setCodeToCheck(value: FormFieldValue<*>?) {
        (value as? FormFieldValueString)?.value?.let { code ->
            uiScope.launch {
                when (val result = referralService?.checkReferralCodeValidity(code)) {
                    is NetworkResult.Success -> {
                        // Comparing with true makes a null payload count as invalid.
                        isCodeValid = result.value == true
                        if (isCodeValid) {
                            setValue(value)
                        } else {
                            isCodeValid = false
                            // An empty value notifies the listener that no code is accepted. The
                            // next line then rewrites the label, so it shows the rejected code:
                            // "ABC" shows as "invalid message : ABC", not ": ".
                            setValue(FormFieldValueString(""))
                            refreshValidityState(code, false)
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * A non-map config is ignored and the earlier values stay. Each key is read with a safe cast,
     * so a wrong type such as "6" given as a String for codeLength becomes null.
     */
    fun setFormFieldConfig(config: Any?) {
        if (config is Map<*, *>) {
            this.config = config
            // The map was assigned just above, so the non-null assertion holds.
            configCodeLength = this.config!![CONFIG_CODE_LENGTH] as? Int
            configPlaceholder = this.config!![CONFIG_PLACEHOLDER] as? String
            configInvalidMessage = this.config!![CONFIG_INVALID_CODE_MESSAGE] as? String
            configValidMessage = this.config!![CONFIG_VALID_CODE_MESSAGE] as? String
            configPopupTitle = this.config!![CONFIG_POPUP_TITLE] as? String
            configHtmlContent = this.config!![CONFIG_VALID_HTML_CONTENT] as? String
        }
    }

    override fun onBackendError(errorCode: String?, errorMessage: String?) {
        // Backend rejected the referral code: clear it
        if (ERROR_CODE_INVALID == errorCode) {
            // setValue("") notifies the listener with an empty string. codeInputValue is set to
            // null only afterwards, so getValue then holds null and the label goes back to the
            // placeholder.
            isCodeValid = false
            setValue(FormFieldValueString(""))
            codeInputValue = null
            refreshValidityState(null, false)
        }
    }
}

/**
 * Keys read from the map passed to setFormFieldConfig.
 */
private const val CONFIG_CODE_LENGTH = "codeLength"
private const val CONFIG_PLACEHOLDER = "placeHolder"
private const val CONFIG_INVALID_CODE_MESSAGE = "invalidCodeMessage"
private const val CONFIG_VALID_CODE_MESSAGE = "validCodeMessage"
private const val CONFIG_POPUP_TITLE = "popupTitle"
private const val CONFIG_VALID_HTML_CONTENT = "htmlContent"

// other constants
private const val ERROR_CODE_INVALID = "E_INVALID_REFERRAL_CODE"
