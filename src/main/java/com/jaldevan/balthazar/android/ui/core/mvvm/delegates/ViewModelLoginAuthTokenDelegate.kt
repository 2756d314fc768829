/*
 * Logs a user in with a token for a view model and publishes each stage as a RemoteDataState in
 * postAuthTokenState. The login, subscription and file storage services are fetched lazily from
 * ServiceProvider on first use. A cleanup lambda is handed to the login service, which decides
 * when to run it.
 */
package com.jaldevan.balthazar.android.ui.core.mvvm.delegates

import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.user.service.ILoginService

class ViewModelLoginAuthTokenDelegate : ViewModelLoginAuthToken {

    private val loginService: ILoginService by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
    }

    private val nomadPlusService: INomadPlusManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
    }

    private val fileContentStorage: FileContentStorage by lazy {
        ServiceProvider.getCoreService(FeatureCore.FILE_STORAGE) as FileContentStorage
    }

    override val postAuthTokenState = MutableLiveData<RemoteDataState<User?>?>()

    override suspend fun loginWithToken(
        token: String,
        fromAnotherAccountMemberId: String?,
        toMemberId: String?,
        afterSuccess: () -> Unit
    ) {
        // LiveData.setValue must run on the main thread, so callers must invoke this from a
        // coroutine on the main thread.
        postAuthTokenState.value = RemoteDataState.Loading

        when (val apiResponse = loginService.loginWithToken(
            token,
            fromAnotherAccountMemberId,
            toMemberId
        ) {
            // Logs out the current account and clears its stored content
            this@ViewModelLoginAuthTokenDelegate.loginService.logout(
                false,
                false
            )
            // Runs after logout, so stored content is deleted only once the account has been
            // signed out.
            this@ViewModelLoginAuthTokenDelegate.fileContentStorage.deleteStoredContent()
        }) {
            is NetworkResult.Success -> {
                // The theme and subscription state are set up before Success is posted, so
                // observers see a fully initialised session. afterSuccess runs last.
                AppThemeManager.initUserTheme()
                nomadPlusService.onUserLoggedIn(true)
                postAuthTokenState.value = RemoteDataState.Success(apiResponse.value)
                afterSuccess()
            }
            is NetworkResult.GenericError -> {
                postAuthTokenState.value =
                    RemoteDataState.Failure(apiResponse.error)
            }
        }
    }
}
