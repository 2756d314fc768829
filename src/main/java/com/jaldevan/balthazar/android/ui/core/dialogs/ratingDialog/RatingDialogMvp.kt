/*
 * Defines the rating prompt's contract: the presenter gets button and cancel events, and the view
 * shows the follow-up dialog.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface RatingDialogMvp {

  interface IView : Mvp.IView {
    fun displayPositiveFeedbackDialog()
    fun displayNegativeFeedbackDialog()
  }

  interface IPresenter : Mvp.IPresenter<IView> {
    fun onPositiveButtonClicked()
    fun onNegativeButtonClicked()
    fun onDialogCancelled()
  }

}
