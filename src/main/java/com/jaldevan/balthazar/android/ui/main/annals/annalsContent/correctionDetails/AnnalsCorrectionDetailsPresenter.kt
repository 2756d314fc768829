/*
 * Loads a correction post with its annal, discipline and sponsor context off the UI thread, shows
 * it in the view, and brackets the viewing with paired start and exit app events. loadPost fills
 * the category fields and sponsor id first, then fetches the post and hands it to
 * onCorrectionLoaded, which stores it and attempts the first start event. Foreground, background
 * and detach calls move lastAppEventSent between ENTER and EXIT, so an exit event is sent only
 * after a matching start, and both reuse one session id. The report action reads the same loaded
 * fields.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails

import android.text.TextUtils
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType
import com.jaldevan.balthazar.android.appEvents.service.createPostViewExitAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createPostViewStartAppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnnalsCorrectionDetailsPresenter(private val contentDatasource: ILibraryBookContentDatasource,
                                       private val userSessionManager: UserSessionManager,
                                       private val appEventManager: AppEventsService,
                                       private val libraryService: LibraryService):
        BaseCoroutinePresenter<AnnalsCorrectionDetailsMvp.IView>(), AnnalsCorrectionDetailsMvp.IPresenter {

    private var parentCategory : Category? = null
    private var annalCategory : Category? = null
    private var disciplineCategory : Category? = null
    private var parentCategoryTitle: String? = null
    private var correctionPost: Post? = null

    /**
     * Created on the first enter and never reset, so every start and exit event from this
     * presenter shares one id across background and foreground cycles.
     */
    private var appEventSessionId: String? = null
    /**
     * Null until the first enter or exit; ENTER is stored only after a start event was actually
     * tracked, which is what gates sending an exit.
     */
    private var lastAppEventSent: LastAppEventSessionType? = null
    private var customerSponsorId: String? = null

    override fun loadPost(postId: String?, correctionCategoryTitle: String?, parentCategory: Category?, annalsId: String?) {
        this.parentCategory = parentCategory

        // When uiScope is null nothing is loaded, every field stays null and reporting stays
        // inert.
        uiScope?.launch {
            withContext(dispatcherBackground) {
                annalCategory = contentDatasource.getCategoryById(annalsId)
                parentCategoryTitle = correctionCategoryTitle

                disciplineCategory = contentDatasource.getParentDiscipline(annalCategory)
                //If for some reason we didn't find parent
                if (disciplineCategory == null) {
                    disciplineCategory = SharedSessionBundle.getTempDisciplineOpened()
                }

                // The sponsor is searched upward from the passed parentCategory, not from
                // annalCategory; customerSponsorId stays null when no ancestor carries customer
                // data.
                val sponsor = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(parentCategory, contentDatasource)
                customerSponsorId = sponsor?.customerInfo?.sponsorId
            }

            // The post is fetched only after the block above has finished, so discipline and
            // sponsor values are already set when onCorrectionLoaded sends the start event.
            val post = withContext(dispatcherBackground) { contentDatasource.getPost(postId) }
            onCorrectionLoaded(post)
        }
    }

    override fun onReportContentClicked() {
        // Returns silently until all three are loaded, for example while loading is still running
        // or when no category matched annalsId.
        if (disciplineCategory == null || annalCategory == null || correctionPost == null) {
            return
        }

        // A detached view also makes the click a no-op.
        val nonNullView = view ?: return
        nonNullView.openEmailToReportContent(
                disciplineTitle = disciplineCategory!!.title,
                annalTitle = annalCategory!!.title,
                correctionCategoryTitle = parentCategoryTitle,
                postTitle = correctionPost!!.title,
                libraryBookTitle = libraryService.getLibraryTitleForCategory(annalCategory),
                userInfo = UserProfileUtils.extractUserInfoForReportingContent(userSessionManager),
        )
    }

    //region CORRECTION LOAD
    private fun onCorrectionLoaded(correction : Post?) {
        this.correctionPost = correction

        correction?.let {
            view?.setCorrectionDetails(correction.title, correction.content)
        }

        // Runs even when the post is null, in which case no start event is sent and ENTER is not set.
        trackAppEventEnter()
    }
    //endregion

    //region ACTIVITY LIFECYCLE FOR APP EVENTS
    override fun detachView() {
        trackAppEventExit()
        super.detachView()
    }

    override fun onActivityBecameForeground() {
        trackAppEventEnter()
    }

    override fun onActivityBecameBackground() {
        trackAppEventExit()
    }

    /**
     * Entering a post view (app in foreground).
     */
    private fun trackAppEventEnter() {
        if (TextUtils.isEmpty(appEventSessionId)) {
            appEventSessionId = UUID.randomUUID().toString()
        }

        // The start event is skipped when the post is still null, and ENTER is then not recorded,
        // so the start is sent once the post has loaded.
        if (LastAppEventSessionType.ENTER != lastAppEventSent && correctionPost != null) {
            // Lock status is always reported as unlocked and always free here, and the two null
            // arguments are passed as they stand.
            val appEvent = appEventManager.createPostViewStartAppEvent(correctionPost!!, parentCategory,
                    disciplineCategory,
                    appEventSessionId!!,
                    null,
                    null,
                    customerSponsorId,
                    ContentLockStatus.toAppEventValue(ContentLockStatus.UNLOCKED_ALWAYS_FREE))
            appEventManager.trackAppEvent(appEvent)
            lastAppEventSent = LastAppEventSessionType.ENTER
        }
    }

    /**
     * Exiting a post view (app in background).
     */
    private fun trackAppEventExit() {
        // An exit event goes out only when the last recorded event was a tracked start.
        if (LastAppEventSessionType.ENTER == lastAppEventSent && correctionPost != null) {
            val appEvent = appEventManager.createPostViewExitAppEvent(correctionPost!!.id(), parentCategory,
                    disciplineCategory,
                    appEventSessionId!!,
                    customerSponsorId)
            appEventManager.trackAppEvent(appEvent)
        }
        // EXIT is recorded even when no event was sent. For example, going to background before
        // the post loads sets EXIT; the load then sends the start, and the next background sends
        // its exit.
        lastAppEventSent = LastAppEventSessionType.EXIT
    }
    //endregion
}
