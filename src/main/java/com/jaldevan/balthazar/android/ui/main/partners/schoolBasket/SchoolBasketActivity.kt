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

/**
 * Swipe-through screen for school sponsor infos. Once every card is swiped, it shows the lead
 * confirmation dialog and, if needed, a school contact consent dialog.
 */
class SchoolBasketActivity : BaseComposeActivity(), ColorableContext{
    private val viewModel: SchoolBasketViewModel by viewModels { MyFutureViewModelsFactory(this) }

    private var schoolContactAcceptanceDialog: DialogFragment? = null

    override var customColorCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Report the close before handing back to the default handling, so it is
                    // recorded before the activity finishes.
                    viewModel.onPageClosed()
                    // Disable this callback before re-dispatching. Otherwise the dispatcher would
                    // call it again instead of falling through to the default back handling, which
                    // finishes the activity.
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        )

        setContentWithoutToolbar(viewModel) {
            ColoredSystemBars(statusBarColor = Color.Transparent)
            SchoolBasketView(
                viewModel = viewModel,
                onFinish = {
                    viewModel.onFinish()
                    finish()
                },
                onAllSchoolBasketSwiped = {
                    viewModel.onAllSchoolBasketAreSwiped()
                    showLeadInformationConfirmationDialog()
                    // Check if the user denied school contact, if so let's display a dialog on our end
                    if(!viewModel.isUserRGPDCompliant()) {
                        // Shown only when viewModel.isUserRGPDCompliant() is false. It is then
                        // opened alongside the lead confirmation dialog, not instead of it.
                        showAcceptSchoolContactDialog(viewModel.isMultipleSponsorInfosLiked())
                    }
                },
                onSponsorInfoClicked = { _, sponsorInfo ->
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
        LeadConfirmationDialogFragment.newInstance(
            leadSource = SponsorLeadEngagmentType.SCHOOL_BASKET.source(),
            isOnSchoolBasketPage = true
        ).apply {
            setListener(object : LeadConfirmationDialogFragment.ContactConfirmationDialogFragmentListener {
                override fun onDialogDismissed() {
                    // Dismissing the confirmation closes the page, reporting the close first as
                    // the back handler does.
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
        // show() commits asynchronously, so this is reported when the dialog is requested,
        // possibly before it is visible.
        viewModel.onLeadInformationConfirmationDialogDisplayed()
    }

    private fun showAcceptSchoolContactDialog(multipleSponsorInfosLiked: Boolean) {
        schoolContactAcceptanceDialog = SchoolContactAcceptanceDialogFragment.newInstance(multipleSponsorInfosLiked).apply {
            setOnDialogValidateButtonClicked {
                viewModel.onSchoolContactAcceptanceDialogValidateButtonClicked()
                // dismissAllowingStateLoss does not throw if the activity state has already been
                // saved, unlike dismiss().
                this.dismissAllowingStateLoss()
            }
            // Closing this dialog ends the whole page, while validating only dismisses the dialog.
            setOnDialogCloseButtonClicked {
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
        super.onBackPressed()
    }

    override fun isHighPriorityActivity(): Boolean {
        return true
    }

    companion object {
        fun getStartingIntent(context: Context): Intent {
            val intent = Intent(context, SchoolBasketActivity::class.java)
            // With SINGLE_TOP, if this activity is already on top, that instance is reused instead
            // of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }
    }
}
