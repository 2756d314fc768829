/*
 * Models the three outcomes of resolving a course video: none found, a ready file with its
 * orientation, or locked content with the post, vendor id and optional thumbnail.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.video

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post

sealed class CourseVideoDataState  {
    object NoVideoFound: CourseVideoDataState()

    data class VideoFileReady(val videoFile: MediaWithFile,
                              val isPortraitVideo: Boolean): CourseVideoDataState()

    data class VideoLocked(val postVideo: Post,
                           val productVendorId: String?,
                           val thumbnailMediaWithFile: MediaWithFile?): CourseVideoDataState()
}
