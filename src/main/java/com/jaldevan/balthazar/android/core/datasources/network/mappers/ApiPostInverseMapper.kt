/*
 * Converts a domain Post into an ApiPost for the network. Media and linked parent references go
 * through a ListMapper over ApiChildInverseMapper. The dimension test result settings are copied
 * by mapDimensionTestResultProperties only when the post has dimension quizzes.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPost
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.Post

class ApiPostInverseMapper : Mapper<Post?, ApiPost?> {

    override fun map(model: Post?): ApiPost? {
        if (model == null){
            return null
        }

        val mapper = ListMapper(ApiChildInverseMapper())

        val apiPost = ApiPost()
        apiPost.id = model.id()
        apiPost.title = model.title
        apiPost.content = model.content
        apiPost.textToSpeech = model.textToSpeech
        apiPost.medias = mapper.map(model.mediaList())
        apiPost.categories = mapper.map(model.linkedParentsList)
        // When the post has no content type, contentType keeps the ApiPost default.
        if (model.contentType != null) {
            apiPost.contentType = model.contentType.apiValue()
        }
        apiPost.quizzesWithDimensions = model.quizzesWithDimensions

        val quizzesWithDimensions = apiPost.quizzesWithDimensions
        // For example, a post with one dimension quiz gets its sphere counts, spheres and analysis
        // messages copied. With an empty list, those ApiPost fields stay at their defaults.
        if (!quizzesWithDimensions.isEmpty()) {
            mapDimensionTestResultProperties(model,apiPost)
        }

        // displayType is set for every post, outside the dimension-quiz branch.
        apiPost.displayType = model.dimensionsResultDisplayType

        return apiPost
    }

    /**
     * Copies the sphere and analysis-message display settings used for dimension test results. It
     * is called only from map(), and only after quizzesWithDimensions has been seen to be
     * non-empty.
     */
    private fun mapDimensionTestResultProperties(model: Post, result: ApiPost) {


        result.nbBestSpheresDisplay = model.nbBestSpheresDisplay


        result.nbWorstSpheresDisplay = model.nbWorstSpheresDisplay


        result.testSpheres = model.testSpheres


        result.maxAnalysisMessagesDisplay = model.maxAnalysisMessagesDisplay


        result.testAnalysisMessages = model.testAnalysisMessages

    }
}
