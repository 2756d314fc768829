/*
 * Contract for the pager posts screen: loadPosts feeds displayPosts and may trigger
 * hideStartQuizButton, while onStartButtonClicked may call close and openTestQuiz.
 */
package com.jaldevan.balthazar.android.ui.main.instructions

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface PagerPostsMvp {

    interface IView : Mvp.IView {
        fun displayPosts(posts: List<Post>)
        fun close()
        fun openTestQuiz(category: Category)
        fun hideStartQuizButton()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadPosts(category: Category)
        fun onStartButtonClicked(isEmbedded: Boolean)
    }

}
