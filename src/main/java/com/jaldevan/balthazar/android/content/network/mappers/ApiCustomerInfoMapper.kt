/*
 * Reads an ApiCustomerInfo network entity into the flat domain CustomerInfo. Popup, share and
 * sponsored-page values are pulled out of their nested objects with safe calls, so a missing
 * sub-object just gives nulls. A response without a usable id counts as no customer info at all.
 * Popup options without a label or source are dropped. An absent option list becomes an empty
 * list, and an absent enabled flag becomes false.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.content.network.entities.ApiCustomerInfo
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiCustomerInfoMapper : Mapper<ApiCustomerInfo?, CustomerInfo?> {

    override fun map(input: ApiCustomerInfo?): CustomerInfo? {
        // A null, empty or blank id returns null, so a mapped CustomerInfo never has a blank id.
        // After this check, orEmpty below never needs to substitute.
        if (input == null || input.id.isNullOrBlank()) {
            return null
        }

        return CustomerInfo(
            id = input.id.orEmpty(),
            sponsorId = input.sponsorId,
            sponsorInfoId = input.sponsorInfoId,
            baseline = input.baseline,
            exerciseBaseline = input.exerciseBaseline,
            color = input.color,
            secondaryColor = input.secondaryColor,
            mediaId = input.mediaId,
            webLink = input.webLink,
            rankingType = input.rankingType,
            popupContent = input.popup?.content,
            popupValidationLabel = input.popup?.validationLabel,
            popupValidationSource = input.popup?.validationSource,
            popupOptions = input.popup
                ?.optinArray
                ?.mapNotNull {
                    // Both the label and the source must be present. A null item, or one with a
                    // label but a null source, is skipped.
                    val label = it?.label
                    val source = it?.source

                    // Skipped items return null here, and mapNotNull removes them, so the option
                    // list only holds complete options.
                    if (label == null || source == null) {
                        null
                    } else {
                        CustomerInfo.PopupOption(
                            label = label,
                            source = source
                        )
                    }
                }
                ?: listOf(),
            shareContent = input.share?.content,
            shareQuizResultForFriends = input.share?.quizResultFriends,
            shareQuizResultForParents = input.share?.quizResultParents,
            isSponsoredPageEnabled = input.sponsorizedPage?.enabled ?: false,
            sponsoredPageBannerMediaId = input.sponsorizedPage?.bannerMediaId,
            sponsoredPageLogoMediaId = input.sponsorizedPage?.logoMediaId,
            sponsoredPageWebsiteUrl = input.sponsorizedPage?.websiteButton?.url,
            sponsoredPageWebsiteLabel = input.sponsorizedPage?.websiteButton?.label,
            sponsoredPageShareMessage = input.sponsorizedPage?.shareMessage,
        )
    }
}
