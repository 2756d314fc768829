/*
 * A login host activity implements this so its fragments can set the title, control the validate
 * button and its progress, and swap the container fragment.
 */
package com.jaldevan.balthazar.android.ui.login

import androidx.fragment.app.Fragment

interface LoginFragmentActivityInterface {

    fun setActivityTitle(title: String?)

    fun showValidateProgress()
    fun setValidateButtonEnabled(enabled: Boolean)
    fun hideValidateProgress(successful: Boolean)
    fun displayValidateButton()
    fun hideValidateButton()

    fun replaceContainerFragment(fragment: Fragment, addToBackStack: Boolean, animated: Boolean)

    fun resetValidateButtonState()
}
