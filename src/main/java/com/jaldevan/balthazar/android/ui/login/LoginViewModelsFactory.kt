/*
 * Builds the view models for the sign-in, sign-up, profiling, profile, settings and related
 * screens, supplying each constructor with its dependencies. Services are looked up in
 * ServiceProvider by feature key and cast to the type the view model expects. Some come from lazy
 * fields here and the rest from getters inherited from BaseViewModelFactory. create compares the
 * requested class against a fixed list and returns a new instance for the match. The optional
 * context is passed through, and some branches require it to be non-null.
 */
package com.jaldevan.balthazar.android.ui.login

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.core.analytics.DeviceDataService
import com.jaldevan.balthazar.android.core.attribution.AttributionService
import com.jaldevan.balthazar.android.core.credential.AppCredentialManager
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormViewModel
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.form.ExternalAppFormViewModel
import com.jaldevan.balthazar.android.ui.login.authToken.AuthTokenViewModel
import com.jaldevan.balthazar.android.ui.login.password.ForgottenPasswordViewModel
import com.jaldevan.balthazar.android.ui.login.profiling.ProfilingByStepViewModel
import com.jaldevan.balthazar.android.ui.login.profiling.actionRequest.ActionRequestViewModel
import com.jaldevan.balthazar.android.ui.login.signin.SigninViewModel
import com.jaldevan.balthazar.android.ui.login.signup.SignupViewModel
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeViewModel
import com.jaldevan.balthazar.android.ui.login.welcome.parent.FamilyWelcomeParentViewModel
import com.jaldevan.balthazar.android.ui.main.family.placeholder.FamilyCreatePlaceholderByStepViewModel
import com.jaldevan.balthazar.android.ui.main.webview.WebviewFullScreenViewModel
import com.jaldevan.balthazar.android.ui.profile.UserProfileViewModel
import com.jaldevan.balthazar.android.ui.profile.edit.EditUserViewModel
import com.jaldevan.balthazar.android.ui.profile.menu.MyAccountViewModel
import com.jaldevan.balthazar.android.ui.settings.UserPreferencesViewModel
import com.jaldevan.balthazar.android.ui.timebomb.TimebombViewModel
import com.jaldevan.balthazar.user.service.ILoginService

/**
 * The context defaults to null. SigninViewModel and AppCredentialManager receive it as it is, but
 * the SignupViewModel and MyAccountViewModel branches apply `!!` to it. Building either of those
 * from a factory made without a context therefore throws NullPointerException.
 */
class LoginViewModelsFactory(private val context: Context? = null) : BaseViewModelFactory() {

