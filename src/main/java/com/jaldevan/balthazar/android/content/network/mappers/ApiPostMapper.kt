/*
 * Turns a nullable network ApiPost into the app's Post and returns null when no post is given.
 * Medias go through ListMapper with ApiChildMapper, and only non-null results are kept. Flags read
 * null as false and display counts read null as 0. The dimension test lists are set on the result
 * after it is constructed.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.ApiPost
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildMapper

class ApiPostMapper : Mapper<ApiPost?, Post?>
{
    override fun map(model: ApiPost?): Post?
    {
        if (model == null)
            return null

    // A new ListMapper is built on every call, and any null entries it yields are removed by
    // filterNotNull when the Post is built.
    val listMapper = ListMapper(ApiChildMapper())
    val medias = listMapper.map(model.medias)

    val result = Post(
        id = model.id,
        title = model.title,
        content = model.content,
        contentType = ContentType.fromApiValue(model.contentType),
        textToSpeech = model.textToSpeech == true,
        needRefresh = model.needRefresh == true,
        mediaList = medias.filterNotNull(),
        onDemand = model.onDemand == true,
        exercisesWithDimensions = model.exercisesWithDimensions.orEmpty(),
        dimensionsResultDisplayType = model.displayType,
        nbBestSpheresDisplay = model.nbBestSpheresDisplay ?: 0,
        nbWorstSpheresDisplay = model.nbWorstSpheresDisplay ?: 0,
        maxAnalysisMessagesDisplay = model.maxAnalysisMessagesDisplay ?: 0,
        aiGeneratedByMemberId = model.generatedByMemberId
    )

    // Dimension Test
    result.testSpheres = model.testSpheres ?: listOf()
    // Both test lists are set to empty lists when the post carries none.
    result.testAnalysisMessages = model.testAnalysisMessages ?: listOf()

    return result
}
}
