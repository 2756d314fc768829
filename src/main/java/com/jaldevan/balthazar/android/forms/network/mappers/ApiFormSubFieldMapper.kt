/*
 * Maps a network sub-field into FormSubField, but only when at least one option survives mapping.
 * Without options there is nothing to choose, so the whole sub-field becomes null.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.forms.model.FormSubField
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormSubField

class ApiFormSubFieldMapper: Mapper<ApiFormSubField?, FormSubField?> {
    override fun map(model: ApiFormSubField?): FormSubField? {
        return model?.let {
            val options = ListMapper(ApiFormSubFieldOptionMapper()).map(model.options)
            // A sub-field whose options are null, or all mapped to nothing, yields null, and its
            // validation rules are then never mapped.
            if (options.isNullOrEmpty()) {
                null
            } else {
                // Validation entries are mapped with the same mapper as top-level fields.
                val validationsList = ListMapper(ApiFormFieldValidationMapper()).map(model.validation)
                FormSubField(
                        title = it.label,
                        options = options,
                        validation = validationsList,
                        multiple = it.multiple
                )
            }
        }
    }
}
