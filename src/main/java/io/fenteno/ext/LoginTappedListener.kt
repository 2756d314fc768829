package io.fenteno.ext

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

/**
 * Kept for shrinking; the implementation must eventually call listener.userLoggedIn, since
 * activity may be null.
 */
@Keep
interface LoginTappedListener {

    /**
     * Listens to the user clicking on a login button in the paywall page.
     *
     * Once done, don't forget to tell Fenteno if the user is in the `logged` state or not.
     *
     * @param[activity] The activity used to display the paywall
     * @param[listener] Closure that has a boolean as parameter. true if user is logged in.
     */
    fun onLoginTapped(activity:FragmentActivity?, listener: LoginClosedListener)
}
