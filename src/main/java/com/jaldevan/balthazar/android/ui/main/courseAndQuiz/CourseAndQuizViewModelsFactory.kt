/*
 * Builds the course-and-quiz screens' view models for a ViewModel provider: create matches the
 * requested class against a fixed list, builds that view model with its dependencies, and throws
 * for any other class. Feature services come from ServiceProvider through lazy properties, so each
 * one is looked up on the first create call that needs it and then reused by every later view
 * model this factory instance builds. Core features are cast to non-null types and optional
 * features to nullable ones, so a missing optional feature reaches the view models as null. The
 * optional context is needed only for Android-bound helpers, and ExerciseViewModel cannot be built
 * without it.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.ai.service.AIService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.service.BattleService
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.memberData.contentFeedback.service.FeedbackService
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.ui.ads.interstitial.InterstitialAdViewModel
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog.AppRatingDialogManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.tts.TextToSpeechHelper
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.feedback.FeedbackViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.adaptive.AdaptiveV2RecommendationsViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.PostContentViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.video.PostVideoOnDemandViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer.CustomerCGUViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer.CustomerCategoriesViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseResultsViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.customer.ExerciseResultsCustomerViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.dailyQuiz.ExerciseDailyQuizResultsViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.retry.ExerciseRetryOptionsViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.lockedContentPreview.CategoryLockedContentPreviewViewModel

/**
 * context defaults to null, so a factory made without one can still build every view model except
 * ExerciseViewModel; in that case PostContentViewModel gets a null text-to-speech helper.
 */
