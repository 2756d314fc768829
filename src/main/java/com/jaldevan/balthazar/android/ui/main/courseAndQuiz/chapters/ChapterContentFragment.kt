/*
 * Shows one chapter's content screen: a factory packs the chapter Category into the arguments,
 * each onResume reads it back and asks the inherited presenter to load it, and a share item in the
 * options menu sends taps to that presenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category

class ChapterContentFragment: AbstractChapterContentFragment() {

    companion object {

        fun newInstance(chapterCategory: Category?): ChapterContentFragment {
            val args = Bundle().apply {
                putParcelable("EXTRA_CATEGORY", chapterCategory)
            }
            val fragment = ChapterContentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // The chapter is read again on every resume, so loadChapter runs each time the screen
        // comes back; a null or missing category skips loading.
        val category = arguments?.getParcelable("EXTRA_CATEGORY") as Category?
        if (category != null) {
            presenter?.loadChapter(category)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_sharing, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.common_share_action)?.setVisible(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.common_share_action) {
            presenter?.onShareChapterClicked()
        }
        return true
    }

}
