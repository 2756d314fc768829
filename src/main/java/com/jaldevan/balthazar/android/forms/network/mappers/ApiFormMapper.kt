/*
 * Assembles the Form model by running the media, step and hidden-field lists through their
 * mappers. Each step in turn maps its own fields, and those fields map their options, sub-fields
 * and conditions.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.content.network.mappers.ApiMediaMapper
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.forms.model.Form
import com.jaldevan.balthazar.android.forms.network.entities.ApiForm

class ApiFormMapper: Mapper<ApiForm?, Form?> {

    override fun map(apiModel: ApiForm?): Form? {
        return apiModel?.let { form ->
            val medias = ListMapper(ApiMediaMapper()).map(form.medias)
            val steps = ListMapper(ApiFormStepMapper()).map(form.steps)
            val hiddenFields = ListMapper(ApiFormHiddenFieldMapper()).map(form.hiddenFields)

            Form(
                id = form.id,
                title = form.title,
                name = form.name,
                stepList = steps?.filterNotNull() ?: emptyList(),
                mediaList = medias?.filterNotNull() ?: emptyList(),
                hiddenFieldList = hiddenFields?.filterNotNull() ?: emptyList()
            )
        }
    }
}
