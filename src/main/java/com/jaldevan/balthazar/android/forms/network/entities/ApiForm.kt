/*
 * Maps a form payload through a Moshi-generated adapter: id, name, title, media, hidden fields and
 * steps. Every property is nullable, so a missing JSON key leaves null.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiForm {

    @Json(name = "hiddenFields") var hiddenFields: List<ApiFormHiddenField>? = null
    @Json(name = "id") var id: String? = null
    @Json(name = "medias") var medias: List<ApiMedia>? = null
    @Json(name = "name") var name: String? = null
    /**
     * The JSON key profiling_Schema is read into steps.
     */
    @Json(name = "profiling_Schema") var steps: List<ApiFormStep>? = null
    @Json(name = "title") var title: String? = null

}
