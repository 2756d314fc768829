/*
 * Declares the contract for view models that log in with a token. The call reports its progress
 * and its outcome through postAuthTokenState.
 */
package com.jaldevan.balthazar.android.ui.core.mvvm.delegates

import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.user.model.User

interface ViewModelLoginAuthToken {
    val postAuthTokenState: MutableLiveData<RemoteDataState<User?>?>
    suspend fun loginWithToken(
        token: String,
        fromAnotherAccountMemberId: String?,
        toMemberId: String?,
        afterSuccess: () -> Unit = {}
    )
}
