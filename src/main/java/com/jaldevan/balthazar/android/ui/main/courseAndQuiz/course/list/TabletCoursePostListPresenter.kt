/*
 * Backs a tablet list of course posts and sends post-view analytics events for it. loadCoursePosts
 * stores the parent category, discipline and sponsor id that every later start and exit event
 * carries, then hands the posts to the view. Post clicks, foreground and background changes, and
 * view destruction pair start and exit events. lastAppEventSent makes sure an exit follows only an
 * open start. A fresh session id is drawn whenever the selection moves off an existing current
 * post.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.list

import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType
import com.jaldevan.balthazar.android.appEvents.service.createPostViewExitAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createPostViewStartAppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import org.greenrobot.eventbus.EventBus
import java.util.UUID

class TabletCoursePostListPresenter(private val contentDatasource: ILibraryBookContentDatasource,
                                    private val appEventsManager: AppEventsService,
                                    private val contentLockedManager: ContentLockedManager): BasePresenter<TabletCoursePostListMvp.IView>(), TabletCoursePostListMvp.IPresenter {

    /**
     * Filled by loadCoursePosts; if that returned early, events carry nulls for these.
     */
    private var parentCategory: Category? = null
    private var disciplineCategory: Category? = null
    /**
     * Stays null until the first click, so the lifecycle callbacks send nothing before a post is
     * chosen.
     */
    private var currentPost: Post? = null

    /**
     * ENTER means a start event is open and awaits its exit; null before any event.
     */
    private var lastAppEventSent: LastAppEventSessionType? = null
    /**
     * Shared by one start event and its matching exit, so paired events can be joined.
     */
    private var appEventSessionId: String = UUID.randomUUID().toString()
    private var customerSponsorId: String? = null

    override fun onPostClicked(position: Int, item: Post?) {
        view?.onPostChapterSelected(position, item)

        if (currentPost != null) {
            // After backgrounding has already sent the exit, this is EXIT and no second exit goes
            // out.
            if (LastAppEventSessionType.ENTER == lastAppEventSent)  {
                appEventsManager.trackAppEvent(appEventsManager.createPostViewExitAppEvent(
                        currentPost?.id(), parentCategory, disciplineCategory, appEventSessionId, customerSponsorId))
                lastAppEventSent = LastAppEventSessionType.EXIT
            }
            // Renewed even when no exit was sent, so the next start opens a new session.
            appEventSessionId = UUID.randomUUID().toString()
        }

        currentPost = item

        if (LastAppEventSessionType.ENTER != lastAppEventSent) {
            appEventsManager.trackAppEvent(appEventsManager.createPostViewStartAppEvent(currentPost, parentCategory,
                    disciplineCategory, appEventSessionId, null, null, customerSponsorId, getLockContentStateForAppEvent()))
            lastAppEventSent = LastAppEventSessionType.ENTER
        }
    }

    override fun loadCoursePosts(parentCategory: Category?, posts: List<Post>?) {
        // A null or empty list leaves all stored state and the view untouched.
        if (posts == null || posts.isEmpty()) {
            return
        }

        this.parentCategory = parentCategory
        this.disciplineCategory = contentDatasource.getParentDiscipline(parentCategory)
        // Null when no ancestor category carries sponsor data.
        this.customerSponsorId = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(parentCategory, contentDatasource)?.customerInfo?.sponsorId

        if (this.disciplineCategory == null) {
            // Used only when the datasource finds no discipline for the parent category.
            this.disciplineCategory = SharedSessionBundle.getTempDisciplineOpened()
        }

        view?.displayPostList(posts)
    }

    override fun onActivityBecameForeground() {
        if (currentPost != null) {
            if (LastAppEventSessionType.ENTER != lastAppEventSent) {
                appEventsManager.trackAppEvent(appEventsManager.createPostViewStartAppEvent(currentPost, parentCategory,
                        disciplineCategory, appEventSessionId, null, null, customerSponsorId, getLockContentStateForAppEvent()))
            }
            // Resuming keeps the same session id, so the resumed start shares the id of the exit
            // sent on backgrounding.
            lastAppEventSent = LastAppEventSessionType.ENTER
        }
    }

    override fun onActivityBecameBackground() {
        if (currentPost != null) {
            if (LastAppEventSessionType.ENTER == lastAppEventSent)  {
                appEventsManager.trackAppEvent(appEventsManager.createPostViewExitAppEvent(currentPost?.id(),
                        parentCategory, disciplineCategory, appEventSessionId, customerSponsorId))
            }
            // Set to EXIT even when nothing was sent, so the next foreground call sends a start.
            lastAppEventSent = LastAppEventSessionType.EXIT
        }
    }

    override fun onViewDestroyed() {
        // Closes an open session only; lastAppEventSent is not updated here.
        if (currentPost != null && LastAppEventSessionType.ENTER == lastAppEventSent)  {
            appEventsManager.trackAppEvent(appEventsManager.createPostViewExitAppEvent(currentPost!!.id(),
                    parentCategory, disciplineCategory, appEventSessionId, customerSponsorId))
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Null when no parent category is loaded; the category is passed as both arguments and only
     * the first element of the returned pair is used.
     */
    private fun getLockContentStateForAppEvent(): String? {
        return parentCategory?.let {
            ContentLockStatus.toAppEventValue(contentLockedManager.getCourseLockedStatus(it, it, currentPost).first)
        }
    }
}
