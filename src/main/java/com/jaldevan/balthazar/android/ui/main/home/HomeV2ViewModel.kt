/*
 * Builds the home screen's discipline sections, loads one banner ad, records discipline and ad
 * events, and emits navigation destinations. loadData reads two feature flags, then builds the
 * sections inside inBackground and publishes them to uiState as Completed. It also starts the
 * banner request without waiting for the sections. Category navigation and validity checks are all
 * forwarded to one ViewModelWithCategoryNavigationDelegate, and every resolved destination leaves
 * through postNavigationDestination. The ad held in _adState and the last tracked banner id
 * persist across calls, so repeated loads do not request a new ad and the same banner shown again
 * in a row is not tracked twice.
 */
package com.jaldevan.balthazar.android.ui.main.home

import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createDisciplineClickedAppEvent
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListUISection
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Home v2 ViewModel : sections de disciplines issues des catégories `INTERDISCIPLINE`
 * de la home, bannière publicitaire et navigation.
 */
class HomeV2ViewModel(
    private val lbContentService: ILibraryBookContentDatasource,
    private val libraryService: LibraryService,
    private val adsService: AdsService,
    private val appEventsService: AppEventsService,
    private val businessService: IBusinessService?,
    private val userSessionManager: UserSessionManager,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val gamingService: IGamingService?,
) : BaseViewModel(), ViewModelWithCategoryNavigation {

    /**
     * Starts as Loading, and each loadData call replaces it with Completed holding a newly built
     * state; no other value is assigned here.
     */
    private val _uiState = MutableStateFlow<DataState<HomeV2DisciplinesUIState>>(DataState.Loading)
    val uiState: StateFlow<DataState<HomeV2DisciplinesUIState>> = _uiState.asStateFlow()

    /**
     * Stays null until the adsService callback delivers an ad; loadBannerAd treats null as "not
     * loaded yet", so a received ad is kept for the life of the view model.
     */
    private val _adState = MutableStateFlow<INomadAd?>(null)
    val adState: StateFlow<INomadAd?> = _adState.asStateFlow()

    private val categoryNavigationDelegate = ViewModelWithCategoryNavigationDelegate()
    /**
     * Holds the cloudinary id of the last banner whose display event was sent, used by
     * onBottomAdBannerVisible to drop consecutive duplicates.
     */
    private var lastBannerAdDisplatTrackedCloudinaryId: String? = null

    /**
     * Runs once per view model instance, so the count grows per creation, not per loadData call.
     */
    init {
        sharedPreferencesUtils.increaseHomeDisplayedCount()
    }

    fun loadData() {
        viewModelScope.launch {
            // The flags are read before inBackground. gradeSimulatorFormId is looked up only when
            // the simulator flag is on, and stays null when the flag is off or there is no main
            // library book.
            val isSimulatorFlagOn = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GRADE_SIMULATOR)
            val gradeSimulatorFormId = if (isSimulatorFlagOn) libraryService.getMainContentLibraryBook()?.gradeSimulatorFormId else null
            val aiChaptersEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.AI_CHAPTERS)
            val state = inBackground {
                // Only INTERDISCIPLINE home categories become sections. For example, one with 3
                // subcategories where 2 pass isValidCategory gives a section with its title and 2
                // items. One where none pass is dropped, and the other categories keep their home
                // order.
                val discipines = lbContentService
                    .getDisplayHomeCategoriesForLibraryBook(libraryService.getMainContentLibraryBookId())
                    .filter { ContentType.INTERDISCIPLINE == it.contentType }
                    .mapNotNull { discipline ->
                        val validSubs = lbContentService.getCategorySubcategories(discipline)
                            .filter { isValidCategory(it) }
                        if (validSubs.isEmpty()) null
                        else {
                            val items = validSubs.map { it.toDisciplineListItem() }
                            if (items.isEmpty()) null else DisciplineListUISection(discipline.title, items)
                        }
                    }
                HomeV2DisciplinesUIState(
                    discipines,
                    gradeSimulatorFormId,
                    aiChaptersEnabled,
                )
            }
            // Set only after the background work returns, inside the launched coroutine.
            _uiState.value = DataState.Completed(state)
        }
        // Called right after launch returns, so the ad request runs alongside section building
        // rather than after it.
        loadBannerAd()
    }

    /**
     * Passes icon?.id, which is null when the category has no icon; the third constructor argument
     * is always null here.
     */
    private fun Category.toDisciplineListItem(): CategoryContentDisplayItem.DisciplineListItem =
        CategoryContentDisplayItem.DisciplineListItem(
            this,
            lbContentService.getMediaWithFile(icon?.id),
            null,
        )

    /**
     * Does nothing when the item has no category.
     */
    fun onItemClicked(item: CategoryContentDisplayItem.DisciplineListItem) {
        item.category?.let { category ->
            if (!category.customerInfoId.isNullOrEmpty()) {
                category.customerInfo = lbContentService.getCustomerInfo(category.customerInfoId)
            }
            appEventsService.trackAppEvent(appEventsService.createDisciplineClickedAppEvent(item.category))
            // Only these four content types are stored in SharedSessionBundle.tempDisciplineOpened
            // before navigating; other types leave the previous value there.
            if (ContentType.INTERDISCIPLINE_BANNER == category.contentType
                || ContentType.INTERDISCIPLINE_DAILY_QUIZ == category.contentType
                || ContentType.INTERDISCIPLINE_INFO_INTOX == category.contentType
                || ContentType.INTERDISCIPLINE_OTHER == category.contentType
            ) {
                SharedSessionBundle.tempDisciplineOpened = category
            }
            // The delegate reports its result through the callback; a null destination posts no
            // navigation.
            this.getNavigableDestinationForCategory(category, null) { destination ->
                if (destination != null) {
                    postNavigationDestination(destination)
                }
            }
        }
    }

    private fun loadBannerAd() {
        if (_adState.value == null) {
            adsService.loadAd(AdType.QUIZ_QUESTION_BANNER, false, { ad ->
                _adState.value = ad
            })
        }
    }

    fun onBottomAdBannerVisible(bannerAd: INomadAd) {
        // Tracks only when the id differs from the last tracked one. Showing A, A, B, A sends
        // three events: the second A is skipped.
        if (lastBannerAdDisplatTrackedCloudinaryId == null || lastBannerAdDisplatTrackedCloudinaryId != bannerAd.getCloudinaryId()) {
            lastBannerAdDisplatTrackedCloudinaryId = bannerAd.getCloudinaryId()
            // When getAdType returns null, the let yields null and that null is what trackAppEvent
            // receives.
            appEventsService.trackAppEvent(bannerAd.getAdType()?.let { adType -> appEventsService.createAdDisplayedAppEvent(bannerAd, adType) })
        }
    }

    fun onAdBannerClicked(ad: INomadAd) {
        // Navigation to AdClick is posted whether or not the ad type was known for tracking.
        appEventsService.trackAppEvent(ad.getAdType()?.let { adType -> appEventsService.createAdClickedAppEvent(ad, adType) })
        postNavigationDestination(NavigableDestination.AdClick(ad))
    }

    fun onSearchBarClicked() {
        postNavigationDestination(NavigableDestination.Search)
    }

    /**
     * Lance l'épreuve aléatoire globale.
     */
    fun onDailyQuizButtonClicked() {
        postNavigationDestination(NavigableDestination.ExerciseRandomGlobal())
    }

    fun onGradeSimularButtonClicked(gradeSimulatorFormId: String) {
        postNavigationDestination(NavigableDestination.GradeSimulator(gradeSimulatorFormId))
    }

    /**
     * Each navigation override below, like isValidCategory, forwards to the same delegate instance
     * with its arguments unchanged.
     */
    override fun getNavigableDestinationForCategory(
        category: Category?,
        parentCategoryInScreen: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) = categoryNavigationDelegate.getNavigableDestinationForCategory(
        category, parentCategoryInScreen, onDestinationFound
    )

    override fun getNavigableDestinationForChapter(
        chapterCategory: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit,
    ) = categoryNavigationDelegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)

    override fun getNavigableDestinationForContent(
        contentId: String?,
        chapterId: String?,
        subChapterChildrenType: String?,
        opensFromSearchResult: Boolean,
        onDestinationFound: (NavigableDestination?) -> Unit,
    ) = categoryNavigationDelegate.getNavigableDestinationForContent(
        contentId, chapterId, subChapterChildrenType, opensFromSearchResult, onDestinationFound
    )

    override fun getNavigableDestinationForSinglePost(
        parentCategory: Category,
        post: Post,
        subChapterCategoryInScreen: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) = categoryNavigationDelegate.getNavigableDestinationForSinglePost(
        parentCategory, post, subChapterCategoryInScreen, onDestinationFound
    )

    /**
     * loadData also filters subcategories with this check, so which disciplines appear on the home
     * screen follows the delegate's rules.
     */
    override fun isValidCategory(categoryToCheck: Category): Boolean =
        categoryNavigationDelegate.isValidCategory(categoryToCheck)
}
