package com.jaldevan.balthazar.android.ui.login.welcome.parent

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils
import com.jaldevan.balthazar.android.user.model.MemberAccessType

class FamilyWelcomeParentViewModel: BaseViewModel() {

    fun onSignupButtonClicked() {
        postNavigationDestination(NavigableDestination.Signup(null, null, null, null, MemberAccessType.PARENT))
    }

    fun onForgottenPasswordClicked(email: String) {
        postNavigationDestination(NavigableDestination.ForgottenPassword(email))
    }

    fun processWebviewUrl(url: String) {
        postNavigationDestination(NavigableDestination.WebviewDialog(url))
    }

    /**
     * Either query value may be missing: a missing user id is passed on as null, a missing provider
     * as an empty string (the sign-up form treats a blank provider as none); the sign-up is tagged
     * as a parent account.
     */
    fun deeplinkSignUp(deeplink: String) {
        val userId = DeeplinkUtils.findQueryValue(deeplink, "userId")
        val provider = DeeplinkUtils.findQueryValue(deeplink, "provider").orEmpty()
        postNavigationDestination(NavigableDestination.SignUpWithUserId(userId, provider, MemberAccessType.PARENT))
    }

    /**
     * Users who still need profiling go there before reaching the main screen.
     */
    fun onSigninCompleted(profilingNeeded: Boolean) {
        if (profilingNeeded) {
            postNavigationDestination(NavigableDestination.Profiling())
        } else {
            postNavigationDestination(NavigableDestination.Main(true))
        }
    }
}
