/*
 * Round-trips a server adaptive item through the mapper to the stored form and back through the
 * inverse mapper. It checks that the id, type, education level and per-level recommendations
 * survive the trip.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveItemWithRecommendations
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DBAdaptiveRecommendationMapperTest {

    private val moshi = Moshi.Builder().build()

    @Test
    fun storedRecommendationsComeBackByLevelFromTheRawJson() {
        // Only the low and high levels are present, and the second high entry has nothing but an
        // id.
        val fromServer = moshi.adapter(ApiAdaptiveItemWithRecommendations::class.java).fromJson(
            """{"id":"chapter-1","type":"chapter","educationLevel":3,"recommendations":{
                 "low":[{"id":"chapter-0","title":"Bases","educationalScore":0.4}],
                 "high":[{"id":"chapter-2","title":"Approfondir"},{"id":"chapter-3"}]}}"""
        )

        val stored = DBAdaptiveRecommendationMapper(moshi).map(fromServer)!!
        assertEquals("chapter-1", stored.id)
        assertEquals("chapter", stored.type)

        val read = DBAdaptiveRecommendationInverseMapper(moshi).map(stored)!!
        assertEquals(3, read.educationLevel)
        assertEquals(listOf("chapter-0"), read.recommendations!!.low!!.map { it.id })
        assertEquals(0.4f, read.recommendations!!.low!!.first().educationalScore, 0f)
        // A level absent from the JSON comes back as null, not as an empty list.
        assertNull(read.recommendations!!.mid)
        assertEquals(listOf("chapter-2", "chapter-3"), read.recommendations!!.high!!.map { it.id })
    }
}
