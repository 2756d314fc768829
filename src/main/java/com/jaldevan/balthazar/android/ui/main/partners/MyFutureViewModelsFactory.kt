/*
 * Builds view models for the partner, events, jobs, careers and stories screens. It matches the
 * requested class exactly and calls that class's constructor with the services it needs. The
 * business, family and push notification features and the debug-mode core service are looked up
 * from ServiceProvider lazily, on first use, and then kept for the life of this factory. The other
 * dependencies are members that are not declared in this class. Any class that is not listed is
 * rejected with an exception.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.counter.CounterManager
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.events.details.EventsDetailsViewModel
import com.jaldevan.balthazar.android.ui.main.events.list.EventsListViewModel
import com.jaldevan.balthazar.android.ui.main.jobs.JobContentViewModel
import com.jaldevan.balthazar.android.ui.main.partners.careers.CareersBasketViewModel
import com.jaldevan.balthazar.android.ui.main.partners.careers.CareersFavoritesViewModel
import com.jaldevan.balthazar.android.ui.main.partners.components.SponsorInfoContactViewModel
import com.jaldevan.balthazar.android.ui.main.partners.components.SponsorInfoFormationPickerBottomSheetViewModel
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoViewModel
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.LeadConfirmationViewModel
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.edit.EditUserDataForLeadConfirmationViewModel
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoContentViewModel
import com.jaldevan.balthazar.android.ui.main.partners.list.contacted.SponsorInfoContactedListViewModel
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureV2ViewModel
import com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.SchoolBasketViewModel
import com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.postProfiling.ProfilingSchoolBasketViewModel
import com.jaldevan.balthazar.android.ui.main.partners.stories.basket.SponsorStoryBasketViewModel
import com.jaldevan.balthazar.android.ui.main.partners.stories.home.SponsorStoriesThumbnailsViewModel

internal class MyFutureViewModelsFactory : BaseViewModelFactory {
    /**
     * Only feeds the school basket counter lookup; a factory built without a context passes null
     * to that lookup.
     */
    private val context: Context?

  private val businessService: IBusinessService? by lazy { ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?  }

  /**
   * The nullable cast turns a missing family feature into null instead of failing; only
   * LeadConfirmationViewModel receives it.
   */
  private val familyService: IFamilyService? by lazy { ServiceProvider.getOptionalFeatureService(FeatureOptional.FAMILY) as IFamilyService?  }

  /**
   * May be null; only MyFutureV2ViewModel receives it.
   */
  private val pushNotificationService: PushNotificationService? by lazy { ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?  }

  /**
   * The non-null cast makes the first read fail if the service is absent or of another type; only
   * the SponsorInfo and EventsDetails branches read it.
   */
  private val debugModeManager: DebugModeManager by lazy { ServiceProvider.getCoreService(FeatureCore.DEBUG_MODE) as DebugModeManager }

  /**
   * Defaults to null, so the factory can be built without a context.
   */
  public constructor(context: Context? = null) : super() {
    this.context = context
  }

  /**
   * The final cast to T is unchecked at runtime, so each branch must construct exactly the class
   * it tests.
   */
  @Suppress("UNCHECKED_CAST")
  public override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
    // Classes are compared with ==, so a subclass of a listed view model does not match and falls
    // through to the error branch.
    return when {
      // Works without the business feature, and the family service may be null here.
      modelClass == LeadConfirmationViewModel::class.java -> {
        val analyticsService = this.analyticsService
        val userSessionManager = this.userSessionManager
        LeadConfirmationViewModel(analyticsService, userSessionManager, this.familyService)
      }
      // Shared preferences are fetched from ServiceProvider on every creation, and the cast throws
      // if that service is missing.
      modelClass == EditUserDataForLeadConfirmationViewModel::class.java -> {
        val profilingService = this.profilingService
        val sharedPreferences = ServiceProvider.getCoreService(FeatureCore.SHARED_PREFS) as SharedPreferencesUtils
        val userSessionManager = this.userSessionManager
        EditUserDataForLeadConfirmationViewModel(profilingService, sharedPreferences, userSessionManager)
      }
      // This branch, and every branch that uses businessService!!, throws NullPointerException
      // when the business feature is not registered.
      modelClass == SponsorInfoContactedListViewModel::class.java -> {
        SponsorInfoContactedListViewModel(this.businessService!!)
      }
      // businessService is read first, so a missing business feature stops creation before any
      // other dependency is touched.
      modelClass == SponsorInfoViewModel::class.java -> {
        val businessService = this.businessService!!
        val profilingService = this.profilingService
        val analyticsService = this.analyticsService
        val appEventsService = this.appEventsService
        val userSessionManager = this.userSessionManager
        val libraryBookContentDatasource = this.libraryBookContentDatasource
        SponsorInfoViewModel(
            businessService,
            profilingService,
            analyticsService,
            appEventsService,
            userSessionManager,
            libraryBookContentDatasource,
            this.debugModeManager
        )
      }
      // The arguments follow this constructor's order, which differs from the order in the
      // SponsorInfoViewModel branch.
      modelClass == SponsorInfoContentViewModel::class.java -> {
        val businessService = this.businessService!!
        val libraryBookContentDatasource = this.libraryBookContentDatasource
        val exerciseProgressionsService = this.exerciseProgressionsService
        val appEventsService = this.appEventsService
        val userSessionManager = this.userSessionManager
        val profilingService = this.profilingService
        val analyticsService = this.analyticsService
        SponsorInfoContentViewModel(
                businessService,
                libraryBookContentDatasource,
                exerciseProgressionsService,
                appEventsService,
                userSessionManager,
                profilingService,
                analyticsService
        )
      }
      // Arguments are evaluated in order, so the business check runs first. The quiz progressions
      // service is looked up on every call, and the cast throws if it is absent.
      modelClass == JobContentViewModel::class.java -> {
        JobContentViewModel(
                this.businessService!!,
                this.libraryBookContentDatasource,
                ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_QUIZ) as QuizProgressionsService,
                this.appEventsService,
                this.userSessionManager,
                this.profilingService,
                this.analyticsService
        )
      }
      // Because of the safe call, the view model receives a null counter manager when
      // getInstanceWithNullableContext returns null.
      modelClass == SchoolBasketViewModel::class.java -> {
        val analyticsService = this.analyticsService
        val businessService = this.businessService!!
        val appEventsService = this.appEventsService
        val profilingService = this.profilingService
        val userSessionManager = this.userSessionManager
        val schoolbasketCountermanager =
            CounterManager.getInstanceWithNullableContext(this.context)?.schoolBasketFormManager()
        SchoolBasketViewModel(
            analyticsService,
            businessService,
            appEventsService,
            profilingService,
            userSessionManager,
            schoolbasketCountermanager
        )
      }
      // Takes the same dependencies as SchoolBasketViewModel, but in a different constructor
      // order.
      modelClass == ProfilingSchoolBasketViewModel::class.java -> {
        val businessService = this.businessService!!
        val profilingService = this.profilingService
        val analyticsService = this.analyticsService
        val appEventsService = this.appEventsService
        val userSessionManager = this.userSessionManager
        val schoolbasketCountermanager =
            CounterManager.getInstanceWithNullableContext(this.context)?.schoolBasketFormManager()
        ProfilingSchoolBasketViewModel(
            businessService,
            profilingService,
            analyticsService,
            appEventsService,
            userSessionManager,
            schoolbasketCountermanager
        )
      }
      // Needs only the business and app events services.
      modelClass == EventsListViewModel::class.java -> {
        val businessService = this.businessService!!
        val appEventsService = this.appEventsService
        EventsListViewModel(businessService, appEventsService)
      }
      // Reading debugModeManager here triggers its lazy lookup if no earlier branch has done so.
      modelClass == EventsDetailsViewModel::class.java -> {
        val businessService = this.businessService!!
        val profilingService = this.profilingService
        val analyticsService = this.analyticsService
        val appEventsService = this.appEventsService
        val userSessionManager = this.userSessionManager
        EventsDetailsViewModel(
            businessService,
            profilingService,
            analyticsService,
            appEventsService,
            userSessionManager,
            this.debugModeManager
        )
      }
      // The only branch that uses libraryService, sharedPreferencesUtils and the nullable push
      // notification service.
      modelClass == MyFutureV2ViewModel::class.java -> {
        val businessService = this.businessService!!
        val appEventsService = this.appEventsService
        val contentDatasource = this.libraryService
        val pushNotificationService = this.pushNotificationService
        val sharedPreferences = this.sharedPreferencesUtils
        MyFutureV2ViewModel(
                businessService,
                appEventsService,
                contentDatasource,
                pushNotificationService,
                sharedPreferences
        )
      }
      // Takes no dependencies, so it can be created even when every optional feature is absent.
      modelClass == SponsorInfoFormationPickerBottomSheetViewModel::class.java -> {
        SponsorInfoFormationPickerBottomSheetViewModel()
      }
      // Needs the business and app events services; the favorites branch below needs only the
      // business service.
      modelClass == CareersBasketViewModel::class.java -> {
        val businessService = this.businessService!!
        val appEventsService = this.appEventsService
        CareersBasketViewModel(businessService, appEventsService)
      }
      modelClass == CareersFavoritesViewModel::class.java -> {
        CareersFavoritesViewModel(this.businessService!!)
      }
      // Takes the same five dependencies as EventsDetailsViewModel, but without debug mode.
      modelClass == SponsorInfoContactViewModel::class.java -> {
        val businessService = this.businessService!!
        val profilingService = this.profilingService
        val analyticsService = this.analyticsService
        val appEventsService = this.appEventsService
        val userSessionManager = this.userSessionManager
        SponsorInfoContactViewModel(businessService, profilingService, analyticsService, appEventsService, userSessionManager)
      }
      // Requires only the business service.
      modelClass == SponsorStoriesThumbnailsViewModel::class.java -> {
        SponsorStoriesThumbnailsViewModel(this.businessService!!)
      }
      // Requires the business and app events services.
      modelClass == SponsorStoryBasketViewModel::class.java -> {
        val businessService = this.businessService!!
        val appEventsService = this.appEventsService
        SponsorStoryBasketViewModel(businessService, appEventsService)
      }
      else -> {
        // Reached for any class not matched above; the message does not name the requested class.
        throw IllegalArgumentException("Unknown view model class!")
      }
    } as T
  }
}
