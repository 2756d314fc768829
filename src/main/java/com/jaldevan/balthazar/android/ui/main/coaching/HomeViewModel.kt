/*
 * Drives a home screen's cards by filling one LiveData each for the weekly coaching objective, the
 * grade simulator, trophies, challenges and a bottom banner ad. loadData starts a single coroutine
 * in viewModelScope that runs the loaders one after another, awaiting each inBackground result
 * before setting the matching LiveData. It waits one second, then requests the banner ad, which is
 * kept in a field until releaseAds destroys it. Click handlers post navigation destinations
 * through BaseViewModel, and the ad handlers also record app events.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeMemberProgression
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.challenge.ChallengeWithProgressionUIData
import com.jaldevan.balthazar.android.ui.main.coaching.HomeUIDataState.AdData
import com.jaldevan.balthazar.android.ui.main.coaching.HomeUIDataState.ChallengesData
import com.jaldevan.balthazar.android.ui.main.coaching.HomeUIDataState.CoachingData
import com.jaldevan.balthazar.android.ui.main.coaching.HomeUIDataState.GradeSimulatorData
import com.jaldevan.balthazar.android.ui.main.coaching.HomeUIDataState.TrophiesData
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import timber.log.Timber

/**
 * The trophy, challenge and business services are nullable, and each path that uses them checks
 * for null, so a missing service means that card's data is skipped.
 */
