/*
 * Builds analytics AppEvent records as extension functions on AppEventsService, covering exercises
 * and their items, posts, podcasts, PDF downloads, navigation clicks, chapter recommendations, the
 * gaming room and search. Most creators check their required ids first and return null when one is
 * missing, then fill a string-keyed eventData map and pick a library book id before returning the
 * event. Some creators read earlier events through dbAppEventManager: exercise time spent
 * accumulates from the last matching left event, and a start is suppressed after a left event.
 * Enter/exit pairs share state through addEnterAppEventToMap, so an item view, post enter or
 * podcast start must be created before its answered, exit or stop event, which otherwise comes
 * back null.
 */
package com.jaldevan.balthazar.android.appEvents.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CUSTOMER_INFO_MIGRATED
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.search.model.FacetFilter
import java.util.Date
import timber.log.Timber

/**
 * Content id that is exempt from the restart suppression in createExerciseStartedAppEvent; the
 * PARAM_ keys and TYPE_ values below are the exact strings written into eventData and eventType,
 * so renaming one changes the recorded data.
 */
const val CONTENT_ID_RANDOM_EXERCISE = "000000000000000000000010"
private const val PARAM_ADVENTURE = "Adventure"
private const val PARAM_AI_GENERATED = "AiGenerated"
private const val PARAM_CONTENT_TYPE = "ContentType"
private const val PARAM_CUSTOMER_INFO_ID = "CustomerInfoId"
const val PARAM_DISCIPLINE = "Discipline"
private const val PARAM_EXERCISE_ID = "ExerciseId"
private const val PARAM_EXERCISE_ITEM_ANSWERS = "Answers"
private const val PARAM_EXERCISE_ITEM_ID = "ItemId"
const val PARAM_EXERCISE_LEFT_AT_ITEM_NUMBER = "ItemNumber"
private const val PARAM_EXERCISE_RETRY_MODE = "ExerciseRetryMode"
private const val PARAM_EXERCISE_SESSION_ID = "ExerciseSessionId"
private const val PARAM_EXERCISE_TOTAL_ITEMS = "TotalGameplayItems"
private const val PARAM_FACETS = "Facets"
private const val PARAM_LOCKED_CONTENT_STATE = "LockedContentState"
private const val PARAM_PARENT_ID = "ParentId"
private const val PARAM_PARENT_TYPE = "ParentType"
private const val PARAM_PARENT_TYPE_VALUE_SPONSORINFO = "sponsors"
private const val PARAM_PODCAST_TIME_SPENT = "TimeSpentListening"
private const val PARAM_POST_TIME_SPENT_READING = "TimeSpentReadingPost"
private const val PARAM_QUERY_TEXT = "QueryText"
const val PARAM_QUIZ_ANSWERS_CORRECT_COUNT = "GoodResponses"
private const val PARAM_SPONSOR_ID = "SponsorId"
private const val PARAM_TIME_SPENT = "TimeSpent"
private const val PARAM_TIME_SPENT_ANSWERING = "TimeSpentAnswering"
private const val PARAM_VISIT_SESSION_ID = "VisitSessionId"
const val TYPE_CATEGORY_CLICKED = "category"
private const val TYPE_CHAPTER_EXERCISES_WITH_ERROR_LIST_OPENED = "chapterExerciseWithErrorListOpened"
private const val TYPE_CHAPTER_EXERCISE_WITH_ERROR_CLICKED = "chapterExerciseWithErrorStarted"
private const val TYPE_CHAPTER_VIEWED = "chapterViewed"
const val TYPE_DISCIPLINE_CLICKED = "discipline"
const val TYPE_DISCIPLINE_SECTION_CLICKED = "disciplineSection"
const val TYPE_EXERCISE_AS_PARENT_CORRECTION_CLICKED = "exerciseAsParentBottomSheetCorrectionOpened"
const val TYPE_EXERCISE_AS_PARENT_SHARE_CLICKED = "exerciseAsParentBottomSheetShared"
const val TYPE_EXERCISE_AS_PARENT_SWITCH_ACCOUNT_CLICKED = "exerciseAsParentBottomSheetAccountSwitched"
const val TYPE_EXERCISE_AS_PARENT_TRIAL_CLICKED = "exerciseAsParentBottomSheetTrialOpened"
private const val TYPE_EXERCISE_ENDED = "exerciseEnded"
private const val TYPE_EXERCISE_ITEM_VIEWED = "itemViewed"
private const val TYPE_EXERCISE_LEFT = "exerciseLeft"
const val TYPE_EXERCISE_STARTED = "exerciseStarted"
private const val TYPE_GAMING_ROOM_OPENED = "gamingRoomOpened"
const val TYPE_OPEN_SEND_PARENT_INFO = "openSendParentInfo"
const val TYPE_OPEN_SEND_PARENT_INFO_FORCED = "forcedOpenSendParentInfo"
private const val TYPE_PDF_DOWNLOADED = "pdfDownloaded"
private const val TYPE_PODCAST_STARTED = "podcastStarted"
private const val TYPE_PODCAST_STOPPED = "podcastStopped"
const val TYPE_POPUP_LOCKED_LOADED = "popupLoaded"
const val TYPE_POST_VIEW_ENTER = "postVisited"
private const val TYPE_POST_VIEW_EXIT = "postEnded"
private const val TYPE_QUESTION_ANSWERED = "answerSubmitted"
private const val TYPE_SEARCHED = "searched"
private const val TYPE_SEARCH_BAR_CLICKED = "searchbarClicked"
const val TYPE_SENT_PARENT_INFO = "sentParentInfo"
private const val TYPE_SHORTCUT_CATEGORY_CLICKED = "shortcutCategory"

