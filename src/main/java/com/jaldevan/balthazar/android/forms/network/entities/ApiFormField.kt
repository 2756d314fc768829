/*
 * Maps one form field through a Moshi-generated adapter. It carries type, label, options,
 * validation rules, display conditions and value data. The value-like properties are typed Any, so
 * their JSON shape is not fixed here. The nested ApiFormFieldEmptyValue is a plain name/value
 * pair.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormField {

    @Json(name = "autocomplete") var autocomplete: Boolean? = null
    /**
     * This is a non-null Int with default 0, so an absent key leaves 0 rather than null;
     * nbDisplayMax works the same way.
     */
    @Json(name = "autocompleteMinCharacters") var autocompleteMinCharacters: Int = 0
    var config: Any? = null
    @Json(name = "displayIf") @Transient var displayIf: ApiFormFieldOptionDisplayCondition? = null
    var emptyValue: ApiFormFieldEmptyValue? = null
    var hasSubfields: Boolean = false
    @Json(name = "iconTemplate") var iconTemplate: String? = null
    @Json(name = "label") var label: String? = null
    @Json(name = "labelLinks") var labelLinks: List<ApiChild>? = null
    @Json(name = "memberValue")  var memberValue: Any? = null
    @Json(name = "multiple") var multiple: Boolean? = null
    @Json(name = "name") var name: String? = null
    @Json(name = "nbDisplayMax") var nbDisplayMax: Int = 0
    @Json(name = "options") var options: List<ApiFormFieldOption>? = null
    @Json(name = "placeholder") var placeholder: String? = null
    @Json(name = "randomOrder") var randomOrder: Boolean? = null
    @Json(name = "template") var template: String? = null
    @Json(name = "type") var type: String? = null
    @Json(name = "validation") var validation: List<ApiFormFieldValidation>? = null
    @Json(name="value") var value: Any? = null
    @Json(name = "values") var values: Any? = null
    @Json var visibleIf: Map<Any, List<Any>>? = null

    @JsonClass(generateAdapter = true)
    class ApiFormFieldEmptyValue {
        @Json(name = "name") var name: String? = null
        @Json(name = "value") var value: String? = null
    }

}
