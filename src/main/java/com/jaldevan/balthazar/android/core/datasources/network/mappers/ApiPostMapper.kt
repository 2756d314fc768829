/*
 * Builds a domain Post from an ApiPost. Child references are mapped with ApiChildMapper, and every
 * nullable list is replaced by a list with no null entries.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPost
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Post

class ApiPostMapper : Mapper<ApiPost?, Post?> {

    override fun map(model: ApiPost?): Post? {
        if (model == null){
            return null
        }

        // Entries that map to null, such as children with no id in ApiChildMapper, are removed by
        // filterNotNull below, and a null list becomes an empty list.
        val childMapper = ListMapper(ApiChildMapper())
        val medias = childMapper.map(model.medias)
        val categories = childMapper.map(model.categories)

        val result = Post(
                model.id,
                model.title,
                model.content,
                ContentType.fromApiValue(model.contentType),
                model.textToSpeech,
                medias?.filterNotNull() ?: listOf(),
                categories?.filterNotNull() ?: listOf(),
                model.quizzesWithDimensions?.filterNotNull() ?: listOf(),
                model.displayType,
                model.nbBestSpheresDisplay,
                model.nbWorstSpheresDisplay,
                model.maxAnalysisMessagesDisplay
        )

        // testSpheres and testAnalysisMessages are not constructor parameters, so they are
        // assigned after construction with the same cleaning: [s1, null] becomes [s1], and null
        // becomes [].
        result.testSpheres = model.testSpheres?.filterNotNull() ?: listOf()
        result.testAnalysisMessages = model.testAnalysisMessages?.filterNotNull() ?: listOf()
        return result
    }
}