/**
 * A non-null category always wins, even when its appId is null; only a null category falls back to
 * the currently displayed library book, then to getAdamAppId.
 */
fun AppEventsService.getLibraryBookIdForCurrentContent(category : Category?) : String?{
    if(category != null){
        return category.appId
    }
    return sharedPreferencesUtils.getCurrentLibraryBookDisplayed() ?: sharedPreferencesUtils.getAdamAppId()
}

/**
 * Returns null when either id is blank, or when the last stored event for this exercise is an
 * exercise-left event, unless the exercise is CONTENT_ID_RANDOM_EXERCISE.
 */
fun AppEventsService.createExerciseStartedAppEvent(
    exerciseId: String?,
    exerciseSessionId: String?,
    parentCategory: Category?,
    parentDiscipline: Category? = null,
    itemsCount: Int,
    retryMode: ExerciseRetryMode?,
    customerSponsorId: String?,
    sponsorinfoId: String? = null,
    lockContentState: String?,
    aiGenerated: Boolean
): AppEvent? {
    if (exerciseId.isNullOrBlank() || exerciseSessionId.isNullOrBlank()) {
        return null
    }
    // The !! is safe here because the blank check above already returned for a null exerciseId.
    val lastAppEvent = dbAppEventManager.getLastAppEventForContentId(exerciseId!!)
    // Only the most recent event for the content id is compared, so any later event of another
    // type lets a new start event through.
    if (TYPE_EXERCISE_LEFT == lastAppEvent?.eventType
        && CONTENT_ID_RANDOM_EXERCISE != exerciseId
    ) {
        Timber.d("Exercise already (re)started.")
        return null
    }
    val eventData = mutableMapOf<String, Any>(
        PARAM_EXERCISE_SESSION_ID to exerciseSessionId!!,
        PARAM_EXERCISE_TOTAL_ITEMS to itemsCount
    )
    // A null retry mode is recorded as "firstExercise" by toExerciseRetryModeForAppEvent.
    eventData[PARAM_EXERCISE_RETRY_MODE] = retryMode.toExerciseRetryModeForAppEvent()
    if (parentCategory != null) {
        // A parent whose id() is null still gets the key, with an empty string as its value.
        eventData[PARAM_PARENT_ID] = parentCategory.id() ?: ""
        eventData[PARAM_PARENT_TYPE] = getParentTypeForContent(parentCategory)
    }
    // An adventure discipline goes under the Adventure key instead of Discipline, so the event
    // carries at most one of the two.
    if (parentDiscipline != null && !parentDiscipline.id.isNullOrBlank()) {
        if (ContentType.ADVENTURE == parentDiscipline.contentType) {
            eventData[PARAM_ADVENTURE] = parentDiscipline.id() ?: ""
        } else {
            eventData[PARAM_DISCIPLINE] = parentDiscipline.id() ?: ""
        }
    }
    if (customerSponsorId != null) {
        eventData[PARAM_SPONSOR_ID] = customerSponsorId
    }
    if (lockContentState != null) {
        eventData[PARAM_LOCKED_CONTENT_STATE] = lockContentState
    }
    eventData[PARAM_AI_GENERATED] = aiGenerated

    // When a sponsor info id is given, ParentId and ParentType set above are overwritten with the
    // sponsor id and "sponsors", and libraryBookId stays null; this block must stay after the
    // parent block for the overwrite to win.
    var libraryBookId : String? = null
    if(sponsorinfoId.isNullOrBlank()) {
        libraryBookId = getLibraryBookIdForCurrentContent(parentCategory)
    }else{
        eventData[PARAM_PARENT_ID] = sponsorinfoId
        eventData[PARAM_PARENT_TYPE] = PARAM_PARENT_TYPE_VALUE_SPONSORINFO
    }

    // The level-of-education and working-session helpers receive the map after all local keys are
    // set.
    addLevelOfEducationData(eventData)
    addWorkingSessionIdData(eventData)
    return AppEvent(
        libraryBookId = libraryBookId,
        associatedModel = AppEventAssociatedModel.EXERCISE,
        contentId = exerciseId,
        eventType = TYPE_EXERCISE_STARTED,
        eventData = eventData
    )
}

/**
 * Also requires a non-blank next item id; otherwise no event is built.
 */
