/*
 * Declares the contract between the course screen and its presenter. The view side is implemented
 * by CourseActivity and receives lists, titles, empty states, mail and paywall requests. The
 * presenter side receives user actions, lifecycle events and the starting extras, and answers
 * synchronous queries the activity uses for menus and lock checks.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockConfig
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.memberData.contentFeedback.model.ReportContentErrorInfo
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

import kotlin.Pair

interface CourseMvp {

    /**
     * Also inherits the sharing and ad-redirect view contracts, so an implementer must cover those
     * too.
     */
    interface IView : Mvp.IView, ISharingView, IAdRedirectView {
        fun displayCourseList(parentCategory: Category?, courseList: List<Post>?, productVendorId: String?)
        fun refreshOptionMenu()
        fun displayEmptyView()
        fun hideEmptyView()
        fun hideContentView()
        fun setToolbarTitle(title: String?)
        fun finishScreen()
        fun openEmailToReportContent(disciplineTitle: String?, chapterTitle: String?, postTitle: String?, libraryBookTitle:String?, userInfo: String?, postId: String?)
        fun displayPaywallForPlacement(nomadPlusPaywallForPlacement: NavigableDestination.NomadPlusPaywallForPlacement)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun onCloseToolbarButtonClicked()
        fun loadCategoryById(categoryId : String)
        fun onCategoryReady(category: Category?)
        /**
         * Read in onPrepareOptionsMenu together with canFavorite to pick which favorite item is
         * visible.
         */
        val isFavorite: Boolean
        fun canFavorite(): Boolean
        fun isCoachingTrackable(): Boolean
        /**
         * The first value is checked against LOCKED by the activity, and the second value's
         * lockContentValue goes into the locked-content popin; the config may be null.
         */
        fun getContentLockStatus(postSelected: Post?): Pair<ContentLockStatus, ContentLockConfig?>
        fun onFavoriteButtonClicked()
        fun onReportErrorEmailClicked()
        fun onDestroy()
        fun isReportContentAvailable() : Boolean
        fun isReportErrorToAdamEnabled() : Boolean
        fun onActivityBecameForeground()
        fun onActivityBecameBackground()
        fun setCurrentPostSelected(postSelected: Post?)
        fun setFromQuestion(fromQuestion: Boolean, questionId: String?, quizSessionId:String?)
        /**
         * Declared non-null here; the activity still treats the result as nullable because it
         * calls through an optional presenter.
         */
        fun getReportErrorInfo(): ReportContentErrorInfo
        /**
         * The activity calls this before onCategoryReady or loadCategoryById.
         */
        fun setPostContentTypeAndPreselectedPostId(
            preselectedPostId: String?,
            postContentType: ContentType?
        )
    }
}
