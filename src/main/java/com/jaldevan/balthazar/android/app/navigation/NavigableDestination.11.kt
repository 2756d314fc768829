package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post

/**
 * Closed set of navigation targets: a `when` over a NavigableDestination must cover every case, so
 * adding one here forces each handler to decide how to route it.
 */
sealed interface NavigableDestination {
    data class PostById(val postId: String?) : NavigableDestination

    object PostNeedRefreshNotFound : NavigableDestination

    data class PostContent(val chapterCategory: Category?, val post: Post?) :
        NavigableDestination

    data class PostVideoOnDemand(val parentCategory: Category?, val post: Post?) :
        NavigableDestination

    data class PostNeedRefreshNotAvailableYet(val contentMessage: String?) : NavigableDestination

    /**
     * initialPost defaults to null when no post is preselected.
     */
    data class PracticePager(val praticeCategory: Category?,
                             val initialPost: Post? = null) : NavigableDestination

    data class PracticeCategory(val praticeCategory: Category?) : NavigableDestination

    data class ParcoursupFormationDetails(val formationId: String) : NavigableDestination

    /**
     * With all defaults, formationIds is empty and both origin flags are false; fromForm and
     * fromDeeplink are independent and may both be true.
     */
    data class ParcoursupAcceptanceResults(val formationIds: List<String> = emptyList(),
                                           val fromForm: Boolean = false,
                                           val fromDeeplink: Boolean = false) :
        NavigableDestination

    /**
     * All flags false by default; each true flag asks the form to reopen at that step.
     */
    data class ParcoursupAcceptanceForm(val returnToAverageGradeStep: Boolean = false,
                                        val returnToSearchFormationStep: Boolean = false,
                                        val returnToRGPDStep: Boolean = false) : NavigableDestination

    object PlanningAddEvaluation : NavigableDestination
    data class PlanningDetailEvaluation(val assessmentId: String?) : NavigableDestination
}
