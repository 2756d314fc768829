/*
 * Holds a learner's checked or unchecked mark on a chapter as a Progression, together with the
 * content, its parent and context, the app id and the id map. Being a data class, equality
 * compares all seven properties.
 */
package com.jaldevan.balthazar.android.core.model.content.progression

import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.progressions.model.Progression

/**
 * v1 progression of a chapter's check box (the learner marks a chapter's course as done).
 */
data class ChapterCheckProgression(
    override val appId: String?,
    override val content: ContentChild?,
    override val contentType: ContentType?,
    override val context: ContentChild?,
    override val idsMap: Map<String, String>?,
    val status: ChapterCheckProgressionStatus?,
    override val parent: ContentChild?,
) : Progression {

    companion object {
        @JvmField
        val CONTENT_TYPE = ContentType.CHAPTER
    }

    /**
     * A Java-style accessor for the status property. It returns null when no status was given.
     */
    fun status(): ChapterCheckProgressionStatus? = status
}
