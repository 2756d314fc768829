/*
 * Creates the gaming screens' and dialogs' view models on request by class, passing each one the
 * services it needs. Optional feature services are fetched lazily from ServiceProvider and cached
 * for the life of this factory, while shared ones come from BaseViewModelFactory getters. create
 * matches the requested class exactly and builds that view model as a BaseViewModel. It then casts
 * the result back to T, and any other class fails with IllegalArgumentException.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.service.IChampionshipService
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.gaming.baseActivity.behaviors.GamingAutomaticBonusActivityViewModel
import com.jaldevan.balthazar.android.ui.gaming.baseActivity.behaviors.GamingLevelChangedActivityViewModel
import com.jaldevan.balthazar.android.ui.gaming.dialogs.GamingAutomaticBonusActivatedDialogViewModel
import com.jaldevan.balthazar.android.ui.gaming.dialogs.GamingStreakChangedViewModel
import com.jaldevan.balthazar.android.ui.gaming.screens.defis.GamingDefisViewModel
import com.jaldevan.balthazar.android.ui.gaming.screens.levels.GamingLevelsViewModel
import com.jaldevan.balthazar.android.ui.gaming.screens.room.GamingRoomViewModel
import com.jaldevan.balthazar.android.ui.gaming.screens.streak.GamingStreakDetailsViewModel

class GamingViewModelsFactory : BaseViewModelFactory() {

    /**
     * Each service is looked up at most once per factory instance, on first read, so a create call
     * resolves only the services its branch uses. The nullable cast gives null when the provider
     * returns null, and throws ClassCastException if the provider returns an object of another
     * type.
     */
    private val gamingService: IGamingService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.GAMING) as IGamingService?
    }
    /**
     * trophyService, challengesService, championshipService and rankingService are read only by
     * the GamingRoomViewModel branch, so no other view model triggers their lookup.
     */
    private val trophyService: ITrophyService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.TROPHIES) as ITrophyService?
    }
    private val challengesService: IChallengeService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.CHALLENGE) as IChallengeService?
    }
    private val championshipService: IChampionshipService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.CHAMPIONSHIP) as IChampionshipService?
    }
    private val rankingService: IRankingService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.RANKING) as IRankingService?
    }

    /**
     * The branches compare Class objects for equality, so a subclass of a listed view model falls
     * through to the else branch and throws.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val viewModel: BaseViewModel = when {
            // This branch, like those for GamingRoomViewModel, GamingLevelChangedActivityViewModel
            // and GamingStreakChangedViewModel, accepts a null gamingService.
            modelClass == GamingStreakDetailsViewModel::class.java -> {
                GamingStreakDetailsViewModel(gamingService = gamingService, mediaService = getMediasService())
            }
            modelClass == GamingLevelsViewModel::class.java -> {
                // The !! requires the gaming service to be present: if the lookup gave null, this
                // throws NullPointerException instead of building the view model. The same holds
                // for the bonus dialog, bonus activity and defis branches.
                GamingLevelsViewModel(gamingService = gamingService!!, mediasService = getMediasService())
            }
            modelClass == GamingRoomViewModel::class.java -> {
                // Receives every optional service, each possibly null, along with the user
                // session, media, app events, configuration and library content dependencies from
                // the base factory.
                GamingRoomViewModel(gamingService = gamingService, userSessionManager = getUserSessionManager(), trophyService = trophyService,
                                        championshipService= championshipService,
                                        rankingService = rankingService,
                                        challengeService = challengesService,
                                        mediasService = getMediasService(),
                                        appEventsService = getAppEventsService(), appConfigurationService = getAppConfigurationsService(), contentService = getLibraryBookContentDatasource() )
            }
            modelClass == GamingAutomaticBonusActivatedDialogViewModel::class.java -> {
                GamingAutomaticBonusActivatedDialogViewModel(gamingService = gamingService!!)
            }
            modelClass == GamingAutomaticBonusActivityViewModel::class.java -> {
                GamingAutomaticBonusActivityViewModel(gamingService = gamingService!!)
            }
            modelClass == GamingLevelChangedActivityViewModel::class.java -> {
                GamingLevelChangedActivityViewModel(gamingService = gamingService)
            }
            modelClass == GamingDefisViewModel::class.java -> {
                GamingDefisViewModel(gamingService = gamingService!!)
            }
            modelClass == GamingStreakChangedViewModel::class.java -> {
                GamingStreakChangedViewModel(gamingService = gamingService, appEventsService = getAppEventsService())
            }
            else -> {
                // Reached for any class not matched above, since this method has no other
                // fallback.
                throw IllegalArgumentException("Unknown view model class!")
            }
        }

        // The unchecked cast holds because each branch builds an instance of exactly the class it
        // matched. Typing viewModel as BaseViewModel means every branch must produce a
        // BaseViewModel subclass.
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
