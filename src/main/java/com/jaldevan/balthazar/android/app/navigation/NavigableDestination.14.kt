package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.content.model.Category

/**
 * Sealed, so a `when` over a destination must cover every case listed here, and adding a case
 * makes each exhaustive `when` fail to compile until it is handled.
 */
sealed interface NavigableDestination {

    data class Support(val memberId: String?) : NavigableDestination

    object SupportEmail : NavigableDestination

    data class SponsorInfoUrlInFullScreenWebview(val sponsorInfoTitle: String?, val sponsorInfoUrl: String?) : NavigableDestination
    data class SponsorInfoPage(val sponsorInfoId: String?, val sponsorInfo: SponsorInfoWithMedias?, val sponsorInfoColor: String? = null) : NavigableDestination
    data class SponsorInfoExercise(val exerciseId: String?, val sponsorInfoId: String?, val sponsorInfoColor: String? = null) : NavigableDestination
    /**
     * Unlike SponsorInfoPage, the id is non-null and no preloaded sponsor info is carried, so the
     * page must be resolved from the id alone.
     */
    data class SponsorInfoPageById(val sponsorInfoId: String, val sponsorInfoColor: String? = null) : NavigableDestination

    object SponsorStoriesCard : NavigableDestination
    /**
     * All three fields default to null, so the basket can be opened with no starting story, order
     * or media.
     */
    data class SponsorStoryBasket(val startWithStoryId: String? = null, val storiesOrderered: List<String>? = null, val startWithMediaId: String? = null) : NavigableDestination

    data class SurveyFinished(val parentCategory: Category?, val exerciseId: String?, val withEndOfExerciseHTML: String?, val withEndOfExerciseOpenInExternalBrowser: Boolean) : NavigableDestination

}
