/*
 * Runs the school basket screen. The activity builds the shared SchoolBasketViewModel and hosts a
 * Compose tree in which SchoolBasketView picks what to draw from the model's uiState: a loader,
 * the swipe view, a summary of liked items, an error dialog, or an immediate close. When the swipe
 * view asks for the contact dialog, the activity shows the lead confirmation dialog, and also the
 * school contact acceptance dialog when the model says the user is not RGPD compliant. The buttons
 * in those dialogs report back to the view model, and the closing paths tell the model the page
 * closed before finishing. BackgroundCardWithCloseButton wraps content in a bordered card with a
 * close icon.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.DialogFragment
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredSystemBars
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.SchoolContactAcceptanceDialogFragment
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.LeadConfirmationDialogFragment
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.jaldevan.R

class SchoolBasketActivity : BaseComposeActivity(), ColorableContext{
    /**
     * The factory receives this activity, and the model lives as long as the activity does.
     */
    private val viewModel: SchoolBasketViewModel by viewModels { MyFutureViewModelsFactory(this) }

    /**
     * Keeps a reference to the last acceptance dialog this activity created.
     */
    private var schoolContactAcceptanceDialog: DialogFragment? = null

    /**
     * Required by ColorableContext, and this activity leaves it null.
     */
    override var customColorCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On back, the callback reports the page close, disables itself and dispatches back again
        // so the next handler or the default behaviour runs. Without disabling itself, the second
        // dispatch would land in this same callback again.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.onPageClosed()
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        )

        setContentWithoutToolbar(viewModel) {
            ColoredSystemBars(statusBarColor = Color.Transparent)
            SchoolBasketView(
                model = viewModel,
                onClose = {
                    viewModel.onFinish()
                    finish()
                },
                showContactDialog = {
                    viewModel.onAllSchoolBasketAreSwiped()
                    showLeadInformationConfirmationDialog()
                    // Check if the user denied school contact, if so let's display a dialog on our end
                    if(!viewModel.isUserRGPDCompliant()) {
                        // Reached in the same callback that opened the lead confirmation dialog,
                        // so both dialogs can be up at once.
                        showAcceptSchoolContactDialog(viewModel.isMultipleSponsorInfosLiked())
                    }
                },
                launchSponsorInfoPage = { _, sponsorInfo ->
                    val sponsorInfoEntity = sponsorInfo.sponsorInfo
                    sponsorInfoEntity?.let { sponsorInfoEntity ->
                        navigateTo(
                            NavigableDestination.SponsorInfoPage(
                                sponsorInfoEntity.id,
                                sponsorInfo,
                                sponsorInfoEntity.displayColor
                            )
                        )
                    }
                },
            )
        }
    }

    // region Dialogs
    private fun showLeadInformationConfirmationDialog() {
        // The dialog is tagged with the SCHOOL_BASKET source. Dismissing it closes the page and
        // finishes the activity, while validating it or pressing update only notifies the model.
        LeadConfirmationDialogFragment.newInstance(
            source = SponsorLeadEngagmentType.SCHOOL_BASKET.source(),
            fromSchoolBasket = true
        ).apply {
            setListener(object : LeadConfirmationDialogFragment.ContactConfirmationDialogFragmentListener {
                override fun onDialogDismissed() {
                    viewModel.onPageClosed()
                    finish()
                }

                override fun onDialogValidated() {
                    viewModel.onLeadInformationConfirmationDialogValidated()
                }

                override fun onUpdateBtnClicked() {
                    viewModel.onLeadInformationModifyButtonClicked()
                }
            })
        }.show(supportFragmentManager, "LeadConfirmationDialogFragment")
        // The displayed event is sent right after show() has been called, whether or not the
        // fragment is attached yet.
        viewModel.onLeadInformationConfirmationDialogDisplayed()
    }

    private fun showAcceptSchoolContactDialog(multipleSponsorInfosLiked: Boolean) {
        // The liked-several flag decides how the dialog is built. Validate only reports and
        // dismisses, while close reports the dismissal, closes the page and finishes.
        // dismissAllowingStateLoss lets the dismiss go through even after the activity state has
        // been saved.
        schoolContactAcceptanceDialog = SchoolContactAcceptanceDialogFragment.newInstance(multipleSponsorInfosLiked).apply {
            onDialogValidateButtonClicked = {
                viewModel.onSchoolContactAcceptanceDialogValidateButtonClicked()
                this.dismissAllowingStateLoss()
            }
            onDialogCloseButtonClicked = {
                viewModel.onSchoolContactAcceptanceDialogDismissed()
                this.dismissAllowingStateLoss()
                viewModel.onPageClosed()
                finish()
            }
        }
        schoolContactAcceptanceDialog?.show(
            supportFragmentManager,
            "dialog_contact"
        )
        viewModel.onSchoolContactAcceptanceDialogDisplayed()
    }
    // endregion

    override fun onBackPressed() {
        // This only delegates, so back presses still reach the dispatcher callback registered in
        // onCreate.
        super.onBackPressed()
    }

    /**
     * Tells BaseComposeActivity that this screen is high priority.
     */
    override fun isHighPriorityActivity(): Boolean {
        return true
    }

    companion object {
        fun getStartingIntent(context: Context): Intent {
            val intent = Intent(context, SchoolBasketActivity::class.java)
            // With SINGLE_TOP, starting this screen while it is already on top reuses that
            // instance instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }
    }
}


