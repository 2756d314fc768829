/*
 * Converts one Progression into a flat list of ApiProgression records, one per simple value that
 * ProgressionMapperUtils.createSimpleProgressionValueList derives from it. The content, context,
 * parent and app descriptors are read once from the model and copied into every record. Records
 * differ only in id, key and value. A null model gives null, while a model with no values gives an
 * empty list.
 */
package com.jaldevan.balthazar.android.progressions.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.progressions.model.Progression
import com.jaldevan.balthazar.android.progressions.network.entities.ApiProgression
import com.jaldevan.balthazar.android.progressions.service.ProgressionMapperUtils

@Deprecated(message = "Use new ProgressionV2 instead")
class ApiProgressionInverseMapper : Mapper<Progression?, List<ApiProgression>?> {

    override fun map(model: Progression?): List<ApiProgression>? {
        if (model == null) {
            return null
        }
        // A null link anywhere in a chain, such as a missing context, leaves that field null in
        // every record instead of failing. Types are sent as their apiValue strings.
        val contentId = model.content?.id
        val contentModel = model.content?.type?.apiValue()
        val contextId = model.context?.id
        val contextModel = model.context?.type?.apiValue()
        val contentType = model.contentType?.apiValue()
        val appId = model.appId
        val parentId = model.parent?.id
        val parentModel = model.parent?.type?.apiValue()

        val apiProgressionList = ArrayList<ApiProgression>()
        val apiSimpleProgressionValues =
            ProgressionMapperUtils.createSimpleProgressionValueList(model)
        // If the utility returns null, the loop is skipped and the result is an empty list, not
        // null.
        apiSimpleProgressionValues?.let {
            apiSimpleProgressionValues.forEach { apiSimpleProgressionValue ->
                val apiProgression = createApiProgression(
                    contentId,
                    contentModel,
                    contentType,
                    contextId,
                    contextModel,
                    appId,
                    parentId,
                    parentModel
                )
                // Worked case: a model yielding three simple values gives three records with the
                // same contentId and contextId but their own id, key and value.
                apiProgression.id = apiSimpleProgressionValue.id
                apiProgression.key = apiSimpleProgressionValue.key
                apiProgression.value = apiSimpleProgressionValue.value
                apiProgressionList.add(apiProgression)
            }
        }

        // Copies into a read-only list so callers cannot mutate the builder list.
        return apiProgressionList.toList()
    }

    /**
     * A fresh ApiProgression is built for each value, because the fields set afterwards are
     * mutable; a shared instance would leave every entry holding the last value.
     */
    private fun createApiProgression(
        contentId: String?,
        contentModel: String?,
        contentType: String?,
        contextId: String?,
        contextModel: String?,
        appId: String?,
        parentId: String?,
        parentModel: String?
    ): ApiProgression {
        val apiProgression = ApiProgression()
        apiProgression.contentId = contentId
        apiProgression.contentModel = contentModel
        apiProgression.contentType = contentType
        apiProgression.contextId = contextId
        apiProgression.contextModel = contextModel
        apiProgression.appId = appId
        apiProgression.parentId = parentId
        apiProgression.parentModel = parentModel

        return apiProgression
    }
}
