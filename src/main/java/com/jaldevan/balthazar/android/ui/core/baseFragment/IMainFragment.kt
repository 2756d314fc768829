/*
 * Default behaviour for fragments shown inside the main activity. onAttach stores the host as an
 * IMainActivity and as an OnFragmentScrollListener, then tells it whether to show the app bar. The
 * toolbar methods pass a title, an up-arrow flag and the search-icon flag to that host.
 * setupScrollableView turns scroll events into total and delta values for the scroll listener.
 * onDetach clears both references, so later calls do nothing.
 */
package com.jaldevan.balthazar.android.ui.core.baseFragment

import android.content.Context
import android.view.View
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.ui.core.baseActivity.OnFragmentScrollListener
import com.jaldevan.balthazar.android.ui.main.IMainActivity

interface IMainFragment {

    var activityListener: IMainActivity?

    var scrollListener: OnFragmentScrollListener?

    fun getContext(): Context?

    fun displayAppBarLayout(): Boolean = true

    fun displaySearchIcon(): Boolean = false

    fun displayMoreIcon(): Boolean = false

    fun getTabLayoutViewPager(): ViewPager? = null

    fun onAttach(context: Context) {
        (context as? IMainActivity)?.let {
            activityListener = it
        }
        activityListener?.displayAppBarLayout(displayAppBarLayout())
        scrollListener = context as? OnFragmentScrollListener
    }

    fun onDetach() {
        activityListener = null
        scrollListener = null
    }

    fun setupForYouToolbar(toolbarTitle: String) {
        activityListener?.setupToolbar(toolbarTitle, false)
        activityListener?.setupSearchIcon(displaySearchIcon())
    }

    fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean) {
        // The three-argument overload does not use the ViewPager it receives here.
        setupToolbar(toolbarTitle, displayUpArrow, getTabLayoutViewPager())
        activityListener?.setupSearchIcon(displaySearchIcon())
    }

    fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean, tabLayoutViewPager: ViewPager?) {
        // A null title is sent as an empty string.
        activityListener?.setupToolbar(toolbarTitle.orEmpty(), displayUpArrow)
        activityListener?.setupSearchIcon(displaySearchIcon())
    }

    fun setupViewPagerForMainTabLayout(viewPager: ViewPager?) {
        // Only removes existing page listeners; none are added here.
        viewPager?.clearOnPageChangeListeners()
    }

    fun setupScrollableView(scrollableView: View?) {
        // NestedScrollView and ScrollView report absolute offsets, so the delta is scrollY minus
        // oldScrollY, for example 120 - 100 = 20. Any other view type gets no listener.
        when (scrollableView) {
            is NestedScrollView -> scrollableView.setOnScrollChangeListener(
                NestedScrollView.OnScrollChangeListener
                { _: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
                    scrollListener?.onFragmentScrolled(totalScrollY = scrollY.toFloat(), deltaY = (scrollY - oldScrollY).toFloat())
                })
            is ScrollView -> scrollableView.setOnScrollChangeListener(
                View.OnScrollChangeListener
                { _: View, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
                    scrollListener?.onFragmentScrolled(totalScrollY = scrollY.toFloat(), deltaY = (scrollY - oldScrollY).toFloat())
                })
            is RecyclerView -> scrollableView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // RecyclerView reports only per-event deltas, so the total is summed here. Each
                // attached listener starts from 0, whatever the current offset.
                private var currentTotalScrolledY: Float = 0F

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // For example, dy of 30 and then -10 gives totals of 30 and then 20.
                    currentTotalScrolledY += dy
                    scrollListener?.onFragmentScrolled(totalScrollY = currentTotalScrolledY, deltaY = dy.toFloat())
                }
            })
        }
    }
}
