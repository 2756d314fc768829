package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Tells the presenter which rows of the MyFuture grid are on screen after each scroll, so that it
 * can send the "displayed" app events of the sponsors seen.
 */
class MyFutureScrollListener(private val layoutManager: GridLayoutManager,
                             private val presenter: MyFutureScrollListenerItemPresenter) : RecyclerView.OnScrollListener() {

    interface MyFutureScrollListenerItemPresenter {
        fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // No row laid out yet: nothing is visible.
        if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
            presenter.onItemsVisible(first, last)
        }
    }
}
