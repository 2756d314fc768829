/*
 * Reads the logged-in user and email deliverability from UserSessionManager and pushes them to the
 * view. It forwards edit clicks back to the view, and does nothing when no view is attached.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.confirmEmail

import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.user.service.UserSessionManager

/**
 * Confirm email dialog presenter.
 */

class ConfirmEmailDialogPresenter(private val userSessionManager: UserSessionManager) : BasePresenter<ConfirmEmailDialogMvp.IView>(), ConfirmEmailDialogMvp.IPresenter {

    override fun loadData() {
        // With no logged user, all three fields go out as null, while deliverability is still
        // queried separately.
        val loggedUser = userSessionManager.loggedUser
        val goodEmailStatus = userSessionManager.isEmailDeliverable();
        view?.displayInfos(loggedUser?.lastname, loggedUser?.firstname, loggedUser?.email, goodEmailStatus)
    }

    override fun onEditInfosClicked() {
        view?.openEditProfilePage()
    }

    override fun onDialogCancelled() {
    }
}
