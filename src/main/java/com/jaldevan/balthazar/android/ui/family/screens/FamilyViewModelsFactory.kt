/*
 * Builds each family-screen view model from its class, using services held by
 * `BaseViewModelFactory`. The family service is fetched once, on first use, as an optional feature
 * and may be null. For that reason every view model that receives it must accept null. Any class
 * not listed here makes `create` throw.
 */
package com.jaldevan.balthazar.android.ui.family.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.family.baseActivity.behaviors.FamilyChildActivatedShareResultsActivityViewModel
import com.jaldevan.balthazar.android.ui.family.screens.code.FamilyCodeInputViewModel
import com.jaldevan.balthazar.android.ui.family.screens.details.FamilyDetailsViewModel
import com.jaldevan.balthazar.android.ui.family.screens.memberDetails.FamilyMemberDetailsViewModel
import com.jaldevan.balthazar.android.ui.family.screens.onboarding.FamilyOnboardingViewModel
import com.jaldevan.balthazar.android.ui.family.screens.parent.LibraryBookContentAsParentViewModel
import com.jaldevan.balthazar.android.ui.family.screens.parent.ShareToParentsViewModel
import com.jaldevan.balthazar.user.service.ILoginService

class FamilyViewModelsFactory : BaseViewModelFactory() {

    /**
     * The `as IFamilyService?` cast lets a missing optional feature yield null instead of failing.
     * The lazy delegate means the lookup happens at the first `create` that needs it, not when the
     * factory is built.
     */
    private val familyService by lazy { ServiceProvider.getOptionalFeatureService(FeatureOptional.FAMILY) as IFamilyService? }

    /**
     * `extras` is not read, so every instance depends only on `modelClass` and the factory's
     * services.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {

        // The class is matched with exact equality, so a subclass of a listed view model falls
        // through to the exception.
        val viewModel: BaseViewModel = when {
            modelClass == FamilyViewModel::class.java ->
                FamilyViewModel(familyService, userSessionManager, appEventsService)

            modelClass == FamilyDetailsViewModel::class.java ->
                FamilyDetailsViewModel(familyService, userSessionManager, appEventsService, nomadPlusService, appConfigurationsService, loginService as ILoginService, libraryService)

            modelClass == FamilyMemberDetailsViewModel::class.java ->
                FamilyMemberDetailsViewModel(familyService, userSessionManager, nomadPlusService, profilingService, coachingStatsService, libraryService, synchronizationService, loginService)

            modelClass == FamilyOnboardingViewModel::class.java ->
                FamilyOnboardingViewModel(familyService, loginService as ILoginService)

            modelClass == FamilyCodeInputViewModel::class.java ->
                FamilyCodeInputViewModel(familyService, userSessionManager, nomadPlusService, synchronizationService, appEventsService)

            modelClass == LibraryBookContentAsParentViewModel::class.java ->
                LibraryBookContentAsParentViewModel(userSessionManager, familyService, nomadPlusService, loginService as ILoginService, libraryService)

            modelClass == FamilyChildActivatedShareResultsActivityViewModel::class.java ->
                FamilyChildActivatedShareResultsActivityViewModel(familyService, userSessionManager, nomadPlusService)

            modelClass == ShareToParentsViewModel::class.java ->
                ShareToParentsViewModel()

            else -> throw IllegalArgumentException("Unknown view model class!")
        }

        // The unchecked cast holds because each branch builds exactly the class it matched. For
        // example, a request for `FamilyViewModel::class.java` returns a `FamilyViewModel`.
        return viewModel as T
    }
}
