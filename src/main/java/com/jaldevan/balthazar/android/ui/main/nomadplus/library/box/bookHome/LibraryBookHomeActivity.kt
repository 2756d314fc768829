/*
 * Shows the home screen of one library book. getStartingIntent passes the book through
 * SharedSessionBundle's temporary slot rather than through the intent, and onCreate reads it back
 * on a fresh start to add CategoryContentFragment for the book's id and keep its title. Only the
 * title is saved across recreation, so getStartingIntent has to run before the activity is
 * created.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentFragment

class LibraryBookHomeActivity : BaseFragmentActivity() {

    companion object {
        private const val STATE_TOOLBAR_TITLE = "STATE_TOOLBAR_TITLE"

        /**
         * The Intent carries no extras; whatever sits in the shared temporary slot when onCreate
         * runs is the book that gets shown.
         */
        fun getStartingIntent(context: Context, libraryBook: LibraryBook) = Intent(context, LibraryBookHomeActivity::class.java).apply {
            SharedSessionBundle.setTempData(libraryBook)
        }
    }

    override fun isConnectedActivity() = true

    private var libraryBookId: String? = null
    private var toolbarTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_single_fragment_centered)

        // Only a fresh start reads the shared book and adds the fragment; after recreation the
        // fragment manager restores the fragment and the title comes from the saved state.
        if (savedInstanceState == null) {

            (SharedSessionBundle.getTempData() as? LibraryBook)?.let {
                libraryBookId = it.id
                // orEmpty turns a null book id into an empty string before it reaches the fragment
                // factory.
                val bookHomeFragment = CategoryContentFragment.newInstanceForLibraryBook(libraryBookId.orEmpty())
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, bookHomeFragment).commit()

                // Kept in a field so that onSaveInstanceState can write it out and a recreated
                // activity can reuse it without the shared slot.
                toolbarTitle = it.title
            }
        } else {
            toolbarTitle = savedInstanceState.getString(STATE_TOOLBAR_TITLE)
        }

        // If the slot held no LibraryBook, no fragment is added and the toolbar gets an empty
        // title.
        setupToolbar(toolbarTitle.orEmpty())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_TOOLBAR_TITLE, toolbarTitle)
    }
}
