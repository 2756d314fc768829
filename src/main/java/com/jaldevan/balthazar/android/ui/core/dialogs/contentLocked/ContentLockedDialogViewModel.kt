/*
 * Backs the locked-content popup: it records which content and library book the popup is about,
 * sends analytics events tagged with that context, opens the sharing screen and registers a
 * purchase observer for the paywall. initializeAppEvent must run before the tracking and share
 * methods, because it fills contentId, libraryBookId and eventData, which createAppEvent and
 * onShareClicked read. Until then those events carry null ids and an empty data map. Purchases
 * seen by the nomadPlusService observer go to onPurchased, which hands the vendor id back to the
 * same service.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked

import androidx.lifecycle.LifecycleOwner

import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.createPopupLockedViewContentData
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createContentLockedShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import java.util.Date
import java.util.LinkedHashMap

import timber.log.Timber

/**
 * View model for the base Content locked popup dialog
 */
class ContentLockedDialogViewModel(
    private val contentDatasource: ILibraryBookContentDatasource,
    private val userSessionManager: UserSessionManager,
    val nomadPlusService: INomadPlusManager,
    private val appEventsService: AppEventsService
) : BaseViewModel() {

    /**
     * Popup context: all four start null and are set only by initializeAppEvent.
     */
    private var parentCategory: Category? = null
    private var contentId: String? = null
    private var contentType: ContentType? = null
    private var libraryBookId: String? = null

    /**
     * Computed once when the view model is built: true only for a student access type in the
     * unique-app flavor, and it does not follow later session changes.
     */
    val displayInviteParents: Boolean = userSessionManager.isStudentAccessType() && FlavorUtils.isAppUnique()

    fun launchSubscriptionPage(
        lifecycleOwner: LifecycleOwner,
        contentType: ContentType?,
        productVendorId: String?,
        fromContentId: String?
    ) {

        // Nothing is registered when the app has no purchase configuration.
        if (!nomadPlusService.isPurchaseConfiguredForApp()) return

        try {
            // The observer is bound to lifecycleOwner, and the callback drops any purchase when
            // contentType is null.
            nomadPlusService.addLiveObserverForPurchase(lifecycleOwner) {
                contentType?.let { contentType ->
                    onPurchased(it, contentType)
                }
            }
        } catch (e: Exception) {
            // A registration failure is only logged, and the method returns normally.
            Timber.e("Could not init Fenteno.livePurchase")
            //TODO couldn't open the paywall
        }
    }

    private fun onPurchased(productVendorId: String?, contentType: ContentType){
        // A null vendor id is ignored.
        productVendorId?.let { vendorId ->
            Timber.i("User live purchased from ContentLockedDialog ($contentType) fragment : $vendorId")
            nomadPlusService.onPurchaseReady(vendorId)
        }
    }

    fun initializeAppEvent(fromContentType: ContentType, productVendorId: String?, fromContentId: String?){
        // The id is filtered through getSafeContentId before it is stored and used for the lookup
        // below.
        contentId = appEventsService.getSafeContentId(fromContentId)
        contentType = fromContentType
        // This lookup runs before the swap further down, so it always uses the content's own id.
        val content = contentDatasource.getContentById(contentId)
        parentCategory = contentDatasource.getParentCategory(content)
        libraryBookId = parentCategory?.appId
        // For ESSENTIAL and ANNALS the events refer to the parent category: content "c1" under
        // category "cat9" is tracked as "cat9". If the category or its id is null, "c1" is kept.
        if ((contentType == ContentType.ESSENTIAL) || (contentType == ContentType.ANNALS) ) {
            parentCategory?.id?.let { contentId = it }
        }
        // This replaces any earlier map, so calling initializeAppEvent again resets the event data
        // too.
        eventData = appEventsService.createPopupLockedViewContentData(contentType, parentCategory)
    }

    /**
     * Shared by every event built afterwards.
     */
    private var eventData: Map<String, Any> = LinkedHashMap()

    /**
     * Reads the remote flag on each call rather than caching it.
     */
    fun shouldByPassContentLockedPopin() = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FORCE_PAYWALL_FOR_LOCKED_CONTENT)

    /**
     * Each event takes the current popup context and a new timestamp.
     */
    private fun createAppEvent(eventType: String) : AppEvent {
        return AppEvent(
            associatedModel = AppEventAssociatedModel.POPUP_LOCKED,
            contentId = contentId,
            libraryBookId = libraryBookId,
            eventType = eventType,
            eventData = eventData,
            eventDate = Date()
        )
    }

    fun trackEventStarted() {
        appEventsService.trackAppEvent(createAppEvent("popupLoaded"))
    }

    fun onShareClicked(shareText: String) {
        // toMutableMap passes a new copy, so the share event cannot alter the map used by the
        // other events.
        val shareAppEvent =
            appEventsService.createContentLockedShareAppEvent(contentId, eventData.toMutableMap())
        appEventsService.trackAppEvent(shareAppEvent)
        // apply sets the text on the object that NOMAD_PLUS refers to and yields that same object.
        val fromDeeplink = SharingType.NOMAD_PLUS.apply {
            this.customSharingText = shareText
        }
        // The sharing screen also receives the completed-share event derived from the share event
        // tracked just above.
        postNavigationDestination(
            NavigableDestination.Sharing(
                fromDeeplink,
                null,
                appEventsService.getCompletedShareAppEvent(shareAppEvent),
                null
            )
        )
    }

    /**
     * Same popup context as the other events, with its own event type.
     */
    fun trackEventOpenSendParent() {
        appEventsService.trackAppEvent(createAppEvent("openSendParentInfo"))
    }

    fun trackEventSentParent() {
        appEventsService.trackAppEvent(createAppEvent("sentParentInfo"))
    }

}
