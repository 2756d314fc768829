/*
 * Shows a dialog with the logged user's contact details and lets the user validate, edit or close
 * it. newInstance packs the source and the no-dim flag into the arguments; onStart reads them back
 * and sets DialogLeadConfirmation as the Compose content, wiring its three callbacks to the
 * fragment's listener and to dismissal. The composable asks LeadConfirmationViewModel to load data
 * on every resume and redraws from its dataState; until the first value arrives the card stays
 * empty. RowUserInfoValue and ErrorText are the labelled row and the red warning used inside the
 * card.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.util.Pair
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.AvatarView
import com.jaldevan.balthazar.android.ui.core.compose.components.CardCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.jaldevan.R
import java.text.DateFormat

/**
 * Holds no state of its own besides the listener. The listener is not kept in the arguments, so
 * after the system recreates the fragment it stays null until setListener is called again; clicks
 * then only dismiss.
 */
class LeadConfirmationDialogFragment : BaseMvvmDialogFragment() {

    /**
     * Callbacks for the host. Validate and close each notify the host before dismissing; update is
     * only forwarded and leaves the dialog open.
     */
    interface ContactConfirmationDialogFragmentListener {
        fun onDialogDismissed()
        fun onDialogValidated()
        fun onUpdateBtnClicked()
    }

    private var listener: ContactConfirmationDialogFragmentListener? = null

