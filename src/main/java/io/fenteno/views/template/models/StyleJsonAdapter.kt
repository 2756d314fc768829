/*
 * Converts Style objects to and from JSON objects with Moshi, mapping 26 snake_case keys onto
 * Style's camelCase properties. Construction asks Moshi once for six value adapters: string,
 * float, int, double, gradient and font. Both directions hand each value to one of those six.
 * fromJson accepts keys in any order and records which ones appeared, then copies only those onto
 * a fresh Style, so absent keys keep Style's own starting values. toJson writes every property
 * back under the same names, in the same order as the options list.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * All adapter lookups happen once, in the constructor, and are reused for every read and write
 * afterwards.
 */
class StyleJsonAdapter(moshi: Moshi) : JsonAdapter<Style>() {

    /**
     * The position of each name here is the number selectName returns and the branch number in
     * fromJson. Inserting or reordering a name means renumbering every later branch. For example,
     * "font" is tenth, so it arrives as 9.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "alignment", "alpha", "background_color", "background_gradient", "border_color", "border_width", "color", "content_mode",
        "corner_radius", "font", "h_align", "height", "max_height", "max_width", "min_height", "min_width", "padding", "proportion",
        "selected_color", "size", "strike", "thickness", "unselected_color", "underline", "v_align", "width"
    )

    /**
     * One string adapter serves all 18 string-typed keys. The trailing name only labels the lookup
     * after the first field that uses it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "alignment"
    )

    /**
     * Uses the boxed Float type, so a JSON null decodes to null instead of failing on a primitive.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(
        Float::class.javaObjectType, emptySet(),
        "alpha"
    )

    private val nullableBackgroundGradientAdapter: JsonAdapter<BackgroundGradient?> = moshi.adapter(
        BackgroundGradient::class.java, emptySet(),
        "backgroundGradient"
    )

    /**
     * Shared by the four integer keys border_width, corner_radius, padding and thickness. A
     * fractional number such as 1.5 is rejected by Moshi's int reading, not truncated.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(),
        "borderWidth"
    )

    private val nullableFontAdapter: JsonAdapter<Font?> = moshi.adapter(
        Font::class.java, emptySet(),
        "font"
    )

    /**
     * Only proportion is read as a Double, while alpha goes through the Float adapter.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType, emptySet(),
        "proportion"
    )

    /**
     * A fixed label for logging and debugging that contains no field values.
     */
    override fun toString(): String = "GeneratedJsonAdapter(Style)"


