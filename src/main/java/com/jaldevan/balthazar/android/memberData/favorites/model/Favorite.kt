/*
 * Shared favorite model that the database and network mappers produce, exposing its id through
 * Content.
 */
package com.jaldevan.balthazar.android.memberData.favorites.model

import com.jaldevan.balthazar.android.core.model.content.Content

data class Favorite(val id: String?,
                    val contextId: String?,
                    val contentType: String?): Content{

    /**
     * Satisfies Content by returning the id property.
     */
    override fun id(): String? = id

    companion object {
        const val CONTENT_TYPE_CHAPTER = "chapter"
    }
}
