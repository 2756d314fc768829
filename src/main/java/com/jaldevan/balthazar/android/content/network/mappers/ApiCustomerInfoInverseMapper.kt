/*
 * Turns a domain CustomerInfo back into the nested ApiCustomerInfo network entity. The flat popup,
 * share and sponsored-page fields of CustomerInfo are regrouped into ApiCustomerInfoPopup,
 * ApiCustomerInfoShare and ApiCustomerInfoSponsorizedPage objects. Each of these is built with
 * apply and attached to the root. All three are created even when every source field is null. The
 * website button is different: it exists only when the URL is non-blank. ApiCustomerInfoMapper
 * performs the reverse flattening.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.content.network.entities.ApiCustomerInfo
import com.jaldevan.balthazar.android.content.network.entities.ApiCustomerInfoPopup
import com.jaldevan.balthazar.android.content.network.entities.ApiCustomerInfoShare
import com.jaldevan.balthazar.android.content.network.entities.ApiCustomerInfoSponsorizedPage
import com.jaldevan.balthazar.android.content.network.entities.ApiCustomerInfoWebsiteButton
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiCustomerInfoInverseMapper : Mapper<CustomerInfo?, ApiCustomerInfo?> {

    /**
     * A null input gives null; there is no id check here, unlike in the reverse mapper.
     */
    override fun map(input: CustomerInfo?): ApiCustomerInfo? {
        if (input == null) {
            return null
        }

        val apiCustomerInfo = ApiCustomerInfo().apply {
            id = input.id
            sponsorId = input.sponsorId
            sponsorInfoId = input.sponsorInfoId
            baseline = input.baseline
            exerciseBaseline = input.exerciseBaseline
            color = input.color
            secondaryColor = input.secondaryColor
            webLink = input.webLink
            mediaId = input.mediaId
            rankingType = input.rankingType
        }

        val apiCustomerInfoPopup = ApiCustomerInfoPopup().apply {
            content = input.popupContent
            validationLabel = input.popupValidationLabel
            validationSource = input.popupValidationSource
            // A null popupOptions stays null. Otherwise each option becomes an OptinItem with its
            // label and source.
            optinArray = input.popupOptions?.map {
                ApiCustomerInfoPopup.OptinItem().apply {
                    label = it.label
                    source = it.source
                }
            }
        }
        apiCustomerInfo.popup = apiCustomerInfoPopup


        val apiCustomerInfoShare = ApiCustomerInfoShare().apply {
            content = input.shareContent
            quizResultFriends = input.shareQuizResultForFriends
            quizResultParents = input.shareQuizResultForParents
            // No CustomerInfo value feeds quizResultClassmates, so it is always written as null.
            quizResultClassmates = null
        }
        apiCustomerInfo.share = apiCustomerInfoShare

        val apiCustomerInfoSponsorizedPage = ApiCustomerInfoSponsorizedPage().apply {
            // The enabled flag is copied as it stands, whether or not the banner, logo or button
            // are set.
            enabled = input.isSponsoredPageEnabled
            bannerMediaId = input.sponsoredPageBannerMediaId
            logoMediaId = input.sponsoredPageLogoMediaId
            // The button is built only for a non-blank URL, so "  " gives no button. Its label is
            // copied even when it is null.
            websiteButton = input.sponsoredPageWebsiteUrl?.takeIf {
                it.isNotBlank()
            }?.let {
                ApiCustomerInfoWebsiteButton().apply {
                    label = input.sponsoredPageWebsiteLabel
                    url = input.sponsoredPageWebsiteUrl
                }
            }
            shareMessage = input.sponsoredPageShareMessage
        }
        apiCustomerInfo.sponsorizedPage = apiCustomerInfoSponsorizedPage

        return apiCustomerInfo
    }
}
