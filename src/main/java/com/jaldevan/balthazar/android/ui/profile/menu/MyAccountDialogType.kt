/*
 * Selects the text and icon that MyAccountDialog shows for a child login.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

enum class MyAccountDialogType {
    NOMADPLUS_SUBSCRIPTION,
    NO_SHARE_RESULTS
}
