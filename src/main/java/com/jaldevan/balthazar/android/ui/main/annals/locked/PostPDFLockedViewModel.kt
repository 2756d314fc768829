/*
 * Prepares the display data for a locked PDF post screen and tracks view start and exit events for
 * it. loadData stores the category, post, discipline and sponsor id. It then builds a
 * PostPDFLockedDataState in a coroutine from a block title, a thumbnail, a breadcrumb content type
 * and a vendor id, and publishes it. Lifecycle callbacks route to trackAppEventEnter and
 * trackAppEventExit, which share appEventSessionId and lastAppEventSent, so each start event is
 * followed by at most one exit event. loadData must run first, because both tracking methods send
 * nothing while post is null.
 */
package com.jaldevan.balthazar.android.ui.main.annals.locked

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType
import com.jaldevan.balthazar.android.appEvents.service.createPostViewExitAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createPostViewStartAppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import java.util.UUID
import kotlinx.coroutines.launch

class PostPDFLockedViewModel(
    private val contentDatasource: ILibraryBookContentDatasource,
    val libraryService: LibraryService,
    val appEventsManager: AppEventsService,
    val nomadPlusManager: INomadPlusManager
) : BaseViewModel() {
    /**
     * Backing field; dataState returns this same MutableLiveData object, so callers holding
     * dataState can also post values to it.
     */
    private val _dataState = MutableLiveData<PostPDFLockedDataState>()
    val dataState: MutableLiveData<PostPDFLockedDataState>
        get() = _dataState

    /**
     * Set from loadData's argument; when that is null, the coroutine fills it with the category's
     * first child post, and no view event is sent while it stays null.
     */
    private var post: Post? = null
    private var parentCategory: Category? = null
    private var disciplineCategory: Category? = null
    /**
     * Sponsor id of the nearest ancestor category that carries customer sponsor data; null when no
     * such category or id exists.
     */
    private var customerSponsorId: String? = null
    /**
     * Created on the first enter and reused for every later start and exit event of this view
     * model.
     */
    private var appEventSessionId: String? = null
    /**
     * ENTER once a start event has been sent, EXIT after any exit call, null before either.
     */
    private var lastAppEventSent: LastAppEventSessionType? = null

    /**
     * A null category returns early, leaving all state unchanged and publishing nothing.
     */
    fun loadData(annalOrEssentialCategory: Category?, forPostWithPDF: Post?) {
        if (annalOrEssentialCategory == null) {
            return
        }

        parentCategory = annalOrEssentialCategory
        post = forPostWithPDF
        disciplineCategory = contentDatasource.getParentDiscipline(annalOrEssentialCategory)
        customerSponsorId =
            ContentUtils.getClosestCategoryParentWithCustomerSponsorData(
                parentCategory,
                contentDatasource
            )?.customerInfo?.sponsorId

        // Falls back to the discipline held in SharedSessionBundle only when the datasource finds
        // none for this category.
        if (disciplineCategory == null && SharedSessionBundle.tempDisciplineOpened != null) {
            disciplineCategory = SharedSessionBundle.tempDisciplineOpened
        }

        viewModelScope.launch {
            // Title priority is the post title, then the category title, then an empty string; for
            // an ESSENTIAL category, a non-empty title on its first SUBJECT child replaces it.
            var blockTitle: String? = forPostWithPDF?.title ?: annalOrEssentialCategory.title ?: ""
            if (annalOrEssentialCategory.contentType == ContentType.ESSENTIAL) {
                // Essential > subject > block
                val subjectCategory =
                    contentDatasource.getCategoryPostChildren(annalOrEssentialCategory)
                        .find { it.contentType == ContentType.SUBJECT }
                if (!subjectCategory?.title.isNullOrEmpty()) {
                    blockTitle = subjectCategory!!.title
                }
            }

            // The thumbnail lookup is wrapped in inBackground, and its result is awaited before
            // the state is built.
            val thumbnailMediaFile = inBackground {
                loadThumbnailMedia(
                    annalOrEssentialCategory, forPostWithPDF
                )
            }
            val parentContentType = parentCategory?.contentType
            // The breadcrumb uses the parent's type when it is ESSENTIAL or ANNALS; otherwise it
            // uses the post's type, which is null when no post was passed.
            val categoryTypeInBreadcrumb =
                if (parentContentType != ContentType.ESSENTIAL && parentContentType != ContentType.ANNALS) {
                    forPostWithPDF?.contentType
                } else {
                    parentContentType
                }
            // Same fallback as loadThumbnailMedia: the passed post, or else the category's first
            // child post.
            val post =
                forPostWithPDF ?: contentDatasource.getCategoryPostChildren(annalOrEssentialCategory)
                    .firstOrNull()
            // Only fills in the field when loadData received no post, so a post passed in is kept.
            if (this@PostPDFLockedViewModel.post == null) {
                this@PostPDFLockedViewModel.post = post
            }
            _dataState.value = PostPDFLockedDataState(
                blockTitle ?: "",
                thumbnailMediaFile,
                categoryTypeInBreadcrumb,
                libraryService.getProductVendorIdForCategory(parentCategory),
                post
            )
            // Called after publishing because the post may only now be known, which lets the
            // deferred start event go out.
            trackAppEventEnter()
        }
    }

    /**
     * Returns the thumbnail for the first media of the given post or of the category's first
     * child; returns null if there is no post or it has no media.
     */
    private fun loadThumbnailMedia(
        annalCategory: Category,
        forPostWithPDF: Post?
    ): MediaWithFile? {
        val post = forPostWithPDF ?: contentDatasource.getCategoryPostChildren(annalCategory)
            .firstOrNull()
        if (post != null) {
            val media = post.mediaList().firstOrNull()
            if (media != null) {
                return contentDatasource.getMediaThumbnailWithFile(media.id)
            }
        }

        return null
    }

    /**
     * A null mediaFile makes this a no-op, and the callback is never invoked.
     */
    fun getMissingThumbnailFile(
        mediaFile: MediaWithFile?,
        callback: ContentCallback<MediaWithFile>
    ) {
        mediaFile?.let {
            contentDatasource.fetchMediaThumbnailFile(it, callback)
        }
    }

    fun onActivityBecameForeground() {
        trackAppEventEnter()
    }

    fun onActivityBecameBackground() {
        trackAppEventExit()
    }

    /**
     * Ignored until an enter has created a session id, so visibility changes that arrive before
     * the first enter send nothing.
     */
    fun onPostVisibilityChanged(isVisibleToUser: Boolean) {
        if (!TextUtils.isEmpty(appEventSessionId)) {
            if (isVisibleToUser) {
                trackAppEventEnter()
            } else {
                trackAppEventExit()
            }
        }
    }

    fun onViewDestroyed() {
        trackAppEventExit()
    }

    private fun trackAppEventEnter() {
        if (TextUtils.isEmpty(appEventSessionId)) {
            appEventSessionId = UUID.randomUUID().toString()
        }
        // Sends a start event only when the last event sent was not ENTER, so repeated foreground
        // and visibility calls do not duplicate it. The flag stays unset while post is null, so
        // the start event is sent once a post becomes known.
        if (LastAppEventSessionType.ENTER != lastAppEventSent) {
            val post = this.post
            if (post != null) {
                appEventsManager.trackAppEvent(
                    appEventsManager.createPostViewStartAppEvent(
                        post,
                        parentCategory,
                        disciplineCategory,
                        appEventSessionId!!,
                        null,
                        null,
                        customerSponsorId,
                        ContentLockStatus.toAppEventValue(ContentLockStatus.LOCKED)
                    )
                )
                lastAppEventSent = LastAppEventSessionType.ENTER
            }
        }
    }

    private fun trackAppEventExit() {
        // Sent only when the last event was ENTER, so repeated exit calls produce a single exit
        // event.
        if (LastAppEventSessionType.ENTER == lastAppEventSent) {
            val post = this.post
            if (post != null) {
                appEventsManager.trackAppEvent(
                    appEventsManager.createPostViewExitAppEvent(
                        post.id(),
                        parentCategory,
                        disciplineCategory,
                        appEventSessionId!!,
                        customerSponsorId
                    )
                )
            }
        }

        // Set even when no exit was sent. For example, foreground sends a start, background sends
        // an exit, and foreground again sends a new start under the same session id.
        lastAppEventSent = LastAppEventSessionType.EXIT
    }
}