fun AppEventsService.createExerciseLeftEvent(
    exerciseId: String?,
    parentCategory: Category?,
    parentDiscipline: Category? = null,
    exerciseSessionId: String?,
    nextExerciseItemId: String?,
    nextExerciseItemIndex: Int,
    correctItemsCount: Int,
    totalItemsCount: Int,
    timeSpentInMs: Float,
    sponsorInfoId: String? = null,
    customerSponsorId: String?,
    aiGenerated: Boolean
): AppEvent? {
    if (exerciseId.isNullOrBlank() || exerciseSessionId.isNullOrBlank()
        || nextExerciseItemId.isNullOrBlank()
    ) {
        return null
    }
    val eventData = mutableMapOf<String, Any>(
        PARAM_EXERCISE_SESSION_ID to exerciseSessionId!!,
        PARAM_EXERCISE_TOTAL_ITEMS to totalItemsCount,
        PARAM_QUIZ_ANSWERS_CORRECT_COUNT to correctItemsCount
    )
    if (parentCategory != null) {
        eventData[PARAM_PARENT_ID] = parentCategory.id() ?: ""
        eventData[PARAM_PARENT_TYPE] = getParentTypeForContent(parentCategory)
    }
    if (parentDiscipline != null && !parentDiscipline.id.isNullOrBlank()) {
        if (ContentType.ADVENTURE == parentDiscipline.contentType) {
            eventData[PARAM_ADVENTURE] = parentDiscipline.id() ?: ""
        } else {
            eventData[PARAM_DISCIPLINE] = parentDiscipline.id() ?: ""
        }
    }
    if (!nextExerciseItemId.isNullOrBlank()) {
        eventData[PARAM_EXERCISE_ITEM_ID] = nextExerciseItemId!!
    }
    // Stored one-based, so a next item index of 0 is recorded as item number 1.
    eventData[PARAM_EXERCISE_LEFT_AT_ITEM_NUMBER] = nextExerciseItemIndex + 1
    // Time spent is cumulative within a session: the TimeSpent of the stored left event for the
    // same exercise and session, or 0 when there is none, plus this visit in seconds.
    val previousEventTimeSpent = getLastExerciseTimeSpent(
        exerciseId,
        exerciseSessionId
    ).toFloat()
    // Example: a stored 12.5 plus 3000 ms gives 12.5 + 3000 / 1000 = 15.5, since the Float
    // division keeps fractions.
    eventData[PARAM_TIME_SPENT] = previousEventTimeSpent + timeSpentInMs / 1000
    if (customerSponsorId != null) {
        eventData[PARAM_SPONSOR_ID] = customerSponsorId
    }
    eventData[PARAM_AI_GENERATED] = aiGenerated

    var libraryBookId : String? = null
    if(sponsorInfoId.isNullOrBlank()) {
        libraryBookId = getLibraryBookIdForCurrentContent(parentCategory)
    }else{
        eventData[PARAM_PARENT_ID] = sponsorInfoId
        eventData[PARAM_PARENT_TYPE] = PARAM_PARENT_TYPE_VALUE_SPONSORINFO
    }

    return AppEvent(
        associatedModel = AppEventAssociatedModel.EXERCISE,
        libraryBookId = libraryBookId,
        eventType = TYPE_EXERCISE_LEFT,
        contentId = exerciseId,
        eventData = eventData
    )
}

/**
 * Same validation and parent handling as the started event, plus the correct-answer count, the
 * customer info id and the cumulative time spent.
 */
fun AppEventsService.createExerciseFinishedEvent(
    exerciseId: String?,
    parentCategory: Category?,
    parentDiscipline: Category? = null,
    exerciseSessionId: String?,
    correctItemsCount: Int,
    totalItemsCount: Int,
    timeSpentInMs: Float,
    retryMode: ExerciseRetryMode?,
    sponsorInfoId: String? = null,
    customerSponsorId: String?,
    customerInfoId : String?,
    aiGenerated: Boolean
): AppEvent? {
    if (exerciseId.isNullOrBlank() || exerciseSessionId.isNullOrBlank()) {
        return null
    }
    val eventData = mutableMapOf<String, Any>(
        PARAM_EXERCISE_SESSION_ID to exerciseSessionId!!,
        PARAM_EXERCISE_TOTAL_ITEMS to totalItemsCount,
        PARAM_QUIZ_ANSWERS_CORRECT_COUNT to correctItemsCount
    )
    if (customerSponsorId != null) {
        eventData[PARAM_SPONSOR_ID] = customerSponsorId
    }
    // Customer info ids beginning with the CUSTOMER_INFO_MIGRATED prefix are left out of the
    // event.
    if (customerInfoId != null && ! customerInfoId.startsWith(CUSTOMER_INFO_MIGRATED)) {
        eventData[PARAM_CUSTOMER_INFO_ID] = customerInfoId
    }
    eventData[PARAM_EXERCISE_RETRY_MODE] = retryMode.toExerciseRetryModeForAppEvent()
    if (parentCategory != null) {
        eventData[PARAM_PARENT_ID] = parentCategory.id() ?: ""
        eventData[PARAM_PARENT_TYPE] = getParentTypeForContent(parentCategory)
    }
    if (parentDiscipline != null && !parentDiscipline.id.isNullOrBlank()) {
        if (ContentType.ADVENTURE == parentDiscipline.contentType) {
            eventData[PARAM_ADVENTURE] = parentDiscipline.id() ?: ""
        } else {
            eventData[PARAM_DISCIPLINE] = parentDiscipline.id() ?: ""
        }
    }
    eventData[PARAM_AI_GENERATED] = aiGenerated


    // Sponsor info ids replace the parent fields the same way as in the started and left events.
    var libraryBookId : String? = null
    if(sponsorInfoId.isNullOrBlank()) {
        libraryBookId = getLibraryBookIdForCurrentContent(parentCategory)
    }else{
        eventData[PARAM_PARENT_ID] = sponsorInfoId
        eventData[PARAM_PARENT_TYPE] = PARAM_PARENT_TYPE_VALUE_SPONSORINFO
    }

    // Reads the last left event for this exercise session, so a session that was left and resumed
    // reports total time across both visits.
    val previousEventTimeSpent = getLastExerciseTimeSpent(
        exerciseId,
        exerciseSessionId
    ).toFloat()
    eventData[PARAM_TIME_SPENT] = previousEventTimeSpent + timeSpentInMs / 1000
    return AppEvent(
        associatedModel = AppEventAssociatedModel.EXERCISE,
        libraryBookId = libraryBookId,
        eventType = TYPE_EXERCISE_ENDED,
        contentId = exerciseId,
        eventData = eventData
    )
}

