package com.jaldevan.balthazar.android.core.model.content

/**
 * Content that carries medias, listed as children.
 */
interface ContentWithMedia : Content {
    fun mediaList(): List<ContentChild>
}
