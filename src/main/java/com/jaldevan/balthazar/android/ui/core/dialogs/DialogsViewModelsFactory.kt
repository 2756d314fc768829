/*
 * Builds the view models for the app's dialogs by matching the requested class and passing each
 * one the services it needs. Most dependencies come from getters inherited from
 * BaseViewModelFactory. The network manager and the optional family service are looked up from
 * ServiceProvider on first use and then reused for every view model this factory instance creates.
 * The context is only read when building the rating dialog view model, so only that case needs it.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.core.counter.DialogRuleDisplayHelper
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogViewModel
import com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent.ExerciseAsParentViewModel
import com.jaldevan.balthazar.android.ui.core.dialogs.quizAsParent.QuizAsParentViewModel
import com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog.AppRatingDialogManager
import com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog.AppRatingDialogViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.dialogs.premiumPack.PremiumPackDialogViewModel
import com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent.ChildSendEmailToParentViewModel

/**
 * The context defaults to null, so a factory built without one can create every view model here
 * except AppRatingDialogViewModel.
 */
class DialogsViewModelsFactory(private val context: Context? = null) : BaseViewModelFactory() {

    /**
     * Resolved once on first access, and here only ChildSendEmailToParentViewModel reads it; the
     * non-null cast throws if the provider returns null or another type.
     */
    private val networkManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.NETWORK) as NetworkManager
    }

    /**
     * The nullable cast lets an absent family feature pass through as null, which reaches both
     * parent-mode view models unchanged.
     */
    private val familyService by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.FAMILY) as IFamilyService?
    }

    /**
     * The when compares class objects by equality, so only these exact classes match and
     * subclasses reach the else branch; the unchecked cast to T holds because each branch builds
     * an instance of exactly modelClass.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        (when (modelClass) {
            ContentLockedDialogViewModel::class.java -> ContentLockedDialogViewModel(
                contentDatasource = getLibraryBookContentDatasource(),
                userSessionManager = getUserSessionManager(),
                nomadPlusService = getNomadPlusService(),
                appEventsService = getAppEventsService(),
            )

            ChildSendEmailToParentViewModel::class.java -> ChildSendEmailToParentViewModel(
                networkManager = networkManager,
                userSessionManager = getUserSessionManager(),
            )

            PremiumPackDialogViewModel::class.java -> PremiumPackDialogViewModel(
                lbContentService = getLibraryBookContentDatasource(),
                lbService = getLibraryService(),
                appEventsService = getAppEventsService(),
                ruleDisplayHelper = DialogRuleDisplayHelper(getSharedPreferencesUtils()),
                userLoginService = getLoginService(),
            )

            // The context!! throws if this factory was built without a context, so callers
            // requesting this view model must supply one.
            AppRatingDialogViewModel::class.java -> AppRatingDialogViewModel(
                ratingDialogManager = AppRatingDialogManager.getInstance(context!!),
                appConfigurationService = getAppConfigurationsService(),
            )

            ExerciseAsParentViewModel::class.java -> ExerciseAsParentViewModel(
                userSessionManager = getUserSessionManager(),
                familyService = familyService,
                nomadPlusService = getNomadPlusService(),
                libraryService = getLibraryService(),
                contentDatasource = getLibraryBookContentDatasource(),
                exerciseProgressionsService = getExerciseProgressionsService(),
                appEventsService = getAppEventsService(),
            )

            // Unlike the other branches, the quiz progressions service is fetched directly from
            // ServiceProvider with a fully qualified cast on every creation, not through an
            // inherited getter.
            QuizAsParentViewModel::class.java -> QuizAsParentViewModel(
                userSessionManager = getUserSessionManager(),
                familyService = familyService,
                nomadPlusService = getNomadPlusService(),
                libraryService = getLibraryService(),
                contentDatasource = getLibraryBookContentDatasource(),
                quizProgressionsService = ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_QUIZ)
                    as com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService,
            )

            else -> throw IllegalArgumentException("Unknown view model class!")
        }) as T
}
