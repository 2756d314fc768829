/*
 * Loads the video for a course post and publishes a locked, missing or ready state through
 * dataState. loadData first asks ContentLockedManager for the post's lock status. A locked post
 * gets its vendor id and first-media thumbnail at once. An unlocked post goes on in viewModelScope
 * to onPostLoaded, which prefers a VIDEO-typed media whose file already exists, else fetches it
 * through the datasource, and passes any file to onGetMediaAndFileCompleted to decide orientation.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.video

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaType
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import kotlinx.coroutines.launch

class PostVideoOnDemandViewModel(private val contentDatasource: ILibraryBookContentDatasource
                                , private val contentLockedManager: ContentLockedManager
                                , private val libraryService: LibraryService) :
    BaseViewModel() {

    val dataState = MutableLiveData<DataState<CourseVideoDataState>>()

    fun loadData(parentCategory: Category?, post: Post?) {
        // With a null category or post, dataState is left untouched, so not even Loading is
        // posted.
        if (parentCategory == null || post == null) return

        dataState.value = DataState.Loading
        val postLockStatus = contentLockedManager.getPostVideoOnDemandLockStatus(parentCategory, post)
        // Only the first element of the returned pair decides locking.
        if (ContentLockStatus.LOCKED == postLockStatus.first) {
            val productVendorId = libraryService.getProductVendorIdForCategory(parentCategory)
            // A post without media passes a null id here.
            val mediaThumbnail = contentDatasource.getMediaThumbnailWithFile(post.mediaList?.firstOrNull()?.id)
            dataState.value = DataState.Completed(CourseVideoDataState.VideoLocked(post, productVendorId, mediaThumbnail))
        } else {
            viewModelScope.launch {
                onPostLoaded(post)
            }
        }
    }

    private suspend fun onPostLoaded(postVideo: Post) {
        if (postVideo.mediaList().isEmpty()) {
            dataState.value = DataState.Completed(CourseVideoDataState.NoVideoFound)
        } else {
            // The first media whose type is VIDEO is chosen, or null if none matches.
            val fileMedia = inBackground {
                contentDatasource.getMediaFiles(postVideo).find { it.media?.typeName == MediaType.VIDEO }
            }
            // A file already present gives the ready state with no fetch.
            if (fileMedia != null && fileMedia.isFileExists()) {
                onGetMediaAndFileCompleted(fileMedia)
            } else {
                if (fileMedia != null) {
                    contentDatasource.fetchMediaFile(fileMedia) { file ->
                        if (file != null) {
                            onGetMediaAndFileCompleted(file)
                        } else {
                            dataState.value = DataState.Completed(CourseVideoDataState.NoVideoFound)
                        }
                    }
                } else if (postVideo.mediaList().firstOrNull()?.id != null) {
                    contentDatasource.fetchMediaFile(postVideo.mediaList().firstOrNull()?.id, postVideo.fromLibraryBookId) { file ->
                        if (file != null) {
                            onGetMediaAndFileCompleted(file)
                        } else {
                            dataState.value = DataState.Completed(CourseVideoDataState.NoVideoFound)
                        }
                    }
                } else {
                    dataState.value = DataState.Completed(CourseVideoDataState.NoVideoFound)
                }
            }
        }
    }

    private fun onGetMediaAndFileCompleted(videoMedia: MediaWithFile?) {
        // A null media leaves the previous state, such as Loading, in place.
        if (videoMedia == null) return
        // Missing dimensions default to height 1 and width 0, so 1 > 0 counts as portrait; width
        // 1080 with height 1920 is portrait, while a 1080 by 1080 square is not.
        val videoIsPortrait = (videoMedia.media?.height?:1) > (videoMedia.media?.width?:0)
        dataState.value = DataState.Completed(CourseVideoDataState.VideoFileReady(videoMedia, videoIsPortrait))
    }
}
