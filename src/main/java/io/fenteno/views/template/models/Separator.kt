package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Separator(
    @Json(name = "is_horizontal") val isHorizontal: Boolean? = null,
) : Component() {

    override fun hasHeight(): Boolean {
        // A set thickness counts as a height even when none is given otherwise.
        return super.hasHeight() || this.style().thickness != null
    }

    override fun hasWidth(): Boolean {
        // Thickness counts as a width too, so either orientation can be sized by it.
        return super.hasWidth() || this.style().thickness != null
    }
}
