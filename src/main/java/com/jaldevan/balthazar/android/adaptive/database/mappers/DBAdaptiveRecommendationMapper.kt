/*
 * Converts an API adaptive item into a storable row: id and type are copied into plain columns,
 * while the whole object is serialized to JSON with Moshi so the inverse mapper can restore it.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBAdaptiveItemWithRecommendations
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveItemWithRecommendations
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBAdaptiveRecommendationMapper(private val moshi: Moshi) : Mapper<ApiAdaptiveItemWithRecommendations?, DBAdaptiveItemWithRecommendations?> {

    override fun map(model: ApiAdaptiveItemWithRecommendations?): DBAdaptiveItemWithRecommendations? {

        model?.let {
            // The adapter is requested on each call, and its output must stay readable by the
            // inverse mapper's adapter for the same class.
            val responseJsonAdapter = moshi.adapter(ApiAdaptiveItemWithRecommendations::class.java)
            val adaptiveItem = DBAdaptiveItemWithRecommendations()
            adaptiveItem.id = it.id
            adaptiveItem.type = it.type
            adaptiveItem.rawJson = responseJsonAdapter.toJson(it)
            return adaptiveItem
        }
        // A null model gives null.
        return null

    }
}
