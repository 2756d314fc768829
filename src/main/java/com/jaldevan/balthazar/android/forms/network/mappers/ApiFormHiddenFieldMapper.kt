/*
 * Converts a network hidden field into FormHiddenField, keeping only the first of its values and
 * mapping its display condition.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.forms.model.FormHiddenField
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormHiddenField

class ApiFormHiddenFieldMapper: Mapper<ApiFormHiddenField?, FormHiddenField?> {
    override fun map(model: ApiFormHiddenField?): FormHiddenField? {
        val values = model?.values

        // A null list, an empty list, or a null first value all give "". Any values after the
        // first are ignored.
        val mappedValue = if (values != null) {
            values.firstOrNull()?.value ?: ""
        } else {
            ""
        }

        return model?.let {
            FormHiddenField(
                    name = it.name,
                    title = it.label,
                    value = mappedValue,
                    displayCondition = ApiFormFieldOptionsDisplayConditionMapper().map(it.displayIf))
        }
    }
}
