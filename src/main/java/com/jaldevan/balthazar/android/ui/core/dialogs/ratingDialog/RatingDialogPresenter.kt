/*
 * Maps rating-prompt taps to follow-up dialogs. A negative answer first tells RatingDialogManager
 * not to ask again. If no view is attached, the view calls are skipped.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import com.jaldevan.balthazar.android.core.ratingDialog.RatingDialogManager
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class RatingDialogPresenter(private val ratingDialogManager: RatingDialogManager) : BasePresenter<RatingDialogMvp.IView>(),
    RatingDialogMvp.IPresenter {

  override fun onPositiveButtonClicked() {
    view?.displayPositiveFeedbackDialog()
  }

  override fun onNegativeButtonClicked() {
    ratingDialogManager.setDontAskAgain()
    view?.displayNegativeFeedbackDialog()
  }

  override fun onDialogCancelled() {

  }
}
