/*
 * Maps a server sponsor info bundle to one older-format Sponsor. The first sponsor info is copied
 * into an ApiSponsor, and ApiSponsorMapper then turns that ApiSponsor into the Sponsor.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureV2Response
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsor
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor

/**
 * The older (v5) sponsor from the server's sponsor info bundle: its first sponsor info, through
 * the fields that ApiSponsor shares with ApiSponsorInfo (exercise stands for the v5 quiz).
 */
class ApiSponsorBundleMapper : Mapper<ApiMyFutureV2Response?, Sponsor?> {

    override fun map(model: ApiMyFutureV2Response?): Sponsor? {
        // Gives null when the bundle, its sponsor info list or the list's first entry is missing;
        // further entries are ignored.
        val info = model?.sponsorInfos?.firstOrNull() ?: return null
        return ApiSponsorMapper().map(ApiSponsor().apply {
            id = info.id; contentType = info.contentType; title = info.title; excerpt = info.excerpt
            url = info.url; forceDisplayOfUrl = info.forceDisplayOfUrl; displayUrlLabel = info.displayUrlLabel
            openURLinExternalBrowser = info.openURLinExternalBrowser; displayFirstPosition = info.displayFirstPosition
            medias = info.medias; form = info.form; messengerUrl = info.messengerUrl; whatsappUrl = info.whatsappUrl
            // filterNotNull drops null sponsor ids, and a null array stays null.
            tags = info.tags; sponsorsArray = info.sponsorsArray?.filterNotNull(); brochureActivated = info.brochureActivated
            // The info's exercise and exerciseTitle take the place of the older quiz and
            // quizTitle.
            callActivated = info.callActivated; publishState = info.publishState; quiz = info.exercise; quizTitle = info.exerciseTitle
        })
    }
}
