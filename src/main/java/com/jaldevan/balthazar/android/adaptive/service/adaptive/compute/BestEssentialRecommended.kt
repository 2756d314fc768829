/*
 * Pairs a recommended essential category with optional visit data: a date that stays null and a
 * duration of zero seconds until set.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveNextCategory

import java.util.Date

data class BestEssentialRecommended(val bestEssential: ApiAdaptiveNextCategory,
                                    var subjectPostVisitedDate : Date? = null,
                                    var subjectPostVisitedDurationInSeconds : Float = 0.0f): BestCategoryRecommended {

    /**
     * Returns bestEssential, so this can be handled like the chapter variant through
     * adaptiveCateogry.
     */
    override val adaptiveCateogry: ApiAdaptiveNextCategory
        get() = bestEssential
}