/**
 * Creates the enter half of the item timing pair; createExerciseItemAnsweredAppEvent later
 * measures elapsed time against the event registered here.
 */
fun AppEventsService.createExerciseItemViewedAppEvent(
    exerciseItemId: String?,
    exerciseId: String?,
    exerciseSessionId: String?,
    parentCategory: Category?,
    sponsorInfoId: String? = null
): AppEvent? {
    // exerciseId is optional and is only copied into the data when it is not null.
    if (exerciseItemId.isNullOrBlank() || exerciseSessionId.isNullOrBlank()) {
        return null
    }
    val eventData: MutableMap<String, Any?> = mutableMapOf(PARAM_EXERCISE_SESSION_ID to exerciseSessionId)
    if (exerciseId != null) {
        eventData[PARAM_EXERCISE_ID] = exerciseId
    }

    // Unlike the exercise-level creators, a sponsor info id here only suppresses the library book
    // id and adds no parent fields.
    var libraryBookId : String? = null
    if(sponsorInfoId.isNullOrBlank()) {
        libraryBookId = getLibraryBookIdForCurrentContent(parentCategory)
    }
    // The map is declared with nullable values, then cast to the non-null map type AppEvent
    // expects.
    val event = AppEvent(
        associatedModel = AppEventAssociatedModel.EXERCISE_ITEM,
        libraryBookId = libraryBookId,
        eventType = TYPE_EXERCISE_ITEM_VIEWED,
        contentId = exerciseItemId,
        eventData = eventData as MutableMap<String, Any>
    )
    // Registers the event so the matching answered event can find it by type and item id.
    addEnterAppEventToMap(event)
    return event
}

/**
 * Returns null when the item or session id is blank, or when no elapsed time can be computed from
 * a registered item-viewed event.
 */
fun AppEventsService.createExerciseItemAnsweredAppEvent(
    exerciseItemId: String?,
    exerciseId: String?,
    exerciseSessionId: String?,
    parentCategory: Category?,
    answersIds: List<String>,
    isCorrect: Boolean,
    sponsorInfoId: String? = null
): AppEvent? {
    if (exerciseItemId.isNullOrBlank() || exerciseSessionId.isNullOrBlank()) {
        return null
    }
    val eventData: MutableMap<String, Any?> = mutableMapOf<String, Any?>(PARAM_EXERCISE_SESSION_ID to exerciseSessionId)
    if (exerciseId != null) {
        eventData[PARAM_EXERCISE_ID] = exerciseId
    }
    // The answer is wrapped in a one-element list of maps holding the chosen answer ids, the
    // correctness flag and the item id as questionId.
    val answersMap: Map<String, Any> =
        mapOf("answersIds" to answersIds, "isCorrect" to isCorrect, "questionId" to exerciseItemId!!)
    eventData[PARAM_EXERCISE_ITEM_ANSWERS] = listOf<Any>(answersMap)
    val timeNow = Date()

    // Elapsed time is looked up for the item-viewed event with this item id and the same exercise
    // session id.
    val timeSpent = getElapsedTimeBetweenEnterAndExitEvents(
        timeNow,
        TYPE_EXERCISE_ITEM_VIEWED,
        exerciseItemId,
        exerciseSessionId,
        PARAM_EXERCISE_SESSION_ID
    )

    // Negative elapsed times are clamped to 0.0, so -0.2 is recorded as 0.0; a null result aborts
    // without removing the registered view event.
    if(timeSpent != null) {
        eventData[PARAM_TIME_SPENT_ANSWERING] = Math.max(0.0f, timeSpent)
    }else{
        return null
    }

    var libraryBookId : String? = null
    if(sponsorInfoId.isNullOrBlank()) {
        libraryBookId = getLibraryBookIdForCurrentContent(parentCategory)
    }

    // Removal happens only after a successful measurement, so a second answer for the same item
    // without a new view returns null.
    removeEnterEventFromMap(TYPE_EXERCISE_ITEM_VIEWED, exerciseItemId)
    return AppEvent(
        associatedModel = AppEventAssociatedModel.EXERCISE_ITEM,
        libraryBookId = libraryBookId,
        eventType = TYPE_QUESTION_ANSWERED,
        contentId = exerciseItemId,
        eventData = eventData as MutableMap<String, Any>
    )
}

/**
 * Returns the session id of the first exercise-left event the database returns for this exercise,
 * or null when there is none or its stored value is not a String.
 */
fun AppEventsService.getLastExerciseLeftEventSessionId(exerciseId: String?): String? {
    val restoredEvents = dbAppEventManager.getAppEventsByTypeAndContentId(
        TYPE_EXERCISE_LEFT,
        exerciseId
    )

    if (restoredEvents.isNotEmpty()) {
        val eventData = restoredEvents.first().eventData
        if (eventData != null) {
            val objectId = eventData[PARAM_EXERCISE_SESSION_ID]
            if (objectId is String) {
                return objectId
            }
        }
    }
    return null
}


/**
 * Returns the TimeSpent stored on the left event matching this content and session; a missing
 * event, missing data or a non-numeric value all yield 0.
 */
private fun AppEventsService.getLastExerciseTimeSpent(
    contentId: String?,
    sessionId: String?
): Number {
    val matchingLeftEvent: AppEvent? = getMatchingAppEventForSession(
        TYPE_EXERCISE_LEFT,
        contentId,
        PARAM_EXERCISE_SESSION_ID,
        sessionId
    )
    if (matchingLeftEvent?.eventData != null) {
        val timeSpent = matchingLeftEvent.eventData!![PARAM_TIME_SPENT]
        // The value is read back as Number rather than Float because stored event data may hold
        // any numeric type.
        return (timeSpent as? Number) ?: 0
    }
    return 0
}

