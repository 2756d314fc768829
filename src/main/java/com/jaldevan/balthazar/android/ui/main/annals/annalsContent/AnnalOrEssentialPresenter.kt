/*
 * Drives the annals or essential content screen: it resolves a category, loads that category's
 * children off the main thread, turns them into pager pages for the view, and reports page views
 * and shares to analytics. onCategoryReady is reached directly or through loadCategoryById. It
 * stores the category and its discipline, then launches the child load. When the load finishes,
 * onGetCategoryChildrenCompleted splits the children into PDF posts and correction categories, and
 * fillViewPager builds the page list. The click and page-selection handlers read parentCategory,
 * disciplineCategory and isEssential, which are filled in by onCategoryReady.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent

import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalsPagerItem.TrainingAnnalsPagerItemType
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnnalOrEssentialPresenter(val lbContentDataSource: ILibraryBookContentDatasource, private val analyticsManager: IAnalyticsManager): BaseCoroutinePresenter<AnnalOrEssentialMvp.IView>(), AnnalOrEssentialMvp.ITrainingAnnalsPresenter {

    /**
     * Pages handed to the view. It is rebuilt from scratch on each load, so earlier pages are
     * dropped.
     */
    private var viewPagerItemList: MutableList<AnnalsPagerItem>? = null

    /**
     * The category whose content is shown. It is set even when null, which puts the screen into
     * its error state.
     */
    private var parentCategory: Category? = null
    /**
     * Discipline looked up from parentCategory. Analytics calls use its title, and onPageSelected
     * sends nothing while it is null.
     */
    private var disciplineCategory: Category? = null

    private var postsWithPDF: MutableList<Post>? = null
    private var correctionList: List<Category>? = null
    /**
     * Set only when the category's content type is ESSENTIAL. It suppresses the share event and
     * the subject-tab page event.
     */
    private var isEssential: Boolean = false

    override fun onCategoryReady(category: Category?) {
        // Loading content
        parentCategory = category
        // A null category shows the error view instead of loading anything.
        if (category == null) {
            view?.setToolbarTitle(null)
            view?.hideToolbarMenu()
            view?.hideContentView()
            view?.displayErrorView()
        } else {
            //keep ref to the discipline
            disciplineCategory = lbContentDataSource.getParentDiscipline(category)
            view?.displayToolbarMenu()
            view?.hideErrorView()
            // Children are fetched on the background dispatcher, and the result is handled back on
            // the UI scope. The title and pages therefore arrive after this method returns.
            uiScope?.launch {
                val childrenList = withContext(dispatcherBackground) {
                    lbContentDataSource.getCategoryChildren(parentCategory)
                }
                onGetCategoryChildrenCompleted(childrenList)
            }
            // Tabs are kept only for ANNALS, so ESSENTIAL and any other type lose the tab layout.
            if(ContentType.ANNALS != parentCategory?.contentType) {
                view?.hideTabLayout()
            }
            if(ContentType.ESSENTIAL == parentCategory?.contentType) {
                isEssential = true
            }
        }
    }

    override fun loadCategoryById(categoryId: String?) {
        val category = lbContentDataSource.getCategoryById(categoryId)
        // An unknown id leaves the screen untouched: onCategoryReady is not called, so no error
        // view is shown.
        category?.let { onCategoryReady(category) }
    }

    //region AnnalOrEssentialMvp.ITrainingAnnalsPresenter
    override fun onShareButtonClicked() {
        view?.displayShareDialog(SharingType.ANNALS, parentCategory?.id(), null, parentCategory?.title)
        if(!isEssential) {
            AnalyticsUtils.trackShareAnnalContentEvent(analyticsManager, disciplineCategory, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.ANNAL)
        }
    }

    override fun onCloseToolbarButtonClicked() {
        view?.finishScreen()
    }

    override fun onPageSelected(itemPosition: Int) {
        if (parentCategory == null || disciplineCategory == null) {
            return
        }
        // Tabs are matched by index: 0 is subject, 1 is corrections and 2 is quiz. Any other
        // position sends no page event.
        when(itemPosition) {
            0 -> { //Annal subject tab
                if(!isEssential) {
                    analyticsManager.sendPage(AnalyticsPage.ANNALS_SUBJECT, disciplineCategory!!.title ?: "", parentCategory!!.title ?: "")
                }
            }

            1 -> { //Annal corrections tab
                analyticsManager.sendPage(AnalyticsPage.ANNALS_CORRECTIONS, disciplineCategory!!.title ?: "", parentCategory!!.title ?: "")
            }

            2 -> { //Annal quiz tab
                analyticsManager.sendPage(AnalyticsPage.ANNALS_QUIZ, disciplineCategory!!.title ?: "", parentCategory!!.title ?: "")
            }
        }
    }
    //endregion
    private fun onGetCategoryChildrenCompleted(childrenList: List<Content>) {
        val title = parentCategory?.title
        // A post is kept if it is a PDF type or carries PDF media. Other posts are dropped.
        postsWithPDF = childrenList.filterIsInstance<Post>()
            .filter { post -> post.isPostWithPDFContentType() || ContentUtils.isPostContainsMediasPDF(post, lbContentDataSource) }
            .toMutableList()
        // Child categories become the correction list. Children that are neither Post nor Category
        // are ignored.
        correctionList = childrenList.filterIsInstance<Category>()

        view?.setToolbarTitle(title)
        fillViewPager(postsWithPDF ?: emptyList(), correctionList)
    }

    /**
     * Builds one page per post, then one extra page holding all correction categories when there
     * are any. For example, a subject PDF, a correction PDF and three categories give three pages:
     * SUBJECT, CORRECTION_PDF and CORRECTION_LIST.
     */
    private fun fillViewPager(postsWithPDF: List<Post>, correctionList: List<Category>?) {
        viewPagerItemList = arrayListOf()
        if (parentCategory != null) {
            for (post in postsWithPDF) {
                val itemType = when {
                    // Only posts typed CORRECTION_PDF become correction pages, and every other
                    // post becomes a subject page.
                    ContentType.CORRECTION_PDF == post.contentType -> TrainingAnnalsPagerItemType.CORRECTION_PDF
                    else -> TrainingAnnalsPagerItemType.SUBJECT
                }
                viewPagerItemList?.add(AnnalsPagerItem(itemType, parentCategory!!, listOf(post), post.title))
            }

            if (correctionList != null && correctionList.isNotEmpty()) {
                viewPagerItemList?.add(AnnalsPagerItem(TrainingAnnalsPagerItemType.CORRECTION_LIST, parentCategory!!, correctionList, null))
            }

            view?.fillViewPager(viewPagerItemList)
        }
    }

}
