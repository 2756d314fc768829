/*
 * Flattens the nested ApiReferralData network entity into the ReferralData model. Every nested
 * read goes through safe calls, so a missing section, banner, share or won-texts object leaves the
 * fields taken from it null instead of throwing. A null entity maps to null.
 */
package com.jaldevan.balthazar.android.referral.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.referral.model.ReferralData
import com.jaldevan.balthazar.android.referral.model.ReferredMember
import com.jaldevan.balthazar.android.referral.network.entities.ApiReferralData

class ApiReferralMapper: Mapper<ApiReferralData?, ReferralData?> {

    override fun map(model: ApiReferralData?): ReferralData? {
        if (model == null) return null

        // referFriendsMessage is taken from share.message, not from the section itself, matching
        // where ApiReferralInverseMapper writes it.
        return ReferralData(
            memberCode = model.referralCode,

            // Refer friends
            referFriendsTitle = model.referFriend?.title,
            referFriendsMessage = model.referFriend?.share?.message,
            referFriendsBannerMediaId = model.referFriend?.banner?.mediaId,
            referFriendsBannerUrl = model.referFriend?.banner?.mediaUrl,
            referFriendsShareTitle = model.referFriend?.share?.title,
            referFriendsShareButton = model.referFriend?.share?.buttonText,
            referFriendsShareMessage = model.referFriend?.share?.shareMessage,

            // Referred friends
            referredFriendsTitle = model.referredFriends?.title,
            referredFriends = model.referredFriends?.list?.map {
                // Each ApiReferredFriend becomes one ReferredMember, in the same order. If the
                // section or its list is null, the elvis gives an empty list, so referredFriends
                // is never null. For example, referredFriends = null gives listOf().
                ReferredMember(
                    name = it.displayName,
                    avatarId = it.avatar
                )
            } ?: listOf(),

            rewardMessagePreText = model.referredFriends?.wonTextMessage?.preText,
            rewardMessageTimeText = model.referredFriends?.wonTextMessage?.timeText,
            rewardMessagePostText = model.referredFriends?.wonTextMessage?.postText,
            rewardEndMessage = model.referredFriends?.wonTextMessage?.endReferralText
        )
    }

}