/**
 * Returns the first exercise-ended event the database returns for this exercise, or null when
 * there is none.
 */
fun AppEventsService.getLastExerciseFinishedAppEvent(exerciseId: String?): AppEvent? {
    val restoredEvents = dbAppEventManager.getAppEventsByTypeAndContentId(
        TYPE_EXERCISE_ENDED,
        exerciseId
    )

    if (restoredEvents.isNotEmpty()) {
        return restoredEvents.first()
    }
    return null
}


/**
 * Maps null to "firstExercise"; otherwise uses the mode's apiValue.
 */
private fun ExerciseRetryMode?.toExerciseRetryModeForAppEvent(): String {
    return this?.apiValue ?: "firstExercise"
}

/**
 * eventType is passed in by the caller, for example one of the TYPE_EXERCISE_AS_PARENT_ constants,
 * and only a blank exercise id prevents the event.
 */
fun AppEventsService.getExerciseAsParentOptionClickedAppEvent(
    exerciseId: String?,
    parentCategory: Category?,
    eventType : String
): AppEvent? {
    if (exerciseId.isNullOrBlank()) {
        return null
    }
    val eventData = mutableMapOf<String, Any>()
    addLevelOfEducationData(eventData)

    return AppEvent(
        associatedModel = AppEventAssociatedModel.EXERCISE,
        libraryBookId = getLibraryBookIdForCurrentContent(parentCategory),
        eventType = eventType,
        contentId = exerciseId!!,
        eventData = eventData
    )
}

/**
 * Creates the enter half of the post reading pair; requires a post id, a parent category and a
 * discipline, and returns null otherwise.
 */
fun AppEventsService.createPostViewStartAppEvent(
    post: Post?,
    parentCategory: Category?,
    parentDiscipline: Category? = null,
    sessionId: String,
    exerciseSessionId: String?,
    exerciseItemId: String? = null,
    customerSponsorId: String?,
    lockContentState: String?
): AppEvent? {
    // A discipline category is required even though its id is only recorded when it is not empty.
    if (TextUtils.isEmpty(post?.id) || parentDiscipline == null
        || parentCategory == null
    ) {
        return null
    }
    val eventData = mutableMapOf<String, Any>(
        PARAM_VISIT_SESSION_ID to sessionId
    )

    if (!exerciseItemId.isNullOrBlank()) {
        eventData[PARAM_EXERCISE_ITEM_ID] = exerciseItemId!!
    }

    if (!exerciseSessionId.isNullOrBlank()) {
        eventData[PARAM_EXERCISE_SESSION_ID] = exerciseSessionId!!
    }

    eventData[PARAM_PARENT_ID] = parentCategory.id() ?: ""
    eventData[PARAM_PARENT_TYPE] = getParentTypeForContent(parentCategory)

    if (!TextUtils.isEmpty(parentDiscipline.id())) {
        eventData[PARAM_DISCIPLINE] = parentDiscipline.id() ?: ""
    }
    if (customerSponsorId != null) {
        eventData[PARAM_SPONSOR_ID] = customerSponsorId
    }
    // ContentType is written only when both the post's content type and its apiValue are non-null.
    post?.contentType?.apiValue()?.let {
        eventData[PARAM_CONTENT_TYPE] = it
    }
    // Comparing to true maps a null post or a null result to false.
    eventData[PARAM_AI_GENERATED] = post?.isAIGenerated() == true
    if (lockContentState != null) {
        eventData[PARAM_LOCKED_CONTENT_STATE] = lockContentState
    }
    addWorkingSessionIdData(eventData)
    addLevelOfEducationData(eventData)
    // The library book id comes straight from parentCategory.appId, without the fallback used by
    // getLibraryBookIdForCurrentContent.
    val event = AppEvent(
        associatedModel = AppEventAssociatedModel.COURSE,
        libraryBookId = parentCategory.appId,
        eventType = TYPE_POST_VIEW_ENTER,
        contentId = post?.id!!,
        eventData = eventData
    )
    // Registers the event so createPostViewExitAppEvent can measure reading time for the same post
    // and visit session.
    addEnterAppEventToMap(event)
    return event
}

/**
 * Exit half of the post reading pair; returns null when the post id is empty, the parent category
 * is null, or no registered enter event matches.
 */
fun AppEventsService.createPostViewExitAppEvent(
    postId: String?,
    parentCategory: Category?,
    disciplineCategory: Category? = null,
    sessionId: String,
    customerSponsorId: String?
): AppEvent? {
    if (TextUtils.isEmpty(postId) || parentCategory == null) {
        return null
    }
    val eventData = mutableMapOf<String, Any>(
        PARAM_VISIT_SESSION_ID to sessionId
    )
    if (customerSponsorId != null) {
        eventData[PARAM_SPONSOR_ID] = customerSponsorId
    }
    if (disciplineCategory != null && !disciplineCategory.id().isNullOrBlank()) {
        eventData[PARAM_DISCIPLINE] = disciplineCategory.id() ?: ""
    }
    // The AI flag comes from the parent category here, while the enter event takes it from the
    // post.
    eventData[PARAM_AI_GENERATED] = parentCategory.isAIGenerated()

    // Elapsed time is measured against the registered post-visited event with this post id and the
    // same visit session id.
    val timeSpent = getElapsedTimeBetweenEnterAndExitEvents(
        Date(),
        TYPE_POST_VIEW_ENTER,
        postId,
        sessionId,
        PARAM_VISIT_SESSION_ID
    )

    // A missing enter event aborts the exit event and leaves the registry untouched.
    if (timeSpent != null) {
        eventData[PARAM_POST_TIME_SPENT_READING] = timeSpent
    } else {
        return null
    }

    // Clears the enter entry so a repeated exit for this post without a new enter returns null.
    removeEnterEventFromMap(TYPE_POST_VIEW_ENTER, postId)

    return AppEvent(
        associatedModel = AppEventAssociatedModel.COURSE,
        libraryBookId = parentCategory.appId,
        eventType = TYPE_POST_VIEW_EXIT,
        contentId = postId!!,
        eventData = eventData
    )
}

