/*
 * Defines the contract between a job content screen and its presenter. The presenter receives
 * sponsor content through loadData and handles the start and restart quiz clicks, while the view
 * renders the content, quiz title, result posts and buttons, and opens the quiz page.
 */
package com.jaldevan.balthazar.android.ui.main.jobs

import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface JobContentMvp {

    interface IView: Mvp.IView {
        fun displayContent(content: ApiSponsorContent)
        fun displayJobQuizResultPosts(resultPosts: List<Post>)
        fun displayQuizTitle(title: String)
        fun displayStartOrContinueQuizButton(started: Boolean)
        fun displayRestartTestQuizButton()
        fun openJobQuizPage(quiz: String, sponsorinfoId: String?)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData(content: ApiSponsorContent)
        fun onStartJobTestClicked()
        fun onRestartedJobTestClicked()
    }

}
