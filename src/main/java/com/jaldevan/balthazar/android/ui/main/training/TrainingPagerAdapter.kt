/*
 * Turns a list of categories into ViewPager pages, one page per category. getItem opens a
 * DisciplineListFragment in EXAM mode for EXAM content and in TESTING mode for every other type,
 * and getPageTitle uses the category title. setItemList replaces the whole list and notifies the
 * pager, and getItemObject maps a position back to its category for the page listener.
 */
package com.jaldevan.balthazar.android.ui.main.training

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListFragment

@Deprecated("Merged inside DisciplineListFragment")
class TrainingPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
    /**
     * Starts empty, so the count is 0 until setItemList is called.
     */
    private var itemList: List<Category> = ArrayList()

    override fun getItem(position: Int): Fragment {
        // Only the sixth component, the content type, picks the page; Category's component order
        // must stay stable.
        val (_, _, _, _, _, contentType) = itemList[position]
        // For example, a TESTING category or any other non-EXAM category gets the TESTING mode.
        return when (contentType) {
            ContentType.EXAM -> {
                DisciplineListFragment.newInstanceForTrainingType(TrainingType.EXAM)
            }
            else -> {
                DisciplineListFragment.newInstanceForTrainingType(TrainingType.TESTING)
            }
        }
    }

    override fun getCount(): Int {
        return itemList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return itemList[position].title
    }

    fun setItemList(trainingCategoryList: List<Category>) {
        itemList = trainingCategoryList
        // Without this notification the pager would keep the old page count.
        notifyDataSetChanged()
    }

    fun getItemObject(position: Int): Category? {
        // For example, with two items, position 2 or -1 gives null instead of throwing.
        return if (position >= 0 && position < itemList.size) {
            itemList[position]
        } else null
    }
}
