/*
 * Maps tab index 0 to suggestions and 1 to contacts; other indexes do nothing.
 */
package com.jaldevan.balthazar.android.ui.friends.add

fun handleFriendsTabSelected(tabIndex: Int, viewModel: FriendsAddViewModel) {
    when (tabIndex) {
        0 -> viewModel.onTabSuggestionsSelected()
        1 -> viewModel.onTabContactsSelected()
    }
}
