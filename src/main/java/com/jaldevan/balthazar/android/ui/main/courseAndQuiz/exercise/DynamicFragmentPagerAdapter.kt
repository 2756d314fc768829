/*
 * Pager adapter over a fragment list that can be appended to or replaced, with each change
 * followed by notifyDataSetChanged. Pages are keyed by the fragment's hash code, so a new fragment
 * placed at an old position gets a new id. getItemPosition returns POSITION_NONE for fragments no
 * longer in the list, so the pager drops them.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class DynamicFragmentPagerAdapter(fragmentManager: FragmentManager)
    : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = mutableListOf<Fragment>()

    fun addFragment (fragment: Fragment) {
        fragments.add(fragment)
        notifyDataSetChanged()
    }

    fun setFragments (newFragments: List<Fragment>) {
        fragments.clear()
        fragments.addAll(newFragments)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        // Throws IndexOutOfBoundsException for a position outside 0 until getCount().
        return fragments.get(position)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItemId(position: Int): Long {
        return fragments[position].hashCode().toLong()
    }

    override fun getItemPosition(item: Any): Int {
        val index = fragments.indexOf(item)
        return if (index >= 0) index else POSITION_NONE
    }

}
