/*
 * Passes the profile dialog's update callback on to the `onAvatarSet` callback of the destination
 * it was built with.
 */
package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.ui.profile.edit.intro.EditUserDisplayNameAndAvatarDialogFragment

class ChooseAvatarAndDisplayNameListener(private val destination: NavigableDestination) : EditUserDisplayNameAndAvatarDialogFragment.EditUserDisplayNameAndAvatarListener {

    override fun onDisplayNameAndAvatarUpdated() {
        // Throws ClassCastException unless built with a `ChooseAvatarAndDisplayNameDialog`
        // destination.
        val dialogDestination = destination as NavigableDestination.ChooseAvatarAndDisplayNameDialog
        dialogDestination.onAvatarSet()
    }
}
