/*
 * Turns a network ApiSponsorStory into a domain SponsorStory and drops whatever cannot be used.
 * The whole story is dropped when its id is null or blank, and single items are dropped when they
 * are null or lack a mediaId. A more button whose text and both colours are all null or blank is
 * treated as absent, and a missing displayMyFuture defaults to true.
 */
package com.jaldevan.balthazar.android.business.network.mappers.stories

import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStoryItem
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorStory
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.customization.ButtonCustomization

class ApiSponsorStoryMapper : Mapper<ApiSponsorStory?, SponsorStory?> {
    override fun map(model: ApiSponsorStory?): SponsorStory? {
        model ?: return null

        if (model.id.isNullOrBlank()) return null

        val storyItems = mutableListOf<SponsorStoryItem>()
        model.storyItems?.let {
            for (apiStoryItem in it) {
                apiStoryItem ?: continue
                val mediaId = apiStoryItem.mediaId
                // Bad items are skipped rather than failing the story: for storyItems [A, null, B
                // with mediaId "  "], only A is kept.
                if (mediaId.isNullOrBlank()) continue

                val customContactButton = apiStoryItem.moreButton?.let {
                    if (it.text.isNullOrBlank() && it.color.isNullOrBlank() && it.backgroundColor.isNullOrBlank()) {
                        null
                    } else {
                        ButtonCustomization(
                            it.text,
                            it.color,
                            it.backgroundColor
                        )
                    }
                }
                // The ?: "" fallbacks here and for id only satisfy the type, since the checks
                // above already exclude null.
                storyItems += SponsorStoryItem(
                    mediaId = apiStoryItem.mediaId ?: "",
                    deeplink = apiStoryItem.deeplink,
                    sponsorInfoId = apiStoryItem.sponsorInfoId,
                    url = apiStoryItem.url,
                    moreButtonCustom = customContactButton
                )
            }
        }

        // Item order follows storyItems, minus the entries that were skipped.
        return SponsorStory(
            id = model.id ?: "",
            title = model.title,
            shortTitle = model.shortTitle,
            items = storyItems.toList(),
            thumbnailMediaId = model.thumbnailMediaId,
            displayMyFuture = model.displayMyFuture ?: true
        )
    }
}
