/*
 * Converts one network form field into the FormField model, or returns null for a null input. The
 * conversion runs in a fixed order. First, options and the display condition go to their own
 * mappers. Next, the validation entries are split into the required flag and the other rules. Then
 * the loosely typed member value and the visibleIf map go through toFormFieldValue, which picks a
 * value class from the runtime type of the raw JSON-like data. Each helper is private and keeps no
 * state between calls, so one instance can map any number of fields.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import androidx.collection.ArrayMap
import androidx.core.util.Pair
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildMapper
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldIconTemplate
import com.jaldevan.balthazar.android.forms.model.FormFieldTemplate
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.FormFieldValidation
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBooleanThreeStates
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueListString
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueMultipleSelect
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueSingleSelect
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField

class ApiFormFieldMapper: Mapper<ApiFormField?, FormField?> {

    override fun map(apiModel: ApiFormField?): FormField? {
        return apiModel?.let {
            val options = ListMapper(ApiFormFieldOptionMapper()).map(it.options)
            val displayIfConditions = ApiFormFieldOptionsDisplayConditionMapper().map(it.displayIf)
            var required = false
            var validationMessage = ""
            val validations = arrayListOf<FormFieldValidation>()
            val apiValidations = apiModel.validation
            val validationMapper = ApiFormFieldValidationMapper()

            apiValidations?.forEach {
                // An entry that carries a non-null required flag sets the required flag and its
                // message and is not kept as a rule; if several such entries appear, the last one
                // wins. Every other entry goes through ApiFormFieldValidationMapper, and a null
                // result is dropped.
                if (it.required != null) {
                    required = it.required ?: false
                    validationMessage = it.message ?: ""
                } else {
                    validationMapper.map(it)?.let {
                        validations.add(it)
                    }
                }
            }

            val labelLinks = ListMapper(ApiChildMapper()).map(it.labelLinks)
            // The safe cast yields null whenever values is anything other than a String, such as a
            // list, so stringValue is then null.
            var apiValue = apiModel.values as? String
            val name = apiModel.name ?: ""
            val memberValue = mapFormFieldMemberValue(apiModel)

            FormField(
                type = FormFieldType.fromApiValue(it.type),
                label = it.label,
                name = name,
                required = required,
                requiredErrorMessage = validationMessage,
                multiple = apiModel.multiple,
                validationList = validations,
                options = options,
                displayCondition = displayIfConditions,
                template = FormFieldTemplate.fromApiValue(apiModel.template),
                autocomplete = apiModel.autocomplete,
                randomOrder = apiModel.randomOrder,
                labelLinks = labelLinks,
                stringValue = apiValue,
                memberValue = memberValue,
                iconTemplate = FormFieldIconTemplate.fromApiValue(apiModel.iconTemplate),
                nbDisplayMax = apiModel.nbDisplayMax,
                autocompleteMinChar = apiModel.autocompleteMinCharacters,
                placeholder = apiModel.placeholder,
                hasSubfields = apiModel.hasSubfields,
                config = apiModel.config,
                emptyValueName = apiModel.emptyValue?.name,
                emptyValue = apiModel.emptyValue?.value,
                visibleIf = mapVisibleIf(apiModel.visibleIf)
            )
        }
    }

    /**
     *  @return formFieldValue if not null or hidden value member if type is HIDDEN
     */
    private fun mapFormFieldMemberValue(apiModel: ApiFormField): FormFieldValue<*>? {
        // An explicit memberValue takes priority; only when it is null and the field type equals
        // the HIDDEN API value does the plain value stand in, otherwise there is no member value.
        val memberValue = apiModel.memberValue ?: if (FormFieldType.HIDDEN.apiValue == apiModel.type) apiModel.value else null
        return memberValue?.let { toFormFieldValue(memberValue) }
    }

    /**
     * Picks the value class from the runtime type: Boolean becomes a three-state TRUE/FALSE, a
     * String becomes a string value, a List is read by its first non-null element, and a Map
     * becomes a single select. Any other type, or a branch that finds no usable id, falls through
     * to null.
     */
    private fun toFormFieldValue(apiMemberValue: Any?): FormFieldValue<*>? {
        when (apiMemberValue) {
            is Boolean -> return FormFieldValueBooleanThreeStates(if (apiMemberValue) BooleanThreeState.TRUE else BooleanThreeState.FALSE)
            is String -> return FormFieldValueString(apiMemberValue)
            is List<*> -> {
                // Nulls are dropped before the type check, so [null, "a"] is treated as a list of
                // strings; a list holding only nulls ends up empty and becomes an empty multiple
                // select rather than null.
                val apiMemberValueList = apiMemberValue.filterNotNull()
                if (apiMemberValueList.isEmpty()) {
                    return FormFieldValueMultipleSelect(arrayListOf(), HashMap())
                }
                val firstValue = apiMemberValueList.firstOrNull()
                // Only the first element decides the branch, so in ["a", {"id":"x"}] the map is
                // silently skipped by mapListToStringList. A first element of any other type, such
                // as a number, gives null.
                when (firstValue) {
                    is String -> {
                        val listValue = mapListToStringList(apiMemberValueList)
                        return FormFieldValueListString(listValue)
                    }
                    is Map<*,*> -> {
                        val listValue = ArrayList<String>()
                        val mapSubFieldOptions = ArrayMap<String, List<String>>()
                        apiMemberValueList.forEach {
                            if (it is Map<*,*>) {
                                val mapValues = mapMapToSubfieldTypeValue(it)
                                val id = mapValues.first
                                // Maps whose id is missing or empty are skipped, so they add
                                // neither a selected id nor sub-field entries.
                                if (!id.isNullOrEmpty()) {
                                    listValue.add(id)
                                    mapSubFieldOptions[id] = mapValues.second
                                }
                            }
                        }
                        // If no map in the list had a usable id, this branch returns null, unlike
                        // the empty multiple select returned above for an empty list.
                        if (listValue.size > 0) {
                            return FormFieldValueMultipleSelect(listValue, mapSubFieldOptions)
                        }
                    }
                }
            }
            is Map<*,*> -> {
                val mapValues = mapMapToSubfieldTypeValue(apiMemberValue)
                val id = mapValues.first
                // For example, {"id":"opt1","subfieldIds":["s1","s2"]} gives a single select of
                // "opt1" with ["s1","s2"]; when TextUtils.isEmpty reports the id as empty, the
                // result is null.
                if (!TextUtils.isEmpty(id)) {
                    return FormFieldValueSingleSelect(id, mapValues.second)
                }
            }
        }
        return null
    }

    /**
     * Keeps only the String elements in their original order; nulls and other types are dropped.
     */
    private fun mapListToStringList(apiMemberValueList: List<*>): List<String> {
        val listValue = ArrayList<String>()
        apiMemberValueList.filterNotNull().forEach {
            if (it is String) {
                listValue.add(it)
            }
        }
        return listValue
    }

    /**
     * Reads the "id" key as a String, which is null if it is absent or not a String. A
     * "subfieldIds" value that is not a List gives an empty list.
     */
    private fun mapMapToSubfieldTypeValue(apiMemberValue: Map<*,*>): Pair<String?, List<String>> {
        val id = apiMemberValue["id"] as? String
        val subFieldIds = apiMemberValue["subfieldIds"]
        return if (subFieldIds is List<*>) Pair(id,  mapListToStringList(subFieldIds)) else Pair(id, arrayListOf<String>())
    }

    /**
     * A null or empty input gives null. Entries whose key is not a String, or whose value is not a
     * List, are skipped. Each list element goes through toFormFieldValue, and a key is kept only
     * if at least one element converted. When every entry is dropped, the result is an empty map
     * rather than null. LinkedHashMap keeps the input key order. For example, {"country": ["FR",
     * 3]} gives country to [FormFieldValueString("FR")].
     */
    private fun mapVisibleIf(apiVisibleIf: Map<*, *>?): Map<String, List<FormFieldValue<*>>>?{
        if (apiVisibleIf.isNullOrEmpty()) return null

        val resMap: MutableMap<String, List<FormFieldValue<*>>> = LinkedHashMap()
        for ((key, value) in apiVisibleIf) {
            val fieldName: String = key as? String ?: continue
            val apiMemberValue = value as? List<*> ?: continue
            var valueList = ArrayList<FormFieldValue<*>>()
            apiMemberValue.forEach { apiVal ->
                apiVal?.let { toFormFieldValue(it) }?.let { valueList.add(it)}
            }
            if (valueList.isNotEmpty()) {
                resMap[fieldName] = valueList
            }
        }
        return resMap
    }
}