/**
 * Start half of the podcast listening pair; only the post id is required, and parent and
 * discipline are added when present.
 */
fun AppEventsService.createPodcastStartAppEvent(
    postId: String?,
    parentCategory: Category?,
    parentDiscipline: Category? = null,
    sessionId: String,
): AppEvent? {
    if (TextUtils.isEmpty(postId)) {
        return null
    }
    val eventData = mutableMapOf<String, Any>(
        PARAM_VISIT_SESSION_ID to sessionId
    )
    if (parentCategory != null) {
        eventData[PARAM_PARENT_ID] = parentCategory.id() ?: ""
        eventData[PARAM_PARENT_TYPE] = getParentTypeForContent(parentCategory)
    }
    if (parentDiscipline != null && !TextUtils.isEmpty(parentDiscipline.id())) {
        eventData[PARAM_DISCIPLINE] = parentDiscipline.id() ?: ""
    }
    addLevelOfEducationData(eventData)
    // The library book id is null when there is no parent category.
    val event = AppEvent(
        associatedModel = AppEventAssociatedModel.COURSE,
        libraryBookId = parentCategory?.appId,
        eventType = TYPE_PODCAST_STARTED,
        contentId = postId!!,
        eventData = eventData
    )
    // Registers the start so createPodcastStoppedAppEvent can compute listening time for the same
    // post and session.
    addEnterAppEventToMap(event)
    return event
}

/**
 * Returns null when the post id is empty or no registered podcast start matches this post and
 * visit session.
 */
fun AppEventsService.createPodcastStoppedAppEvent(
    postId: String?,
    parentCategory: Category?,
    sessionId: String,
): AppEvent? {
    if (TextUtils.isEmpty(postId)) {
        return null
    }
    val eventData = mutableMapOf<String, Any>(
        PARAM_VISIT_SESSION_ID to sessionId
    )

    // Listening time is measured from the registered podcast-started event to now.
    val timeSpent = getElapsedTimeBetweenEnterAndExitEvents(
        Date(),
        TYPE_PODCAST_STARTED,
        postId,
        sessionId,
        PARAM_VISIT_SESSION_ID
    )

    if (timeSpent != null) {
        eventData[PARAM_PODCAST_TIME_SPENT] = timeSpent
    } else {
        return null
    }

    removeEnterEventFromMap(TYPE_PODCAST_STARTED, postId)

    return AppEvent(
        associatedModel = AppEventAssociatedModel.COURSE,
        libraryBookId = parentCategory?.appId,
        eventType = TYPE_PODCAST_STOPPED,
        contentId = postId!!,
        eventData = eventData
    )

}

/**
 * A one-shot event with no timing pair; only an empty post id prevents it.
 */
fun AppEventsService.createPDFDownloadAppEvent(
    postId: String?,
    parentCategory: Category?,
    sessionId: String,
): AppEvent? {
    if (TextUtils.isEmpty(postId)) {
        return null
    }
    val eventData = mutableMapOf<String, Any>(
        PARAM_VISIT_SESSION_ID to sessionId
    )
    addWorkingSessionIdData(eventData)
    return AppEvent(
        associatedModel = AppEventAssociatedModel.COURSE,
        libraryBookId = parentCategory?.appId,
        eventType = TYPE_PDF_DOWNLOADED,
        contentId = postId!!,
        eventData = eventData
    )
}

/**
 * Looks up the category, takes its first post child, then that post's first stored post-ended
 * event, and returns it with its reading time as a Float; any missing step or a non-numeric time
 * gives null.
 */
fun AppEventsService.getEssentialSubjectPostAppEventTimeSpent(essentialCategoryId: String?) :
        Pair<AppEvent, Float>?{
    val essentialSubject =  contentDatasource.getCategoryById(essentialCategoryId)
    if(essentialSubject != null){
        val essentialPost = contentDatasource.getCategoryPostChildren(essentialSubject).firstOrNull()
        if(essentialPost != null){
            val appEvent = dbAppEventManager.getAppEventsByTypeAndContentId(
                TYPE_POST_VIEW_EXIT,
                essentialPost.id()
            ).firstOrNull()
            // The safe cast turns a missing or non-numeric reading time into null instead of
            // throwing.
            val timeSpent = (appEvent?.eventData?.get(PARAM_POST_TIME_SPENT_READING) as? Number)
            if(appEvent != null && timeSpent != null){
                return Pair(appEvent, timeSpent.toFloat())
            }
        }
    }
    return null
}

/**
 * A discipline section is delegated to the section creator; any other type than DISCIPLINE, a null
 * category or an empty id gives null.
 */
