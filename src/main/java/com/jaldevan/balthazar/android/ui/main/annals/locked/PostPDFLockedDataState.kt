/*
 * Holds a title, thumbnail media file, content type, product vendor id and source post as one
 * value; only the title is non-null.
 */
package com.jaldevan.balthazar.android.ui.main.annals.locked

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType

data class PostPDFLockedDataState(
    val title: String,
    val thumnailMediaFile: MediaWithFile?,
    val contentType: ContentType?,
    val productVendorId: String?,
    val fromPost: Post?
)
