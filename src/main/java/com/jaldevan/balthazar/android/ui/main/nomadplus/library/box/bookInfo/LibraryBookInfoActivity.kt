/*
 * Opens a library book's info page in a single-fragment layout. The starting intent parks the book
 * in SharedBundle, and onCreate reads it back and adds the fragment on a first creation only. The
 * ISynchronizationView calls are forwarded to the activity's own synchronisation dialog helpers.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookInfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.SharedBundle
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.main.ISynchronizationView

/**
 * Hosts LibraryBookInfoFragment for a book opened outside Nomad Plus (an older chapter list), and
 * shows the synchronisation dialog while the book downloads.
 */
class LibraryBookInfoActivity : BaseFragmentActivity(), ISynchronizationView {

    companion object {
        /** The book travels through SharedBundle, as LibraryBookInfoFragment.newInstance hands it on. */
        fun getStartingIntent(context: Context?, libraryBook: LibraryBook) = Intent(context, LibraryBookInfoActivity::class.java).apply {
            // The book is not in the intent's extras, so another assignment to
            // SharedBundle.tempData before onCreate runs would replace it.
            SharedBundle.tempData = libraryBook
        }
    }

    override fun isConnectedActivity() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment_centered)
        // A missing or non-book value leaves the container empty and the toolbar title blank.
        val libraryBook = SharedBundle.tempData as? LibraryBook
        // After a recreation the fragment manager restores the fragment it already held, so the
        // fragment is added only when there is no saved state.
        if (savedInstanceState == null && libraryBook != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, LibraryBookInfoFragment.newInstance(libraryBook, true)).commit()
        }
        setupToolbar(libraryBook?.title.orEmpty())
    }

    /**
     * These three view callbacks only forward to the synchronisation dialog helpers of the base
     * activity.
     */
    override fun displaySynchronizationDialog() {
        toggleSynchronizationDialog(true)
    }

    override fun hideSynchronizationDialog() {
        toggleSynchronizationDialog(false)
    }

    override fun setSynchronizationDialogProgress(progressPercentage: Int) {
        displaySynchronizationDialogProgress(progressPercentage)
    }
}
