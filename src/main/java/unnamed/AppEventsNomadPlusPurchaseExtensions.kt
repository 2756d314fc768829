/*
 * Builds subscription-related analytics events for placement loads, canceled purchases, paywall
 * views and closes, and plan selection. All of them use the SUBSCRIPTION associated model and a
 * Date taken at build time. The three placement and purchase builders need a non-empty
 * placementId, return null without one, and pass it to getSafeContentId. The paywall builders pass
 * null there instead and never call addLevelOfEducationData, so their maps hold only paywall
 * fields. Optional inputs are added only when non-null, so a missing key means missing input,
 * except in purchase canceled, which writes empty strings.
 */
package unnamed

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.model.content.ContentType
import java.util.Date

/**
 * Event type strings; the two placement-loaded builders share one type and differ only in their
 * parameters.
 */
private const val TYPE_FENTENO_PURCHASE_CANCELED = "purchaseCanceled"
private const val TYPE_FENTENO_PLACEMENT_LOADED = "placementLoaded"
private const val TYPE_PAYWALL_VIEWED = "paywallViewed"
private const val TYPE_PAYWALL_CLOSED = "paywallClosed"
private const val TYPE_PAYWALL_PLAN_SELECTED = "paywallPlanSelected"

/**
 * Source is reused: a fixed app value in purchase canceled, the caller's screen or source
 * elsewhere.
 */
private const val PARAM_SOURCE = "Source"
private const val VALUE_PARAM_SOURCE_APP = "fentenoApp"
private const val PARAM_PLAN_ID = "PlanId"
private const val PARAM_CURRENCY = "Currency"
private const val PARAM_PRICE = "Price"

private const val PARAM_PAYWALL_NAME = "PaywallName"
private const val PARAM_PLACEMENT = "Placement"
private const val PARAM_PLANS = "Plans"
/**
 * Holds the caller's whole property map as one nested value, not merged into the top level.
 */
private const val PARAM_FENTENO_ALL_PROPERTIES = "FentenoData"

/**
 * Keys used only by the placement-loaded builders.
 */
private const val PARAM_FROM_USER_CLICK = "TriggeredByUser"
private const val PARAM_LOCK_SCREEN_SOURCE = "LockScreenSource"
private const val PARAM_LOCK_SCREEN_CONTENT_ID = "LockScreenContentId"

/**
 * Keys used only by the plan-selected event.
 */
private const val PARAM_PLAN_SELECTED = "PlanSelected"
private const val PARAM_PRICE_LOCAL = "PriceLocal"

// region Public
fun AppEventsService.createFentenoPlacementLoadedEvent(
    placementId: String?,
    fromUserClick: Boolean,
    sourceScreen: String?
): AppEvent? {
    // Both null and "" return null, so callers must handle a missing event.
    if (!placementId.isNullOrEmpty()) {
        val eventParams = mutableMapOf<String, Any>()
        addLevelOfEducationData(eventParams)

        // Always stored, whether true or false.
        eventParams[PARAM_FROM_USER_CLICK] = fromUserClick
        // Skipped when null or empty, for example "" adds no Source key.
        sourceScreen?.let {
            if (it.isNotEmpty()) {
                eventParams[PARAM_SOURCE] = it
            }
        }
        return AppEvent(
            eventType = TYPE_FENTENO_PLACEMENT_LOADED,
            eventData = eventParams,
            associatedModel = AppEventAssociatedModel.SUBSCRIPTION,
            contentId = getSafeContentId(placementId),
            eventDate = Date()
        )
    }
    return null
}

fun AppEventsService.createLockScreenFentenoPlacementLoadedEvent(
    placementId: String?,
    fromUserClick: Boolean,
    lockScreenType: ContentType?,
    lockScreenContentId: String?
): AppEvent? {
    // Same placementId rule as the general placement-loaded builder.
    if (!placementId.isNullOrEmpty()) {
        val eventParams = mutableMapOf<String, Any>()
        addLevelOfEducationData(eventParams)
        eventParams[PARAM_FROM_USER_CLICK] = fromUserClick
        // Stored whenever non-null, including an empty string.
        lockScreenContentId?.let {
            eventParams[PARAM_LOCK_SCREEN_CONTENT_ID] = it
        }
        lockScreenType?.let {
            // Collapses content types into coarser labels, for example EXERCISE gives "Quiz" and
            // any of the three annal types give "Annal". Types that are not listed give null, and
            // then no source key is written.
            val lockScreenTypeString: String? = when (it) {
                ContentType.COURSE,
                ContentType.MIND_MAP,
                ContentType.INFOGRAPHIC,
                ContentType.DICTATION,
                ContentType.DECRYPTION,
                ContentType.EXPRESS_CORRECTION,
                ContentType.CONTENT_PDF,
                ContentType.EXPLANATION -> "Post"
                ContentType.EXERCISE -> "Quiz"
                ContentType.CHALLENGE -> "Challenge"
                // METHODOLOGY is listed on its own but maps to the same "Post" label as the group
                // above.
                ContentType.METHODOLOGY -> "Post"
                ContentType.ANNALS, ContentType.PRACTICE_ANNAL, ContentType.ANNALS_SUBJECT -> "Annal"
                ContentType.ESSENTIAL -> "Essential"
                ContentType.ADAPTIVE -> "AdaptiveReco"
                ContentType.PRACTICE -> "Practice"
                ContentType.EXERCISE_RETRY -> "RetryExercise"
                else -> null
            }
            // Every listed label is non-empty, so in practice this only filters the null from the
            // else branch.
            if (!lockScreenTypeString.isNullOrEmpty()) {
                eventParams[PARAM_LOCK_SCREEN_SOURCE] = lockScreenTypeString
            }
        }
        return AppEvent(
            eventType = TYPE_FENTENO_PLACEMENT_LOADED,
            eventData = eventParams,
            associatedModel = AppEventAssociatedModel.SUBSCRIPTION,
            contentId = getSafeContentId(placementId),
            eventDate = Date()
        )
    }
    return null
}