    companion object {
        private const val EXTRA_SOURCE = "EXTRA_SOURCE"
        private const val FROM_SCHOOLBASKET = "FROM_SCHOOLBASKET"

        /**
         * source may be null and fromSchoolBasket defaults to false. Both go into the arguments
         * bundle, so onStart reads them again even after the fragment has been recreated.
         */
        fun newInstance(source: String?, fromSchoolBasket: Boolean = false): LeadConfirmationDialogFragment {
            val args = Bundle()
            args.putString(EXTRA_SOURCE, source)
            args.putBoolean(FROM_SCHOOLBASKET, fromSchoolBasket)
            val fragment = LeadConfirmationDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Returns an empty ComposeView whose content is set later in onStart. The composition is
     * disposed when the view tree's lifecycle owner is destroyed, not when the view is detached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background leaves only what the Compose content draws visible. With
        // fromSchoolBasket true, the window dim is also set to 0, and the same flag reaches
        // DialogWithCloseButton as noDim.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Missing arguments or a missing key both give false.
        val fromSchoolBasket = arguments?.getBoolean(FROM_SCHOOLBASKET) == true
        if (fromSchoolBasket) dialog?.window?.setDimAmount(0.0f)
        (view as? ComposeView)?.init {
            Surface(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()) {
                DialogLeadConfirmation(
                    source = arguments?.getString(EXTRA_SOURCE),
                    fromSchoolBasket = fromSchoolBasket,
                    onValidateButtonClicked = { closeDialogAfterValidation() },
                    onModifyButtonClicked = { listener?.onUpdateBtnClicked() },
                    onCloseButtonButtonClicked = { dismissDialog() }
                )
            }
        }
    }

    /**
     * Notifies the listener first, then calls dismissAllowingStateLoss, which does not throw if
     * the state was already saved. With no listener the dialog is still dismissed.
     */
    private fun dismissDialog() {
        listener?.onDialogDismissed()
        dismissAllowingStateLoss()
    }

    /**
     * Same order as dismissDialog, but it reports validation instead of dismissal.
     */
    private fun closeDialogAfterValidation() {
        listener?.onDialogValidated()
        dismissAllowingStateLoss()
    }

    /**
     * Passing null detaches the host, so later clicks only dismiss.
     */
    fun setListener(listener: ContactConfirmationDialogFragmentListener?) {
        this.listener = listener
    }

}


/**
 * Apart from isShowing and the remembered date format, all shown data comes from model.dataState.
 * The default model comes from viewModel with MyFutureViewModelsFactory, so it is shared with
 * other callers that use the same ViewModelStoreOwner and type. Each button calls the model first,
 * for analytics or navigation, and then the matching callback.
 */
@Composable
@Suppress("LongMethod")
fun DialogLeadConfirmation(
    model: LeadConfirmationViewModel = viewModel(factory = MyFutureViewModelsFactory()),
    source: String?,
    fromSchoolBasket: Boolean = false,
    onValidateButtonClicked: () -> Unit,
    onModifyButtonClicked: () -> Unit,
    onCloseButtonButtonClicked: () -> Unit
) {
    val contextLocal = LocalContext.current
    // Remembered so the formatter is created once per composition. It uses the default locale's
    // short date style.
    val shortDateFormat = remember { DateFormat.getDateInstance(DateFormat.SHORT) }
    val isShowing = remember { mutableStateOf(true) }

    // Reloads on every ON_RESUME, not only the first one. This way the card shows the user's
    // current data after the screen comes back, for example from the edit screen opened by the
    // modify link.
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                model.loadData(source)
            }
            else -> {}
        }
    }

    // Stays null until loadData posts a value. It remains null if there is no logged user, which
    // leaves the card empty.
    val userInfoState: State<UserInformationUIState?> = model.dataState.observeAsState()

    observeCommonStates(model)

    BackHandler(enabled = false) {
        isShowing.value = false
        onCloseButtonButtonClicked()
    }

    // isShowing is handed over so the dialog can hide itself. The close button calls
    // onCloseButtonButtonClicked directly, which in the fragment notifies the listener and then
    // dismisses.
    DialogWithCloseButton(
        fromContext = contextLocal,
        noDim = fromSchoolBasket,
        showDialog = isShowing,
        onCancelDialogClicked = onCloseButtonButtonClicked
    ) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = paddingMedium,
                    top = 0.dp,
                    end = paddingMedium,
                    bottom = paddingLarge
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Spacer(modifier = Modifier.size(30.dp))

            Text(
                text = stringResource(R.string.sponsorContactScreen_contactInformationPopup_text),
                modifier = Modifier
                    .padding(
                        start = paddingMedium,
                        end = paddingMedium,
                        bottom = 28.dp
                    ),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )

            CardCentered(modifier = Modifier.fillMaxWidth()) {
                // All card content, the buttons included, is drawn only once a state exists.
                userInfoState.value?.let { userInfo ->
                    AvatarView(
                        modifier = Modifier
                            .size(65.dp)
                            .padding(bottom = 8.dp),
                        avatarMediaId = userInfo.avatarMediaId,
                        fallbackImageTintColor = AppTheme.alternateColor
                    )
                    Text(
                        text = userInfo.firstName ?: "",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = userInfo.lastName ?: "",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )

                    Spacer(modifier = Modifier.size(24.dp))

                    RowUserInfoValue(label = stringResource(R.string.form_email), value = userInfo.email)

                    // Shown when the profile field emailDeliverable was not true. The validate
                    // button below is disabled in the same case.
                    if (!userInfo.isEmailDeliverable) {
                        ErrorText(text = stringResource(R.string.form_error_email_notDeliverable_message_text))
                    }

                    // The label here is never null, so a null birthdate shows an empty value
                    // rather than hiding the row.
                    RowUserInfoValue(label = stringResource(R.string.form_birthdate), value = userInfo.birthdate?.let { shortDateFormat.format(it) } ?: "")

                    // Label and value come from the zip profile item. With no such item the title
                    // is null, and RowUserInfoValue draws nothing.
                    RowUserInfoValue(label = userInfo.zipCode.first, value = userInfo.zipCode.second)

                    val phoneNumber = userInfo.phoneNumber
                    val phoneNumberLabel = phoneNumber.first
                    val phoneNumberValue = phoneNumber.second
                    // Without a phone profile item, neither the row nor the missing-phone warning
                    // appears. With an item whose formatted value is null or blank, the row shows
                    // an empty value and the warning follows it.
                    if (phoneNumberLabel != null) {
                        RowUserInfoValue(label = phoneNumberLabel, value = phoneNumberValue)

                        if (phoneNumberValue.isNullOrBlank()) {
                            ErrorText(text = stringResource(R.string.sponsorContactScreen_contactInformationPopup_missing_phone_text))
                        }
                    }

                    // Enabled only when the email is deliverable, so a user with an undeliverable
                    // email can only edit or close.
                    ColoredCircularProgressButton(
                        label = stringResource(id = R.string.common_validate),
                        modifier = Modifier.padding(top = 10.dp),
                        enabled = userInfo.isEmailDeliverable,
                        buttonBackgroundColor = AppTheme.alternateColor,
                        state = null,
                        onClick = {
                            model.onValidateButtonClicked()
                            onValidateButtonClicked()
                        }
                    )

                    // The model posts the navigation to the edit screen before the host's
                    // onUpdateBtnClicked runs. The dialog itself is not dismissed here.
                    Text(
                        text = stringResource(R.string.common_alert_modifyButton_text),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                top = 20.dp,
                                bottom = 10.dp
                            )
                            .clickable {
                                model.onEditInformationButtonClicked()
                                onModifyButtonClicked()
                            },
                        fontSize = 16.sp,
                        textDecoration = TextDecoration.Underline,
                        textAlign = TextAlign.Center,
                    )
                }
            }

            // The footer sits outside the card, so it is drawn even before any data arrives.
            Text(
                text = stringResource(R.string.sponsorContactScreen_contactInformationPopup_footer_text),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = 20.dp,
                        bottom = 16.dp
                    ),
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Renders nothing when label is null, and a null value shows as empty text. For example, label
 * "Email" with value null gives a row reading only "Email :".
 */
@Composable
private fun RowUserInfoValue(label: String?, value: String?) {
    if (label != null) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "$label :",
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.size(4.dp))
            Text(
                text = value ?: "",
                fontSize = 15.sp,
            )
        }
    }
}

/**
 * A red-bordered warning with an error icon. AutoSizeText keeps the text to one line, and a null
 * text shows as empty.
 */
@Composable
private fun ErrorText(text: String?) {
    CardRow(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 8.dp, bottom = 12.dp),
        border = BorderStroke(width = 1.dp, color = colorRedButton),
        contentPadding = 12.dp,
        shape = RoundedCornerShape(20.dp),
        contentHorizontalArrangment = Arrangement.Center,
        contentVerticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_error_field),
            contentDescription = "",
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.size(7.dp))
        AutoSizeText(
            text = text.orEmpty(),
            color = colorRedButton,
            textAlign = TextAlign.Center,
            fontSize = 15.sp,
            maxLines = 1
        )
    }
}
