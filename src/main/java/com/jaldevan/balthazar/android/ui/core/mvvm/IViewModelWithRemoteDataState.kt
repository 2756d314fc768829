/*
 * Requires implementers to handle dismissal of the post-data error dialog.
 */
package com.jaldevan.balthazar.android.ui.core.mvvm

interface IViewModelWithRemoteDataState {
    fun onPostDataErrorDialogDismissed()
}
