/*
 * Referral content: the member's code, the texts and banner for inviting friends, the friends
 * already referred, and the pieces of the reward message. Every text field is nullable, but
 * referredFriends is not.
 */
package com.jaldevan.balthazar.android.referral.model

data class ReferralData(
        val memberCode: String?,
        val referFriendsTitle: String?,
        val referFriendsMessage: String?,
        val referFriendsBannerMediaId: String?,
        val referFriendsBannerUrl: String?,
        val referFriendsShareTitle: String?,
        val referFriendsShareButton: String?,
        val referFriendsShareMessage: String?,
        val referredFriendsTitle: String?,
        val referredFriends: List<ReferredMember>,
        val rewardMessagePreText: String?,
        val rewardMessageTimeText: String?,
        val rewardMessagePostText: String?,
        val rewardEndMessage: String?
)
