/*
 * Describes a sponsor story as a list of media items and tracks which media IDs were viewed. The
 * unviewed list and the all-viewed check are derived from items and viewedMediaIds.
 */
package com.jaldevan.balthazar.android.business.model.myfuture

import com.jaldevan.balthazar.android.content.model.MediaWithFile

data class SponsorStory(
    val id: String,
    val title: String?,
    val shortTitle: String?,
    val displayMyFuture: Boolean = true,
    val items: List<SponsorStoryItem> = emptyList(),
    val thumbnailMediaId: String? = null,
    val viewedMediaIds: List<String> = emptyList()
) {
    var thumbnailMedia: MediaWithFile? = null
    var medias: List<MediaWithFile>? = null

    val mediaIds: List<String>
        get() = items.map { it.mediaId }

    val mediaIdsNotViewed: List<String> get() {
        // Removes every occurrence of each viewed ID and keeps item order. For example, items A,
        // B, A with viewed [A] leave [B].
        return mediaIds - viewedMediaIds
    }

    fun isAllViewed(): Boolean {
        // With no items this returns true, because an empty list is contained in any list.
        return viewedMediaIds.containsAll(mediaIds)
    }
}
