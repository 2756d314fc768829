/*
 * Loads a post for the single-post screen. It uses getPost's result when there is one and
 * otherwise fetches the post, then fills the view through one shared completion path.
 */
package com.jaldevan.balthazar.android.ui.others.singlePost

import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class SinglePostPresenter(private val contentDatasource: ILibraryBookContentDatasource):
    BasePresenter<SinglePostMvp.IView>(), SinglePostMvp.IPresenter {

    // ====================================================================================================
    // MVP OVERRIDE FUNCTIONS
    // ====================================================================================================

    override fun loadPost(postId: String?) {
        view?.displayProgressBar()
        view?.hideContent()

        // When a post comes back here it is shown at once and no fetch happens.
        val post = contentDatasource.getPost(postId)
        if (post != null) {
            onGetCourseCompleted(post)
            return
        }

        // The fetched result arrives through the callback and goes through the same completion
        // method.
        contentDatasource.fetchPost(postId, { onGetCourseCompleted(it) }, false, false, null)
    }

    private fun onGetCourseCompleted(post: Post?) {
        view?.hideProgressBar()

        // For a null post only the progress bar is hidden; the content stays invisible, as set in
        // loadPost.
        if (post != null) {
            view?.setToolbarTitle(post.title)
            view?.setPostContent(post.content)
        }
    }
}
