/*
 * Loads a category by id and hands its content to one of three lazily built delegates: one for
 * chapters, one for discipline lists and one for chapter lists. Each delegate reports its UI state
 * back through updateDataState. Before that, a sponsor banner is resolved from the closest parent
 * category that carries sponsor data. The sponsor id it keeps is attached to click events. A
 * chapter banner ad is loaded at most once, and only when no sponsor banner is shown. Navigation
 * requests go through the category-navigation delegate via postNavigationDestination.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createCategoryClickedAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createShortcutCategoryClickedAppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list.ChaptersListViewModelDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListViewModelDelegate
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch

/**
 * Each delegate receives this view model, so delegates publish state and navigation through it
 * rather than owning LiveData themselves.
 */
class CategoryContentViewModel(val lbContentService: ILibraryBookContentDatasource,
                               val progressionsService: ExerciseProgressionsService,
                               val contentLockedManager: ContentLockedManager,
                               val appEventsService: AppEventsService,
                               val nomadPlusService: INomadPlusManager,
                               val libraryService: LibraryService,
                               val favoritesService: IFavoriteService,
                               val adsService: AdsService,
                               val sharedPreferencesUtils: SharedPreferencesUtils,
                               val userSessionManager: UserSessionManager)
    : BaseViewModel(), ICategoryContentViewModel, ViewModelWithCategoryNavigation by ViewModelWithCategoryNavigationDelegate() {

    /**
     * Delegates are built on first access, so a screen that only ever shows discipline lists never
     * constructs the chapter delegates.
     */
    val chaptersListDelegate by lazy {
        ChaptersListViewModelDelegate(this)
    }

    /**
     * The exercise-progressions flag is read once, when this delegate is first touched; a later
     * change to the flag does not reach an already built delegate.
     */
    val chapterDelegate by lazy {
        ChapterV2ViewModelDelegate(this, lbContentService, appEventsService, contentLockedManager, progressionsService, favoritesService,
                exerciseProgressionDisabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.EXERCISE_PROGRESSIONS_DISABLED),
                libraryService, userSessionManager)
    }

    private val disciplineListDelegate by lazy {
        DisciplineListViewModelDelegate(this, sharedPreferencesUtils)
    }

    /**
     * Written at the start of loadData and then by whichever delegate handles the category,
     * through updateDataState.
     */
    private val _dataState = MutableLiveData<DataState<CategoryContentUIState>>()
    private val _customerBannerState = MutableLiveData<Category>()
    private val _adState = MutableLiveData<DataState<INomadAd>>()

    /**
     * Holds a string resource id for a warning dialog; null means no dialog, and both loadData and
     * onWarningDialogClosed reset it to null.
     */
    private val _warningDialogMessageResId: MutableState<Int?> = mutableStateOf(null)

    /**
     * Set only by loadCustomerData; customerSponsorId is passed into the category-clicked and
     * shortcut-clicked app events.
     */
    var customerShareText: String? = null
    var customerSponsorId: String? = null

    val dataState : MutableLiveData<DataState<CategoryContentUIState>>
        get() = _dataState

    val customerBannerState: MutableLiveData<Category>
        get() = _customerBannerState

    val adState : MutableLiveData<DataState<INomadAd>>
        get() = _adState

    val warningDialogMessageResId: MutableState<Int?>
        get() = _warningDialogMessageResId

    override fun getCustomerSharingText(): String? {
        return customerShareText
    }

    /**
     * The order matters: Loading is published and the warning cleared before the lookup, and a
     * missing category ends in Completed(null) with no delegate called. Chapter and sub-chapter
     * types are checked first, so such a category goes to the chapter delegate even if it also
     * contains disciplines. Any other category with disciplines, super disciplines, sections or
     * interdisciplines goes to the discipline list, and everything else goes to the chapters list.
     */
    fun loadData(categoryId: String?,
                 filterStudyContentOnly: Boolean = false,
                 filterNoBanner: Boolean = false) {
        viewModelScope.launch {
            _dataState.value = DataState.Loading
            _warningDialogMessageResId.value = null
            val category = lbContentService.getCategoryById(categoryId)
            if (category == null) {
                _dataState.value = DataState.Completed(null)
                return@launch
            }
            // loadCustomerData is suspending and awaited, so any banner state is set before the
            // content delegate starts loading.
            if (filterNoBanner == false) {
                loadCustomerData(category)
            }
            if (category.contentType == ContentType.CHAPTER || category.contentType == ContentType.SUB_CHAPTER) {
                chapterDelegate.loadData(category)
            } else if (ContentUtils.containsDisciplineOrSuperDisciplinesOrSectionsOrInterdisciplines(lbContentService, category)) {
                disciplineListDelegate.loadDisciplineSections(category, filterStudyContentOnly)
            } else {
                chaptersListDelegate.loadData(category)
            }
        }
    }

    /**
     * Unchecked cast: delegates must pass a DataState whose result is a CategoryContentUIState, or
     * readers of dataState fail later.
     */
    override fun updateDataState(newDataState: DataState<*>) {
        _dataState.value = newDataState as DataState<CategoryContentUIState>
    }

    fun loadCourseAndQuizMainContent(
        filterStudyContentOnly: Boolean = false,
        filterNoBanner: Boolean = false,
    ) {
        loadCourseAndQuizContent(
            libraryService.getMainContentLibraryBookId(),
            filterStudyContentOnly,
            filterNoBanner,
        )
    }

    /**
     * The default library book id is read at call time, not at construction. The COURSE_AND_QUIZ
     * category is preferred, and TESTING is the fallback. If neither exists, nothing is published
     * and dataState keeps its previous value.
     */
    fun loadCourseAndQuizContent(
        libraryBookId: String? = libraryService.getCurrentLibraryBookDisplayed(),
        filterStudyContentOnly: Boolean = false,
        filterNoBanner: Boolean = false,
    ) {
        viewModelScope.launch {
            val couserAndQuizCategory = lbContentService.getFirstCategoryOfContentTypeForLibraryBook(
                ContentType.COURSE_AND_QUIZ,
                libraryBookId
            )
            if (couserAndQuizCategory != null) {
                // loadData starts its own coroutine, so this outer coroutine finishes without
                // waiting for the content to load.
                loadData(couserAndQuizCategory.id, filterStudyContentOnly, filterNoBanner)
            } else {
                val testingCategory = lbContentService.getFirstCategoryOfContentTypeForLibraryBook(ContentType.TESTING, libraryBookId)
                if (testingCategory != null) {
                    loadData(testingCategory.id, filterStudyContentOnly, filterNoBanner)
                }
            }
        }
    }

    // Shows the banner of the closest parent category carrying sponsor data, if it has a baseline
    private suspend fun loadCustomerData(category: Category) {
        // The parent lookup is wrapped in inBackground, and its result is awaited before the
        // banner check.
        val contentWithCustomerSponsor = inBackground {
            ContentUtils.getClosestCategoryParentWithCustomerSponsorData(category, lbContentService)
        }
        // A null sponsor, null customerInfo or empty baseline all skip the banner, and in those
        // cases the share text and sponsor id keep their earlier values.
        if (contentWithCustomerSponsor?.customerInfo?.baseline?.isNotEmpty() == true) {
            customerShareText = contentWithCustomerSponsor.customerInfo?.shareContent
            customerSponsorId = contentWithCustomerSponsor.customerInfo?.sponsorId
            _customerBannerState.value = contentWithCustomerSponsor
        }
    }

    /**
     * The order of the branches matters: discipline items go first, then any IChapterListItem, and
     * every other item type falls through to the chapter delegate.
     */
    fun onItemClicked(item: CategoryContentDisplayItem) {
        when (item) {
            is CategoryContentDisplayItem.DisciplineListItem -> {
                disciplineListDelegate.onItemClicked(item)
            }
            is CategoryContentDisplayItem.IChapterListItem -> {
                chaptersListDelegate.onItemClicked(item)
            }
            else -> {
                chapterDelegate.onItemClicked(item)
            }
        }
    }

    /**
     * The shortcut event is tracked here, so false is passed on to stop a second category-clicked
     * event for the same tap.
     */
    fun onShortcutCategoryClicked(category: Category, parentCategory: Category? = null) {
        appEventsService.trackAppEvent(appEventsService.createShortcutCategoryClickedAppEvent(category, customerSponsorId))
        onCategoryClicked(category, parentCategory, false)
    }

    override fun onCategoryClicked(category: Category?, parentCategory: Category?, trackAppEventCategoryClicked: Boolean) {
        if (trackAppEventCategoryClicked) {
            trackCategoryClicked(category)
        }
        // A null destination means the category has nowhere to go, and the click does nothing
        // more.
        getNavigableDestinationForCategory(category, parentCategory, onDestinationFound = { navigableDestination ->
            if (navigableDestination != null) {
                postNavigationDestination(navigableDestination)
            }
        })
    }

    fun trackCategoryClicked(category: Category?) {
        appEventsService.trackAppEvent(appEventsService.createCategoryClickedAppEvent(category, customerSponsorId))
    }

    /**
     * Items that are not ChapterWithPDFListItem are ignored.
     */
    fun onDownloadPDFClicked(chapterItem: CategoryContentDisplayItem) {
        if (chapterItem is CategoryContentDisplayItem.ChapterWithPDFListItem) {
            chaptersListDelegate.onDownloadPDFClicked(chapterItem)
        }
    }

    override fun onCustomerBannerClicked(customerCategory: Category?) {
        appEventsService.trackAppEvent(appEventsService.createCustomerBannerClicked(customerCategory))
        // The destination is posted even when customerCategory is null, in which case it carries
        // null customer info.
        postNavigationDestination(NavigableDestination.CustomerBanner(customerCategory?.customerInfo))
    }

    fun onWarningDialogClosed() {
        _warningDialogMessageResId.value = null
    }

    /**
     * Any state that is not Completed gives a null uiState, so actions show. For example, while
     * Loading this returns true. Actions are hidden only when a chapters list or discipline list
     * has completed.
     */
    fun displayToolbarActions(): Boolean {
        val uiState = (_dataState.value as? DataState.Completed)?.result
        return (uiState !is CategoryContentUIState.ChaptersListUIState) &&
                (uiState !is CategoryContentUIState.DisciplineListUIState)
    }

    fun onShareButtonClicked() {
        chapterDelegate.onShareButtonClicked()
    }

    fun onFavoriteClicked() {
        chapterDelegate.onFavoriteClicked()
    }

    fun isFavorite(): Boolean = chapterDelegate.isFavorite()

    /**
     * Three conditions are required: ads enabled in revisions, no sponsor banner and the main
     * content library book displayed. Once _adState is non-null, no further load is attempted.
     * That includes a failed load, which stores Completed(null), so later calls do nothing.
     */
    override fun loadAdBanner() {
        if (adsService.isAdsEnabledInRevisions() && (_customerBannerState.value == null) &&
                libraryService.isCurrentLibraryBookDisplayedMainContent()) {
            if (_adState.value == null) {
                _adState.value = DataState.Loading
                adsService.loadAd(AdType.CHAPTER_BANNER,
                        onAdLoaded = { ad ->
                            _adState.value = DataState.Completed(ad)
                        },
                        onAdFailedToLoad = {
                            _adState.value = DataState.Completed(null)
                        })
            }
        }
    }

    override fun onAdClicked(ad: INomadAd) {
        // If the ad has no type, no event is built and trackAppEvent receives null, but navigation
        // to the ad still happens.
        appEventsService.trackAppEvent(ad.getAdType()?.let { adType -> appEventsService.createAdClickedAppEvent(ad, adType) })
        postNavigationDestination(NavigableDestination.AdClick(ad))
    }

    /**
     * A null ad is ignored, and an ad without a type passes null to trackAppEvent.
     */
    override fun onAdVisible(ad: INomadAd?) {
        ad?.let {
            appEventsService.trackAppEvent(it.getAdType()?.let { adType -> appEventsService.createAdDisplayedAppEvent(it, adType) })
        }
    }
}
