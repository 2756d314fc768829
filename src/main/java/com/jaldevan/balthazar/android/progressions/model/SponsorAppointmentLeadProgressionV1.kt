/*
 * Holds a sponsor appointment lead progression: the Progression fields, a completion status and a
 * list of appointment dates. As a data class, equality and copy() cover every primary-constructor
 * field, including the dates list.
 */
package com.jaldevan.balthazar.android.progressions.model

import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentType

@Deprecated(message = "Only for migration. Use new ProgressionV2")
data class SponsorAppointmentLeadProgressionV1(override val appId: String?,
                                               override val content: ContentChild?,
                                               override val contentType: ContentType?,
                                               override val context: ContentChild?,
                                               override val idsMap: Map<String, String>?,
                                               val status: SponsorLeadProgressionV1Status?,
                                               val appointmentDates:List<SponsorAppointmentDate>?,
                                               override val parent: ContentChild?) : Progression {

    /**
     * Takes non-null content and context, then fills contentType with ContentType.UNKNOWN and
     * parent with null. Code that needs a real type or parent must call the primary constructor.
     */
    constructor(appId: String?,
                content: ContentChild,
                context: ContentChild,
                idsMap: Map<String, String>?,
                newStatus: SponsorLeadProgressionV1Status,
                appointmentDates:List<SponsorAppointmentDate>?) : this(
            appId,
            content,
            ContentType.UNKNOWN,
            context,
            idsMap,
            newStatus,
            appointmentDates,
            null)
}
