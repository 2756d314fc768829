/*
 * Connects the rating dialog's buttons to AppRatingDialogManager and supplies the support email.
 * Creating the ViewModel records the dialog as displayed.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class AppRatingDialogViewModel(
    private val ratingDialogManager: AppRatingDialogManager,
    private val appConfigurationService: IAppConfigurationService
) : BaseViewModel() {

    /**
     * Runs once per ViewModel instance, so a restarted fragment that keeps the same ViewModel
     * records the display only once.
     */
    init {
        ratingDialogManager.setDialogDisplayed()
    }

    /**
     * This handler, the review button and "never ask again" all call setDontAskAgain.
     */
    fun onNegativeButtonClicked() {
        ratingDialogManager.setDontAskAgain()
    }

    fun onLeaveRewiewButtonClicked() {
        ratingDialogManager.setDontAskAgain()
    }

    fun onDontAskAgainClicked() {
        ratingDialogManager.setDontAskAgain()
    }

    /**
     * Falls back to a built-in default when the configuration or its emailSupport field is null.
     */
    fun getSupportEmail(): String {
        return appConfigurationService.getAppConfiguration()?.emailSupport ?: "support@learning-app.example"
    }

    fun onPositiveButtonClicked() {
    }
}