fun AppEventsService.createDisciplineClickedAppEvent(
    disciplineCategory: Category?
): AppEvent? {
    // This check runs before the null check; a null category fails the equality and falls through
    // to the null return below.
    if(ContentType.DISCIPLINE_SECTION  == disciplineCategory?.contentType){
        return createDisciplineSectionClickedAppEvent(disciplineCategory)
    }
    if (disciplineCategory == null || TextUtils.isEmpty(disciplineCategory.id()) ||
        ContentType.DISCIPLINE != disciplineCategory.contentType) {
        return null
    }

    val eventData = mutableMapOf<String, Any?>()
    addLevelOfEducationData(eventData)
    addWorkingSessionIdData(eventData)
    disciplineCategory.customerInfo?.sponsorId?.let {
        eventData[PARAM_SPONSOR_ID] = it
    }

    return AppEvent(
        associatedModel = AppEventAssociatedModel.VIEW,
        libraryBookId = getLibraryBookIdForCurrentContent(disciplineCategory),
        eventType = TYPE_DISCIPLINE_CLICKED,
        contentId = disciplineCategory.id(),
        eventData = eventData as MutableMap<String, Any>
    )
}

/**
 * Accepts any content type as long as the category and its id are present; the sponsor id comes
 * from the category's own customer info.
 */
fun AppEventsService.createDisciplineSectionClickedAppEvent(
    disciplineSectionCategory: Category?
): AppEvent? {
    if (disciplineSectionCategory == null || TextUtils.isEmpty(disciplineSectionCategory.id())) {
        return null
    }

    val eventData = mutableMapOf<String, Any?>()
    addLevelOfEducationData(eventData)
    addWorkingSessionIdData(eventData)
    disciplineSectionCategory.customerInfo?.sponsorId?.let {
        eventData[PARAM_SPONSOR_ID] = it
    }

    return AppEvent(
        associatedModel = AppEventAssociatedModel.VIEW,
        libraryBookId = getLibraryBookIdForCurrentContent(disciplineSectionCategory),
        eventType = TYPE_DISCIPLINE_SECTION_CLICKED,
        contentId = disciplineSectionCategory.id(),
        eventData = eventData as MutableMap<String, Any>
    )
}

/**
 * Requires a category with an id and a sponsor id from either the category's customer info or the
 * caller; without any sponsor id no event is built.
 */
fun AppEventsService.createCategoryClickedAppEvent(
    category: Category?,
    ancestorCustomerSponsorId : String? = null
) : AppEvent? {

    // The category's own customer info sponsor id, when present, replaces the ancestor sponsor id
    // passed in.
    var ancestorSponsorId : String? = ancestorCustomerSponsorId
    //Récupération du sponsor id du customerInfo
    if(category != null){
        category.customerInfo?.sponsorId?.let {
            ancestorSponsorId = it
        }
    }

    if(category == null || TextUtils.isEmpty(category.id) ||  ancestorSponsorId.isNullOrEmpty()){
        return null
    }

    val eventData = mutableMapOf<String, Any?>()
    addLevelOfEducationData(eventData)
    category.contentType?.apiValue()?.let {
        eventData[PARAM_CONTENT_TYPE] = it
    }
    ancestorSponsorId?.let {
        eventData[PARAM_SPONSOR_ID] = it
    }
    return AppEvent(
        associatedModel = AppEventAssociatedModel.VIEW,
        libraryBookId = getLibraryBookIdForCurrentContent(category),
        eventType = TYPE_CATEGORY_CLICKED,
        contentId = category.id(),
        eventData = eventData as MutableMap<String, Any>
    )
}

/**
 * The sponsor id comes only from the caller here, never from the shortcut category's customer
 * info.
 */
fun AppEventsService.createShortcutCategoryClickedAppEvent(
    shortCutCategory: Category?,
    ancestorCustomerSponsorId : String? = null
) : AppEvent? {
    if(TextUtils.isEmpty(shortCutCategory?.id())){
        return null
    }

    val eventData = mutableMapOf<String, Any?>()
    addLevelOfEducationData(eventData)
    ancestorCustomerSponsorId?.let {
        eventData[PARAM_SPONSOR_ID] = it
    }
    return AppEvent(
        associatedModel = AppEventAssociatedModel.VIEW,
        libraryBookId = getLibraryBookIdForCurrentContent(shortCutCategory),
        eventType = TYPE_SHORTCUT_CATEGORY_CLICKED,
        contentId = shortCutCategory?.id(),
        eventData = eventData as MutableMap<String, Any>
    )
}

/**
 * Records the chapter's discipline id, or an empty string when it has none, together with the
 * chapter's AI flag.
 */
fun AppEventsService.createChapterViewedEvent(chapterCategory: Category?) : AppEvent?{
    if(chapterCategory == null || chapterCategory.id.isNullOrBlank()){
        return null
    }

    val eventData = mutableMapOf<String, Any>(
        PARAM_AI_GENERATED to chapterCategory.isAIGenerated()
    )

    val disciplineId = chapterCategory.disciplineId

    eventData[PARAM_DISCIPLINE] = disciplineId ?: ""

    return AppEvent(
        associatedModel = AppEventAssociatedModel.CATEGORY,
        libraryBookId = getLibraryBookIdForCurrentContent(chapterCategory),
        eventType = TYPE_CHAPTER_VIEWED,
        contentId = getSafeContentId(chapterCategory.id()),
        eventData = eventData
    )
}

/**
 * Opening the list of exercises with errors for a chapter; only a blank chapter id prevents the
 * event.
 */
