package com.jaldevan.balthazar.android.ui.main

import androidx.fragment.app.Fragment

/**
 * Contract fragments use to drive the main screen's toolbar, content container and global actions.
 */
interface IMainActivity {

    /**
     * Allows to set up main toolbar title and up arrow state.
     * @param toolbarTitle: toolbar title.
     * @param displayUpArrow: if true, up arrow will be displayed; false otherwise.
     */
    fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean)

    /**
     * Allows to set toolbar up arrow state.
     * @param displayUpArrow: if true, up arrow will be displayed; false otherwise.
     */
    fun setDisplayUpArrow(displayUpArrow: Boolean)

    /**
     * Allows to (un)display toolbar search icon.
     * @param allowed: if true, search icon is displayed; false otherwise.
     */
    fun setupSearchIcon(allowed: Boolean)

    /**
     * The older screens' toolbar "more" icon; the current main toolbar has none, so nothing is
     * shown unless a host overrides this.
     */
    fun setupMoreMenuIcon(allowed: Boolean) {}

    /**
     * Allows to replace content fragment inside the main container.
     * @param fragment: fragment to display.
     * @param addToBackStack: if true, fragment is added to the back stack; false otherwise (resets back stack).
     * @param fragmentTag: Fragment tag.
     */
    fun replaceContentFragment(fragment: Fragment, fragmentTag: String?, addToBackStack: Boolean, displayBackArrow: Boolean)

    /**
     * Allows to replace content fragment inside the main container.
     * @param fragment: fragment to display.
     * @param addToBackStack: if true, fragment is added to the back stack; false otherwise (resets back stack).
     */
    fun replaceContentFragment(fragment: Fragment, addToBackStack: Boolean)

    /**
     * Allows to replace content fragment inside the main container.
     * @param fragment: fragment to display.
     * @param addToBackStack: if true, fragment is added to the back stack; false otherwise (resets back stack).
     * @param displayBackArrow: if true, replaceContentFragment will set back arrow visibility; false to keep unchanged
     */
    fun replaceContentFragment(fragment: Fragment, addToBackStack: Boolean, displayBackArrow: Boolean)

    /**
     * Allows to display/hide AppBarLayout.
     * @param show: if true, appBar is displayed; false otherwise.
     */
    fun displayAppBarLayout(show: Boolean)

    /**
     * Allows to display the application sharing dialog.
     */
    fun displayShareApplicationDialog()

    /**
     * Manages logout action.
     */
    fun onLogoutButtonClicked()

    /**
     * Retry after a synchro error
     */
    fun retrySynchronization()
}
