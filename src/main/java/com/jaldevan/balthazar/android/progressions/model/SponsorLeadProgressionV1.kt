/*
 * Holds a sponsor lead progression: the Progression fields plus a completion status, with no
 * appointment dates, unlike the appointment variant.
 */
package com.jaldevan.balthazar.android.progressions.model

import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentType

@Deprecated(message = "Only for migration. Use new ProgressionV2")
data class SponsorLeadProgressionV1(override val appId: String?,
                                    override val content: ContentChild?,
                                    override val contentType: ContentType?,
                                    override val context: ContentChild?,
                                    override val idsMap: Map<String, String>?,
                                    val status: SponsorLeadProgressionV1Status?,
                                    override val parent: ContentChild?) : Progression {

    /**
     * Takes non-null content and context, then defaults contentType to ContentType.UNKNOWN and
     * parent to null. A caller can set a parent only through the primary constructor.
     */
    constructor(appId: String?,
                content: ContentChild,
                context: ContentChild,
                idsMap: Map<String, String>?,
                newStatus: SponsorLeadProgressionV1Status) : this(
            appId,
            content,
            ContentType.UNKNOWN,
            context,
            idsMap,
            newStatus,
            null)
}
