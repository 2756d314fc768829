package com.jaldevan.balthazar.android.user.model

/**
 * Represents a profile's field that can be initiated from text or id
 */
data class UserProfileField(
    val name: String?,
    val title: String?,
    var value: Any?,
    var valueId: Any?
)
