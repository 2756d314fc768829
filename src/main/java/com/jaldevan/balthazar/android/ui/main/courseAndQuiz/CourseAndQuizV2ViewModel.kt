/*
 * Drives a revisions screen that shows course-and-quiz content either for the user's current
 * library book or for the selected child's book, and exposes every result through StateFlows.
 * loadData stores the mode, resolves a root category, may post a one-time paywall for subscribed
 * parent accounts, then builds the UI state, the top ad banner and the bottom buttons, in that
 * order. Two EventBus handlers reload the category when the matching kind of book switches, each
 * gated by the mode flag that loadData stored. Button, search, ad and banner clicks are turned
 * into navigation destinations posted through postNavigationDestination.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.library.events.LibraryBookChildrenContentSwitchedEvent
import com.jaldevan.balthazar.android.library.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CourseAndQuizV2ViewModel(private val libraryService: LibraryService,
                               private val lbContentService: ILibraryBookContentDatasource,
                               private val nomadPlusService: INomadPlusManager,
                               private val adsService: AdsService,
                               private val appEventsService: AppEventsService,
                               private val userSessionManager: UserSessionManager,
                               private val sharedPreferencesUtils: SharedPreferencesUtils
                               ) : BaseViewModel() {

    /**
     * loadBottomButtons adds entries in this same order, so any displayed list is an ordered
     * subsequence of these four values.
     */
    enum class ButtonType {
        ASSESSMENTS,
        GRADE_SIMULATOR,
        FAVORITES,
        LIBRARY
    }

    /**
     * bottomButtons stays empty in children mode, because loadBottomButtons does nothing there
     * after loadData resets the state.
     */
    data class UIState(val coachingIndicatorsEnabled: Boolean = false,
                       val bottomButtons: List<ButtonType> = listOf()
    )

    /**
     * Set in loadBottomButtons from the main library book and passed to the GradeSimulator
     * destination; it stays null until the GRADE_SIMULATOR flag is on and a main book exists.
     */
    private var gradeSimulatorId: String? = null
    /**
     * Cloudinary id of the last ad whose impression was tracked, used to skip repeat impressions
     * of the same banner.
     */
    private var lastTopBannerAdTracked: String? = null

    /**
     * Mode chosen by the last loadData call; it stays false until then, so a
     * LibraryBookSwitchedEvent arriving before loadData triggers a library-mode reload.
     */
    private var displayForChildrenContent: Boolean = false

    /**
     * Null until loadData runs; loadBottomButtons relies on it being non-null.
     */
    private val _uiState = MutableStateFlow<UIState?>(null)
    val uiState = _uiState.asStateFlow()

    private val _topAdState = MutableStateFlow<INomadAd?>(null)
    val topAdState = _topAdState.asStateFlow()

    /**
     * Holds the fallback image URL and an optional deeplink, set only when the ad fails to load
     * and a non-empty fallback URL exists, and cleared when an ad loads.
     */
    private val _topAdFallbackState = MutableStateFlow<Pair<String, String?>?>(null)
    val topAdFallbackState = _topAdFallbackState.asStateFlow()

    /**
     * First is the root category id, or null; second tells whether content is available. Example:
     * no category is found, but the book's content is available, giving (null, true).
     */
    private val _currentCourseAndQuizCategoryIdState = MutableStateFlow<Pair<String?, Boolean>?>(null)
    val currentCourseAndQuizCategoryIdState = _currentCourseAndQuizCategoryIdState.asStateFlow()

    /**
     * True only in children mode, when neither the selected nor the default children content
     * yields a non-blank library book id.
     */
    private val _noChildrenContentState = MutableStateFlow(false)
    val noChildrenContentState = _noChildrenContentState.asStateFlow()

    /**
     * True when the resolved root category is an adventure; in library mode the category state is
     * then left unchanged.
     */
    private val _displayAdventureIntroState = MutableStateFlow(false)
    val displayAdventureIntroState = _displayAdventureIntroState.asStateFlow()

    init {
        // Registration here pairs with the unregister in onCleared; the visit counter below is
        // increased once per ViewModel instance, not once per loadData call.
        EventBus.getDefault().register(this)
        // increase tab revisions visited count
        sharedPreferencesUtils.increaseTabRevisionsVisited()
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Can be called again; each call recomputes the category, UI state and buttons, while the ad
     * banner is skipped when an ad is already held.
     */
    fun loadData(forChildrenContent: Boolean) {
        this.displayForChildrenContent = forChildrenContent
        if (forChildrenContent) {
            // load category for list of revisions for Family screen
            doLoadCourseAndQuizRootCategoryForCurrentChildrenBookSelected()

        } else {
            // load category for list of revisions
            doLoadCourseAndQuizRootCategoryForCurrentLibraryBookSelected()

            // check if we should display paywall after subscribe
            val isParentAccount = userSessionManager.isParentAccessType()
            // The member id keys the once-only flag, so each logged member sees the
            // after-subscribe paywall at most once.
            val loggedMemberId = userSessionManager.getLoggedMemberId()
            if (isParentAccount && nomadPlusService.isUserSubscribed()
                && !sharedPreferencesUtils.isTabParentRevisionsPlacementAfterSubscribeDisplayed(loggedMemberId)) {
                // The flag is written before the destination is posted, so a later loadData in the
                // same session does not post the paywall again.
                sharedPreferencesUtils.setTabParentRevisionsPlacementAfterSubscribeDisplayed(loggedMemberId)
                val paywallDestination = NavigableDestination.NomadPlusPaywallForPlacement(
                    placement = PurchasePlacement.AFTER_SUBSCRIBE_NOMAD_PLUS
                )
                postNavigationDestination(paywallDestination)
            }
        }

        // Must come before loadBottomButtons, which copies this value; on a null state, copy
        // yields null and the buttons would be lost. Building a fresh UIState also resets
        // bottomButtons to empty.
        _uiState.value = UIState(
            coachingIndicatorsEnabled = isCoachingIndicatorsEnabled()
        )

        loadTopAdBanner()
        loadBottomButtons()
    }

    private fun doLoadCourseAndQuizRootCategoryForCurrentLibraryBookSelected() {
        // The book id may be null; it is still passed to the category lookup, and the availability
        // check below tests it for blank first.
        val currentLibraryBookDisplayed = libraryService.getCurrentLibraryBookDisplayed()
        val contentRootCategory = getContentRootCategory(currentLibraryBookDisplayed)
        // An adventure root short-circuits here, so the category id state keeps whatever value it
        // had before.
        if (ContentType.ADVENTURE == contentRootCategory?.contentType) {
            _displayAdventureIntroState.value = true

        } else {
            _displayAdventureIntroState.value = false
            val currentCourseAndQuizCategoryId = contentRootCategory?.id
            // Example: no category and book "b" with content available gives (null, true); a null
            // or blank book id gives (null, false).
            val isCourseAndQuizContentAvailable = if (currentCourseAndQuizCategoryId.isNullOrBlank()) {
                !currentLibraryBookDisplayed.isNullOrBlank() && libraryService.isLibraryBookContentAvailable(currentLibraryBookDisplayed)
            } else {
                // category found on DB, it is available
                true
            }
            _currentCourseAndQuizCategoryIdState.value =
                Pair(currentCourseAndQuizCategoryId, isCourseAndQuizContentAvailable)
        }
    }

    /**
     * Tries COURSE_AND_QUIZ, then TESTING, then ADVENTURE, returning the first non-null category;
     * this means up to three lookups, and null if none match.
     */
    private fun getContentRootCategory(libraryBookId: String?): Category? {
        // first try to get root category for course & quiz
        var contentRootCategory = lbContentService.getFirstCategoryOfContentTypeForLibraryBook(
                ContentType.COURSE_AND_QUIZ, libraryBookId)
        if (contentRootCategory == null) {
            // if no course and quiz content, try to get main category of testing
            contentRootCategory = lbContentService.getFirstCategoryOfContentTypeForLibraryBook(
                    ContentType.TESTING, libraryBookId)

            if (contentRootCategory == null) {
                // if no testing content, try to get main category of adventures
                contentRootCategory = lbContentService.getFirstCategoryOfContentTypeForLibraryBook(
                    ContentType.ADVENTURE, libraryBookId)
            }
        }

        return contentRootCategory
    }

    // EVENT BUS OBSERVERS

    @Subscribe
    fun onLibraryBookContentSwitched(event: LibraryBookSwitchedEvent) {
        // Only library mode reacts; the children flow has its own event handler further down.
        if (!displayForChildrenContent) {
            doLoadCourseAndQuizRootCategoryForCurrentLibraryBookSelected()
        }
    }

    // INTERNAL

    private fun isCoachingIndicatorsEnabled(): Boolean {
        // we enable coaching indicators only for students
        return userSessionManager.isStudentAccessType()
    }

    /**
     * In children mode this leaves bottomButtons as the empty list set by loadData.
     */
    private fun loadBottomButtons() {
        if (!displayForChildrenContent) {
            val buttons = mutableListOf<ButtonType>()
            // ASSESSMENTS button is visible if FOR_YOU feature is enabled for user
            if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FOR_YOU)) {
                buttons.add(ButtonType.ASSESSMENTS)
            }
            // GRADE_SIMULATOR button is visible if GRADE_SIMULATOR feature is enabled for user
            if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GRADE_SIMULATOR)) {
                // check if gradeSimulatorFormId is available
                val mainLibraryBook = libraryService.getMainContentLibraryBook()
                if (mainLibraryBook != null) {
                    // Assigned even when blank, but the button is added only for a non-blank id,
                    // so GRADE_SIMULATOR is never shown with an unusable id.
                    gradeSimulatorId = mainLibraryBook.gradeSimulatorFormId
                    if (!mainLibraryBook.gradeSimulatorFormId.isNullOrBlank()) {
                        buttons.add(ButtonType.GRADE_SIMULATOR)
                    }
                }
            }
            // FAVORITES button must be visible all the times
            buttons.add(ButtonType.FAVORITES)
            // LIBRARY button is visible if LIBRARY feature is enabled for user
            if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.LIBRARY)) {
                buttons.add(ButtonType.LIBRARY)
            }
            val state = _uiState.value
            // The safe call keeps a null state null rather than creating one that lacks the
            // coaching flag.
            _uiState.value = state?.copy(bottomButtons = buttons)
        }
    }

    fun onBottomButtonClicked(buttonType: ButtonType) {
        when (buttonType) {
            ButtonType.ASSESSMENTS -> {
                // The shared flag is set before navigating, so it is already in place when the
                // FOR_YOU tab opens.
                SharedSessionBundle.setShouldOpenAddAssessment(true)
                val targetDestination = NavigableDestination.Main(
                    asNewNavigation = false,
                    targetTabContentType = ContentType.FOR_YOU)
                postNavigationDestination(targetDestination)
            }
            ButtonType.GRADE_SIMULATOR -> {
                // Passes whatever loadBottomButtons last stored; the button is only offered after
                // a non-blank id was stored.
                val targetDestination = NavigableDestination.GradeSimulator(gradeSimulatorId)
                postNavigationDestination(targetDestination)
            }
            ButtonType.FAVORITES -> {
                val targetDestination = NavigableDestination.Favorites
                postNavigationDestination(targetDestination)
            }
            ButtonType.LIBRARY -> {
                val targetDestination = NavigableDestination.Library
                postNavigationDestination(targetDestination)
            }
        }
    }

    fun onSearchBarClicked() {
        postNavigationDestination(NavigableDestination.Search)
    }

    fun onAdventureModeButtonClicked() {
        val targetDestination = NavigableDestination.Adventure(adventureCategory = null)
        postNavigationDestination(targetDestination)
    }

    // TOP AD BANNER

    private fun loadTopAdBanner() {
        // Skipped when an ad is already held or the user is subscribed. The fallback state is not
        // checked, so after a failed load each loadData call tries again.
        if (_topAdState.value == null && !nomadPlusService.isUserSubscribed()) {
            adsService.loadAd(
                AdType.AUTO_PROMO_SALON_VIRTUEL,
                false,
                onAdLoaded = { nomadAd ->
                    // set ad data to state holder
                    _topAdState.value = nomadAd
                    _topAdFallbackState.value = null
                },
                onAdFailedToLoad = {
                    // retrieve ad fallback url & deeplink
                    val adFallbackImageUrl = adsService.getAdFallbackBannerUrl(AdType.AUTO_PROMO_SALON_VIRTUEL)
                    if (adFallbackImageUrl != null && adFallbackImageUrl.isNotEmpty()) {
                        // The deeplink may be null; the fallback click then posts nothing.
                        val adFallbackDeeplink = adsService.getAdFallbackDeeplink(AdType.AUTO_PROMO_SALON_VIRTUEL)
                        _topAdFallbackState.value = Pair(adFallbackImageUrl, adFallbackDeeplink)
                    }
                })
        }
    }

    /**
     * Only consecutive repeats are skipped: showing ids A, A, B, A tracks three impressions.
     */
    fun onTopAdBannerDisplayed(ad: INomadAd) {
        // check to not re-track impression of same ad
        if (ad.getCloudinaryId() != lastTopBannerAdTracked) {
            // ad impression tracking
            appEventsService.trackAppEvent(ad.getAdType()?.let { adType -> appEventsService.createAdDisplayedAppEvent(ad, adType) })
            // The id is recorded even when the ad type is null and no event was built, so that ad
            // is not retried.
            lastTopBannerAdTracked = ad.getCloudinaryId()
        }
    }

    /**
     * Clicks are tracked on every tap, with no repeat check, unlike impressions.
     */
    fun onTopAdBannerClicked(ad: INomadAd) {
        // ad click tracking
        appEventsService.trackAppEvent(ad.getAdType()?.let { adType -> appEventsService.createAdClickedAppEvent(ad, adType) })

        // navigate to ad click destination
        val destination = NavigableDestination.AdClick(ad)
        postNavigationDestination(destination)
    }

    fun onTopAdBannerFallbackClicked(adDeeplink: String?) {
        if (adDeeplink != null) {
            postNavigationDestination(NavigableDestination.Deeplink(adDeeplink))
        }
    }

    // CONTENT MISSING FROM LIBRARY BOOK

    fun onMissingChildrenContentButtonClicked() {
        // Posts two destinations in order: first switch to the FAMILY tab, then open the
        // placeholder creation on top of it.
        postNavigationDestination(NavigableDestination.Main(
            asNewNavigation = false,
            targetTabContentType = ContentType.FAMILY
        ))
        postNavigationDestination(NavigableDestination.FamilyCreatePlaceholder())
    }

    // EVENT BUS OBSERVERS

    @Subscribe
    fun onLibraryBookChildrenContentSwitched(event: LibraryBookChildrenContentSwitchedEvent) {
        // Only children mode reacts, which mirrors the library-mode handler.
        if (displayForChildrenContent) {
            doLoadCourseAndQuizRootCategoryForCurrentChildrenBookSelected()
        }
    }

    // INTERNAL

    private fun doLoadCourseAndQuizRootCategoryForCurrentChildrenBookSelected() {
        // reset states
        _noChildrenContentState.value = false
        // Both flags are reset first, so a reload that now finds content does not keep an earlier
        // no-content or adventure state.
        _displayAdventureIntroState.value = false
        var currentLibraryBookId: String? = null

        // try to get current children selected and check associated libraryBookId
        val childrenContentSelected = libraryService.getCurrentChildrenContentSelected()
        if (childrenContentSelected != null) {
            // A selected child whose libraryBookId is null falls through to the default children
            // content below.
            currentLibraryBookId = childrenContentSelected.libraryBookId
        }

        // if null, children content selected is not available (has no associated revision)
        if (currentLibraryBookId == null) {
            // try to set default library book id
            val childrenDefaultContent = libraryService.getDefaultChildrenContent()
            // Only a null id triggers this fallback; a blank id from the selected child skips it
            // and ends in the no-children-content state.
            currentLibraryBookId = childrenDefaultContent?.libraryBookId
        }

        if (!currentLibraryBookId.isNullOrBlank()) {
            // Unlike library mode, an adventure root is not handled separately here; its id goes
            // into the category state and the adventure intro stays false.
            val contentRootCategory = getContentRootCategory(currentLibraryBookId)
            val currentCategoryId = contentRootCategory?.id
            val isCourseAndQuizContentAvailable = if (currentCategoryId.isNullOrBlank()) {
                libraryService.isLibraryBookContentAvailable(currentLibraryBookId)
            } else {
                // category found on DB, it is available
                true
            }

            // inform category id to observers (null if no root category is found)
            _currentCourseAndQuizCategoryIdState.value =
                Pair(currentCategoryId, isCourseAndQuizContentAvailable)
        } else {
            // in this case, display no children content screen
            _noChildrenContentState.value = true
        }
    }
}
