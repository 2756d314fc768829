/*
 * Declares the nullable fields each legacy progression record shares: owning app, the content
 * itself, its type, parent, context and an id map.
 */
package com.jaldevan.balthazar.android.progressions.model

import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentType

@Deprecated("Use new ProgressionV2 instead")
interface Progression {

    val appId: String?
    val content: ContentChild?
    val contentType: ContentType?
    val parent: ContentChild?
    val context: ContentChild?
    val idsMap: Map<String, String>?

}
