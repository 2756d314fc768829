/*
 * Defines the contract for the confirm-email dialog. The view displays user info and opens profile
 * editing. The presenter loads data and reacts to edit and cancel events.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.confirmEmail

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface ConfirmEmailDialogMvp {

    interface IView : Mvp.IView {
        fun openEditProfilePage()
        fun displayInfos(lastname: String?, firstname: String?, email: String?, enableValidateButton: Boolean)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData()
        fun onEditInfosClicked()
        fun onDialogCancelled()
    }
}
