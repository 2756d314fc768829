package com.jaldevan.balthazar.android.ui.core.dialogs

/**
 * Listener d'une modal permettant de saisir une donnée.
 */


interface EditValueDialogFragmentListener {
    /**
     * Gets the raw text of the field, untrimmed, even in confirmation mode.
     */
    fun onValueValidated(value: String)
    /**
     * Called only from the cancel button, before the dialog dismisses itself.
     */
    fun onCanceled()
}
