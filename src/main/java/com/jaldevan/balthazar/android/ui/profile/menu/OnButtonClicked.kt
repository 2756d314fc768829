/*
 * Function object that forwards the tapped button type to the view model's onButtonClicked.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

private class OnButtonClicked(
    private val viewModel: MyAccountViewModel
): (MyAccountButtonType) -> Unit {
    override fun invoke(p0: MyAccountButtonType) {
        viewModel.onButtonClicked(p0)
    }
}