class HomeViewModel(
    private val userSessionManager: UserSessionManager,
    private val libraryService: LibraryService,
    private val businessService: IBusinessService?,
    private val coachingStatsService: ICoachingStatsService,
    private val trophyService: ITrophyService?,
    private val challengeService: IChallengeService?,
    private val adsService: AdsService,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val appConfigurationService: IAppConfigurationService,
    private val appEventsManager: AppEventsService
) : BaseViewModel() {

    private val coachingObjectiveDataState = MutableLiveData<CoachingData>()
    /**
     * Returns the mutable instance itself rather than a read-only LiveData, so any holder of it
     * can also set values.
     */
    fun getCoachingObjectiveDataState() : MutableLiveData<CoachingData> { return coachingObjectiveDataState }

    private val adDataState = MutableLiveData<AdData>()
    fun getLoadAdDataState() : MutableLiveData<AdData> { return adDataState }

    private val adBannerDataState = MutableLiveData<AdData>()
    fun getLoadAdBannerDataState() : MutableLiveData<AdData> { return adBannerDataState }

    private val trophiesDataState = MutableLiveData<TrophiesData>()
    fun getTrophiesDataState() : MutableLiveData<TrophiesData> { return trophiesDataState }

    private val gradeSimulatorDataState = MutableLiveData<GradeSimulatorData>()
    fun getGradeSimulatorDataState() : MutableLiveData<GradeSimulatorData> { return gradeSimulatorDataState }

    private val challengesDataState = MutableLiveData<ChallengesData>()
    fun getChallengesDataState() : MutableLiveData<ChallengesData> { return challengesDataState }


    private var myFutureWishedDomainsBox : MyFutureBox? = null

    /**
     * autopromoAd is only destroyed and cleared by releaseAds here, while bannerAd is also set by
     * the loadBottomBannerAd callback.
     */
    private var autopromoAd : INomadAd? = null
    private var bannerAd : INomadAd? = null

    private var matchEventsCount = 0
    private var matchSponsorsCount = 0

    /**
     * Read once when the view model is built, so later changes in the session are not seen here.
     */
    val isForYouTabIsVisible: Boolean = userSessionManager.isForYouTabIsVisible()

    /**
     * Each step completes before the next, so the trophy and challenge loading starts only after
     * the coaching stats have been set, and the banner ad waits for all of them plus the delay.
     */
    fun loadData(maxTrophiesToDisplay: Int, isTablet: Boolean) {

        viewModelScope.launch {
            loadGradeSimulator()
            loadCoachingWeeklyObjective()

            // The check is negated, so trophies and challenges load only while the GAMING flag is
            // off.
            if (!userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)) {//Feature flag to hide Trophies and challenges Card
                loadTrophiesAndChallenges(maxTrophiesToDisplay, isTablet)
            }

            //Delay the loading of the bottom Ad
            delay(1000)
            // This runs 1 second later, and is cancelled if the ViewModel has been cleared in
            // the meantime, because the delay is tied to viewModelScope.
            loadBottomBannerAd()
        }
    }

    /**
     * Refreshes only the coaching card, in its own coroutine, without touching the other cards or
     * the ad.
     */
    fun reloadCoachingWeeklyObjective() {
        viewModelScope.launch {
            loadCoachingWeeklyObjective()
        }
    }

    /**
     * Runs synchronously on the caller's thread and sets a value only when the flag is on, a main
     * book exists and its form id is non-null and non-empty, otherwise the LiveData keeps its
     * previous value.
     */
    private fun loadGradeSimulator() {
        if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GRADE_SIMULATOR)) {
            libraryService.getMainContentLibraryBook()?.let { book ->
                val formId = book.gradeSimulatorFormId
                if (formId?.isNotEmpty() == true) {
                    val buttonLabel = book.gradeSimulatorFormButtonLabel

                    gradeSimulatorDataState.value = GradeSimulatorData(formId, buttonLabel)
                }
            }
        }
    }

    /**
     * Counts future events that start before a limit date. Example: with no configuration or
     * upcomingEventDays of 0, the window is 15 days, the limit is today plus 16, and isBefore
     * keeps events starting up to today plus 15 inclusive. A null businessService gives 0.
     */
    private fun getFutureEventsCount(): Int {
        val appConfiguration = appConfigurationService.getAppConfiguration()
        val upcomingEventDays = appConfiguration?.upcomingEventDays ?: -1
        val daysForNextUpcomingEvent = if (upcomingEventDays < 1) UPCOMING_EVENTS_LIMIT_IN_DAYS_DEFAULT else upcomingEventDays//need a default number of days

        var futureEvents = businessService?.getFutureEventList() ?: listOf()
        val limitDate = LocalDate().plusDays(daysForNextUpcomingEvent + 1)//+1 to count events of the day
        return futureEvents.count { LocalDate(it.dateStart).isBefore(limitDate) }
    }


    private suspend fun loadCoachingWeeklyObjective() {

        // Setting value directly after the await relies on this coroutine running on
        // viewModelScope's main dispatcher, because LiveData.setValue must be called on the main
        // thread.
        val weekGlobalStats = inBackground {
            coachingStatsService.getGlobalStatsAcrossLibraryBooks(null)
        }
        coachingObjectiveDataState.value = CoachingData(weekGlobalStats.totalForThisWeekInMinutes, weekGlobalStats.goalWeekInMinutes)
    }

    /**
     * Needs both services, since the trophy limit depends on the challenge count and the
     * challenges reuse that limit.
     */
    private suspend fun loadTrophiesAndChallenges(maxTrophiesToDisplay: Int, isTablet: Boolean) {
        if (trophyService == null || challengeService == null) {
            return
        }

        val getChallengesCount = inBackground {
            challengeService.getAvailableChallengesCount()
        }
        val getTrophiesCount = inBackground {
            trophyService.getAllTrophiesExceptChallengeCount()
        }
        val challengesCount = getChallengesCount
        val trophiesCount = getTrophiesCount

        //With at least one challenge and one trophy on a phone, only 2 trophies are displayed
        val finalMaxTrophiesToDisplay =
            if (challengesCount > 0 && trophiesCount > 0 && maxTrophiesToDisplay <= 5 && !isTablet) MAX_TROPHIES_COMPACT_MODE
            else maxTrophiesToDisplay

        //Query all trophies in background
        if (trophiesCount > 0) {
            // Locked trophies are split by ratioProgress, with those in progress shown highest
            // ratio first and those not started kept in service order.
            val getTrophiesLocked = inBackground {
                trophyService.getTrophieLocked().orEmpty()
            }
            val trophiesLocked = getTrophiesLocked
            val trophiesInProgress =
                trophiesLocked.filter { it.ratioProgress > 0 }.sortedByDescending { it.ratioProgress }
            val trophiesNotStarted =
                trophiesLocked.filter { it.ratioProgress <= 0 }
            val getTrophiesUnlockedLasts = inBackground {
                trophyService.getLastTrophiesUnlocked().orEmpty()
            }
            // The newest winDate comes first, and ties are broken by the higher threshold.
            val trophiesUnlockedLasts =
                getTrophiesUnlockedLasts.sortedWith(compareByDescending<Trophy> { it.winDate }.thenByDescending { it.threshold })

            // Only set when at least one trophy exists, so with zero trophies the LiveData is
            // never updated.
            trophiesDataState.value = doProcessTrophies(finalMaxTrophiesToDisplay, trophiesInProgress,
                trophiesNotStarted, trophiesUnlockedLasts, trophiesCount)
        }

        //Query all challenges in background
        loadChallenges(challengesCount, finalMaxTrophiesToDisplay)

    }

    /**
     * Fills the slots in the order in progress, then not started, then unlocked. Example: a limit
     * of 4, two locked and three unlocked gives 3 free slots, the list has 2, one slot is missing,
     * so 2 unlocked are appended for 4 in total. With no unlocked trophies the result is just the
     * locked list, cut to the limit.
     */
    private fun doProcessTrophies(finalMaxTrophiesToDisplay : Int, trophiesInProgress : List<Trophy>,
                                  trophiesNotStarted : List<Trophy>, trophiesUnlockedLasts: List<Trophy>, totalTrophiesCount: Int) : TrophiesData {
        val unlockedTrophiesCount = trophiesUnlockedLasts.size
        //Keep one slot for the last unlocked trophy if there is one
        val finalMaxTrophiesAvailable =
            if (unlockedTrophiesCount > 0) finalMaxTrophiesToDisplay - 1
            else finalMaxTrophiesToDisplay

        //We want to display first, trophies in progress, then not started, then last trophies unlocked
        val list = (trophiesInProgress + trophiesNotStarted).take(finalMaxTrophiesAvailable)
        if (list.size < finalMaxTrophiesAvailable) {
            // With no locked trophies, the unlocked ones may fill every slot, including the one
            // that was held back.
            return if (list.isEmpty()) TrophiesData(trophiesUnlockedLasts.take(finalMaxTrophiesToDisplay), unlockedTrophiesCount, totalTrophiesCount)
            else {
                // Adds the unused locked slots to the reserved one, so the unlocked trophies fill
                // the remaining space.
                val finalTrophiesUnlockedCount = finalMaxTrophiesAvailable - list.size//for the missing slot
                TrophiesData(list + trophiesUnlockedLasts.take(
                    finalTrophiesUnlockedCount + 1//1 for the last trophy unlocked
                ), unlockedTrophiesCount, totalTrophiesCount)
            }
        }
        // Every free slot holds a locked trophy, so only the single most recent unlocked trophy is
        // added, and none when the list is empty.
        return TrophiesData(list + trophiesUnlockedLasts.take(1), unlockedTrophiesCount, totalTrophiesCount)
    }

    private suspend fun loadChallenges(totalChallengesCount: Int, maxChallengesToDisplay: Int) {
        if (totalChallengesCount > 0 && challengeService != null) {

            // Looks up the member progression separately for each available challenge, and a null
            // progression gives a null best badge.
            val getChallengesWithProgression = inBackground {
                val challengesRaw = challengeService.getAvailableChallenges(false)
                challengesRaw.map { challenge ->
                    val memberProgression = challengeService.getMemberChallengeProgression(challenge.id)
                    ChallengeWithProgressionUIData(challenge, memberProgression?.bestBadgeObtained)
                }
            }

            try {
                val challengesWithProgress = getChallengesWithProgression
                // Counts a challenge as completed when it has any badge at all, whatever its
                // level.
                val completedChallengesCount = challengesWithProgress.count {
                        it.bestMemberBadgeObtained != null
                    }
                // When everything fits, all challenges are shown in service order with no
                // shuffling.
                if (challengesWithProgress.size <= maxChallengesToDisplay) {
                    challengesDataState.value = ChallengesData(challengesWithProgress,
                        completedChallengesCount, totalChallengesCount)
                } else {

                    // Picks out challenges whose best badge converts to progress value 5, so they
                    // can be held back for filling gaps.
                    val challengesWithBadgePlatim =
                        challengesWithProgress.filter {
                            it.bestMemberBadgeObtained != null && 5 == ChallengeMemberProgression.convertBadgeObtainedToProgressValue(
                                it.bestMemberBadgeObtained!!
                            )
                        }
                    // Removes by equality, so the challenges left are those without a badge or
                    // with one below value 5.
                    val otherChallenges = challengesWithProgress.minus(challengesWithBadgePlatim.toSet())

                    //If we're lacking challenges in the end, fill the gap with challenges having the Platim badge
                    if (otherChallenges.size < maxChallengesToDisplay) {
                        val missingChallengesCount = maxChallengesToDisplay - otherChallenges.size
                        // Shuffling before the stable sortedBy keeps a random order among equal
                        // badges, and sortedBy puts challenges without a badge first.
                        val list =
                            otherChallenges.shuffled()
                                .sortedBy { it.bestMemberBadgeObtained } + challengesWithBadgePlatim.shuffled()
                                .take(missingChallengesCount)

                        challengesDataState.value = ChallengesData(list,
                            completedChallengesCount, totalChallengesCount)

                    } else {
                        // Takes a random subset of the limit first, then sorts only that subset by
                        // badge, so which challenges appear changes between loads.
                        val list =
                            otherChallenges.shuffled().take(maxChallengesToDisplay).sortedBy {
                                it.bestMemberBadgeObtained
                            }
                        challengesDataState.value = ChallengesData(list,
                            completedChallengesCount, totalChallengesCount)
                    }
                }
            } catch (e: Exception) {
                // Any failure in the selection is logged, and the challenges LiveData keeps its
                // previous value.
                Timber.e("Error computing Challenges to display on Card")
            }
        }
    }

    /**
     * The null guard stops repeated loadData calls from requesting a second banner. Because a null
     * ad is stored as null, a later call tries again.
     */
    private fun loadBottomBannerAd() {
        if (bannerAd == null) {
            val adTypeToLoad = AdType.QUIZ_QUESTION_BANNER
            adsService.loadAd(adTypeToLoad, false, { ad ->
                bannerAd = ad
                ad?.let {
                    adBannerDataState.value = AdData(it, adTypeToLoad)
                }
            })
        }
    }

    /**
     * Destroys both ads and clears the references so that the next loadData loads a fresh banner.
     */
    fun releaseAds() {
        autopromoAd?.destroy()
        autopromoAd = null
        bannerAd?.destroy()
        bannerAd = null
    }

    /**
     * The click event is tracked before navigating to the ad's destination.
     */
    fun onAdClicked(customAd: INomadAd, adType: AdType) {
        appEventsManager.trackAppEvent(appEventsManager.createAdClickedAppEvent(customAd, adType))
        postNavigationDestination(NavigableDestination.AdClick(customAd))
    }

    fun onTrophiesCardClicked() {
        postNavigationDestination(NavigableDestination.TrophiesList)
    }

    fun onChallengesCardClicked() {
        postNavigationDestination(NavigableDestination.ChallengesList)
    }

    fun onGradeSimulatorButtonClicked() {
        postNavigationDestination(NavigableDestination.GradeSimulator(null))
    }

    /**
     * With GAMING off, navigation reuses the main screen on the championship tab; with it on, a
     * separate championship screen is opened.
     */
    fun onChampionshipCardClicked() {
        if (!userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)) {
            this.postNavigationDestination(
                NavigableDestination.Main(
                    asNewNavigation = false,
                    targetTabContentType = ContentType.CHAMPIONSHIP
                ))
        }
        else {
            postNavigationDestination(NavigableDestination.Championship)
        }
    }

    /**
     * Holds the id of the last banner whose display was tracked, so the same banner becoming
     * visible again in a row is not counted twice.
     */
    private var lastBannerAdDisplatTrackedCloudinaryId: String? = null
    fun onBottomAdBannerVisible(bannerAd : INomadAd) {
        //Avoid tracking the display of the same banner Ad several times in a row
        if (lastBannerAdDisplatTrackedCloudinaryId != null && lastBannerAdDisplatTrackedCloudinaryId == bannerAd.getCloudinaryId()) {
            return
        }
        // The id is recorded even when the ad type is null and no event is sent, so that same
        // banner will not be tracked later either.
        lastBannerAdDisplatTrackedCloudinaryId = bannerAd.getCloudinaryId()
        bannerAd.getAdType()?.let { appEventsManager.trackAppEvent(appEventsManager.createAdDisplayedAppEvent(bannerAd, it)) }
    }
}

/**
 * The compact trophy limit is applied in loadTrophiesAndChallenges, and the default day window is
 * used when the configuration gives fewer than one day.
 */
private const val  MAX_TROPHIES_COMPACT_MODE = 2
private const val  UPCOMING_EVENTS_LIMIT_IN_DAYS_DEFAULT = 15
