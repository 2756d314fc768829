/*
 * Feeds the phone course pager with one PostContentFragment per post of the current list, and
 * labels each tab with its 1-based chapter number. setCourseList swaps the list and makes the
 * pager rebuild. instantiateItem and destroyItem keep a position-keyed table of the live
 * fragments, so getFragment and notifyItemVisible can reach the pages that currently exist.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.adapters.IViewPagerItem
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R

class CoursePagerAdapter : FragmentPagerAdapter {

    private lateinit var courseList: List<Post>
    /**
     * Only holds fragments between instantiateItem and destroyItem, so it covers the current page
     * plus the pager's offscreen pages.
     */
    private val fragments: SparseArray<Fragment>
    private val context: Context
    private var parentCategory: Category? = null
    private var displayTitle: Boolean = true

    /**
     * A null FragmentManager throws here because of the !!. Only the application context is kept,
     * which is enough for the label lookups.
     */
    constructor(fm: FragmentManager?, context: Context) : super(fm!!) {
        this.fragments = SparseArray()
        this.courseList = ArrayList()
        this.context = context.applicationContext
    }

    constructor(fm: FragmentManager?, context: Context, displayTitle: Boolean) : super(fm!!) {
        this.fragments = SparseArray()
        this.courseList = ArrayList()
        this.context = context.applicationContext
        this.displayTitle = displayTitle
    }

    /**
     * FragmentPagerAdapter only calls this when no fragment is already attached for the position,
     * so each new instance gets the post id and the current category.
     */
    override fun getItem(position: Int): Fragment {
        return PostContentFragment.newInstance(courseList[position].id, parentCategory)
    }

    override fun getCount(): Int {
        return courseList.size
    }

    /**
     * Numbers tabs from 1, so position 0 is chapter 1 and position 2 is chapter 3. Video posts get
     * the video label. getOrNull sends an out-of-range position to the plain label instead of
     * throwing.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        if (!displayTitle) return null
        return if (ContentType.COURSE_VIDEO == courseList.getOrNull(position)?.contentType) {
            getLabel(
                context,
                R.string.courseAndQuiz_courseScreen_chapter_tab_video_text,
                position + 1
            )
        } else {
            getLabel(
                context,
                R.string.courseAndQuiz_courseScreen_chapter_tab_text,
                position + 1
            )
        }
    }

    /**
     * Throws for a position outside the list, including any position while the list is empty.
     */
    fun getCourseAtPosition(position: Int): Post {
        return courseList[position]
    }

    /**
     * The fragment may be reused rather than newly created, so it is recorded on every call to
     * keep the table in step with what the pager shows.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        addFragmentForPosition(fragment, position)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
        removeFragmentForPosition(position)
    }

    /**
     * notifyDataSetChanged makes the pager ask for count, pages and titles again from the new
     * list.
     */
    fun setCourseList(parentCategory: Category?, courseList: List<Post>) {
        this.parentCategory = parentCategory
        this.courseList = courseList
        notifyDataSetChanged()
    }

    private fun addFragmentForPosition(fragment: Fragment, position: Int) {
        fragments.put(position, fragment)
    }

    private fun removeFragmentForPosition(position: Int) {
        fragments.remove(position)
    }

    fun getFragment(position: Int): Fragment? {
        return fragments.get(position)
    }

    // Tells every live page whether it is the one currently shown
    fun notifyItemVisible(visiblePosition: Int) {
        for (i in 0 until fragments.size()) {
            val fragmentPosition = fragments.keyAt(i)
            val fragment = fragments.get(fragmentPosition)
            if (fragment != null && fragment is IViewPagerItem) {
                fragment.onPageVisible(fragmentPosition, fragmentPosition == visiblePosition)
            }
        }
    }


}
