/*
 * Turns a FormDisplayCondition back into its network form, which is the reverse of
 * ApiFormFieldOptionsDisplayConditionMapper. A condition is written either as a group of nested
 * conditions or as a leaf with a criteria name and values, never as both.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.forms.model.FormDisplayCondition
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormFieldOptionDisplayCondition
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormFieldValue

class ApiFormFieldOptionsDisplayConditionInverseMapper: Mapper<FormDisplayCondition?, ApiFormFieldOptionDisplayCondition?> {

    override fun map(model: FormDisplayCondition?): ApiFormFieldOptionDisplayCondition? {
        return model?.let {
            val apiCondition =  ApiFormFieldOptionDisplayCondition()
            // The operator is written as its enum name, which is what the forward mapper reads
            // back through valueOf.
            apiCondition.operator = it.operator.toString()
            // Nested conditions are mapped recursively and null results removed. Only when there
            // are none does the condition become a leaf; a null conditionValues then gives an
            // empty values list, not null.
            if (!it.conditions.isNullOrEmpty()) {
                apiCondition.conditions = ListMapper(ApiFormFieldOptionsDisplayConditionInverseMapper()).map(it.conditions)?.filterNotNull()
            } else {
                apiCondition.criteria = it.criteriaName
                val values = arrayListOf<ApiFormFieldValue>()
                it.conditionValues?.forEach { value ->
                    val apiValue = ApiFormFieldValue()
                    apiValue.value = value
                    values.add(apiValue)
                }
                apiCondition.values = values
            }
            // This return exits map itself from inside the let block.
            return apiCondition
        }
    }
}