fun AppEventsService.createChapterRecommendationsExerciseWithErrorListOpened(chapterCategory: Category?) : AppEvent?{
    if(chapterCategory?.id.isNullOrBlank()){
        return null
    }

    val eventData = mutableMapOf<String, Any>()
    addLevelOfEducationData(eventData)

    return AppEvent(
        associatedModel = AppEventAssociatedModel.RECOMMENDANDATION,
        libraryBookId = getLibraryBookIdForCurrentContent(chapterCategory),
        eventType = TYPE_CHAPTER_EXERCISES_WITH_ERROR_LIST_OPENED,
        contentId = getSafeContentId(chapterCategory?.id),
        eventData = eventData
    )
}

/**
 * Both the chapter id and the exercise id must be non-blank; the exercise id goes into the data,
 * while the event's content id is the chapter.
 */
fun AppEventsService.createChapterRecommendationsExerciseWithErrorClicked(chapterCategory: Category?, exerciseId: String?) : AppEvent?{
    if(chapterCategory?.id.isNullOrBlank()){
        return null
    }
    if(exerciseId.isNullOrBlank()){
        return null
    }

    val eventData = mutableMapOf<String, Any>()
    eventData[PARAM_EXERCISE_ID] = exerciseId
    addLevelOfEducationData(eventData)

    return AppEvent(
        associatedModel = AppEventAssociatedModel.RECOMMENDANDATION,
        libraryBookId = getLibraryBookIdForCurrentContent(chapterCategory),
        eventType = TYPE_CHAPTER_EXERCISE_WITH_ERROR_CLICKED,
        contentId = getSafeContentId(chapterCategory?.id),
        eventData = eventData
    )
}

/**
 * Builds only the data map for the locked-content popup, without creating an event.
 */
fun AppEventsService.createPopupLockedViewContentData(contentType : ContentType?, parentCategory : Category?) : Map<String, Any>{

    val eventData = mutableMapOf<String, Any?>()

    // EXERCISE_RETRY is reported as "quizRetry" instead of its apiValue, but only when that
    // apiValue is non-null, because the choice sits inside the let.
    contentType?.apiValue()?.let {
        when(contentType){
            ContentType.EXERCISE_RETRY -> {
                eventData[PARAM_CONTENT_TYPE] = "quizRetry"
            }
            else -> {
                eventData[PARAM_CONTENT_TYPE] = it
            }
        }
    }

    // Parent id and parent type are added only for these content types; every other type gets no
    // parent fields.
    when(contentType){
        ContentType.EXERCISE_RETRY,
        ContentType.EXERCISE,
        ContentType.POST,
        ContentType.PRACTICE,
        ContentType.CONTENT_PDF,
        ContentType.ANNALS,
        ContentType.ESSENTIAL,
        ContentType.ADAPTIVE
            -> {
            parentCategory?.id?.let {
                eventData[PARAM_PARENT_ID] = it
            }
            parentCategory?.contentType?.apiValue()?.let {
                eventData[PARAM_PARENT_TYPE] = it
            }
        }
        else -> {}
    }

    // The discipline lookup runs for every type except CHALLENGE, as long as a parent category
    // exists.
    if(contentType != ContentType.CHALLENGE && parentCategory != null){
        val parentDiscipline = contentDatasource.getParentDiscipline(parentCategory)
        parentDiscipline?.id?.let {
            eventData[PARAM_DISCIPLINE] = it
        }
    }

    // Values are only added through non-null lets, so the cast to non-null values matches the
    // map's contents.
    return eventData as MutableMap<String, Any>
}

/**
 * No library book and a content id from getSafeContentId(null), so the only data is what
 * addLevelOfEducationData adds.
 */
fun AppEventsService.createGamingOpenedAppEvent() : AppEvent {
    val eventData = mutableMapOf<String, Any?>()
    addLevelOfEducationData(eventData)
    return AppEvent(
        associatedModel = AppEventAssociatedModel.GAMING,
        libraryBookId = null,
        eventType = TYPE_GAMING_ROOM_OPENED,
        contentId = getSafeContentId(null),
        eventData = eventData as MutableMap<String, Any>
    )
}

/**
 * Built the same way as the gaming event, under the SEARCH model.
 */
fun AppEventsService.createSearchBarClickedAppEvent() : AppEvent {
    val eventData = mutableMapOf<String, Any?>()
    addLevelOfEducationData(eventData)
    return AppEvent(
        associatedModel = AppEventAssociatedModel.SEARCH,
        libraryBookId = null,
        eventType = TYPE_SEARCH_BAR_CLICKED,
        contentId = getSafeContentId(null),
        eventData = eventData as MutableMap<String, Any>
    )
}

/**
 * Records the query text and a map of active facet filters keyed by field name.
 */
fun AppEventsService.createSearchedAppEvent(query : String, facets : List<FacetFilter>) : AppEvent {
    val eventData = mutableMapOf<String, Any>()
    eventData[PARAM_QUERY_TEXT] = query

    //Add Facets
    val facetsMap = mutableMapOf<String, Any>()
    // Facets with no selected values are skipped, and dots in field names become underscores, so a
    // field "a.b" is stored under "a_b".
    facets.filter { it.filteredValues.isNotEmpty() }.forEach { facet : FacetFilter ->
        facetsMap[facet.fieldNameFilter.fieldName.replace(".", "_")] = facet.filteredValues
    }
    eventData[PARAM_FACETS] = facetsMap

    addLevelOfEducationData(eventData)
    return AppEvent(
        associatedModel = AppEventAssociatedModel.SEARCH,
        libraryBookId = null,
        eventType = TYPE_SEARCHED,
        contentId = getSafeContentId(null),
        eventData = eventData
    )
}
