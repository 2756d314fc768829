/*
 * Builds one Progression from the ApiProgression records that describe a single piece of content.
 * It reads the shared content, context, parent and app descriptors from the first non-null record,
 * then dispatches on the content type to a ProgressionMapperUtils builder. The whole record list
 * goes to that builder. Campus and sponsor content is further split on the context model. A null
 * or empty list, a null content type, or an unhandled type all give null.
 */
package com.jaldevan.balthazar.android.progressions.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.progressions.model.Progression
import com.jaldevan.balthazar.android.progressions.network.entities.ApiProgression
import com.jaldevan.balthazar.android.progressions.service.ProgressionMapperUtils

@Deprecated(message = "Use new ProgressionV2 instead")
class ApiProgressionMapper : Mapper<Any?, Any?> {

    override fun map(o: Any?): Any? {
        // Unchecked cast; a non-list argument throws ClassCastException.
        return map(o as List<ApiProgression>?)
    }

    fun map(model: List<ApiProgression>?): Progression? {
        if (model.isNullOrEmpty()) {
            return null
        }

        // First non-null entry carries the shared content/context/parent description
        val apiProgression = model.firstOrNull { it != null } ?: return null

        var progression: Progression? = null

        val appId = apiProgression.appId
        val contentDesc =
            ContentChild(
                apiProgression.contentId,
                ContentChildType.fromApiValue(apiProgression.contentModel)
            )
        val contextId = apiProgression.contextId
        // Context is built only when its id is non-empty, so a contextModel without an id is
        // ignored. The same rule applies to the parent below.
        val contextDesc = if (!TextUtils.isEmpty(contextId)) {
            ContentChild(contextId, ContentChildType.fromApiValue(apiProgression.contextModel))
        } else {
            null
        }

        val parentId = apiProgression.parentId
        val parent = if (!TextUtils.isEmpty(parentId)) {
            ContentChild(parentId, ContentChildType.fromApiValue(apiProgression.parentModel))
        } else {
            null
        }

        // A null content type ends mapping here with null.
        val contentDescType = contentDesc.type ?: return null

        // The full list is passed on, not just the first record, so each builder can collect the
        // values of every record.
        when (contentDescType) {
            // Only question progressions receive the parent descriptor.
            ContentChildType.QUESTION -> progression =
                ProgressionMapperUtils.mapQuestionProgression(
                    model,
                    contentDesc,
                    contextDesc,
                    appId,
                    parent
                )
            ContentChildType.CATEGORY -> progression =
                ProgressionMapperUtils.mapCategoryProgression(model, contentDesc, contextDesc, appId)
            // Compared without regard to case against the first record's contextModel.
            // Sponsor-appointment contexts choose the appointment builder, and any other context
            // chooses the lead builder.
            ContentChildType.CAMPUS, ContentChildType.SPONSORID -> progression = if(ContentChildType.SPONSOR_APPOINTMENTS.apiValue().equals(apiProgression.contextModel, true)){
                ProgressionMapperUtils.mapSponsorLeadAppointmentProgression(model, contentDesc, contextDesc, appId)
            } else {
                ProgressionMapperUtils.mapSponsorLeadProgression(model, contentDesc, contextDesc, appId)
            }
            else -> progression = null
        }

        return progression
    }
}
