/*
 * Builds the three planning view models for the lifecycle library, passing each the services it
 * needs. The planning and push notification services are found lazily through ServiceProvider when
 * a view model that needs them is first built. The other arguments come from BaseViewModelFactory.
 * Any other requested class throws.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.memberData.planning.service.IPlanningService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.foryou.planning.detail.PlanningDetailViewModel
import com.jaldevan.balthazar.android.ui.main.foryou.planning.selection.PlanningSelectionViewModel

class PlanningViewModelsFactory: BaseViewModelFactory() {

    /**
     * Optional feature, so it can be null and PlanningSelectionViewModel receives it as nullable;
     * only the selection view model resolves it.
     */
    private val pushNotificationService: PushNotificationService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?
    }

    /**
     * A core service; the non-null cast throws on first access if the provider returns null or
     * another type.
     */
    private val planningService: IPlanningService by lazy {
        ServiceProvider.getCoreService(FeatureCore.PLANNING) as IPlanningService
    }

    /**
     * Matches the exact class, so a subclass of one of these view models falls through to the
     * exception, and the result is returned through an unchecked cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return (when (modelClass) {
            PlanningListViewModel::class.java ->
                PlanningListViewModel(planningService, libraryBookContentDatasource, exerciseProgressionsService, userSessionManager, nomadPlusService, libraryService, appEventsService, appConfigurationsService)
            PlanningSelectionViewModel::class.java ->
                PlanningSelectionViewModel(planningService, libraryBookContentDatasource, libraryService, pushNotificationService, nomadPlusService, appEventsService, appConfigurationsService)
            PlanningDetailViewModel::class.java ->
                PlanningDetailViewModel(planningService, libraryBookContentDatasource, exerciseProgressionsService, appEventsService)
            else -> throw IllegalArgumentException("Unknown view model class!")
        }) as T
    }
}
