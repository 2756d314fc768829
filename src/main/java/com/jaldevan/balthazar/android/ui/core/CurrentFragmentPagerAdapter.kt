/*
 * Extends FragmentStatePagerAdapter to remember which fragment the pager last made primary. It
 * reports each setPrimaryItem call to an optional listener, with the position and that fragment.
 */
package com.jaldevan.balthazar.android.ui.core

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

abstract class CurrentFragmentPagerAdapter : FragmentStatePagerAdapter {

    interface OnPageChangeListener {
        fun onPageChanged(position: Int, currentItem: Fragment?)
    }

    var currentPrimaryItem: Fragment? = null
        private set

    private var onPageChangeListener: OnPageChangeListener? = null

    /**
     * The !! turns a null manager into a NullPointerException during construction.
     */
    constructor(fm: FragmentManager?): super(fm!!)

    constructor(fm: FragmentManager?, mode: Int): super(fm!!, mode)

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        // The safe cast stores null when the page object is not a Fragment.
        currentPrimaryItem = `object` as? Fragment
        // An event is sent on every setPrimaryItem call, not only when the position changes, so
        // listeners may get repeats for the same page.
        dispatchPageChangedEvent(position, currentPrimaryItem)
    }

    fun setOnPageChangeListener(onPageChangeListener: OnPageChangeListener?) {
        this.onPageChangeListener = onPageChangeListener
    }

    private fun dispatchPageChangedEvent(position: Int, currentPrimaryItem: Fragment?) {
        onPageChangeListener?.onPageChanged(position, currentPrimaryItem)
    }
}
