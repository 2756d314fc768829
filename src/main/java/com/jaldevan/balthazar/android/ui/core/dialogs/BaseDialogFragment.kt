/*
 * Base dialog fragment that runs an optional callback each time the dialog is dismissed, after the
 * framework's own dismiss handling.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.content.DialogInterface

import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

    var onDialogDismissed: (() -> Unit)? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDialogDismissed?.invoke()
    }

}
