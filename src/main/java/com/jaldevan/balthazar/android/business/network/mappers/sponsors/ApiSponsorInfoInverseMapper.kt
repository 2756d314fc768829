/*
 * Turns a domain SponsorInfo back into an ApiSponsorInfo network entity, so it undoes what
 * ApiSponsorInfoMapper builds. Scalar fields are copied one to one, though several are renamed on
 * the way, such as isCallEnabled to callActivated. Each nested list goes through a ListMapper
 * wrapped around a per-item inverse mapper, and then null items are dropped. Contents and figures
 * use the two private nested mappers below. Media, sponsor id, campus and domain items use sibling
 * mapper classes.
 */
package com.jaldevan.balthazar.android.business.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoFigure
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfoContent
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfoFigure
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfoFiguresContent
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildInverseMapper

class ApiSponsorInfoInverseMapper : Mapper<SponsorInfo?, ApiSponsorInfo?> {

    override fun map(model: SponsorInfo?): ApiSponsorInfo? {
        // A null model gives a null entity, not an empty ApiSponsorInfo.
        model ?: return null

        val apiChildInverseMapper = ApiChildInverseMapper()
        val apiSponsorIdInverseMapper = ApiSponsorIdInverseMapper()
        val apiSponsorCampusInverseMapper = ApiSponsorCampusInverseMapper()
        val apiSponsorDomainInverseMapper = ApiSponsorDomainInverseMapper()
        val apiSponsorInfoFigureInverseMapper = ApiSponsorInfoFigureInverseMapper()

        val apiMedias = ListMapper(apiChildInverseMapper).map(model.mediaList).toMutableList()
        val apiSponsorIds = ListMapper(apiSponsorIdInverseMapper).map(model.sponsorIds)
        // Campus, domain and figure lists drop null items here. Media and sponsor id lists are
        // filtered later, when they are assigned, so every list field on the entity ends up with
        // no null entries.
        val apiSponsorCampusList = ListMapper(apiSponsorCampusInverseMapper).map(model.campusList).filterNotNull()
        val apiSponsorDomains = ListMapper(apiSponsorDomainInverseMapper).map(model.domains).filterNotNull()
        val apiSponsorInfoFigures = ListMapper(apiSponsorInfoFigureInverseMapper).map(model.figures).filterNotNull()

        return ApiSponsorInfo().apply {
            id = model.id
            name = model.name
            title = model.title
            excerpt = model.excerpt
            tags = model.tags
            displayColor = model.displayColor
            displayFirstPosition = model.displayFirstPosition
            url = model.url
            forceDisplayOfUrl = model.forceUrlDisplay
            displayUrlLabel = model.displayUrlLabel
            openURLinExternalBrowser = model.openURLinExternalBrowser
            brochureActivated = model.isBrochureEnabled
            callActivated = model.isCallEnabled
            interstitialAdEngagementActivated = model.isInterstitialAdEngagementEnabled
            storyEngagementActivated = model.isStoryEngagementActivated
            whatsappUrl = model.whatsappUrl
            // Contents are mapped inline with the private SponsorInfoContentInverseMapper, and any
            // content the mapper returns as null is dropped.
            contents = ListMapper(SponsorInfoContentInverseMapper()).map(model.contents).filterNotNull()
            exercise = model.exerciseId
            exerciseTitle = model.exerciseTitle
            sponsorsArray = apiSponsorIds.filterNotNull()
            campusArray = apiSponsorCampusList
            medias = apiMedias.filterNotNull()
            emailDeliverableCheckEnabled = model.emailDeliverableCheckEnabled
            shareText = model.shareText
            shareButtonLabel = model.shareLabel
            domains = apiSponsorDomains
            // The type is stored as its apiValue string, and stays null when the model has no
            // type; ApiSponsorInfoMapper reads it back with SponsorInfoType.fromApiValue.
            sponsorInfoType = model.sponsorInfoType?.apiValue
            // The flat figuresTitle and figures fields of the model are regrouped into one
            // ApiSponsorInfoFiguresContent. The wrapper is created even when the title is null and
            // the figure list is empty.
            figuresContent = ApiSponsorInfoFiguresContent().apply {
                label = model.figuresTitle
                data = apiSponsorInfoFigures
            }
        }
    }

    /**
     * Copies each content field unchanged; only the casing of openUrlInExternalBrowser changes, to
     * openURLinExternalBrowser.
     */
    private class SponsorInfoContentInverseMapper : Mapper<SponsorInfoContent?, ApiSponsorInfoContent?> {

        override fun map(model: SponsorInfoContent?): ApiSponsorInfoContent? {
            model ?: return null

            return ApiSponsorInfoContent().apply {
                id = model.id
                title = model.title
                subtitle = model.subtitle
                media = model.media
                mediaPDF = model.mediaPDF
                pdfTitle = model.pdfTitle
                content = model.content
                appEventSectionId = model.appEventSectionId
                isContentFormatted = model.isContentFormatted
                type = model.type
                exercise = model.exercise
                openURLinExternalBrowser = model.openUrlInExternalBrowser
            }
        }
    }

    private class ApiSponsorInfoFigureInverseMapper : Mapper<SponsorInfoFigure?, ApiSponsorInfoFigure?> {

        override fun map(model: SponsorInfoFigure?): ApiSponsorInfoFigure? {
            model ?: return null
            // A figure without a value maps to null, and the filterNotNull at the figures list
            // then removes it. For example, three figures where one has a null value give a data
            // list of two.
            model.value ?: return null

            return ApiSponsorInfoFigure(type = model.type, value = model.value, label = model.label)
        }
    }
}
