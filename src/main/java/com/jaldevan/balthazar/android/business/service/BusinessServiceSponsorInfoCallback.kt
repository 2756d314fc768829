/*
 * Network callback that turns an ApiMyFutureV2Response into a SponsorInfoWithMedias for a
 * ContentCallback. Only the first sponsor info in the response is mapped. If it maps to null, or
 * the request fails, the callback receives null. Otherwise the response's medias, exercises,
 * exercise items and events are mapped and joined to that sponsor. Medias are looked up by id and
 * resolved through the service's mediasService. Each exercise gets its item list rebuilt from a
 * map of items keyed by id. Each path calls the callback once.
 */
package com.jaldevan.balthazar.android.business.service

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureV2Response
import com.jaldevan.balthazar.android.business.network.mappers.events.ApiEventMapper
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorInfoMapper
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.content.network.mappers.ApiExerciceItemMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiExerciseMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiMediaMapper
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.services.ContentCallback

/**
 * businessService is used only for its mediasService, which attaches files to the mapped medias.
 */
internal class BusinessServiceSponsorInfoCallback(private val callback: ContentCallback<SponsorInfoWithMedias?>
, private val businessService: BusinessService)
    : NetworkCallback<ApiMyFutureV2Response?> {

    override fun onSuccess(response: ApiMyFutureV2Response?) {
        val apiMapper = ApiSponsorInfoMapper()
        // Any sponsor infos after the first are ignored.
        val apiSponsorInfo = response?.sponsorInfos?.firstOrNull()
        val sponsorInfo = apiMapper.map(apiSponsorInfo)
        if (sponsorInfo != null) {
            val apiMedias = response?.medias
            // Keyed by media id. If two API medias share an id, the later one wins, and a null id
            // is a valid key.
            val apiMap = mutableMapOf<String?, ApiMedia?>()
            apiMedias?.forEach { apiMedia ->
                apiMap.put(apiMedia?.id, apiMedia)
            }
            // The result follows the order of sponsorInfo.mediaList, not the order of the
            // response's media list.
            val medias = sponsorInfo.mediaList.mapNotNull { media ->
                val apiMedia = apiMap.get(media.id)
                val mapperStream = ApiMediaMapper()
                // A media id with no API entry maps to null and is left out.
                mapperStream.map(apiMedia)?.let { businessService.mediasService.getMediaWithFile(it) }
            }
            val apiExerciseMapper = ApiExerciseMapper()
            // filterNotNull drops any exercise that the mapper turns into null.
            val exerciseList = ListMapper(apiExerciseMapper).map(response?.exercises).filterNotNull()
            val apiExerciseItemMapper = ApiExerciceItemMapper()
            val exerciseItemList = ListMapper(apiExerciseItemMapper).map(response?.exerciseItems).filterNotNull()
            val exerciseItemMap = mutableMapOf<String?, ExerciseItem?>()
            exerciseItemList.forEach { exerciseItem ->
                exerciseItemMap[exerciseItem.id] = exerciseItem
            }
            // Mutates the mapped exercises in place. Items follow the order of itemsIds, unknown
            // ids are skipped, and a repeated id adds its item again.
            exerciseList.forEach { exercise ->
                val itemIds = exercise.itemsIds
                val items = mutableListOf<ExerciseItem>()
                itemIds.forEach { itemId ->
                    if (exerciseItemMap.containsKey(itemId.id)) {
                        val item = exerciseItemMap[itemId.id]
                        if (item != null) {
                            items.add(item)
                        }
                    }
                }
                exercise.items = items.toList()
            }
            val apiEventMapper = ApiEventMapper()
            val apiEvents = response?.events
            val eventList = ListMapper(apiEventMapper).map(apiEvents).filterNotNull()
            callback.onContentRetrieved(
                    SponsorInfoWithMedias(
                            sponsorInfo,
                            medias,
                            exerciseList,
                            eventList
                    )
            )
        } else {
            // A missing sponsor sends the same null as onError, so the receiver cannot tell the
            // two cases apart.
            callback.onContentRetrieved(null)
        }
    }

    override fun onError(error: Error) {
        // The error details are discarded; only null is passed on.
        callback.onContentRetrieved(null)
    }

}
