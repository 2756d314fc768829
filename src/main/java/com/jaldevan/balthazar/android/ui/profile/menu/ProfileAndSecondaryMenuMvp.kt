/*
 * Defines the contract between the profile and secondary-menu screen and its presenter as two
 * nested interfaces. IView takes display, hide and launch commands for user info, purchases,
 * family, ranking, championship, favorites, trophies and account deletion, plus moves to other
 * pages and sections. IPresenter takes the user's clicks and dialog confirmations, with loadData
 * as the call that fills the screen. IPresenter extends Mvp.IPresenter typed to IView, which ties
 * each presenter to this view contract.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import android.content.DialogInterface
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.user.model.User
import java.io.File

@Deprecated("Use MyAccountActivity instead")
interface ProfileAndSecondaryMenuMvp {

    interface IView : Mvp.IView {
        fun displayError(error: Error)
        /**
         * userAvatar may be null, so implementations must handle the case where there is no avatar
         * file.
         */
        fun displayUserInfo(currentUser: User, userDisplayName: String, userAvatar: File?)
        fun displayFamilyButton()
        fun launchMainScreen()
        fun hidePurchaseButtons()
        fun launchSupportEmail(memberID: String)
        fun displayDeleteAccountButton()
        fun displayGooglePlayGamesButton()
        fun displayDeleteAccountConfirmation(deleteAccountConfirmationMessage: String)
        fun hideEditUser()
        fun editProfile()
        fun hideUserInfoAndLogout()
        fun displayLogoutWarningDialog()
        fun redirectToWelcomeScreen()
        /**
         * Dialog button presses come back with the requestCode that tells which dialog they belong
         * to.
         */
        fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int)
        fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int)
        fun openAboutPage(category: Category)
        fun hideSupportButton()
        /**
         * Two independent flags: whether the user is subscribed, and whether more than one product
         * applies.
         */
        fun displayNomadPlusButtonWithSubscribedStatus(isSubscribed: Boolean, multipleProducts: Boolean)
        /**
         * One call carries every optional entry. Each Boolean switches one entry, and the share
         * title is nullable.
         */
        fun displayAdditionalEntries(aboutCategories: List<CategoryWithIcon>, displayShareButtonWithTitle: String?, displayResetProgressionsButton: Boolean, displaySyncContentButton: Boolean, displaySupportButton: Boolean, displaySettingsButton: Boolean)
        fun displayFavoritesButton(displayNewIndicator: Boolean)
        fun displayRestorePurchaseErrorMessage(errorMessage: String)
        fun toNomadPlusSection()
        fun toFamilySection()
        fun toShareSection(isParent: Boolean)
        fun toInformationSection()
        fun toGameCenterSection()
        fun launchFAQPage(faqUrl: String?)
        fun openAppRatingPage()
        fun hideAppRatingButton()
        fun launchChampionshipPage()
        fun openRakingPage()
        fun launchFavoritesPage()
        fun launchTrophyListPage()
        fun displayTrophyAndChallengeButton(trophiesAvailable: Boolean, challengesAvailable: Boolean)
        /**
         * schoolRank is nullable, while userRank arrives already formatted as a String.
         */
        fun displayRankingInfo(schoolName: String, userRank: String, schoolRank: Int?)
        fun displayDeleteUserDataButton(emailPreviouslySubmitted: String)
        fun displayDeleteUserDataConfirmation(message: String)
        fun displayChampionshipNoDivisionYet()
        /**
         * secondsLeft is a countdown length given in seconds as a Long.
         */
        fun displayMemberDivisionView(divisionName: String, divisionIconMediaId: String, secondsLeft: Long)
        fun displayDeleteAccountWarningDialog()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        /**
         * The caller passes favoritesEnabled in; the presenter does not decide it.
         */
        fun loadData(favoritesEnabled: Boolean)
        fun onLogoutButtonClicked()
        fun onConfirmLogoutWarningDialog()
        fun onCancelLogoutWarningDialog()
        fun subscriptionClicked()
        fun familyButtonClicked()
        fun supporButtontClicked()
        fun onImageClicked()
        fun onDeleteAccountConfirmed(value: String)
        fun shareAppClicked()
        fun onDeleteAccountClicked()
        fun onRestorePurchasesButtonClicked()
        /**
         * Receives the vendor ID of the product whose purchase was restored.
         */
        fun onPurchaseRestored(productVendorId: String)
        fun onAboutPageButtonClicked(category: Category)
        fun onAppRatingButtonClicked()
        fun onDeleteAccountSuccessClosed()
        fun informationButtonClicked()
        fun gameCardClicked()
        fun onFavoriteButtonClicked()
        fun onChampionshipButtonClicked()
        fun onTrophyAndChallengeButtonClicked()
        fun onSchoolRankingViewClicked()
        /**
         * Receives the email value the user validated for the data-deletion request.
         */
        fun onDeleteUserDataValidated(emailValue: String)
        fun onSyncContentConfirmed()
        fun onResetProgressionsConfirmed()
    }
}
