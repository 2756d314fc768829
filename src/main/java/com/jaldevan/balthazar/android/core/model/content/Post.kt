/*
 * Models a content post as a parcelable data class whose id and media children are reached through
 * ContentWithMedia. Only constructor properties go into the parcel. The dimension test spheres,
 * analysis messages, parent categories and sponsors are marked to be ignored, so they come back
 * empty after unparceling and must be set again.
 */
package com.jaldevan.balthazar.android.core.model.content

import android.os.Parcelable

import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestsSphere

import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * Body properties sit outside the primary constructor, so equals, hashCode, copy and toString
 * ignore the four test fields below.
 */
@Parcelize
data class Post(
        val id: String?,
        val title: String?,
        val content: String?,
        val contentType: ContentType?,
        val textToSpeech: Boolean = false,
        val mediaList: List<ContentChild> = emptyList(),
        val linkedParentsList: List<ContentChild> = emptyList(),
        var quizzesWithDimensions: List<String> = emptyList(),
        val dimensionsResultDisplayType: String? = null,
        var nbBestSpheresDisplay : Int = 0,
        val nbWorstSpheresDisplay: Int = 0,
        val maxAnalysisMessagesDisplay: Int = 0) : ContentWithMedia, Parcelable {

    /*
     * Quizzes dimension test sphere results
     */
    @IgnoredOnParcel
    var testSpheres : List<ApiTestsSphere> = emptyList()

    /*
    * Quizzes dimension test dynamic messages
    */
    @IgnoredOnParcel
    var testAnalysisMessages : List<ApiTestAnalysisMessage> = emptyList()

    /*
     * For each related dimension test, its parent category
     */
    @IgnoredOnParcel
    var quizzesWithDimensionTestParentCategory: Map<String, Category> = HashMap()

    /*
     * For each related dimension test, its parent sponsor
     */
    @IgnoredOnParcel
    var quizzesWithDimensionTesttParentSponsors: Map<String, String> = HashMap()

    companion object {
        const val POST_DIMENSION_RESULT_DISPLAY_TYPE_RADAR = "radar"
    }

    /**
     * Passes through the nullable constructor id, so interface callers may get null.
     */
    override fun id(): String? {
        return this.id
    }

    /**
     * Returns the held list itself, empty by default.
     */
    override fun mediaList(): List<ContentChild> {
        return this.mediaList
    }

}
