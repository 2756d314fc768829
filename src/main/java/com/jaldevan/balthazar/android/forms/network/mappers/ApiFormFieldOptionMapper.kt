/*
 * Converts a network option into FormFieldOption, passing its display condition and sub-field
 * through their own mappers; a null option gives null.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormFieldOption

class ApiFormFieldOptionMapper: Mapper<ApiFormFieldOption?, FormFieldOption?> {
    override fun map(model: ApiFormFieldOption?): FormFieldOption? {
        return model?.let {
            // The sub-field mapper returns null when the sub-field has no options, so such an
            // option carries no sub-field.
            FormFieldOption(
                    it.name,
                    it.value,
                    it.iconUrl,
                    it.iconDoNotForceColorization,
                    ApiFormFieldOptionsDisplayConditionMapper().map(it.displayIf),
                    ApiFormSubFieldMapper().map(it.subfield)
            )
        }
    }
}
