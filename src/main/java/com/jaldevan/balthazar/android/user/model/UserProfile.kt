/*
 * Wraps the ordered list of fields that make up a profile.
 */
package com.jaldevan.balthazar.android.user.model

data class UserProfile(

        val profileItemList: List<UserProfileField>
)
