/*
 * Adapts a retry callback to the dialog listener: the positive button runs the callback, the
 * negative button dismisses the given dialog allowing state loss, and both ignore the checkbox.
 */
package com.jaldevan.balthazar.android.ui.main

import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment

class ErrorDialogListener(private val onRetryButtonClicked: () -> Unit, private val fragment: BigDialogFragment): BigDialogFragment.BigDialogFragmentListener {

    override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
        onRetryButtonClicked.invoke()
    }

    override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
        fragment.dismissAllowingStateLoss()
    }
}
