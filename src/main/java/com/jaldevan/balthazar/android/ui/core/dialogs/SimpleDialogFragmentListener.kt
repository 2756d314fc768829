/*
 * Callback contract for a dialog's positive and negative buttons, tagged by the caller's request
 * code.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.content.DialogInterface

interface SimpleDialogFragmentListener {
  fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int)
  fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int)
}