    /**
     * Each key has a value and a Set flag, so a key present with an explicit null can be told
     * apart from a missing key. For example, {"alpha":null} sets alpha to null, while {} leaves
     * whatever Style() assigns. A repeated key overwrites its earlier value, so the last
     * occurrence wins. The reader must be positioned at a JSON object, or beginObject throws.
     */
    override fun fromJson(reader: JsonReader): Style {
        reader.beginObject()
        var alignment: String? = null
        var alignmentSet = false
        var alpha: Float? = null
        var alphaSet = false
        var backgroundColor: String? = null
        var backgroundColorSet = false
        var backgroundGradient: BackgroundGradient? = null
        var backgroundGradientSet = false
        var borderColor: String? = null
        var borderColorSet = false
        var borderWidth: Int? = null
        var borderWidthSet = false
        var color: String? = null
        var colorSet = false
        var contentMode: String? = null
        var contentModeSet = false
        var cornerRadius: Int? = null
        var cornerRadiusSet = false
        var font: Font? = null
        var fontSet = false
        var hAlign: String? = null
        var hAlignSet = false
        var height: String? = null
        var heightSet = false
        var maxHeight: String? = null
        var maxHeightSet = false
        var maxWidth: String? = null
        var maxWidthSet = false
        var minHeight: String? = null
        var minHeightSet = false
        var minWidth: String? = null
        var minWidthSet = false
        var padding: Int? = null
        var paddingSet = false
        var proportion: Double? = null
        var proportionSet = false
        var selectedColor: String? = null
        var selectedColorSet = false
        var size: String? = null
        var sizeSet = false
        var strike: String? = null
        var strikeSet = false
        var thickness: Int? = null
        var thicknessSet = false
        var unSelectedColor: String? = null
        var unSelectedColorSet = false
        var underline: String? = null
        var underlineSet = false
        var vAlign: String? = null
        var vAlignSet = false
        var width: String? = null
        var widthSet = false
        // The loop runs until the object's closing brace. Each branch consumes exactly one value,
        // so the reader is always left at the next name.
        while (reader.hasNext()) {
            // Returns the index of the name in options, or -1 when the name is not listed, in
            // which case the name is still unconsumed.
            when (reader.selectName(options)) {
                0 -> {
                    alignment = nullableStringAdapter.fromJson(reader)
                    alignmentSet = true
                }
                1 -> {
                    alpha = nullableFloatAdapter.fromJson(reader)
                    alphaSet = true
                }
                2 -> {
                    backgroundColor = nullableStringAdapter.fromJson(reader)
                    backgroundColorSet = true
                }
                // The gradient, and the font at index 9, are nested JSON objects decoded by their
                // own adapters rather than by this one.
                3 -> {
                    backgroundGradient = nullableBackgroundGradientAdapter.fromJson(reader)
                    backgroundGradientSet = true
                }
                4 -> {
                    borderColor = nullableStringAdapter.fromJson(reader)
                    borderColorSet = true
                }
                5 -> {
                    borderWidth = nullableIntAdapter.fromJson(reader)
                    borderWidthSet = true
                }
                6 -> {
                    color = nullableStringAdapter.fromJson(reader)
                    colorSet = true
                }
                7 -> {
                    contentMode = nullableStringAdapter.fromJson(reader)
                    contentModeSet = true
                }
                8 -> {
                    cornerRadius = nullableIntAdapter.fromJson(reader)
                    cornerRadiusSet = true
                }
                9 ->{
                    font = nullableFontAdapter.fromJson(reader)
                    fontSet = true
                }
                10 -> {
                    hAlign = nullableStringAdapter.fromJson(reader)
                    hAlignSet = true
                }
                // Height, width and their min and max bounds are kept as text. The string adapter
                // also accepts a bare number, so {"height":100} yields "100".
                11 -> {
                    height = nullableStringAdapter.fromJson(reader)
                    heightSet = true
                }
                12 -> {
                    maxHeight = nullableStringAdapter.fromJson(reader)
                    maxHeightSet = true
                }
                13 -> {
                    maxWidth = nullableStringAdapter.fromJson(reader)
                    maxWidthSet = true
                }
                14 -> {
                    minHeight = nullableStringAdapter.fromJson(reader)
                    minHeightSet = true
                }
                15 -> {
                    minWidth = nullableStringAdapter.fromJson(reader)
                    minWidthSet = true
                }
                16 -> {
                    padding = nullableIntAdapter.fromJson(reader)
                    paddingSet = true
                }
                17 -> {
                    // Read through the Double adapter, so an integer such as 2 becomes 2.0.
                    proportion = nullableDoubleAdapter.fromJson(reader)
                    proportionSet = true
                }
                18 -> {
                    selectedColor = nullableStringAdapter.fromJson(reader)
                    selectedColorSet = true
                }
                19 -> {
                    size = nullableStringAdapter.fromJson(reader)
                    sizeSet = true
                }
                20 -> {
                    strike = nullableStringAdapter.fromJson(reader)
                    strikeSet = true
                }
                21 -> {
                    thickness = nullableIntAdapter.fromJson(reader)
                    thicknessSet = true
                }
                22 -> {
                    unSelectedColor = nullableStringAdapter.fromJson(reader)
                    unSelectedColorSet = true
                }
                23 -> {
                    underline = nullableStringAdapter.fromJson(reader)
                    underlineSet = true
                }
                24 -> {
                    vAlign = nullableStringAdapter.fromJson(reader)
                    vAlignSet = true
                }
                25 -> {
                    width = nullableStringAdapter.fromJson(reader)
                    widthSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone would leave the value behind. skipValue discards it whole,
                    // including nested objects or arrays, so unknown keys do not derail parsing.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the caller's reader continues after this object.
        reader.endObject()
        // Style needs a no-argument constructor and mutable properties. Its starting values are
        // what every key with a false flag keeps.
        val result = Style()
        // For example, with input {"alignment":"left"} only alignmentSet is true, so alignment
        // becomes "left" and the other 25 properties keep Style()'s values.
        result.alignment = if (alignmentSet) alignment else result.alignment
        result.alpha = if (alphaSet) alpha else result.alpha
        result.backgroundColor = if (backgroundColorSet) backgroundColor else result.backgroundColor
        result.backgroundGradient = if (backgroundGradientSet) backgroundGradient else result.backgroundGradient
        result.borderColor = if (borderColorSet) borderColor else result.borderColor
        result.borderWidth = if (borderWidthSet) borderWidth else result.borderWidth
        result.color = if (colorSet) color else result.color
        result.contentMode = if (contentModeSet) contentMode else result.contentMode
        result.cornerRadius = if (cornerRadiusSet) cornerRadius else result.cornerRadius
        result.font = if (fontSet) font else result.font
        result.hAlign = if (hAlignSet) hAlign else result.hAlign
        result.height = if (heightSet) height else result.height
        result.maxHeight = if (maxHeightSet) maxHeight else result.maxHeight
        result.maxWidth = if (maxWidthSet) maxWidth else result.maxWidth
        result.minHeight = if (minHeightSet) minHeight else result.minHeight
        result.minWidth = if (minWidthSet) minWidth else result.minWidth
        result.padding = if (paddingSet) padding else result.padding
        result.proportion = if (proportionSet) proportion else result.proportion
        result.selectedColor = if (selectedColorSet) selectedColor else result.selectedColor
        result.size = if (sizeSet) size else result.size
        result.strike = if (strikeSet) strike else result.strike
        result.thickness = if (thicknessSet) thickness else result.thickness
        result.unSelectedColor = if (unSelectedColorSet) unSelectedColor else result.unSelectedColor
        result.underline = if (underlineSet) underline else result.underline
        result.vAlign = if (vAlignSet) vAlign else result.vAlign
        result.width = if (widthSet) width else result.width
        return result
    }

    /**
     * Writes all 26 keys, including null properties. Whether a null appears as null or is omitted
     * depends on the writer's serializeNulls setting. When it is omitted, reading the output back
     * gives Style()'s starting value for that key, not null.
     */
    override fun toJson(writer: JsonWriter, value: Style?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("alignment")
        nullableStringAdapter.toJson(writer, value.alignment)
        writer.name("alpha")
        nullableFloatAdapter.toJson(writer, value.alpha)
        writer.name("background_color")
        nullableStringAdapter.toJson(writer, value.backgroundColor)
        writer.name("background_gradient")
        nullableBackgroundGradientAdapter.toJson(writer, value.backgroundGradient)
        writer.name("border_color")
        nullableStringAdapter.toJson(writer, value.borderColor)
        // Each name must be followed by exactly one value before the next name, which is why every
        // name call is paired with one adapter call.
        writer.name("border_width")
        nullableIntAdapter.toJson(writer, value.borderWidth)
        writer.name("color")
        nullableStringAdapter.toJson(writer, value.color)
        writer.name("content_mode")
        nullableStringAdapter.toJson(writer, value.contentMode)
        writer.name("corner_radius")
        nullableIntAdapter.toJson(writer, value.cornerRadius)
        writer.name("font")
        nullableFontAdapter.toJson(writer, value.font)
        writer.name("h_align")
        nullableStringAdapter.toJson(writer, value.hAlign)
        writer.name("height")
        nullableStringAdapter.toJson(writer, value.height)
        writer.name("max_height")
        nullableStringAdapter.toJson(writer, value.maxHeight)
        writer.name("max_width")
        nullableStringAdapter.toJson(writer, value.maxWidth)
        writer.name("min_height")
        nullableStringAdapter.toJson(writer, value.minHeight)
        writer.name("min_width")
        nullableStringAdapter.toJson(writer, value.minWidth)
        writer.name("padding")
        nullableIntAdapter.toJson(writer, value.padding)
        writer.name("proportion")
        nullableDoubleAdapter.toJson(writer, value.proportion)
        writer.name("selected_color")
        nullableStringAdapter.toJson(writer, value.selectedColor)
        writer.name("size")
        nullableStringAdapter.toJson(writer, value.size)
        writer.name("strike")
        nullableStringAdapter.toJson(writer, value.strike)
        writer.name("thickness")
        nullableIntAdapter.toJson(writer, value.thickness)
        writer.name("unselected_color")
        nullableStringAdapter.toJson(writer, value.unSelectedColor)
        writer.name("underline")
        nullableStringAdapter.toJson(writer, value.underline)
        writer.name("v_align")
        nullableStringAdapter.toJson(writer, value.vAlign)
        writer.name("width")
        nullableStringAdapter.toJson(writer, value.width)
        // Closes the object opened by beginObject above, after all 26 name and value pairs have
        // been written.
        writer.endObject()
    }
}
