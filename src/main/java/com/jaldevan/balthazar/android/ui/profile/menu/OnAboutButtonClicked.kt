/*
 * Function object that forwards a possibly null category to the view model's onAboutButtonClicked.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import com.jaldevan.balthazar.android.content.model.Category

private class OnAboutButtonClicked(
    private val viewModel: MyAccountViewModel
): (Category?) -> Unit {
    override fun invoke(p1: Category?) {
        viewModel.onAboutButtonClicked(p1)
    }
}
