/*
 * Supplies one fragment per AnnalsPagerItem. PDF pages open a PDF viewer. The correction-list page
 * opens the list, or, when it holds a single category with a single child, that child directly.
 * The item list is replaced by setItemList or extended by addItem. Each of these notifies the
 * pager so it re-reads getCount, getItem and getPageTitle.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.ui.core.CurrentFragmentPagerAdapter
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalsPagerItem.TrainingAnnalsPagerItemType
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList.AnnalsCorrectionListFragment
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.PostContentFragment

/**
 * ViewPager Adapter that contains for a given category :
 *  - The annal's subject PDF(s)
 *  - the correction's PDF(s)
 *  - the corrections list
 */
class AnnalsPagerAdapter(
    fragmentManager: FragmentManager,
    private val context: Context,
    private val contentLockStatus: ContentLockStatus?
) : CurrentFragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Backing list for every index-based method. It must only change through setItemList or
     * addItem so that the pager is notified.
     */
    private var itemList: MutableList<AnnalsPagerItem> = arrayListOf()

    override fun getItem(position: Int): Fragment {
        val trainingObject = itemList[position]
        return when (trainingObject.itemType) {
            // PDF pages expect a Post as their first content element.
            TrainingAnnalsPagerItemType.SUBJECT, TrainingAnnalsPagerItemType.CORRECTION_PDF -> PDFViewerFragment.newInstanceForPost(trainingObject.annalsCategory, trainingObject.contentList[0] as Post, contentLockStatus)
            // The single child is opened directly only when the page holds exactly one category,
            // and that category has exactly one child. Every other case shows the correction list
            // built from the first content element.
            TrainingAnnalsPagerItemType.CORRECTION_LIST -> if (trainingObject.contentList.size == 1) {
                val uniqueContent = trainingObject.contentList.firstOrNull()
                if (uniqueContent is Category) {
                    if (uniqueContent.childList.size == 1) {
                        PostContentFragment.newInstance(uniqueContent.childList.firstOrNull()?.id, uniqueContent)
                    } else {
                        AnnalsCorrectionListFragment.newInstance(trainingObject.annalsCategory, trainingObject.contentList[0] as Category)
                    }
                } else {
                    AnnalsCorrectionListFragment.newInstance(trainingObject.annalsCategory, trainingObject.contentList[0] as Category)
                }
            } else {
                AnnalsCorrectionListFragment.newInstance(trainingObject.annalsCategory, trainingObject.contentList[0] as Category)
            }
        }
    }

    override fun getCount(): Int {
        return itemList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        val item = itemList[position]
        // A blank or missing post title falls back to the page-type string resource. For example,
        // a correction-list item with a null title shows that type's resource title.
        val title =
            item.postTitle?.takeIf { it.isNotBlank() }
                ?: context.getString(item.itemType.pageTitleResId())
        return title
    }

    fun setItemList(itemList: List<AnnalsPagerItem>) {
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        this.itemList = itemList.toMutableList()
        notifyDataSetChanged()
    }

    fun addItem(item: AnnalsPagerItem) {
        itemList.add(item)
        notifyDataSetChanged()
    }
}
