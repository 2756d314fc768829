/*
 * Reads the kiosk URL from the app configuration and passes it, with the logged user's token if
 * there is one, to the attached view. Nothing happens when the configuration or its URL is null or
 * when no view is attached.
 */
package com.jaldevan.balthazar.android.ui.main.partnership.propress

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.user.service.UserSessionManager

class PropressPresenter(
    private val appConfigurationService: IAppConfigurationService,
    private val userSessionManager: UserSessionManager
) : BasePresenter<PropressMvp.IView>(), PropressMvp.IPresenter {

    override fun loadData() {
        val kiosqueUrl = appConfigurationService.getAppConfiguration()?.kiosqueUrl

        kiosqueUrl?.let {

            view?.loadPage(kiosqueUrl, userSessionManager.loggedUser?.token)
        }
    }
}
