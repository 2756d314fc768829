/*
 * Feeds a ViewPager from a mutable, ordered list of fragments. Only the current page's fragment is
 * resumed. Both adding and replacing change the list and then notify the pager, which asks
 * getItemPosition again for each fragment it shows.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

class DynamicFragmentPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(
        fragmentManager,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
    private val fragments: MutableList<Fragment> = mutableListOf()

    // Add a new fragment to the adapter
    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
        notifyDataSetChanged() // Notify the adapter of the data change
    }

    fun setFragments(newFragments: List<Fragment>) {
        fragments.clear()
        fragments.addAll(newFragments)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount() = fragments.size

    /**
     * Ids come from each fragment's hashCode, so an id stays with its fragment instance when the
     * fragment moves to another position.
     */
    override fun getItemId(position: Int): Long = fragments[position].hashCode().toLong()

    override fun getItemPosition(`object`: Any): Int {
        // After setFragments, a fragment still in the list reports its new index. One that has
        // been dropped reports POSITION_NONE, so the pager removes its page.
        val index = fragments.indexOf(`object`)
        return if (index >= 0) index else PagerAdapter.POSITION_NONE
    }
}
