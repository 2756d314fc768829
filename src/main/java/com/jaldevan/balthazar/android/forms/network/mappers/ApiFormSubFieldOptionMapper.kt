/*
 * Copies the name and value of a network sub-field option into FormSubFieldOption, giving null for
 * a null option.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.forms.model.FormSubFieldOption
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormSubFieldOption

class ApiFormSubFieldOptionMapper: Mapper<ApiFormSubFieldOption?, FormSubFieldOption?> {
    override fun map(model: ApiFormSubFieldOption?): FormSubFieldOption? {
        return model?.let {
            FormSubFieldOption(model.name, model.value)
        }
    }
}
