/*
 * Builds the preview screen for a locked category: one section per direct subcategory, each
 * showing PDF thumbnails of posts gathered from that subcategory's subtree. loadData starts a
 * coroutine that runs doLoadSections in the background. doLoadSections walks each subtree
 * depth-first through loadPostThumbnailsUnderCategory and records the resolved parent in
 * parentCategory. loadData then tracks the locked-pack event, publishes Done to uiState and
 * requests the bottom ad. The click handlers read parentCategory afterwards, so they only have a
 * category once loading has finished. Category navigation is forwarded to a delegate.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.lockedContentPreview

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createLockPackStartedAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createLockPackSubscribeAppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryChildrenType
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import kotlinx.coroutines.launch

class CategoryLockedContentPreviewViewModel(private val lbContentService: ILibraryBookContentDatasource,
                      private val appEventsService: AppEventsService,
                      private val adsService: AdsService)
    : BaseViewModel(), ViewModelWithCategoryNavigation {

    /**
     * Written only by doLoadSections, and set to null when no category is found. Read by loadData
     * for the event and header labels, and by the click handlers.
     */
    private var parentCategory: Category? = null
    private val navigationDelegate = ViewModelWithCategoryNavigationDelegate()

    /**
     * Starts as Loading, and every loadData call resets it to Loading before any work begins.
     */
    val uiState: MutableState<LockedContentPreviewUiState> = mutableStateOf(LockedContentPreviewUiState.Loading)
    /**
     * Null means no ad result has arrived yet, and loadBottomAutoPromoAd uses this as its
     * load-once guard.
     */
    val bannerAdState: MutableState<DataState<INomadAd>?> = mutableStateOf(null)

    fun loadData(categoryId: String?) {
        uiState.value = LockedContentPreviewUiState.Loading
        // With a null id the state stays Loading, because no load is started.
        if (categoryId == null) return

        viewModelScope.launch {

            //Load data in background
            val sectionsItems = inBackground { doLoadSections(categoryId, 1000) }

            //Track locked event
            appEventsService.createLockPackStartedAppEvent(parentCategory).let {
                appEventsService.trackAppEvent(it)
            }

            //Update UI with result
            uiState.value = LockedContentPreviewUiState.Done(
                headerLabels = parentCategory?.lockedContentPreview?.labels,
                sections = sectionsItems
            )

            //Load ad
            loadBottomAutoPromoAd()
        }
    }

    /**
     * Picks the richest available parent, then builds the sections from its direct children and
     * keeps a child only if a children type was found somewhere in its subtree.
     */
    private fun doLoadSections(parentCategoryId: String, maxTotalThumbnails: Int): List<CategorySectionLockedContentPreview> {

        //Try first to load category with children tree
        var parentCategoryToUse = lbContentService.loadDiscipline(parentCategoryId, null).let {
            // A discipline whose childrenCategories is null or empty is discarded, so the plain
            // lookup below replaces it, the same as when the discipline is missing.
            if (it != null && it.childrenCategories.isNullOrEmpty()) {
                null
            } else {
                it
            }
        }

        if (parentCategoryToUse == null) {
            //Fall back to a plain category lookup
            parentCategoryToUse = lbContentService.getCategoryById(parentCategoryId)
        }

        val sections: List<CategorySectionLockedContentPreview>

        if (parentCategoryToUse != null) {
            //Section data definition from given category
            //-> One section per direct children with a known children type
            this.parentCategory = parentCategoryToUse

            // Uses the preloaded children tree when there is one, and otherwise queries the
            // subcategories.
            val subCategoriesToShow = (parentCategoryToUse.childrenCategories
                ?: lbContentService.getCategorySubcategories(parentCategoryToUse))

            val sectionsMutableList = mutableListOf<CategorySectionLockedContentPreview>()

            //Load abstract preview section (category + posts with thumbnails inside) recursively
            for (subCategory in subCategoriesToShow) {
                val postsCollected = LinkedHashMap<String, CategoryContentDisplayItem.PostPDFItem>()
                val childrenTypeHolder = ChildrenTypeHolder(subCategory.childrenType)
                loadPostThumbnailsUnderCategory(subCategory, postsCollected, maxTotalThumbnails, childrenTypeHolder)
                // A subcategory with no non-blank children type anywhere in its subtree is
                // dropped, even if thumbnails were collected for it.
                if (!childrenTypeHolder.type.isNullOrBlank()) {
                    sectionsMutableList.add(CategorySectionLockedContentPreview(
                        category = subCategory,
                        postsWithThumbnails = postsCollected.values.toList(),
                        childrenType = CategoryChildrenType.fromApiValue(childrenTypeHolder.type)
                    ))
                }
            }

            sections = sectionsMutableList.toList()
        } else {
            this.parentCategory = null
            sections = emptyList()
        }

        //Return data
        return sections
    }

    /**
     * Mutable box shared through the recursion, so the first non-blank type found depth-first
     * (starting with the subcategory's own type) wins for the whole section.
     */
    private data class ChildrenTypeHolder(var type: String? = null)
    /**
     * Depth-first walk that adds PDF thumbnails to result, keyed by media id, until the map holds
     * maxTotalThumbnails entries; nested categories are walked before the siblings that follow
     * them.
     */
    private fun loadPostThumbnailsUnderCategory(
        category: Category,
        result: MutableMap<String, CategoryContentDisplayItem.PostPDFItem>,
        maxTotalThumbnails: Int,
        childrenTypeHolder: ChildrenTypeHolder) {

        /**
         * Stops the descent as soon as the cap is reached, so deeper branches are never loaded.
         */
        if (result.size >= maxTotalThumbnails) return

        //1. Load children type if necessary
        if (childrenTypeHolder.type.isNullOrBlank() && !category.childrenType.isNullOrBlank()) {
            //Take the first definition
            childrenTypeHolder.type = category.childrenType
        }

        val children = lbContentService.getCategoryChildren(category)
        for (child in children) {
            // The size is checked again on every child, because a recursive call may have filled
            // the map.
            if (result.size >= maxTotalThumbnails) {
                break
            }

            //2. Load thumbnails
            if (child is Category) {
                //Recursive granular search
                loadPostThumbnailsUnderCategory(
                    category = child,
                    result = result,
                    maxTotalThumbnails = maxTotalThumbnails,
                    childrenTypeHolder = childrenTypeHolder
                )
            } else if (child is Post) {
                //Thumbnail retrieve
                val firstMedia = child.mediaList.firstOrNull()
                firstMedia?.id?.let {
                    // Keying by media id means posts that share a first media produce a single
                    // item. Posts with no media or no media id are skipped.
                    if (!result.containsKey(it) && result.size < maxTotalThumbnails) {
                        val media = lbContentService.getMedia(it)
                        // Only PDF media that also yields a thumbnail file becomes an item; other
                        // posts add nothing.
                        if (media != null && media.isPDFFile) {
                            lbContentService.getMediaThumbnailWithFile(it)?.let { thumbnailFile ->
                                result[it] = CategoryContentDisplayItem.PostPDFItem(
                                    child,
                                    thumbnailFile,
                                    category,
                                    null,
                                    null
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The delegate resolves the destination, with the screen's parent as context. A null result
     * triggers no navigation.
     */
    fun onSectionClicked(section: CategorySectionLockedContentPreview) {
        getNavigableDestinationForCategory(
            category = section.category,
            parentCategoryInScreen = parentCategory,
            onDestinationFound = {
                if (it != null) {
                    postNavigationDestination(it)
                }
            })
    }

    fun onSubscribeClicked(section: CategorySectionLockedContentPreview?) {
        // With no section, the event falls back to the screen's parent category and a null
        // children type.
        val sectionCategory = section?.category ?: parentCategory

        //Track event
        appEventsService.createLockPackSubscribeAppEvent(sectionCategory, section?.childrenType).let {
            appEventsService.trackAppEvent(it)
        }

        //Navigate to Nomad+ purchase
        postNavigationDestination(NavigableDestination.NomadPlusPaywallForRevisionPack(parentCategory?.id))
    }

    /**
     * Bottom ad (that will display AUTO_PROMO_LOCKED_CONTENT_PREVIEW ad)
     */
    private fun loadBottomAutoPromoAd() {
        // Once a result has been stored, later loadData calls do not request the ad again.
        if (bannerAdState.value == null) {
            // Only load ad once
            adsService.loadAd(AdType.AUTO_PROMO_LOCKED_CONTENT_PREVIEW, false, { ad ->
                bannerAdState.value = DataState.Completed(ad)
            })
        }
    }

    fun onAdClicked(ad: INomadAd) {
        // The event is null when the ad has no type, and that null is still handed to
        // trackAppEvent.
        val event = ad.getAdType()?.let { adType -> appEventsService.createAdClickedAppEvent(ad, adType) }
        appEventsService.trackAppEvent(event)
        postNavigationDestination(NavigableDestination.AdClick(ad))
    }

    fun onAdVisible(ad: INomadAd?) {
        if (ad != null) {
            val event = ad.getAdType()?.let { adType -> appEventsService.createAdDisplayedAppEvent(ad, adType) }
            appEventsService.trackAppEvent(event)
        }
    }

    //ViewModelWithCategoryNavigation
    override fun getNavigableDestinationForCategory(category: Category?, parentCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForCategory(category, parentCategoryInScreen, onDestinationFound)
    }
    override fun getNavigableDestinationForChapter(chapterCategory: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }
    override fun getNavigableDestinationForContent(contentId: String?, chapterId: String?, subChapterChildrenType: String?, opensFromSearchResult: Boolean, onDestinationFound: (NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForContent(contentId, chapterId, subChapterChildrenType, opensFromSearchResult, onDestinationFound)
    }
    override fun getNavigableDestinationForSinglePost(parentCategory: Category, post: Post, subChapterCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForSinglePost(parentCategory, post, subChapterCategoryInScreen, onDestinationFound)
    }
    override fun isValidCategory(categoryToCheck: Category): Boolean {
        return navigationDelegate.isValidCategory(categoryToCheck)
    }
}
