/*
 * One referred friend, with a nullable name and avatar id.
 */
package com.jaldevan.balthazar.android.referral.model

data class ReferredMember(
        val name: String?,
        val avatarId: String?
)
