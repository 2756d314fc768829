package com.jaldevan.balthazar.android.ui.core.utils

import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.MediaWithFile

/**
 * Process-wide mutable state shared between screens; it lives until the process dies and is never
 * persisted.
 */
object SharedSessionBundle {

    // Extras
    const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
    const val EXTRA_POST = "EXTRA_POST"
    const val EXTRA_EXERCISE = "EXTRA_EXERCISE"
    const val EXTRA_ID = "EXTRA_ID"
    const val EXTRA_TITLE = "EXTRA_TITLE"
    const val EXTRA_DISCIPLINE_ID = "EXTRA_DISCIPLINE_ID"
    const val EXTRA_CONTENT_TYPE = "EXTRA_CONTENT_TYPE"
    const val EXTRA_CUSTOM_COLOR_CODE = "EXTRA_CUSTOM_COLOR_CODE"
    const val EXTRA_OPEN_POPIN = "EXTRA_OPEN_POPIN"
    const val EXTRA_LIBRARY_BOOK = "EXTRA_LIBRARY_BOOK"
    const val EXTRA_LIBRARY_BOX = "EXTRA_LIBRARY_BOX"

    // Storage
    var tempData:Any? = null
        @JvmName("tempDataValue") get
        @JvmName("tempDataUpdate") set
    /**
     * Shared map keyed by string; callers must agree on keys and remove entries themselves since
     * nothing here clears it.
     */
    var tempMapData:MutableMap<String, Any> = mutableMapOf<String, Any>()
        @JvmName("tempMapDataValue") get
        @JvmName("tempMapDataUpdate") set
    var tempIgnoreActivityOnReturn:String? = null
        @JvmName("tempIgnoreActivityOnReturnValue") get
        @JvmName("tempIgnoreActivityOnReturnUpdate") set
    var tempSponsorInfoMedias:List<MediaWithFile>? = null
    var tempSponsorInfoExercises: Map<String, Exercise>? = null
    var tempSponsorInfoEvents: List<Event>? = null
    var tempDisciplineOpened:Category? = null
        @JvmName("tempDisciplineOpenedValue") get
        @JvmName("tempDisciplineOpenedUpdate") set

    // To avoid showing more than once a banner in session
    var sendParentEmailFromExerciseResultsDisplayedInSession = false

    // To avoid showing more than once the popin to tag the user avatar + displayname in session
    var avatarAndDisplayNameAskedInSession = false

    // To avoid showing placement after exercise everytime
    var placementAfterExerciseFinishedAlreadyDisplayedInSession = false

    // To avoid showing placement after course everytime
    var placementAfterCourseFinishedAlreadyDisplayedInSession = false

    // Open the profiling school basket once profiling is finished
    var openProfilingSchoolBasketAfterProfilingFinished = false
        @JvmName("openProfilingSchoolBasketAfterProfilingFinishedValue") get
        @JvmName("openProfilingSchoolBasketAfterProfilingFinishedUpdate") set

    // Hold in session the profiling NomadPlus campaign
    var profilingNomadPlusCampaign: String? = null

    // To know that this student has signed up thx to family code
    var signedUpWithFamilyCodeFromDeeplink = false
        @JvmName("signedUpWithFamilyCodeFromDeeplinkValue") get
        @JvmName("signedUpWithFamilyCodeFromDeeplinkUpdate") set

    // To indicate that the add assessment screen should be opened
    var shouldOpenAddAssessment = false
        @JvmName("shouldOpenAddAssessmentValue") get
        @JvmName("shouldOpenAddAssessmentUpdate") set

    // To indicate to display paywall after first profiling
    var shouldDisplayPaywallAfterFirstProfiling = false
        @JvmName("shouldDisplayPaywallAfterFirstProfilingValue") get
        @JvmName("shouldDisplayPaywallAfterFirstProfilingUpdate") set

    // For invitation deeplink
    var signedUpFromInvitationFromFriendId: String? = null
        @JvmName("signedUpFromInvitationFromFriendIdValue") get
        @JvmName("signedUpFromInvitationFromFriendIdUpdate") set

    /**
     * Only the three "shown once per session" display flags are cleared here; every other field
     * survives a logout.
     */
    fun resetAfterLogout() {
        sendParentEmailFromExerciseResultsDisplayedInSession = false
        placementAfterCourseFinishedAlreadyDisplayedInSession = false
        placementAfterExerciseFinishedAlreadyDisplayedInSession = false
    }

    // The same values in the getter and setter call forms some screens use
    fun getTempData(): Any? = tempData
    fun setTempData(value: Any?) {
        tempData = value
    }

    fun getTempMapData(): MutableMap<String, Any> = tempMapData

    fun setTempIgnoreActivityOnReturn(value: String?) {
        tempIgnoreActivityOnReturn = value
    }

    fun getTempDisciplineOpened(): Category? = tempDisciplineOpened
    fun setTempDisciplineOpened(value: Category?) {
        tempDisciplineOpened = value
    }

    fun setShouldOpenAddAssessment(value: Boolean) {
        shouldOpenAddAssessment = value
    }
}
