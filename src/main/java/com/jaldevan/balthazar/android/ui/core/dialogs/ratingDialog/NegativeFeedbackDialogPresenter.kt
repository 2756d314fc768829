/*
 * Answers the negative feedback dialog. Only the positive button does anything: it asks the
 * attached view to write an email to the configured support recipient.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class NegativeFeedbackDialogPresenter(private val appConfigurationService : IAppConfigurationService) :
        BasePresenter<NegativeFeedbackDialogMvp.IView>(), NegativeFeedbackDialogMvp.IPresenter {

    override fun onPositiveButtonClicked() {
        view?.let {

            // A fixed fallback recipient is used when the configuration or its emailSupport is
            // null. The whole step is skipped while no view is attached.
            val emailSupport = appConfigurationService.getAppConfiguration()?.emailSupport ?: "support@jaldevan.fr"

            it.launchWriteEmailScreen(emailRecipient = emailSupport)
        }
    }

    override fun onNegativeButtonClicked() {
        //Nothing To Do
    }

    override fun onDialogCancelled() {
        //Nothing to do
    }

}
