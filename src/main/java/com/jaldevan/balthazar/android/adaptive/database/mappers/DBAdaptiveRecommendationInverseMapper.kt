/*
 * Rebuilds the API adaptive item from its stored row by parsing the saved raw JSON with Moshi,
 * reversing DBAdaptiveRecommendationMapper, which serialized it.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBAdaptiveItemWithRecommendations
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveItemWithRecommendations
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBAdaptiveRecommendationInverseMapper(private val moshi: Moshi) : Mapper<DBAdaptiveItemWithRecommendations?, ApiAdaptiveItemWithRecommendations?> {

    override fun map(model: DBAdaptiveItemWithRecommendations?): ApiAdaptiveItemWithRecommendations? {
        model?.let {
            val responseJsonAdapter = moshi.adapter(ApiAdaptiveItemWithRecommendations::class.java)
            // The row keeps only id, type and rawJson, so every other field comes back solely from
            // this JSON text.
            return responseJsonAdapter.fromJson(model.rawJson ?: "")
        }
        // A null row gives null.
        return null
    }
}
