package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType

// Destinations the app can navigate to, each with the arguments it needs.
sealed interface NavigableDestination {

    /**
     * menuCategory defaults to null, so Results() carries no category; data class equality means
     * two Results with the same category compare equal.
     */
    data class Results(
        val menuCategory: Category? = null
    ) : NavigableDestination

    object Search : NavigableDestination

    object ShareToParentsBanner : NavigableDestination

    data class SchoolBasket(val fromDeeplink: Boolean = false) : NavigableDestination

    object ProfilingSchoolBasket : NavigableDestination

    data class Ranking(
        val customerInfoId: String? = null,
        val title: String? = null,
        val rankingType: String? = null
    ) : NavigableDestination

    /**
     * Defaults describe a later, dismissable profiling pass; firstProfiling and isDismissable must
     * be set explicitly otherwise.
     */
    data class Profiling(
        val firstProfiling: Boolean = false,
        val forForceRefreshProfilingStep: String? = null,
        val isDismissable: Boolean = true
    ) : NavigableDestination

    object ReferralPresentation : NavigableDestination

    /**
     * sharingType is the only required argument; contentId, onDoneAppEvent and contentInfos may
     * each be null.
     */
    data class Sharing(
        val sharingType: SharingType,
        val contentId: String?,
        val onDoneAppEvent: AppEvent?,
        val contentInfos: List<Any>?
    ) : NavigableDestination

    data class ReportErrorEmail(
        val exerciseItemTitle: String,
        val exerciseTitle: String,
        val chapterTitle: String,
        val disciplineTitle: String,
        val libraryBookTitle: String,
        val userInfos: String
    ) : NavigableDestination

    /**
     * Both ids are nullable and have no defaults, so callers must pass them, even as null.
     */
    data class QuizResultsAsParent(val libraryBookId: String?, val memberId: String?) : NavigableDestination
}
