/*
 * Builds the domain SponsorInfo from an ApiSponsorInfo network entity, and can attach the
 * MyFutureBox it belongs to. The one-argument map from the Mapper interface calls the two-argument
 * map with no box. Nested lists are converted through ListMapper with per-item mappers, and null
 * items are filtered out. A school basket media id, when present, is added as an extra media
 * entry. Figures are mapped only when the figures content holds data.
 */
package com.jaldevan.balthazar.android.business.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoFigure
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoType
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfoContent
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfoFigure
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildMapper

class ApiSponsorInfoMapper : Mapper<ApiSponsorInfo?, SponsorInfo?> {

    override fun map(model: ApiSponsorInfo?): SponsorInfo? {
        // Callers that use the Mapper interface always get a SponsorInfo with a null
        // myFutureParentBox.
        return map(model, null)
    }

    /**
     * The box passed in becomes myFutureParentBox on the result and is not otherwise read.
     */
    fun map(model: ApiSponsorInfo?, myFutureBox: MyFutureBox?): SponsorInfo? {
        model ?: return null

        val apiChildMapper = ApiChildMapper()
        val apiSponsorIdMapper = ApiSponsorIdMapper()
        val apiSponsorInfoContentMapper = ApiSponsorInfoContentMapper()
        val apiSponsorInfoFigureMapper = ApiSponsorInfoFigureMapper()
        val apiSponsorCampusMapper = ApiSponsorCampusMapper()
        val apiSponsorDomainMapper = ApiSponsorDomainMapper()

        val medias = ListMapper(apiChildMapper).map(model.medias).toMutableList()
        // The school basket media id is appended after the mapped medias as a MEDIA ContentChild.
        // A null, empty or whitespace-only id adds nothing. For example, two API medias plus the
        // id "abc" give three entries, and the basket one is last.
        model.schoolBasketMediaId?.let { schoolBasketMediaId ->
            if (schoolBasketMediaId.isNotBlank()) {
                medias.add(ContentChild(id = model.schoolBasketMediaId, type = ContentChildType.MEDIA))
            }
        }
        val sponsorIds = ListMapper(apiSponsorIdMapper).map(model.sponsorsArray)
        val campusList = ListMapper(apiSponsorCampusMapper).map(model.campusArray).filterNotNull()
        val domains = ListMapper(apiSponsorDomainMapper).map(model.domains).filterNotNull()
        // A null figuresContent, a null data list and an empty data list all reduce to empty
        // through orEmpty, so figures becomes emptyList(). Otherwise each figure is mapped, and
        // figures without a value are dropped.
        val figures = if (model.figuresContent?.data.orEmpty().isNotEmpty()) {
            ListMapper(apiSponsorInfoFigureMapper).map(model.figuresContent?.data).filterNotNull()
        }
        else {
            emptyList()
        }

        // Tags default to an empty list when the API sends none. The type string is decoded by
        // SponsorInfoType.fromApiValue. figuresTitle comes from the figures content label, so it
        // is null when figuresContent is absent.
        return SponsorInfo(
                id = model.id,
                name = model.name,
                title = model.title,
                excerpt = model.excerpt,
                url = model.url,
                tags = model.tags.orEmpty(),
                displayFirstPosition = model.displayFirstPosition,
                forceUrlDisplay = model.forceDisplayOfUrl,
                openURLinExternalBrowser = model.openURLinExternalBrowser,
                displayUrlLabel = model.displayUrlLabel,
                displayColor = model.displayColor,
                whatsappUrl = model.whatsappUrl,
                isCallEnabled = model.callActivated,
                isBrochureEnabled = model.brochureActivated,
                isInterstitialAdEngagementEnabled = model.interstitialAdEngagementActivated,
                isStoryEngagementActivated = model.storyEngagementActivated,
                exerciseId = model.exercise,
                exerciseTitle = model.exerciseTitle,
                contents = ListMapper(apiSponsorInfoContentMapper).map(model.contents).filterNotNull(),
                mediaList = medias.filterNotNull(),
                sponsorIds = sponsorIds.filterNotNull(),
                campusList = campusList,
                myFutureParentBox = myFutureBox,
                emailDeliverableCheckEnabled = model.emailDeliverableCheckEnabled,
                shareLabel = model.shareButtonLabel,
                shareText = model.shareText,
                domains = domains,
                sponsorInfoType = SponsorInfoType.fromApiValue(model.sponsorInfoType),
                figures = figures,
                figuresTitle = model.figuresContent?.label
        )
    }

    /**
     * Copies each API content field into SponsorInfoContent. openURLinExternalBrowser becomes
     * openUrlInExternalBrowser, and parentSponsorInfo is carried over as it stands on the entity.
     */
    private class ApiSponsorInfoContentMapper : Mapper<ApiSponsorInfoContent?, SponsorInfoContent?> {

        override fun map(model: ApiSponsorInfoContent?): SponsorInfoContent? {
            model ?: return null

            return SponsorInfoContent(
                    id = model.id,
                    title = model.title,
                    subtitle = model.subtitle,
                    media = model.media,
                    mediaPDF = model.mediaPDF,
                    pdfTitle = model.pdfTitle,
                    content = model.content,
                    appEventSectionId = model.appEventSectionId,
                    isContentFormatted = model.isContentFormatted,
                    type = model.type,
                    exercise = model.exercise,
                    openUrlInExternalBrowser = model.openURLinExternalBrowser,
                    parentSponsorInfo = model.parentSponsorInfo
            )
        }
    }

    private class ApiSponsorInfoFigureMapper : Mapper<ApiSponsorInfoFigure?, SponsorInfoFigure?> {

        override fun map(model: ApiSponsorInfoFigure?): SponsorInfoFigure? {
            model ?: return null
            // A figure with a null value is skipped, and the list filtering in map then removes
            // it.
            model.value ?: return null

            // The value is turned into text with toString, so the domain figure holds the string
            // form of whatever the API sent, while type and label are copied unchanged.
            return SponsorInfoFigure(
                    type = model.type,
                    value = model.value?.toString(),
                    label = model.label
            )
        }
    }


}
