package com.jaldevan.balthazar.android.core.model.content

/**
 * A piece of content (category, post, quiz, question, media, exercise ...) known by its id.
 */
interface Content {
    fun id(): String?
}