@Composable
fun SchoolBasketView(
    model: SchoolBasketViewModel,
    onClose: () -> Unit,
    showContactDialog: () -> Unit,
    launchSponsorInfoPage: (List<SponsorInfoWithMedias>, SponsorInfoWithMedias) -> Unit
) {
    val context = LocalContext.current
    when(val uiState = model.uiState) {
        is SchoolBasketViewModel.UiState.Loading -> {
            // A half-transparent white layer fills the screen, with the loader centred on it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White.copy(alpha = 0.5f)),
                contentAlignment = Alignment.Center
            ){
                LoaderView()
            }
        }
        is SchoolBasketViewModel.UiState.SchoolBasket -> {
            // The swipe view gets showContactDialog, which the activity uses to open the lead and
            // acceptance dialogs.
            SchoolBasketSwipeView(model, onClose, showContactDialog)
        }
        is SchoolBasketViewModel.UiState.ResumeLikedSchoolBasket -> {
            Box(
                contentAlignment = Alignment.Center
            ){
                // A click first reports the item's id, which may be null, then opens the sponsor
                // page with the whole liked list and the clicked item.
                ResumeLikedSchoolBasketView(
                    (model.uiState as SchoolBasketViewModel.UiState.ResumeLikedSchoolBasket).likedSponsorInfos,
                    onClose,
                    {
                        model.onResumeSponsorClicked(it.sponsorInfo?.id)
                        launchSponsorInfoPage(
                            (model.uiState as SchoolBasketViewModel.UiState.ResumeLikedSchoolBasket).likedSponsorInfos,
                            it)
                    }
                )
            }
        }
        is SchoolBasketViewModel.UiState.ShowingContactDialog -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ){
                // Because this handler is disabled it catches nothing, and back falls through to
                // the activity's dispatcher callback.
                BackHandler(enabled = false){
                }
            }
        }
        is SchoolBasketViewModel.UiState.EmptySchoolBasket -> {
            // An empty basket closes the screen as soon as it is composed, by running onClose from
            // composition.
            onClose()
        }
        is SchoolBasketViewModel.UiState.ErrorDialog -> {
            // The state is seeded once from showDialog and remembered across recompositions. Retry
            // hides the dialog and runs the acceptance validate action again, while cancel closes
            // the screen.
            val state = remember {
                mutableStateOf((model.uiState as SchoolBasketViewModel.UiState.ErrorDialog).showDialog)
            }
            SimpleDialog(
                fromContext = context,
                showDialog = state,
                message = (model.uiState as SchoolBasketViewModel.UiState.ErrorDialog).error.let {
                    // If getErrorMessage returns null, the message falls back to an empty string.
                    ErrorUtils.getErrorMessage(context, it)
                } ?: "",
                cancelButtonLabel = stringResource(R.string.common_alert_cancelButton_text),
                onCancelButtonClicked = { onClose() },
                confirmButtonLabel = stringResource(R.string.common_alert_retryButton_text),
                onConfirmButtonClicked = {
                    state.value = false
                    model.onSchoolContactAcceptanceDialogValidateButtonClicked()
                })
        }
    }
}

@Composable
fun BackgroundCardWithCloseButton(
    modifier: Modifier,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit
){
    // The border is 2dp wide with 16dp corners. TopEnd alignment pins the close icon to the
    // top-right corner over the content.
    Box(
        modifier = modifier.border(
            border = BorderStroke(
                width = 2.dp,
                color = AppTheme.cardBorderColor
            ),
            shape = RoundedCornerShape(16.dp),
        ),
        contentAlignment = Alignment.TopEnd
    ){
        content()

        // The icon is drawn after the content so it sits on top and stays clickable. It has no
        // content description.
        Image(
            painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_close_black_24dp),
            contentDescription = null,
            modifier = Modifier
                .padding(paddingSmall)
                .clickable {
                    onDismiss()
                }
        )
    }
}
