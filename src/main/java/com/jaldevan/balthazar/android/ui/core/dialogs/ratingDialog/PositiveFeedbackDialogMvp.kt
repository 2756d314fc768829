/*
 * Contract for the positive feedback dialog: three button callbacks plus cancellation, and a view
 * call that opens the store page.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface PositiveFeedbackDialogMvp {

    interface IView : Mvp.IView {

        fun launchApplicationStorePage()

    }

    interface IPresenter : Mvp.IPresenter<IView> {

        fun onPositiveButtonClicked()

        fun onNotNowButtonClicked()

        fun onDontAskAgainClicked()

        fun onDialogCancelled()

    }

}
