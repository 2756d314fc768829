/*
 * Holds one exam's progress record: the shared Progression fields plus a status and an
 * elapsed-time count. The secondary constructor fills contentType from CONTENT_TYPE and leaves
 * parent null, so callers supply only the exam-specific data.
 */
package com.jaldevan.balthazar.android.progressions.model

import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentType

@Deprecated("To remove after migration to Progression V2")
data class ExamProgression(override val appId: String?,
                           override val content: ContentChild?,
                           override val contentType: ContentType?,
                           override val context: ContentChild?,
                           override val idsMap: Map<String, String>?,
                           val status: ExamProgressionStatus?,
                           val timeElapsed: Int,
                           override val parent: ContentChild?) : Progression {

    companion object {
        /**
         * Every exam progression built through the secondary constructor gets ContentType.UNKNOWN
         * rather than an exam-specific type.
         */
        val CONTENT_TYPE = ContentType.UNKNOWN
    }

    /**
     * Shorter form for when only exam data is known; the newStatus argument is stored as status.
     */
    constructor(appId: String?,
                content: ContentChild?,
                context: ContentChild?,
                idsMap: Map<String, String>?,
                newStatus: ExamProgressionStatus?,
                timeElapsed: Int) : this(
            appId = appId,
            content = content,
            contentType = CONTENT_TYPE,
            context = context,
            idsMap = idsMap,
            status = newStatus,
            timeElapsed = timeElapsed,
            parent = null
    )
}
