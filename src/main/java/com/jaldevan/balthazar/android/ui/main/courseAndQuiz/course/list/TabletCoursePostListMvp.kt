/*
 * Defines the contract between the tablet course post list screen and its presenter. The view asks
 * for posts and reports taps and lifecycle changes, and the presenter replies through
 * displayPostList and onPostChapterSelected.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.list

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface TabletCoursePostListMvp {

    interface IPresenter: Mvp.IPresenter<IView> {
        fun loadCoursePosts(parentCategory: Category?, posts: List<Post>?)
        fun onPostClicked(position: Int, item: Post?)
        fun onActivityBecameBackground()
        fun onActivityBecameForeground()
        fun onViewDestroyed()
    }

    interface IView: Mvp.IView {
        fun displayPostList(posts: List<Post>)
        fun onPostChapterSelected(position: Int, item: Post?)
    }
}
