/*
 * Drives the sponsor categories screen. loadData reads the category and its disciplines on the IO
 * dispatcher, then asks the business service for the sponsor, which answers through
 * onContentRetrieved. When the sponsor's media details are missing, they are fetched in a second
 * call before onSponsorInfoWithMediasReady publishes a Loaded state to dataState. The fields
 * category, disciplines and sponsorInfoWithMedias carry results between these steps, so loadData
 * must run before the other methods have data to work with. Click handlers post navigation
 * destinations and track app events, and every category navigation lookup is forwarded to a
 * ViewModelWithCategoryNavigationDelegate.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.categories

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createDisciplineClickedAppEvent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SponsorInfoCategoriesViewModel(
    private val contentDatasource: ILibraryBookContentDatasource,
    businessService: IBusinessService,
    profilingService: IProfilingService,
    analyticsManager: IAnalyticsManager,
    appEventsService: AppEventsService,
    userSessionManager: UserSessionManager
) : BaseSponsorInfoWithContactViewModel(businessService, appEventsService, userSessionManager, profilingService, analyticsManager), ContentCallback<SponsorInfoWithMedias?>, ViewModelWithCategoryNavigation {

    /**
     * Holds the latest sponsor with its medias. It is replaced once missing medias have been
     * fetched, and it is read when the Loaded state is built.
     */
    private var sponsorInfoWithMedias: SponsorInfoWithMedias? = null
    var category: Category? = null
    /**
     * Holds the subcategories of category. It stays empty until loadData gets a categoryId, and a
     * later call with a null categoryId does not clear it.
     */
    var disciplines = emptyList<CategoryWithIcon>()
    var sponsorId: String? = null

    private val navigationDelegate: ViewModelWithCategoryNavigationDelegate = ViewModelWithCategoryNavigationDelegate()

    /**
     * Starts as Loading so the screen has a state before loadData runs, and each loadData call
     * resets it to Loading.
     */
    val dataState: MutableState<SponsorInfoCategoriesUIState> = mutableStateOf(SponsorInfoCategoriesUIState.Loading)

    /**
     * The category lookups run before fetchSponsorInfoWithMedias in the same coroutine, so
     * category and disciplines are already set when the sponsor callback builds the Loaded state.
     * A null categoryId skips the lookups and keeps any earlier category and disciplines.
     */
    fun loadData(categoryId: String?, sponsorId: String) {
        this.sponsorId = sponsorId
        dataState.value = SponsorInfoCategoriesUIState.Loading
        viewModelScope.launch(Dispatchers.IO) {
            if (categoryId != null) {
                this@SponsorInfoCategoriesViewModel.category = contentDatasource.getCategoryById(categoryId)
                disciplines = contentDatasource.getCategorySubcategoriesWithIcon(category)
            }
            businessService.fetchSponsorInfoWithMedias(sponsorId, this@SponsorInfoCategoriesViewModel)
        }
    }

    /**
     * Receives the fetched sponsor from the business service. A null result, or one without
     * sponsorInfo, ends loading with a Loaded state whose sponsorInfoWithMedias is null. Otherwise
     * the partner details page is sent to analytics before the Loaded state is prepared.
     */
    override fun onContentRetrieved(sponsorInfoWithMedias: SponsorInfoWithMedias?) {
        this.sponsorInfoWithMedias = sponsorInfoWithMedias
        // Also fills the inherited sponsorInfo, which onSponsorInfoWithMediasReady and the
        // fetchMedias call below read.
        sponsorInfo = sponsorInfoWithMedias?.sponsorInfo
        sponsorInfoWithMedias?.sponsorInfo?.let {
            analyticsManager.sendPage(AnalyticsPage.PARTNER_DETAILS, this.sponsorInfo?.title.orEmpty())
            if (sponsorInfoWithMedias.isMissingMediaDetails) {
                // Fetches the media details and wraps them with the sponsor info. A null media
                // list becomes an empty list, so the Loaded state is still published.
                businessService.fetchMedias(sponsorInfo as ContentWithMedia) { medias ->
                    this.sponsorInfoWithMedias = SponsorInfoWithMedias(sponsorInfo, medias ?: emptyList())
                    onSponsorInfoWithMediasReady()
                }
            } else {
                onSponsorInfoWithMediasReady()
            }
        } ?: kotlin.run {
            dataState.value = SponsorInfoCategoriesUIState.Loaded(sponsorInfoWithMedias = null, disciplines = disciplines)
        }
    }

    /**
     * Builds the Loaded state inside viewModelScope. The category icon is looked up by category
     * id, and that id is null when loadData had no categoryId. The share button shows only for a
     * non-empty share text: null or "" gives false, while "Share now" gives true.
     */
    private fun onSponsorInfoWithMediasReady() {
        viewModelScope.launch {
            sponsorInfo?.let { sponsorInfo ->
                this@SponsorInfoCategoriesViewModel.dataState.value = SponsorInfoCategoriesUIState.Loaded(
                    sponsorInfoWithMedias = this@SponsorInfoCategoriesViewModel.sponsorInfoWithMedias,
                    contentDatasource.getCategoryWithIcon(this@SponsorInfoCategoriesViewModel.category?.id),
                    disciplines = this@SponsorInfoCategoriesViewModel.disciplines,
                    showShareButton = !sponsorInfo.shareText.isNullOrEmpty(),
                    shareButtonLabel = sponsorInfo.shareLabel,
                    shareText = sponsorInfo.shareText,
                    // The website button is only shown for one specific customer sponsor
                    showWebsiteButton = "65a6580839268773a6c74460" == category?.customerSponsorId
                )
            }
        }
    }

    /**
     * Tracks the discipline click before the lookup. The delegate answers through the callback,
     * and a null destination means nothing is posted.
     */
    fun onCategoryClicked(category: Category?) {
        appEventsService.trackAppEvent(appEventsService.createDisciplineClickedAppEvent(category))
        getNavigableDestinationForCategory(category) { navigableDestination: NavigableDestination? ->
            if (navigableDestination != null) {
                postNavigationDestination(navigableDestination)
            }
        }
    }

    /**
     * Does nothing until loadData has set a category; otherwise it navigates to the banner of that
     * category's customer.
     */
    fun onSponsorClicked() {
        category?.let {
            postNavigationDestination(NavigableDestination.CustomerBanner(it.customerInfo))
            appEventsService.createCustomerBannerClicked(it)
        }
    }

    /**
     * Posts a fixed deeplink destination that does not depend on the category or the sponsor.
     */
    fun onWebsiteButtonClicked() {
        postNavigationDestination(NavigableDestination.Deeplink(
            "https://university.sponsor.example/?iss=https%3A%2F%2Fidp.sponsor.example%2F&utm_source=web_notification&utm_medium=push_notification&utm_campaign=edu_app&utm_id=edu_app&campaign_objective=awareness&mcl_name=sustainability"))
    }

    /**
     * These overrides satisfy ViewModelWithCategoryNavigation by passing every argument unchanged
     * to navigationDelegate, so the navigation rules live only in the delegate.
     */
    override fun getNavigableDestinationForCategory(category: Category?, parentCategoryInScreen: Category?, onDestinationFound: (navigableDestination: NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForCategory(category, parentCategoryInScreen, onDestinationFound)
    }

    override fun getNavigableDestinationForChapter(chapterCategory: Category?, onDestinationFound: (navigableDestination: NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForContent(contentId: String?, chapterId: String?, subChapterChildrenType: String?, opensFromSearchResult: Boolean, onDestinationFound: (navigableDestination: NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForContent(contentId, chapterId, subChapterChildrenType, opensFromSearchResult, onDestinationFound)
    }

    override fun getNavigableDestinationForSinglePost(parentCategory: Category, post: Post, subChapterCategoryInScreen: Category?, onDestinationFound: (navigableDestination: NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForSinglePost(parentCategory, post, subChapterCategoryInScreen, onDestinationFound)
    }

    override fun isValidCategory(categoryToCheck: Category): Boolean {
        return navigationDelegate.isValidCategory(categoryToCheck)
    }
}