fun AppEventsService.createPurchaseCancelledEvent(
    placementId: String?,
    plan: String?,
    price: Float?,
    currency: String?
): AppEvent? {
    // Without a placementId no cancellation event is built at all.
    if (!placementId.isNullOrEmpty()) {
        val eventParams = mutableMapOf<String, Any>()
        addLevelOfEducationData(eventParams)

        // Source is always the fixed app value here, never a caller value.
        eventParams.set(PARAM_SOURCE, VALUE_PARAM_SOURCE_APP)
        // A null plan or currency becomes "", because the map cannot hold null, so these keys are
        // always present; price, by contrast, is left out when null.
        eventParams.set(PARAM_PLAN_ID, plan ?: "")
        eventParams.set(PARAM_CURRENCY, currency ?: "")
        price?.let {
            eventParams.set(PARAM_PRICE, price)
        }
        return AppEvent(
            eventType = TYPE_FENTENO_PURCHASE_CANCELED,
            eventData = eventParams,
            associatedModel = AppEventAssociatedModel.SUBSCRIPTION,
            contentId = getSafeContentId(placementId),
            eventDate = Date()
        )
    }
    return null
}

/**
 * Always returns an event, with no required input.
 */
fun AppEventsService.createPaywallViewedEvent(
    paywallName: String?,
    placementId: String?,
    plans: List<String>,
    source: String?,
    allPLYEventProperties: Map<String, Any>?
): AppEvent {
    val eventParams = mutableMapOf<String, Any>()
    paywallName?.let {
        eventParams.set(PARAM_PAYWALL_NAME, it)
    }
    placementId?.let {
        eventParams.set(PARAM_PLACEMENT, it)
    }
    // Written even when the list is empty.
    eventParams.set(PARAM_PLANS, plans)
    source?.let {
        eventParams.set(PARAM_SOURCE, it)
    }
    allPLYEventProperties?.let {
        eventParams.set(PARAM_FENTENO_ALL_PROPERTIES, it)
    }
    return AppEvent(
        eventType = TYPE_PAYWALL_VIEWED,
        eventData = eventParams,
        associatedModel = AppEventAssociatedModel.SUBSCRIPTION,
        contentId = getSafeContentId(null),
        eventDate = Date()
    )
}

fun AppEventsService.createPaywallClosedEvent(
    paywallName: String?,
    placementId: String?,
    plans: List<String>,
    source: String?,
    allPLYEventProperties: Map<String, Any>?
): AppEvent? {
    val eventParams = mutableMapOf<String, Any>()
    // An empty plan list means no close event, although the viewed event accepts an empty list.
    if (plans.isEmpty()) return null
    paywallName?.let {
        eventParams.set(PARAM_PAYWALL_NAME, it)
    }
    placementId?.let {
        eventParams.set(PARAM_PLACEMENT, it)
    }
    eventParams.set(PARAM_PLANS, plans)
    source?.let {
        eventParams.set(PARAM_SOURCE, it)
    }
    allPLYEventProperties?.let {
        eventParams.set(PARAM_FENTENO_ALL_PROPERTIES, it)
    }
    return AppEvent(
        eventType = TYPE_PAYWALL_CLOSED,
        eventData = eventParams,
        associatedModel = AppEventAssociatedModel.SUBSCRIPTION,
        contentId = getSafeContentId(null),
        eventDate = Date()
    )
}

fun AppEventsService.createPaywallPlanClicked(
    paywallName: String?,
    plan: String?,
    price: Float?,
    currency: String?,
    allPLYEventProperties: Map<String, Any>?
): AppEvent? {
    // isNullOrBlank also rejects whitespace-only plans such as "  ", which is stricter than the
    // isNullOrEmpty checks above.
    if (!plan.isNullOrBlank()) {
        val eventParams = mutableMapOf<String, Any>()
        eventParams[PARAM_PLAN_SELECTED] = plan
        paywallName?.let {
            eventParams[PARAM_PAYWALL_NAME] = it
        }
        currency?.let {
            eventParams[PARAM_CURRENCY] = it
        }
        price?.let {
            // The price goes under PriceLocal here, not under Price as in purchase canceled.
            eventParams[PARAM_PRICE_LOCAL] = it
        }
        allPLYEventProperties?.let {
            eventParams[PARAM_FENTENO_ALL_PROPERTIES] = it
        }
        return AppEvent(
            eventType = TYPE_PAYWALL_PLAN_SELECTED,
            eventData = eventParams,
            associatedModel = AppEventAssociatedModel.SUBSCRIPTION,
            contentId = getSafeContentId(null),
            eventDate = Date()
        )
    }
    // A missing or blank plan yields no event.
    return null
}
// endregion Public
