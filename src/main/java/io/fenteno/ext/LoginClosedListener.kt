package io.fenteno.ext

import androidx.annotation.Keep

/**
 * Kept so the callback type survives shrinking; call userLoggedIn once the login flow ends.
 */
@Keep
interface LoginClosedListener {

    /**
     * Call this method to provide the result of the [LoginTappedListener.onLoginTapped] callback
     * method.
     * @param[isLogged] boolean to wether a user has been successfully logged or not.
     *
     * @see[LoginTappedListener.onLoginTapped]
     */
    fun userLoggedIn(isLogged: Boolean)
}
