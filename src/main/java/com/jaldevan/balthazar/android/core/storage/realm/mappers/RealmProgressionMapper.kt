/*
 * Rebuilds a Progression from a stored progression entity. It turns the stored id and model-type
 * pairs into ContentChild values for the content, its optional context and its optional parent,
 * then passes the entity's values to the ProgressionMapperUtils builder that matches the content
 * type. Content types without a matching case give null.
 */
package com.jaldevan.balthazar.android.core.storage.realm.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.storage.realm.entities.RealmProgression
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.progressions.model.Progression
import com.jaldevan.balthazar.android.progressions.service.ProgressionMapperUtils

@java.lang.Deprecated
class RealmProgressionMapper : Mapper<RealmProgression?, Progression?> {

    override fun map(model: RealmProgression?): Progression? {
        //<editor-fold defaultstate="collapsed" desc="Check input param">
        if (model == null) return null
        //</editor-fold>

        // Map
        var result: Progression? = null
        val contentId = model.contentId
        val contentModelType = model.contentModel
        val contentChild = ContentChild(contentId, ContentChildType.fromApiValue(contentModelType))
        var context: ContentChild? = null
        val contextId = model.contextId
        // Context and parent are built only when their id is non-empty; otherwise they stay null
        // and are passed on as null.
        if (!TextUtils.isEmpty(contextId)) {
            val contextModelType = model.contextModel
            context = ContentChild(contextId, ContentChildType.fromApiValue(contextModelType))
        }
        val appId = model.appId
        var parent: ContentChild? = null
        val parentId = model.parentId
        if (!TextUtils.isEmpty(parentId)) {
            val parentModelType = model.parentModel
            parent = ContentChild(parentId, ContentChildType.fromApiValue(parentModelType))
        }

        when (contentChild.type) {
            // Only question progressions receive the parent; the other builders take the content,
            // context and app id alone.
            ContentChildType.QUESTION -> result = ProgressionMapperUtils.mapQuestionProgression(model.getValues(), contentChild, context, appId, parent)
            // Sponsor id and campus content require a context, because a null context or context
            // type throws here. The sponsor-appointments check ignores case, so a context api
            // value that differs only in case still takes the appointment builder.
            ContentChildType.SPONSORID, ContentChildType.CAMPUS -> if (ContentChildType.SPONSOR_APPOINTMENTS.apiValue().equals(context!!.type!!.apiValue(), true)) {
                result = ProgressionMapperUtils.mapSponsorLeadAppointmentProgression(model.getValues(), contentChild, context, appId)
            } else {
                result = ProgressionMapperUtils.mapSponsorLeadProgression(model.getValues(), contentChild, context, appId)
            }
            // Category progressions use their own builder, which is passed the same values,
            // content and context as the sponsor lead builder.
            ContentChildType.CATEGORY -> result = ProgressionMapperUtils.mapCategoryProgression(model.getValues(), contentChild, context, appId)
            else -> Unit
        }

        return result
    }

}
