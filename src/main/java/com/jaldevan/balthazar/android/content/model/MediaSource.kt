/*
 * Lists media sources, each with a string value, except DEFAULT, whose value is null.
 */
package com.jaldevan.balthazar.android.content.model

enum class MediaSource(val value: String?) {
    DEFAULT(null),
    EXERCISES("exercises"),
    SCHOOL_BASKET("schoolBasket"),
    MYFUTURE_V2("myfuture"),
    FEED("feed"),
    FRIENDS("friends")
}
