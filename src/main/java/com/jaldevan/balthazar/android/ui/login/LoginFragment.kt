package com.jaldevan.balthazar.android.ui.login

/**
 * A fragment shown in the login container: LoginActivity hands it the shared validate button's
 * clicks and the back events first.
 */
interface LoginFragment {

    fun onValidateButtonClicked()

    /**
     * Returns true when the fragment consumed the back event.
     */
    fun handleBackEvent(): Boolean
}
