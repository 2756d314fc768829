/*
 * Contract for the negative feedback dialog: the view reports taps and cancellation, and the
 * presenter asks it to open an email.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface NegativeFeedbackDialogMvp {

    interface IView : Mvp.IView {

        fun launchWriteEmailScreen(emailRecipient : String)

    }

    interface IPresenter : Mvp.IPresenter<IView> {

        fun onPositiveButtonClicked()

        fun onNegativeButtonClicked()

        fun onDialogCancelled()

    }

}
