/*
 * Builds analytics AppEvent records for the Parcoursup formation flow as extension functions on
 * AppEventsService. Every event is tagged PARCOURSUP_FORMATION and stamped with the current Date
 * when it is built. Most navigation events go through createSimpleParcoursupEvent, which adds
 * education-level data through addLevelOfEducationData. The search event also adds the query and
 * active facets. The details and profiling-step events skip the education-level data. The
 * functions return the events to the caller.
 */
package com.jaldevan.balthazar.android.parcoursup.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.search.model.SearchFacet

import java.util.Date

// AppEvents properties names
private const val PARAM_QUERY_TEXT = "QueryText"
/**
 * Holds the nested map of facet name to its selected values.
 */
private const val PARAM_FACETS = "Facets"
private const val PARAM_PROFILING_STEP = "Step"

// AppEvents values
private const val TYPE_STEP_SCHOOL_CONTACT_ACCEPTANCE_VIEWED = "addSchoolAcceptanceStepOpened"
/**
 * These strings are the eventType values, so renaming one changes what is recorded.
 */
private const val TYPE_STEP_AVERAGE_VIEWED = "addAverageGradeStepOpened"
private const val TYPE_STEP_FORMATION_VIEWED = "addFormationSearchStepOpened"
private const val TYPE_STEP_PROFILING_VIEWED = "addProfilingStepOpened"
private const val TYPE_RESULTS_VIEWED = "listOpened"
private const val TYPE_EDIT_AVERAGE_GRADE_CLICKED = "listAverageGradeClicked"
private const val TYPE_ADD_FORMATION_CLICKED = "listAddClicked"
private const val TYPE_DELETE_FORMATION = "listRemoveClicked"
private const val TYPE_FORMATION_SEARCHED = "addFormationSearchStepSearched"
private const val TYPE_FORMATION_DETAILS_VIEWED = "detailOpened"

fun AppEventsService.createParcoursupFormationSearchedAppEvent(
    query: String?,
    facets: List<SearchFacet>
) : AppEvent? {

    // A null or blank query produces no event at all, so callers must handle a null result.
    query?.takeUnless { it.isBlank() } ?: return null

    val properties = mutableMapOf<String, Any?>(PARAM_QUERY_TEXT to query)

    // Only facets with at least one filtered value are recorded. Dots in names become underscores,
    // so "a.b" is stored as "a_b". If two facet names map to the same key, the later one
    // overwrites the earlier.
    val facetsProperties = mutableMapOf<String, Any?>()
    facets.forEach {
        if (it.filteredValues.isNotEmpty()) {
            // toList copies the values, so the event does not hold the facet's own collection.
            facetsProperties[it.name.replace(".", "_")] = it.filteredValues.toList()
        }
    }
    properties[PARAM_FACETS] = facetsProperties

    // The same properties map is passed, so the education-level entries sit beside QueryText and
    // Facets.
    addLevelOfEducationData(properties)

    return AppEvent(
        associatedModel = AppEventAssociatedModel.PARCOURSUP_FORMATION,
        contentId = getSafeContentId(), 
        eventType = TYPE_FORMATION_SEARCHED,
        eventData = properties,
        eventDate = Date()
    )
}

/**
 * Unlike the other events, the content id comes from the formation id. The data map stays empty
 * and gets no education-level fields.
 */
fun AppEventsService.createParcoursupFormationDetailsPageViewed(formationId: String): AppEvent {
    return AppEvent(
        associatedModel = AppEventAssociatedModel.PARCOURSUP_FORMATION,
        contentId = getSafeContentId(formationId),
        eventType = TYPE_FORMATION_DETAILS_VIEWED,
        eventData = mutableMapOf<String, Any?>(),
        eventDate = Date()
    )
}

/**
 * Shared builder for events whose only payload is education-level data; contentId is taken from
 * getSafeContentId with no argument.
 */
private fun AppEventsService.createSimpleParcoursupEvent(eventName: String): AppEvent {
    val properties = mutableMapOf<String, Any?>()
    addLevelOfEducationData(properties)

    val appEvent = AppEvent(
        associatedModel = AppEventAssociatedModel.PARCOURSUP_FORMATION,
        contentId = getSafeContentId(),
        eventType = eventName,
        eventData = properties,
        eventDate = Date()
    )
    return appEvent
}

/**
 * Navigation Events
 */

fun AppEventsService.createParcoursupDataStepRGPDViewedEvent():  AppEvent {
    val eventName = TYPE_STEP_SCHOOL_CONTACT_ACCEPTANCE_VIEWED
    return createSimpleParcoursupEvent(eventName)
}

fun AppEventsService.createParcoursupDataStepAverageGradeViewedEvent():  AppEvent {
    val eventName = TYPE_STEP_AVERAGE_VIEWED
    return createSimpleParcoursupEvent(eventName)
}

fun AppEventsService.createParcoursupDataStepFormationViewedEvent():  AppEvent {
    val eventName = TYPE_STEP_FORMATION_VIEWED
    return createSimpleParcoursupEvent(eventName)
}

/**
 * The step name is the only property; this event does not call addLevelOfEducationData.
 */
fun AppEventsService.createParcoursupDataStepProfilingViewedEvent(profilingStepName: String):  AppEvent {
    val eventName = TYPE_STEP_PROFILING_VIEWED

    val properties = mutableMapOf<String, Any?>(PARAM_PROFILING_STEP to profilingStepName)
    val appEvent = AppEvent(
        associatedModel = AppEventAssociatedModel.PARCOURSUP_FORMATION,
        contentId = getSafeContentId(),
        eventType = eventName,
        eventData = properties,
        eventDate = Date()
    )
    return appEvent
}

fun AppEventsService.createParcoursupDataFormationsResultsViewedEvent():  AppEvent {
    val eventName = TYPE_RESULTS_VIEWED
    return createSimpleParcoursupEvent(eventName)
}

fun AppEventsService.createParcoursupDataEditAverageGradeClickedEvent():  AppEvent {
    val eventName = TYPE_EDIT_AVERAGE_GRADE_CLICKED
    return createSimpleParcoursupEvent(eventName)
}

fun AppEventsService.createParcoursupDataAddFormationClickedEvent():  AppEvent {
    val eventName = TYPE_ADD_FORMATION_CLICKED
    return createSimpleParcoursupEvent(eventName)
}

fun AppEventsService.createParcoursupDataDeleteFormationsClickedEvent():  AppEvent {
    // The event name is the same whether one or several formations are removed, because no count
    // or id is attached.
    val eventName = TYPE_DELETE_FORMATION
    return createSimpleParcoursupEvent(eventName)
}
