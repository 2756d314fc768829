/*
 * Maps positive feedback choices onto RatingDialogManager. Both rating and declining for good
 * store the don't-ask flag, while "not now" and cancellation change nothing, so the dialog can
 * return.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import com.jaldevan.balthazar.android.core.ratingDialog.RatingDialogManager
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class PositiveFeedbackDialogPresenter(private val ratingDialogManager: RatingDialogManager) :
        BasePresenter<PositiveFeedbackDialogMvp.IView>(), PositiveFeedbackDialogMvp.IPresenter {

    override fun onPositiveButtonClicked() {
        // The flag is stored before the store opens, and it is stored even when no view is
        // attached to launch it.
        ratingDialogManager.setDontAskAgain()
        view?.launchApplicationStorePage()
    }

    override fun onDontAskAgainClicked() {
        ratingDialogManager.setDontAskAgain()
    }

    override fun onNotNowButtonClicked() {
        // Nothing to do
    }

    override fun onDialogCancelled() {
        //Nothing to do
    }

}
