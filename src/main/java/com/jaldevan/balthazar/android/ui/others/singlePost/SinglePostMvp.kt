/*
 * Contract for the single-post screen: the presenter loads a post by id, and the view shows
 * progress, hides content and renders the title and body.
 */
package com.jaldevan.balthazar.android.ui.others.singlePost

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface SinglePostMvp {

    interface IView: Mvp.IView {
        fun displayProgressBar()
        fun hideProgressBar()
        fun hideContent()
        fun setToolbarTitle(title: String?)
        fun setPostContent(content: String?)
    }

    interface IPresenter: Mvp.IPresenter<IView> {
        fun loadPost(postId: String?)
    }
}
