/*
 * Groups a content type, category and post with an optional thumbnail as one chapter-list value.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile

/**
 * Only thumbnailMedia can be reassigned after construction.
 */
data class ContentWithSubjectItem (
    val type: ContentType,
    val category: Category,
    val post: Post,
    var thumbnailMedia: MediaWithFile?
)
