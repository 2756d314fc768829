/*
 * Declares the contract through which the app reads and submits business data: events, sponsor
 * infos with their medias, stories, MyFuture boxes, career and school baskets, and sponsor lead
 * progressions. Most reads are plain synchronous getters. Fetching comes in three shapes: suspend
 * functions returning NetworkResult, a Flow, and ContentCallback-based calls. Every submit method
 * returns Unit, and only the sponsored-category lead submission takes success and failure lambdas.
 */
package com.jaldevan.balthazar.android.business.service

import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.myfuture.Career
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.business.model.progressions.SponsorLeadProgression
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepsProvider
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType

import kotlinx.coroutines.flow.Flow

/**
 * Combines IService, ISynchronizationStepsProvider and IDataProviderWithStorage, so a single
 * implementation answers the queries below and also satisfies those three contracts.
 */
interface IBusinessService: IService, ISynchronizationStepsProvider, IDataProviderWithStorage {

    fun getAllEventsWithLogo(): List<Event>
    /**
     * Unlike getAllEventsWithLogo, which returns a list directly, this emits through a Flow whose
     * values may be null; eventId itself is nullable too.
     */
    fun fetchEventWithLogo(eventId: String?): Flow<Event?>

    fun getEvent(eventId: String?): Event?

    fun getFutureEventList(): List<Event>

    fun hasEvents(): Boolean

    fun isMyFutureEnabledForUser(): Boolean

    //********************** SPONSOR INFO ********************//

    suspend fun fetchStories(preloadMedias: Boolean): NetworkResult<List<SponsorStory>>
    
    /**
     * Takes a non-null id, unlike most lookups in this interface, and its result is nullable.
     */
    fun getStory(storyId: String): SponsorStory?

    fun getSponsorInfo(sponsorInfoId: String?): SponsorInfo?

    fun fetchMedias(contentWithMedia: ContentWithMedia?, callback: ContentCallback<List<MediaWithFile>>)

    /**
     * Synchronous counterpart of fetchStories with the same preloadMedias flag; the list comes
     * back directly and may be null instead of being wrapped in a NetworkResult.
     */
    fun getStories(preloadMedias: Boolean): List<SponsorStory>?

    fun hasSponsorInfos(): Boolean

    fun hasStories(): Boolean

    /**
     * Delivers its result through the callback rather than a return value;
     * getSponsorInfoWithMedias is the synchronous form with the same nullable id.
     */
    fun fetchSponsorInfoWithMedias(sponsorInfoId: String?, callback: ContentCallback<SponsorInfoWithMedias?>)

    fun getSponsorInfoWithMedias(sponsorInfoId: String?): SponsorInfoWithMedias?

    fun getAllSponsorInfosByNames(): Map<String, SponsorInfo>

    fun getSponsorInfosByTitle(title: String?): List<SponsorInfo>?

    fun getAllSponsorInfoListWithMedias(): List<SponsorInfoWithMedias>?

    fun getSponsorInfosByDomains(domainIds: List<String>): List<SponsorInfo>

    /**
     * Two overloads select events for a sponsor info, one from the object and one from its id;
     * onlyInFuture is a required flag on both.
     */
    fun getEventsListForSponsorInfo(sponsorInfoInfo: SponsorInfo?, onlyInFuture: Boolean): List<Event>

    fun getEventsListForSponsorInfo(sponsorInfoId: String?, onlyInFuture: Boolean): List<Event>

    fun getSponsorInfoForEvent(event: Event?): SponsorInfo?

    fun toSponsorInfoWithMedias(sponsorInfos: List<SponsorInfo>?): List<SponsorInfoWithMedias>

    fun getMediaWithFile(mediaId: String?): MediaWithFile?

    fun getMediasWithFiles(contentWithMedia: ContentWithMedia?): List<MediaWithFile>

    /**
     * forBoxContentDisplay defaults to true here but to false in getMyFutureRootBoxChildren, so
     * calls that omit it behave differently between the two.
     */
    fun getMyFutureBox(myFutureBoxId: String?, preloadChildren: Boolean, preloadMedias: Boolean, forBoxContentDisplay: Boolean = true): MyFutureBox?

