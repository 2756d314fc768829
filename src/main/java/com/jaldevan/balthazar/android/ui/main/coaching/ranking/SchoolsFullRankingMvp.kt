/*
 * Contract between the full ranking screen and its presenter. The view starts loading with a
 * single loadData call carrying the mode flag. The presenter answers with exactly one of the two
 * display methods, passing 1-based ranks that the view turns into list indices.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiSchoolRanking
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiUserRanking
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface SchoolsFullRankingMvp {

    interface IView : Mvp.IView {
        /**
         * A null or empty HTML string means the header is left as it is.
         */
        fun displaySchoolsRanking(
            schools: List<ApiSchoolRanking>,
            userSchoolPosition: Int,
            cardRankingStateHTML: String?
        )

        fun displayUsersRanking(
            cardTitleHTML: String?,
            rankInSchool: Int,
            topUsersOfSchool: List<ApiUserRanking>,
            avatarsMediasMap: Map<String, MediaWithFile>?
        )
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData(forUserRanking: Boolean)
    }
}
