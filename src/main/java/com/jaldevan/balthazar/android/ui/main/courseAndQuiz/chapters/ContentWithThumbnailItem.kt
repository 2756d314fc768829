/*
 * Data for one thumbnail card in ChapterContentSectionWithThumbnailsViewGroup. It holds the
 * category and post whose titles label the card, the media drawn as its image, and the lock status
 * for its title indicators.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus

data class ContentWithThumbnailItem(
        val type: ContentType,
        val category: Category,
        val post: Post,
        var thumbnailMedia: MediaWithFile?,
        val lockStatus: ContentLockStatus?
)
