/*
 * Maps a form step and its fields into FormStep, dropping fields that map to null.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.forms.model.FormStep
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormStep

class ApiFormStepMapper: Mapper<ApiFormStep?, FormStep?> {
    override fun map(model: ApiFormStep?): FormStep? {
        return model?.let {
            val fields = ListMapper(ApiFormFieldMapper()).map(model.fields)
            FormStep(
                name = it.name,
                title = it.title,
                subtitle = it.subtitle,
                fieldList = (fields?.filterNotNull() ?: emptyList()).toMutableList(),
                locked = it.locked
                )
        }
    }
}