class CourseAndQuizViewModelsFactory(
    private val context: Context? = null
): BaseViewModelFactory() {

    /**
     * Resolved on first access and cached by lazy, which is synchronized by default, so the
     * several branches that use ads share one instance. The non-null cast fails at that first
     * access if the provider returns null or another type.
     */
    private val adsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.ADS) as AdsService
    }
    private val businessService by lazy {
        // An optional feature the flavor leaves out comes back null, which the view models take.
        ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?
    }
    /**
     * Shared by five branches: CategoryContent, Exercise, ExerciseRetryOptions, PostVideoOnDemand
     * and AdaptiveV2Recommendations. Like every core lookup here, it must exist, or the cast fails
     * on first use.
     */
    private val contentLockedManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
    }
    /**
     * Only CategoryContentViewModel reads this, so the FAVORITES lookup happens only when that
     * view model is first created.
     */
    private val favoritesService by lazy {
        ServiceProvider.getCoreService(FeatureCore.FAVORITES) as IFavoriteService
    }
    /**
     * A nullable cast lets only null through, so a service of the wrong type still throws
     * ClassCastException. Passed to ExerciseViewModel and ExerciseResultsViewModel.
     */
    private val challengeService by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.CHALLENGE) as IChallengeService?
    }
    /**
     * Passed, possibly null, to ExerciseViewModel and AdaptiveV2RecommendationsViewModel.
     */
    private val adaptiveService by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService?
    }
    /**
     * Handed to three view models: ExerciseViewModel, ExerciseResultsViewModel and
     * PostContentViewModel.
     */
    private val pushNotificationService by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?
    }
    /**
     * Used by the daily-quiz results and customer results view models, each of which must accept
     * null.
     */
    private val gamingService by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.GAMING) as IGamingService?
    }
    /**
     * Read only by ExerciseResultsCustomerViewModel.
     */
    private val rankingService by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.RANKING) as IRankingService?
    }
    /**
     * Read only by ExerciseViewModel.
     */
    private val battleService by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.BATTLE) as BattleService?
    }
    /**
     * A core lookup that only FeedbackViewModel triggers.
     */
    private val feedbackService by lazy {
        ServiceProvider.getCoreService(FeatureCore.FEEDBACK) as FeedbackService
    }
    private val aiService by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.AI) as AIService?
    }

    /**
     * Chooses a branch by equality of modelClass with each listed Class object, so only those
     * exact classes are built; a subclass or any unlisted view model reaches else and throws
     * IllegalArgumentException. Example: asking for FeedbackViewModel evaluates only the
     * feedbackService lazy, leaving ads and every other service unresolved.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {

        // Typing the result as BaseViewModel requires every branch to build a BaseViewModel
        // subclass, which lets the single cast at the end serve all branches.
        val viewModel: BaseViewModel = when (modelClass) {
            // isTablet is computed once, at creation, from the possibly null context.
            // businessService may be null here when the BUSINESS feature is absent.
            InterstitialAdViewModel::class.java -> {
                InterstitialAdViewModel(
                    adsService = adsService,
                    analyticsManager = analyticsService,
                    businessDatasource = businessService,
                    appEventsManager = appEventsService,
                    isTablet = TabletUtils.isTablet(context)
                )
            }
            CourseAndQuizV2ViewModel::class.java -> {
                CourseAndQuizV2ViewModel(
                    libraryService = libraryService,
                    lbContentService = libraryBookContentDatasource,
                    nomadPlusService = nomadPlusService,
                    adsService = adsService,
                    appEventsService = appEventsService,
                    userSessionManager = userSessionManager,
                    sharedPreferencesUtils = sharedPreferencesUtils
                )
            }
            // Creating this view model runs three core lookups, contentLockedManager,
            // favoritesService and adsService, unless earlier branches already ran them.
            CategoryContentViewModel::class.java -> {
                CategoryContentViewModel(
                    lbContentService = libraryBookContentDatasource,
                    progressionsService = exerciseProgressionsService,
                    contentLockedManager = contentLockedManager,
                    appEventsService = appEventsService,
                    nomadPlusService = nomadPlusService,
                    libraryService = libraryService,
                    favoritesService = favoritesService,
                    adsService = adsService,
                    sharedPreferencesUtils = sharedPreferencesUtils,
                    userSessionManager = userSessionManager
                )
            }
            CategoryLockedContentPreviewViewModel::class.java -> {
                CategoryLockedContentPreviewViewModel(
                    lbContentService = libraryBookContentDatasource,
                    appEventsService = appEventsService,
                    adsService = adsService
                )
            }
            // Needs a non-null context: arguments are evaluated in order, so with a context-less
            // factory the !! at the debugModeManager argument throws NullPointerException before
            // the view model exists. It also takes four optional services, challenge, adaptive,
            // push notification and battle, any of which may be null.
            ExerciseViewModel::class.java -> {
                ExerciseViewModel(
                    lbContentService = libraryBookContentDatasource,
                    progressionsService = exerciseProgressionsService,
                    adsService = adsService,
                    appConfigurationService = appConfigurationsService,
                    appEventsService = appEventsService,
                    libraryService = libraryService,
                    userSessionManager = userSessionManager,
                    contentLockedManager = contentLockedManager,
                    debugModeManager = DebugModeManager.getInstance(context!!),
                    challengeService = challengeService,
                    mediaPlayerManager = MediaPlayerManager.getInstance(context),
                    sharedPreferencesUtils = sharedPreferencesUtils,
                    adaptiveService = adaptiveService,
                    pushNotificationService = pushNotificationService,
                    appRatingDialogManager = AppRatingDialogManager.getInstance(context!!),
                    battleService = battleService
                )
            }
            // Two optional services, challenge and push notification, may arrive null here.
            ExerciseResultsViewModel::class.java -> {
                ExerciseResultsViewModel(
                    lbContentService = libraryBookContentDatasource,
                    progressionService = exerciseProgressionsService,
                    challengeService = challengeService,
                    appEventService = appEventsService,
                    nomadPlusService = nomadPlusService,
                    userSessionManager = userSessionManager,
                    pushNotificationService = pushNotificationService
                )
            }
            // Depends on nothing but gamingService, which is null when the GAMING feature is
            // absent.
            ExerciseDailyQuizResultsViewModel::class.java -> {
                ExerciseDailyQuizResultsViewModel(
                    gamingService = gamingService
                )
            }
            // Both the ranking and gaming services are optional, so either or both may be null.
            ExerciseResultsCustomerViewModel::class.java -> {
                ExerciseResultsCustomerViewModel(
                    lbContentDatasource = libraryBookContentDatasource,
                    progressionsService = exerciseProgressionsService,
                    rankingService = rankingService,
                    gamingService = gamingService
                )
            }
            ExerciseRetryOptionsViewModel::class.java -> {
                ExerciseRetryOptionsViewModel(
                    contentDatasource = libraryBookContentDatasource,
                    progressionsService = exerciseProgressionsService,
                    contentLockedManager = contentLockedManager,
                    libraryService = libraryService,
                    nomadPlusService = nomadPlusService
                )
            }
            // ttsHelper becomes null when the factory has no context, so this branch still builds
            // a view model instead of failing like the ExerciseViewModel branch.
            PostContentViewModel::class.java -> {
                PostContentViewModel(
                    lbContentService = libraryBookContentDatasource,
                    libraryService = libraryService,
                    appEventsService = appEventsService,
                    adsService = adsService,
                    ttsHelper = context?.let { TextToSpeechHelper.getInstance(it) },
                    pushNotificationService = pushNotificationService
                )
            }
            PostVideoOnDemandViewModel::class.java -> {
                PostVideoOnDemandViewModel(
                    contentDatasource = libraryBookContentDatasource,
                    contentLockedManager = contentLockedManager,
                    libraryService = libraryService
                )
            }
            // businessService may be null here, as it may in the interstitial and customer
            // categories branches.
            CustomerCGUViewModel::class.java -> {
                CustomerCGUViewModel(
                    libraryBookContentDatasource = libraryBookContentDatasource,
                    businessService = businessService,
                    userSessionManager = userSessionManager,
                    profilingService = profilingService
                )
            }
            CustomerCategoriesViewModel::class.java -> {
                CustomerCategoriesViewModel(
                    contentDatasource = libraryBookContentDatasource,
                    appEventsService = appEventsService,
                    businessService = businessService
                )
            }
            // The only branch that passes synchronizationService; adaptiveService, its first
            // argument, may be null.
            AdaptiveV2RecommendationsViewModel::class.java -> {
                AdaptiveV2RecommendationsViewModel(
                    adaptiveService = adaptiveService,
                    lbContentService = libraryBookContentDatasource,
                    libraryService = libraryService,
                    appEventsService = appEventsService,
                    synchronizationService = synchronizationService,
                    contentLockedManager = contentLockedManager,
                    exerciseProgressionsService = exerciseProgressionsService,
                    nomadPlusService = nomadPlusService
                )
            }
            // The only branch using feedbackService, so FEEDBACK is looked up only once this view
            // model is first requested from this factory.
            FeedbackViewModel::class.java -> {
                FeedbackViewModel(
                    feedbackService = feedbackService
                )
            }
            else -> {
                throw IllegalArgumentException("Unknown view model class!")
            }
        }

        // The unchecked cast holds because the matched branch built an instance of exactly
        // modelClass. Generics are erased, so a branch building the wrong type would not fail here
        // but at the caller's use of the result.
        return viewModel as T
    }

}
