/*
 * Family settings fixed at construction, plus a mutable avatar file that is attached after the
 * object is created.
 */
package com.jaldevan.balthazar.android.family.model

import com.jaldevan.balthazar.android.content.model.MediaWithFile

data class Family(val isMemberInFamily: Boolean,
                  val avatarMediaId: String?,
                  val maxMemberCount: Int,
                  val code: String?,
                  val invitationDeeplink: String?,
                  val invitationCodeLength: Int,
                  val faqUrl: String?,
                  val canAddMember: Boolean) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it; it
     * starts null.
     */
    var avatarMediaFile: MediaWithFile? = null
}