    fun getMyFutureRootBox(): MyFutureBox?
    fun getMyFutureRootBoxChildren(preloadMedias: Boolean, forBoxContentDisplay: Boolean = false): List<MyFutureBox>?

    fun submitSponsorInfoDislikedInSchoolBasket(sponsorId: String?, sponsorInfoId: String?, mediaId: String?, engagementType: SponsorLeadEngagmentType?)

    /**
     * One liked flag covers both outcomes for careers, whereas sponsor infos have separate
     * disliked and multi-liked submit methods.
     */
    fun submitCareerLikedOrDislikedInSchoolBasket(careerId: String?, liked: Boolean, displayedMediaId: String?)

    fun refreshCareerBasketData()

    fun refreshSchoolBasketData()

    fun getCareersLiked() : List<Career>

    /**
     * Null when the careers basket is disabled or no careers box is stored.
     */
    fun getCareersMyFutureBox() : MyFutureBox?

    fun getCareersBasket() : List<Career>

    fun hasCareersBasket(): Boolean

    /**
     * The map is keyed by SponsorInfoWithMedias objects, so lookups depend on that type's equals
     * and hashCode.
     */
    fun getSponsorMediasWithProgressions(preloadMedias: Boolean): Map<SponsorInfoWithMedias, List<SponsorLeadProgression>>

    fun isProfilingSchoolBasketEnabled(): Boolean

    fun isStoryBasketEnabled(): Boolean

    fun isCareersBasketEnabled(): Boolean

    /**
     * Records a story view together with the ids of the medias viewed; syncStoryViewedProgressions
     * is a separate call with no arguments.
     */
    fun onStoryViewed(story: SponsorStory, viewedMediaIds: List<String>)

    fun syncStoryViewedProgressions()

    /**
     * Defaults are displayedMediaIds null, originId null and syncNow true, so a call passing only
     * the first four arguments keeps syncNow true; pass syncNow = false explicitly to change that.
     */
    fun submitSponsorLead(sponsorId: String?, engagmentType: SponsorLeadEngagmentType?, fromObjectId: String?, campusList: List<SponsorCampus>?, displayedMediaIds: List<String>? = null, originId: String? = null, syncNow: Boolean = true)

    fun isLeadProgressionExistsForSponsorInfo(engagmentType: SponsorLeadEngagmentType?, sponsorInfoId: String?, campusId: String?): Boolean

    /**
     * Differs from the three-argument overload only by the extra nullable formationId criterion.
     */
    fun isLeadProgressionExistsForSponsorInfo(engagmentType: SponsorLeadEngagmentType?, sponsorInfoId: String?, campusId: String?, formationId: String?): Boolean

    fun isLeadProgressionExistsForEvent(eventId: String?, campusIds: List<String>?): Boolean

    /**
     * Takes three maps keyed by String plus one engagement type for the whole batch, which, unlike
     * in the other submit methods, is non-null.
     */
    fun submitMultiSponsorInfosLikedInSchoolBasket(sponsorIdBySponsorInfo: Map<String, String>, selectedCampusBySponsorInfo: Map<String, List<SponsorCampus>>, mediaIdBySponsorInfo: Map<String, String?>, engagmentType: SponsorLeadEngagmentType)

    fun isSponsorInfoWithLeadProgressions(sponsorInfo: SponsorInfo?, ignoreSchoolBasketEngagement: Boolean): Boolean

    /**
     * The only submit method with completion lambdas; onFailure may receive a null Error.
     */
    fun submitSponsorLeadForSponsoredCategory(categoryId: String?, sponsorId: String?, engagementsSourcesList: List<String>, onSuccess: () -> Unit, onFailure: (Error?) -> Unit)

    /**
     * One of exactly two suspend functions here, with fetchStories; the result groups sponsor
     * infos under String keys inside a NetworkResult.
     */
    suspend fun getProfilingSchoolBasket(): NetworkResult<Map<String, List<SponsorInfo>>>

    /**
     * Synchronous, nullable list of school-basket sponsor infos, with no NetworkResult wrapper.
     */
    fun getSchoolBasketSponsorInfos(): List<SponsorInfo>?
}
