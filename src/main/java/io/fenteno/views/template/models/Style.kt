/*
 * Holds the optional visual settings for a template component as mutable, nullable properties,
 * each mapped by @Json to a snake_case key. Every property starts as null, so a key missing from
 * the JSON stays null instead of taking an invented value. The class and its properties are open,
 * so subclasses may override any of them. Nested values such as font and background_gradient are
 * held in their own model types, Font and BackgroundGradient.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class Style {
    @Json(name = "padding")
    open var padding: Int? = null

    @Json(name = "alignment")
    open var alignment: String? = null

    @Json(name = "size")
    open var size: String? = null

    @Json(name = "strike")
    open var strike: String? = null

    @Json(name = "underline")
    open var underline: String? = null

    @Json(name = "proportion")
    open var proportion: Double? = null

    @Json(name = "font")
    open var font: Font? = null

    @Json(name = "h_align")
    open var hAlign: String? = null

    @Json(name = "v_align")
    open var vAlign: String? = null

    /**
     * The width and height limits are kept as raw strings and nothing here parses them, unlike
     * padding, thickness, corner_radius and border_width, which are stored as Int.
     */
    @Json(name = "min_width")
    open var minWidth: String? = null

    @Json(name = "max_height")
    open var maxHeight: String? = null

    @Json(name = "max_width")
    open var maxWidth: String? = null

    @Json(name = "height")
    open var height: String? = null

    @Json(name = "width")
    open var width: String? = null

    @Json(name = "min_height")
    open var minHeight: String? = null

    @Json(name = "content_mode")
    open var contentMode: String? = null

    @Json(name = "thickness")
    open var thickness: Int? = null

    @Json(name = "corner_radius")
    open var cornerRadius: Int? = null

    @Json(name = "background_color")
    open var backgroundColor: String? = null

    @Json(name = "border_color")
    open var borderColor: String? = null

    @Json(name = "border_width")
    open var borderWidth: Int? = null

    @Json(name = "background_gradient")
    open var backgroundGradient: BackgroundGradient? = null

    @Json(name = "selected_color")
    open var selectedColor: String? = null

    @Json(name = "unselected_color")
    open var unSelectedColor: String? = null

    /**
     * alpha is a Float, while proportion is a Double.
     */
    @Json(name = "alpha")
    open var alpha: Float? = null

    @Json(name = "color")
    open var color: String? = null
}
