/*
 * Turns a deeplink token into a login attempt inside viewModelScope, either calling the delegated
 * loginWithToken or posting a Welcome destination; the other ViewModel behaviour comes from
 * ViewModelLoginAuthTokenDelegate.
 */
package com.jaldevan.balthazar.android.ui.login.authToken

import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthToken
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthTokenDelegate
import kotlinx.coroutines.launch

class AuthTokenViewModel: BaseViewModel(), ViewModelLoginAuthToken by ViewModelLoginAuthTokenDelegate() {

    fun processDeeplink(tokenFromDeeplink: String?, familySourceMemberId: String?) {
        viewModelScope.launch {
            // Null and empty tokens both take the else branch, so a link without the token segment
            // posts Welcome(true) instead of logging in.
            if (tokenFromDeeplink?.isNotEmpty() == true) {
                loginWithToken(tokenFromDeeplink, fromAnotherAccountMemberId = familySourceMemberId, toMemberId = null)
            } else {
                postNavigationDestination(NavigableDestination.Welcome(true))
            }
        }
    }
}
