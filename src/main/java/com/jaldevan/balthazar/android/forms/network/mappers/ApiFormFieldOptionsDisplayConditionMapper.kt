/*
 * Builds a FormDisplayCondition tree from the network condition, recursing into nested conditions.
 * A node with nested conditions becomes a group and ignores its criteria and values; any other
 * node becomes a leaf.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.forms.model.ConditionOperator
import com.jaldevan.balthazar.android.forms.model.FormDisplayCondition
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormFieldOptionDisplayCondition

class ApiFormFieldOptionsDisplayConditionMapper: Mapper<ApiFormFieldOptionDisplayCondition?, FormDisplayCondition?> {

    override fun map(model: ApiFormFieldOptionDisplayCondition?): FormDisplayCondition?  {


        return model?.let {
            // A missing operator becomes "" and makes valueOf throw IllegalArgumentException, as
            // does any unknown name such as "or" in lower case, so both default to OR.
            var operator: ConditionOperator = try {
                ConditionOperator.valueOf(it.operator ?: "")
            } catch (e: IllegalArgumentException) {
                ConditionOperator.OR
            } catch (e: NullPointerException) {
                ConditionOperator.OR
            }

            // A null or empty conditions list makes the node a leaf even if it was meant as a
            // group.
            if (!it.conditions.isNullOrEmpty()) {
                FormDisplayCondition(
                        operator = operator,
                        conditions = ListMapper(ApiFormFieldOptionsDisplayConditionMapper()).map(it.conditions)
                )
            } else {
                // Value entries whose value is null are dropped, so [{value:"a"},{value:null}]
                // gives ["a"]; a null values list gives an empty list.
                val values = it.values
                val conditionValues = ArrayList<String>()
                values?.forEach {
                    it.value?.let { value -> conditionValues.add(value) }
                }

                FormDisplayCondition(
                        operator = operator,
                        criteriaName = it.criteria,
                        conditionValues = conditionValues
                )
            }
        }
    }
}
