/*
 * States the base activity view model posts when a token expires and again once the user has been
 * logged out afterwards.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

sealed class BaseActivityDataState {

    object TokenExpired: BaseActivityDataState()

    object UserLoggedOutAfterTokenExpired: BaseActivityDataState()

}
