/*
 * Declares the contract between the ranking screen and its presenter: the presenter loads data and
 * reacts to clicks, and the view shows what it is given, including loading state, both rankings
 * and a share dialog. Row clicks in RankingSchoolsAdapter and RankingUsersAdapter reach the
 * presenter through onMoreSchoolsRankingClicked and onMoreUserRankingClicked, and the presenter
 * can open the full pages through the view.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiSchoolRanking
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiUserRanking
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface SchoolRankingMvp {

    interface IView: Mvp.IView {

        fun showLoading(show: Boolean)

        fun displaySchoolsRanking(
            cardInviteHTML: String?,
            schools: List<ApiSchoolRanking>,
            userSchoolPosition: Int,
            cardRankingStateHTML: String?,
            schoolsCount: Int,
            rankLabel: String?,
            rankIndicator: String?
        )

        fun displayUsersRanking(
            cardTitleHTML: String?,
            schoolInstitutName: String?,
            rankInSchool: Int,
            totalUsersInSchool: Int,
            rankLabel: String?,
            topUsersOfSchool: List<ApiUserRanking>,
            avatarsMediasMap: Map<String?, MediaWithFile?>?,
            rankIndicator: String?
        )

        fun hideSchoolsRanking()

        fun openFullSchoolsRankingPage()

        fun openFullUsersRankingPage()

        fun displayShareDialog(engagementText: String)
    }

    interface IPresenter: Mvp.IPresenter<IView> {

        fun loadSchoolsRanking()

        fun onMoreSchoolsRankingClicked()

        fun onInviteButtonClicked()

        fun onMoreUserRankingClicked()

        fun onSnapchatSharingButtonClicked(usersSharing: Boolean)
    }
}
