/*
 * Converts a domain SponsorStory back into the network ApiSponsorStory, the reverse of
 * ApiSponsorStoryMapper. Story fields are copied one to one. Each item becomes a new
 * ApiSponsorStoryItem in the same order, and a custom more button is carried over only when the
 * item has one.
 */
package com.jaldevan.balthazar.android.business.network.mappers.stories

import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorStory
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorStoryItem
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorStoryItemContactButton
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiSponsorStoryInverseMapper : Mapper<SponsorStory?, ApiSponsorStory?> {
    override fun map(model: SponsorStory?): ApiSponsorStory? {
        model ?: return null

        // A blank id yields null, the same rule ApiSponsorStoryMapper applies, so no entity
        // without an id is built.
        if (model.id.isBlank()) return null

        val apiStoryItems = model.items.map {
            ApiSponsorStoryItem().apply {
                this.mediaId = it.mediaId
                this.sponsorInfoId = it.sponsorInfoId
                this.url = it.url
                this.deeplink = it.deeplink
                // When moreButtonCustom is null, moreButton is not assigned and keeps whatever
                // value ApiSponsorStoryItem() starts with.
                it.moreButtonCustom?.let {
                    this.moreButton =
                        ApiSponsorStoryItemContactButton().apply {
                            this.color = it.color
                            this.backgroundColor = it.backgroundColor
                            this.text = it.text
                        }
                }
            }
        }.toList()
        return ApiSponsorStory().apply {
            this.id = model.id
            this.title = model.title
            this.shortTitle = model.shortTitle
            this.thumbnailMediaId = model.thumbnailMediaId
            this.storyItems = apiStoryItems
            this.displayMyFuture = model.displayMyFuture
        }
    }
}
