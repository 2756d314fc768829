/*
 * Function object that forwards its string argument to the view model's
 * onNomadPlusSubscriptionDetailsClicked.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

private class OnNomadPlusSubscriptionDetailsClicked(
    private val viewModel: MyAccountViewModel
): (String) -> Unit {
    override fun invoke(p0: String) {
        viewModel.onNomadPlusSubscriptionDetailsClicked(p0)
    }
}
