/*
 * Loads one customer category with its customer info and subcategories on the IO dispatcher, then
 * fetches a banner media and then a logo media before publishing a single Loaded state through
 * dataState. Control runs through loadData, onBannerMediaReady and onLogoMediaReady in that order.
 * Each step passes the banner file forward and reads the category and disciplines fields that
 * loadData set. The click handlers read the same category to track app events and post navigation
 * destinations. Category navigation is delegated to a ViewModelWithCategoryNavigationDelegate.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createDisciplineClickedAppEvent
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.appEvents.createCustomShareClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CustomerCategoriesViewModel(
    private val contentDatasource: ILibraryBookContentDatasource,
    private val appEventsService: AppEventsService,
    private val businessService: IBusinessService?
): BaseViewModel(), ViewModelWithCategoryNavigation {

    /**
     * Starts as Loading, and every loadData call sets it back to Loading; only onLogoMediaReady
     * replaces it with Loaded.
     */
    val dataState: MutableState<CustomerCategoriesUIState> = mutableStateOf(CustomerCategoriesUIState.Loading)

    /**
     * Written by loadData on the IO coroutine and read by the media steps and every click handler;
     * while it is null, the banner, share, website and ranking handlers do nothing.
     */
    var category: Category? = null
    var disciplines: List<CategoryWithIcon> = emptyList()

    private val categoryNavigationDelegate = ViewModelWithCategoryNavigationDelegate()

    fun loadData(categoryId: String?) {
        dataState.value = CustomerCategoriesUIState.Loading
        viewModelScope.launch(Dispatchers.IO) {
            // A null id returns before any media step runs, so dataState stays Loading.
            if (categoryId == null) {
                return@launch
            }
            // The customer info is looked up by the category's own customerInfoId and attached to
            // the category object, so every later step reads it through category?.customerInfo.
            category = contentDatasource.getCategoryById(categoryId)?.apply {
                customerInfo = contentDatasource.getCustomerInfo(customerInfoId)
            }
            // Runs even when the category lookup returned null, passing that null on to the
            // datasource.
            disciplines = contentDatasource.getCategorySubcategoriesWithIcon(category)

            // Migrated customer infos take their banner from the second media of the sponsor info
            val bannerMediaId = if (category?.customerInfo?.isMigratedCustomerInfo == true) {
                val sponsorInfoId = category?.customerInfo?.sponsorInfoId
                // Takes the id of the second media. For example, a media list [a, b] gives b's id.
                // A one-item list, a missing sponsor info or a blank sponsorInfoId gives null.
                if (sponsorInfoId.isNullOrBlank()) null else businessService?.getSponsorInfo(sponsorInfoId)?.mediaList?.getOrNull(1)?.id
            } else {
                category?.customerInfo?.sponsoredPageBannerMediaId
            }

            // A missing banner id still moves the chain on with a null banner, so the logo step
            // and the Loaded state are reached either way.
            if (bannerMediaId.isNullOrBlank()) {
                onBannerMediaReady(null)
            } else {
                contentDatasource.fetchMediaFile(mediaId = bannerMediaId, callback = ContentCallback {
                    onBannerMediaReady(it)
                })
            }
        }
    }

    /**
     * Uses the sponsored page logo id when it is non-blank and falls back to the customer info's
     * mediaId. For example, a logo id of "" with mediaId "m1" fetches m1.
     */
    fun onBannerMediaReady(bannerMediaFile: MediaWithFile?) {
        val logoMediaId = category?.customerInfo?.sponsoredPageLogoMediaId.takeIf { !it.isNullOrBlank() } ?: category?.customerInfo?.mediaId
        if (logoMediaId.isNullOrBlank()) {
            onLogoMediaReady(bannerMediaFile = bannerMediaFile, logoMediaFile = null)
        } else {
            contentDatasource.fetchMediaFile(mediaId = logoMediaId, callback = ContentCallback {
                onLogoMediaReady(bannerMediaFile = bannerMediaFile, logoMediaFile = it)
            })
        }
    }

    /**
     * Builds the final state from the two fetched files plus the stored category and disciplines.
     * The share button uses isNullOrEmpty, so a whitespace-only message still shows it. The
     * website and ranking buttons use isNullOrBlank.
     */
    fun onLogoMediaReady(bannerMediaFile: MediaWithFile?, logoMediaFile: MediaWithFile?) {
        dataState.value = CustomerCategoriesUIState.Loaded(
            customerCategory = category,
            customerBannerMedia = bannerMediaFile,
            customerLogoMedia = logoMediaFile,
            disciplines = disciplines,
            showShareButton = category?.customerInfo?.sponsoredPageShareMessage.isNullOrEmpty().not(),
            showWebsiteButton = category?.customerInfo?.sponsoredPageWebsiteUrl.isNullOrBlank().not(),
            showRankingButton = category?.customerInfo?.rankingType.isNullOrBlank().not()
        )
    }

    /**
     * The customer info is attached to the clicked category before the event is built, so both the
     * event and the delegate see it. A null category is still tracked and passed on.
     */
    fun onCategoryClicked(category: Category?) {
        if (category != null && !category.customerInfoId.isNullOrEmpty()) {
            category.customerInfo = contentDatasource.getCustomerInfo(category.customerInfoId)
        }
        appEventsService.trackAppEvent(appEventsService.createDisciplineClickedAppEvent(category))
        // The parent-category argument is left to its default, and a null destination posts
        // nothing.
        getNavigableDestinationForCategory(category) { navigableDestination ->
            navigableDestination?.let { postNavigationDestination(it) }
        }
    }

    /**
     * Tracks the click before navigating. Nothing happens until loadData has set category.
     */
    fun onCustomerBannerClicked() {
        category?.let { category ->
            appEventsService.trackAppEvent(appEventsService.createCustomerBannerClicked(category))
            postNavigationDestination(NavigableDestination.CustomerBanner(customerInfo = category.customerInfo))
        }
    }

    fun onShareClicked() {
        category?.customerInfo?.sponsoredPageShareMessage?.let {
            // The share message is written onto the SHARE_CUSTOM sharing type, which is then
            // passed to the Sharing destination.
            val sharingType = SharingType.SHARE_CUSTOM.apply { customSharingText = it }
            // The click event is tracked right away, and a completed-share event derived from it
            // is handed to the destination for later use.
            val sharingAppEvent = appEventsService.createCustomShareClickedAppEvent(null, null)
            appEventsService.trackAppEvent(sharingAppEvent)
            postNavigationDestination(
                NavigableDestination.Sharing(
                    sharingType,
                    null,
                    appEventsService.getCompletedShareAppEvent(sharingAppEvent),
                    null
                )
            )
        }
    }

    /**
     * Opens the same URL that decides showWebsiteButton as a deeplink.
     */
    fun onWebsiteButtonClicked() {
        category?.customerInfo?.sponsoredPageWebsiteUrl?.let {
            postNavigationDestination(
                NavigableDestination.Deeplink(
                    url = it
                )
            )
        }
    }

    fun onRankingButtonClicked() {
        // Needs only the category's customerInfoId, not its loaded customer info. The title is
        // read again from the field and may be null.
        category?.customerInfoId?.let {
            postNavigationDestination(
                NavigableDestination.Ranking(
                    customerInfoId = it,
                    title = category?.title
                )
            )
        }
    }

    /**
     * This and the four overrides below forward their arguments unchanged to the delegate, which
     * holds the navigation rules.
     */
    override fun getNavigableDestinationForCategory(category: Category?, parentCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        categoryNavigationDelegate.getNavigableDestinationForCategory(category, parentCategoryInScreen, onDestinationFound)
    }

    override fun getNavigableDestinationForChapter(chapterCategory: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        categoryNavigationDelegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForContent(contentId: String?, chapterId: String?, subChapterChildrenType: String?, opensFromSearchResult: Boolean, onDestinationFound: (NavigableDestination?) -> Unit) {
        categoryNavigationDelegate.getNavigableDestinationForContent(contentId, chapterId, subChapterChildrenType, opensFromSearchResult, onDestinationFound)
    }

    override fun getNavigableDestinationForSinglePost(parentCategory: Category, post: Post, subChapterCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        categoryNavigationDelegate.getNavigableDestinationForSinglePost(parentCategory, post, subChapterCategoryInScreen, onDestinationFound)
    }

    override fun isValidCategory(categoryToCheck: Category): Boolean {
        return categoryNavigationDelegate.isValidCategory(categoryToCheck)
    }

}
