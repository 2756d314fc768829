/*
 * Converts a ReferralData model back into the nested ApiReferralData network entity, undoing what
 * ApiReferralMapper does. It builds the section, banner, share and won-texts objects in apply
 * blocks and copies each flat model field into its nested slot. Each referred member becomes an
 * ApiReferredFriend. A null model gives null.
 */
package com.jaldevan.balthazar.android.referral.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.referral.model.ReferralData
import com.jaldevan.balthazar.android.referral.network.entities.ApiReferFriendsBanner
import com.jaldevan.balthazar.android.referral.network.entities.ApiReferFriendsSection
import com.jaldevan.balthazar.android.referral.network.entities.ApiReferFriendsShare
import com.jaldevan.balthazar.android.referral.network.entities.ApiReferralData
import com.jaldevan.balthazar.android.referral.network.entities.ApiReferredFriend
import com.jaldevan.balthazar.android.referral.network.entities.ApiReferredFriendsSection
import com.jaldevan.balthazar.android.referral.network.entities.ApiReferredFriendsWonTexts

class ApiReferralInverseMapper: Mapper<ReferralData?, ApiReferralData?> {

    override fun map(model: ReferralData?): ApiReferralData? {
        // A null input returns null rather than an empty entity, so callers can tell "no data"
        // apart from "empty data".
        if (model == null) return null

        return ApiReferralData().apply {
            referralCode = model.memberCode

            // Every nested object is always created, even when all of its source fields are null.
            // After a round trip through ApiReferralMapper, a section that was missing comes back
            // present, with null fields.
            referFriend = ApiReferFriendsSection().apply {
                title = model.referFriendsTitle

                banner = ApiReferFriendsBanner().apply {
                    mediaId = model.referFriendsBannerMediaId
                    mediaUrl = model.referFriendsBannerUrl
                }

                share = ApiReferFriendsShare().apply {
                    title = model.referFriendsShareTitle
                    buttonText = model.referFriendsShareButton
                    shareMessage = model.referFriendsShareMessage
                    // referFriendsMessage goes into share.message rather than onto the section,
                    // which is where ApiReferralMapper reads it from.
                    message = model.referFriendsMessage
                }
            }

            referredFriends = ApiReferredFriendsSection().apply {
                title = model.referredFriendsTitle

                wonTextMessage = ApiReferredFriendsWonTexts().apply {
                    preText = model.rewardMessagePreText
                    postText = model.rewardMessagePostText
                    timeText = model.rewardMessageTimeText
                    endReferralText = model.rewardEndMessage
                }

                // referredFriends is mapped with no null check and keeps its order. An empty list
                // gives an empty list.
                list = model.referredFriends.map {
                    ApiReferredFriend().apply {
                        // avatarId and name are written to avatar and displayName, the reverse of
                        // the pairing in ApiReferralMapper.
                        avatar = it.avatarId
                        displayName = it.name
                    }
                }
            }
        }
    }

}