    /**
     * Each lazy field runs its lookup and cast only when a branch first reads it, and keeps the
     * result for this factory's lifetime. A factory that only builds TimebombViewModel never
     * resolves these services. A registered service of another type makes the `as` throw
     * ClassCastException at that first read.
     */
    private val fileContentStorage by lazy { ServiceProvider.getCoreService(FeatureCore.FILE_STORAGE) as FileContentStorage }
    private val deviceDataService by lazy { ServiceProvider.getCoreService(FeatureCore.DEVICE_DATA) as DeviceDataService }
    private val pushNotificationService by lazy {
        // Optional features are fetched as Any and cast to a non-null type. The first read
        // therefore fails unless the provider returns a PushNotificationService.
        ServiceProvider.getOptionalFeatureService<Any>(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService
    }
    private val attributionService by lazy { ServiceProvider.getOptionalFeatureService<Any>(FeatureOptional.ATTRIBUTION) as AttributionService }
    private val deviceInstallationProvider by lazy {
        ServiceProvider.getCoreService(FeatureCore.DEVICE_INSTALLATION_ID) as IDeviceInstallationProvider
    }
    /**
     * Only the UserPreferencesViewModel branch reads this field.
     */
    private val userPreferencesService by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_PREFERENCES) as UserPreferencesService
    }
    private val familyService by lazy {
        ServiceProvider.getOptionalFeatureService<Any>(FeatureOptional.FAMILY) as IFamilyService
    }
    /**
     * This resolves the same USER_PREFERENCES key as userPreferencesService, but as a separate
     * lazy field with its own lookup. Only the MyAccountViewModel branch reads it.
     */
    private val preferencesService by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_PREFERENCES) as UserPreferencesService
    }

    /**
     * Each branch casts a concrete instance to T. That cast holds because the branch is taken only
     * when modelClass equals that exact class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Matching uses class equality, not isAssignableFrom. A subclass of a listed view model
        // matches no branch and reaches the else. Because the listed classes are distinct, the
        // order of branches does not affect which one is chosen.
        return when {
            modelClass == TimebombViewModel::class.java -> {
                TimebombViewModel(getAppConfigurationsService()) as T
            }
            modelClass == WelcomeViewModel::class.java -> {
                WelcomeViewModel(getAnalyticsService(), getAppConfigurationsService()) as T
            }
            modelClass == FamilyWelcomeParentViewModel::class.java -> {
                FamilyWelcomeParentViewModel() as T
            }
            modelClass == AuthTokenViewModel::class.java -> {
                AuthTokenViewModel() as T
            }
            modelClass == ForgottenPasswordViewModel::class.java -> {
                ForgottenPasswordViewModel(
                    getLoginService() as ILoginService,
                    getAppConfigurationsService()
                ) as T
            }
            modelClass == SigninViewModel::class.java -> {
                // A new AppCredentialManager is created for each SigninViewModel, from the same
                // possibly-null context.
                SigninViewModel(
                    context,
                    getLoginService() as ILoginService,
                    getNomadPlusService(),
                    getSharedPreferencesUtils(),
                    getAnalyticsService(),
                    getAppEventsService(),
                    deviceDataService,
                    fileContentStorage,
                    AppCredentialManager(context),
                    getAppConfigurationsService()
                ) as T
            }
            modelClass == SignupViewModel::class.java -> {
                // Kotlin evaluates constructor arguments left to right. With a null context, the
                // inherited getters run first, and the lazy deviceDataService, attributionService
                // and deviceInstallationProvider are resolved and cached. Only then does
                // DebugModeManager.getInstance(context!!) throw, and no view model is returned.
                SignupViewModel(
                    getLoginService() as ILoginService,
                    getNomadPlusService(),
                    getSharedPreferencesUtils(),
                    getAnalyticsService(),
                    getAppEventsService(),
                    deviceDataService,
                    attributionService,
                    deviceInstallationProvider,
                    AppCredentialManager(context),
                    DebugModeManager.getInstance(context!!)
                ) as T
            }
            modelClass == ProfilingFormViewModel::class.java -> {
                ProfilingFormViewModel() as T
            }
            modelClass == ProfilingByStepViewModel::class.java -> {
                // This branch reads attributionService, pushNotificationService and familyService.
                // Building it resolves all three optional features, so each must be registered
                // with the expected type.
                ProfilingByStepViewModel(
                    getUserSessionManager(),
                    getProfilingService(),
                    getSynchronizationService(),
                    getLibraryService(),
                    getAnalyticsService(),
                    getLoginService() as ILoginService,
                    attributionService,
                    pushNotificationService,
                    familyService,
                    getNomadPlusService()
                ) as T
            }
            modelClass == EditUserViewModel::class.java -> {
                // EditUserViewModel shares no fields of this factory. Its three dependencies all
                // come from the inherited getters.
                EditUserViewModel(
                    getProfilingService(), getUserSessionManager(), getSharedPreferencesUtils()
                ) as T
            }
            modelClass == ActionRequestViewModel::class.java -> {
                ActionRequestViewModel(getUserSessionManager(), getProfilingService()) as T
            }
            modelClass == MyAccountViewModel::class.java -> {
                // This branch takes the most dependencies. It reads familyService and
                // preferencesService lazily and needs a non-null context for DebugModeManager.
                MyAccountViewModel(
                    getUserSessionManager(),
                    getAppConfigurationsService(),
                    getLibraryBookContentDatasource(),
                    getLibraryService(),
                    getNomadPlusService(),
                    getLoginService() as ILoginService,
                    getProfilingService(),
                    familyService,
                    preferencesService,
                    getExerciseProgressionsService(),
                    getSharedPreferencesUtils(),
                    DebugModeManager.getInstance(context!!)
                ) as T
            }
            modelClass == UserPreferencesViewModel::class.java -> {
                UserPreferencesViewModel(userPreferencesService) as T
            }
            modelClass == UserProfileViewModel::class.java -> {
                UserProfileViewModel(
                    getUserSessionManager(),
                    getLoginService() as ILoginService,
                    getAnalyticsService()
                ) as T
            }
            modelClass == FamilyCreatePlaceholderByStepViewModel::class.java -> {
                // Like ProfilingByStepViewModel, this branch depends on the optional family and
                // push notification features being registered.
                FamilyCreatePlaceholderByStepViewModel(
                    getProfilingService(),
                    getLibraryService(),
                    familyService,
                    getSynchronizationService(),
                    getNomadPlusService(),
                    pushNotificationService
                ) as T
            }
            modelClass == WebviewFullScreenViewModel::class.java -> {
                WebviewFullScreenViewModel(getAppConfigurationsService()) as T
            }
            modelClass == ExternalAppFormViewModel::class.java -> {
                // ExternalAppFormViewModel uses only inherited getters, so it works with or
                // without a context.
                ExternalAppFormViewModel(
                    getProfilingService(), getSharedPreferencesUtils()
                ) as T
            }
            else -> {
                // Any class not listed above reaches this branch, including subclasses of listed
                // view models. The exception message does not name the requested class.
                throw IllegalArgumentException("Unknown view model class!")
            }
        }
    }
}
