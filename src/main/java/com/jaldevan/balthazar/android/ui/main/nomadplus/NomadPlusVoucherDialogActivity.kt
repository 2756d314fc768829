/*
 * A dialog-styled screen takes a voucher code, forced to upper case, and submits it to the
 * subscription manager fetched from the service provider. The validate button is enabled only
 * while the field holds non-empty text. A valid code brings up a confirmation dialog, and closing
 * it by dismissal or by either button passes the returned product vendor id back to the manager. A
 * rejected code brings up an error dialog. Event bus events received between onStart and onStop
 * close the screen and open home once the subscription becomes active, or offer a retry after a
 * failed purchase step.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivityVoucherDialogBinding
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.OnValueChangedListener
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.jaldevan.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class NomadPlusVoucherDialogActivity : BaseMvpActivity<Mvp.IPresenter<*>>() {

    companion object {

        /**
         * Builds an explicit intent with no extras, since the screen reads nothing from its
         * intent.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, NomadPlusVoucherDialogActivity::class.java)
        }

    }

    // Attributes

    private lateinit var binding: ActivityVoucherDialogBinding
    /**
     * Nullable because every call goes through ?., so if no manager is registered, submitting a
     * code does nothing.
     */
    private var nomadPlusSubscriptionManager: INomadPlusManager? = null
    private var productVendorId: String? = null

    // Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // The binding must exist before init() runs, because init() reads the button and the field
        // from it.
        binding = ActivityVoucherDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Also after recreation: the field's restored text then reaches the value listener, which
        // enables the button again.
        init()

        // The cast to a nullable type accepts a null service, but a service of another type would
        // throw ClassCastException here.
        nomadPlusSubscriptionManager = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager?
        supportActionBar?.setWindowTitle("")
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        // Tapping outside the dialog window finishes the activity, just as the close button does.
        setFinishOnTouchOutside(true)

        binding.btnClose.setOnClickListener {
            this.finish()
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so getIntent() returns the newest one, then init() disables
        // the button again and reinstalls its listeners.
        setIntent(intent)
        init()
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so events posted while the screen is stopped don't reach
        // these handlers.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun init() {

        // Stays disabled until the value listener below sees non-empty text.
        binding.btnValidate.isEnabled = false
        binding.btnValidate.setOnClickListener {
            onValidateButtonClicked()
        }

        binding.fieldValue.setLabel(com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel(this, R.string.nomadplus_voucher_placeholder_text))

        // The inner EditText comes from the shared form field layout, so the lookup is
        // null-checked in case that layout lacks the id.
        val editText = binding.fieldValue.findViewById<EditText>(com.jaldevan.balthazar.android.R.id.form_field_text_edittext)
        if (editText != null) {
            // isAllCaps only changes how the text is displayed, so the InputFilter.AllCaps
            // appended after it changes the stored text that getValue() later returns; += keeps
            // the filters already on the field.
            editText.isAllCaps = true
            editText.filters += InputFilter.AllCaps()
        }

        binding.fieldValue.onValueChangedListener = object : OnValueChangedListener {
            override fun onValueChanged(v: View, newValue: FormFieldValue<*>) {
                // For example, "" disables the button and "AB12" enables it, while whitespace-only
                // text such as "  " counts as non-empty here and is trimmed to "" on submit.
                binding.btnValidate.isEnabled = newValue is FormFieldValueString && !TextUtils.isEmpty(newValue.value)
            }

            override fun onFocusChanged(formFieldView: View, hasFocus: Boolean) {

            }
        }

    }


    // Actions

    private fun onValidateButtonClicked() {

        UIUtils.closeKeyboard(binding.fieldValue)

        val value = binding.fieldValue.getValue()
        if (value is FormFieldValueString) {
            // A null string becomes "" and surrounding spaces are removed. The manager calls back
            // with either a product vendor id or an error, each handled by the methods below.
            nomadPlusSubscriptionManager?.activateVoucher((value.value ?: "").trim(), null, onCodeValidSuccessHandler = { productVendorId ->
                displayVoucherCodeValid(productVendorId)

            }, onErrorHandler = { error ->
                displayError(error)

            })
        }

    }

    private fun displayVoucherCodeValid(productVendorId: String) {
        this.productVendorId = productVendorId
        // The success dialog has no title and only an OK button.
        val dialogFragment = BigDialogFragment.newInstance(
                null,
                com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel(this, R.string.nomadplus_voucher_confirm_text),
                com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel(this, R.string.common_alert_OkButton_text),
                null, layoutResId = R.layout.dialog_simple)
            .apply {
                // Dismissal and both buttons all lead to the same confirmation step, so the
                // purchase goes ahead however the dialog is closed.
                setDismissListener {
                    onVoucherCodeValidConfirmed(productVendorId)
                }
                setListener(object : BigDialogFragment.BigDialogFragmentListener {
                    override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                        onVoucherCodeValidConfirmed(productVendorId)
                    }

                    override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                        onVoucherCodeValidConfirmed(productVendorId)
                    }

                })
            }

        // show() can throw, for example once the activity state has been saved. In that case the
        // failure is only logged, and the vendor id never reaches the manager.
        try {
            dialogFragment.show(supportFragmentManager, "dialog_success")
        } catch (ex: java.lang.Exception) {
            Timber.e("Could not display success dialog")
        }
    }

    private fun onVoucherCodeValidConfirmed(productVendorId: String) {

        // Disabling the button blocks another submission while the purchase step runs.
        binding.btnValidate.isEnabled = false
        // These two manager calls, in this order, are the same pair the retry dialog repeats
        // below.
        nomadPlusSubscriptionManager?.onReturnFromPurchasePage()
        nomadPlusSubscriptionManager?.onPurchaseReady(productVendorId)

    }

    private fun displayError(error: Error?) {

        // The error may be null, and ErrorUtils turns it into the text shown.
        val errorMessage = com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils.getErrorMessage(this, error)

        val dialogFragment = BigDialogFragment.newInstance(
            com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel(this, R.string.common_errorView_title_text),
            errorMessage,
            com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel(this, R.string.common_alert_OkButton_text),
            null, layoutResId = R.layout.dialog_simple)
        try {
            dialogFragment.show(supportFragmentManager, "dialog_error")
        } catch (ex: java.lang.Exception) {
            Timber.e("Could not display error dialog")
        }

    }

    // EventBus

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNomadPlusSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent?) {
        // Only TRUE acts. FALSE, the third state and a null event are all ignored, and the dialog
        // closes before the home screen opens as a new navigation.
        if (event?.subscribed == BooleanThreeState.TRUE) {
            finish()
            startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(this))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent) {
        Timber.e("onNomadPlusAfterPurchaseError")
        // Every after-purchase event arrives here, but only unsuccessful ones show the dialog.
        if (!event.isSuccessful) {
            displayNomadPlusAfterPurchaseError(event)
        }
    }

    /**
     * Retry repeats the return-and-ready calls with the event's vendor id, and the !! throws if
     * that id is null. Cancel only closes the dialog.
     */
    fun displayNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent) {
        val dialogFragment = BigDialogFragment.newInstance(
            com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel(this, R.string.common_errorView_title_text),
            com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel(this, R.string.nomadplus_store_error_message_text),
            com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel(this, R.string.common_alert_retryButton_text),
            com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel(this, R.string.common_alert_cancelButton_text),
            layoutResId = R.layout.dialog_with_support_button
        )
            .apply {
                setListener(object : BigDialogFragment.BigDialogFragmentListener {
                    override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                        nomadPlusSubscriptionManager?.onReturnFromPurchasePage()
                        nomadPlusSubscriptionManager?.onPurchaseReady(event.productVendorId!!)
                    }

                    override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    }

                })
            }
        try {
            dialogFragment.show(supportFragmentManager, "dialog_nomad_plus_after_purchase_error")
        } catch (ex: java.lang.Exception) {
            Timber.e("Could not display error dialog")
        }

    }

    // BaseMvpActivity

    override fun createPresenter(): Mvp.IPresenter<*>? {
        // No presenter is created, and the activity drives the manager itself.
        return null
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

}
