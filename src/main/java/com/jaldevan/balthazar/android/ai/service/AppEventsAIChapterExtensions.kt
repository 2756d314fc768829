/*
 * Builds analytics AppEvent objects for the AI chapter flow. A private builder fills the shared
 * fields: associated model AI_CHAPTERS, a fixed content id and the current date. Each public
 * extension supplies its own event type string and, where needed, an eventData map. Several of
 * them return null when their input is missing or empty, so the caller has nothing to send. The
 * AppEventsService receiver is never read; it only scopes where the extensions can be called.
 */
package com.jaldevan.balthazar.android.ai.service

import com.jaldevan.balthazar.android.ai.model.AIChapterInputMethod
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import java.util.Date

/**
 * Event type strings, passed verbatim as the AppEvent eventType.
 */
private const val TYPE_INTRO_VIEWED = "introViewed"
private const val TYPE_CHAT_VIEWED = "chatViewed"
private const val TYPE_CHAT_DISCIPLINE_SELECTED = "chatDisciplineSelected"
private const val TYPE_CHAT_SOURCE_SELECTED = "chatSourceSelected"
private const val TYPE_CHAT_CONTENT_TYPE_SELECTED = "chatContentTypeSelected"
private const val TYPE_CHAT_CHAPTER_GENERATING = "chatChapterGenerating"
private const val TYPE_CHAT_CHAPTER_GENERATED = "chatChapterGenerated"

/**
 * Keys used inside eventData.
 */
private const val PARAM_SOURCE_TYPE = "SourceType"
private const val PARAM_DISCIPLINE = "Discipline"
private const val PARAM_CONTENT_TYPES = "ContentTypes"

/**
 * The default map is a Kotlin default argument, so it is evaluated on every call and events
 * without data never share one mutable map. eventDate is the time the event object is built, not
 * the time it is sent.
 */
private fun createAIChapterAppEvent(
        type: String,
        libraryBookId: String?,
        eventData: MutableMap<String, Any> = mutableMapOf()
): AppEvent {
    return AppEvent(
            libraryBookId = libraryBookId,
            associatedModel = AppEventAssociatedModel.AI_CHAPTERS,
            contentId = "000000000000000000000020",
            eventType = type,
            eventData = eventData,
            eventDate = Date()
    )
}

fun AppEventsService.createAIChapterIntoViewedEvent(
        libraryBookId: String?
): AppEvent = createAIChapterAppEvent(TYPE_INTRO_VIEWED, libraryBookId)

fun AppEventsService.createAIChapterChatOpenedEvent(
        libraryBookId: String?
): AppEvent = createAIChapterAppEvent(TYPE_CHAT_VIEWED, libraryBookId)

fun AppEventsService.createAIChapterChatDisciplineSelectedEvent(
        disciplineId: String,
        libraryBookId: String?
): AppEvent = createAIChapterAppEvent(
        type = TYPE_CHAT_DISCIPLINE_SELECTED,
        libraryBookId = libraryBookId,
        eventData = mutableMapOf(PARAM_DISCIPLINE to disciplineId)
)

/**
 * Turns the chosen input method into its event string, for example GALLERY gives SourceType =
 * "photoLibrary". A null method yields no event.
 */
fun AppEventsService.createAIChapterChatInputMethodSelected(
        method: AIChapterInputMethod?,
        libraryBookId: String?
): AppEvent? {
    // The when is an expression over every enum constant plus null, so a new AIChapterInputMethod
    // constant will not compile until it gets a branch here.
    val inputTypeString = when (method) {
        AIChapterInputMethod.CAMERA -> "camera"
        AIChapterInputMethod.GALLERY -> "photoLibrary"
        AIChapterInputMethod.FILES -> "file"
        AIChapterInputMethod.TEXT_INPUT -> "text"
        null -> return null
    }
    return createAIChapterAppEvent(
            type = TYPE_CHAT_SOURCE_SELECTED,
            libraryBookId = libraryBookId,
            eventData = mutableMapOf(PARAM_SOURCE_TYPE to inputTypeString)
    )
}

fun AppEventsService.createAIChapterChatContentTypesSelectedEvent(
        types: List<String?>?,
        libraryBookId: String?
): AppEvent? {
    // A null or empty list yields no event. A list holding only null entries is not empty, so it
    // passes and is stored as it is.
    if (types.isNullOrEmpty()) return null
    return createAIChapterAppEvent(
            type = TYPE_CHAT_CONTENT_TYPE_SELECTED,
            libraryBookId = libraryBookId,
            eventData = mutableMapOf(PARAM_CONTENT_TYPES to types)
    )
}

fun AppEventsService.createAIChapterChatGeneratingChapterEvent(
        disciplineId: String?,
        libraryBookId: String?
): AppEvent? {
    // A null, empty or whitespace-only id yields no event. After this check the id is smart-cast
    // to a non-null String for the map; the generated-chapter event below applies the same rule.
    if (disciplineId.isNullOrBlank()) return null
    return createAIChapterAppEvent(
            type = TYPE_CHAT_CHAPTER_GENERATING,
            libraryBookId = libraryBookId,
            eventData = mutableMapOf(PARAM_DISCIPLINE to disciplineId)
    )
}

fun AppEventsService.createAIChapterChatGeneratedChapterEvent(
        disciplineId: String?,
        libraryBookId: String?
): AppEvent? {
    if (disciplineId.isNullOrBlank()) return null
    return createAIChapterAppEvent(
            type = TYPE_CHAT_CHAPTER_GENERATED,
            libraryBookId = libraryBookId,
            eventData = mutableMapOf(PARAM_DISCIPLINE to disciplineId)
    )
}
