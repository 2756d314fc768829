package com.jaldevan.balthazar.android.friends.model

/***
 * Domain class to manage friend suggestions
 */
data class FriendSuggestion (val id: String,
                             val name: String?,
                             val displayName: String?,
                             val avatarMediaId: String?,
                             val avatarUrl: String?,
                             val matchingMessage: String?,
                             val isContact: Boolean)
