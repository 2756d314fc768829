/*
 * Supplies the results ViewPager with one fragment per post, choosing the fragment class from the
 * post's content type. The page count and tab titles come from the same itemList.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.analysis.ResultsAnalysisFragment
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.domains.ResultsDomainsFragment

class DimensionTestResultsPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Only assigning a new list notifies the pager; changing the list in place does not. The
     * default FragmentPagerAdapter item id is the position, so an existing fragment at the same
     * position is reused after a change.
     */
    var itemList: List<Post> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private var dimensionTestCategory: Category? = null

    fun setParentDimensionTestCategory(dimensionTestCategory: Category) {
        this.dimensionTestCategory = dimensionTestCategory
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position. Content
     * types not listed here get a plain Fragment, so that page shows nothing.
     */
    override fun getItem(position: Int): Fragment {
        val post = itemList[position]

        when (post.contentType) {
            ContentType.RESULTS_SKILLS -> {
                return ResultsSkillsFragment.newInstance(post)
            }
            ContentType.RESULTS_DOMAINS -> {
                return ResultsDomainsFragment.newInstance(post)
            }
            ContentType.RESULTS_ANALYSIS -> {
                return ResultsAnalysisFragment.newInstance(post)
            }
            else -> {}
        }

        return Fragment() // Error !!
    }

    override fun getCount(): Int {
        return itemList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // This text becomes the tab label when setupWithViewPager binds a tab layout to the pager.
        return itemList[position].title
    }

}
