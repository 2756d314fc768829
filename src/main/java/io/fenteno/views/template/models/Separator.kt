package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Separator(
    @Json(name = "is_horizontal") val isHorizontal: Boolean? = null,
) : Component() {

    override fun hasHeight(): Boolean {
        // A set thickness counts as a height unless the separator is vertical.
        return super.hasHeight() || (this.style().thickness != null && isHorizontal != false)
    }

    override fun hasWidth(): Boolean {
        // Thickness counts as a width only for a vertical separator (an explicit false).
        return super.hasWidth() || (this.style().thickness != null && isHorizontal == false)
    }
}
