/*
 * Converts Label objects to and from JSON objects, with one adapter per field type taken from the
 * Moshi instance at construction. Reading matches each key against a fixed option list and records
 * which keys were seen in two bitmasks. It then builds the Label through its default-argument
 * constructor, so absent constructor fields keep their defaults, and copies the inherited on_tap,
 * type, state and styles values onto it. Writing emits all eight keys in option order.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.fenteno.ext.ComponentState
import java.lang.reflect.Constructor

internal class LabelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Label>() {
    /**
     * The index selectName returns for each key picks the matching fromJson branch, so this order
     * must stay aligned with branches 0 to 7. The first four keys are constructor fields; the last
     * four are set on the built object.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text",
        "intro_price_text",
        "plan_vendor_id",
        "highlights",
        "on_tap",
        "type",
        "state",
        "styles")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "text")

    private val nullableListOfHighlightAdapter: JsonAdapter<List<Highlight>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Highlight::class.java),
            emptySet(), "highlights")

    private val nullableActionAdapter: JsonAdapter<Action?> =
        moshi.adapter(Action::class.java, emptySet(), "action")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val componentStateAdapter: JsonAdapter<ComponentState> =
        moshi.adapter(ComponentState::class.java, emptySet(), "state")

    private val nullableMapOfStringStyleAdapter: JsonAdapter<Map<String, Style>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Style::class.java), emptySet(), "styles")

    /**
     * Holds the constructor found on the first fromJson call, which later calls reuse. It is
     * volatile so a value stored by one thread is seen by others; concurrent first calls only
     * repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Label>? = null

    /**
     * Capacity 27 equals the built string's length: 21 prefix characters, 5 for the name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(27) {
            append("GeneratedJsonAdapter(").append("Label").append(')') }

    override fun fromJson(reader: JsonReader): Label {
        var text: String? = null
        var introText: String? = null
        var planVendorId: String? = null
        var highlights: List<Highlight>? = null
        var action: Action? = null
        var type: String? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null
        // Bits 0 to 3 of mask0 start set and are cleared as text, intro_price_text, plan_vendor_id
        // and highlights are read; a set bit makes the constructor use that parameter's default.
        // mask1 sets bit 0 for on_tap and bit 1 for styles. Reading only text and highlights
        // leaves mask0 as 0xFFFFFFF6.
        var mask0 = -1
        var mask1 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside the option list are consumed and ignored, so extra JSON fields
                    // do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    introText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    planVendorId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    highlights = nullableListOfHighlightAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    mask1 = mask1 or 0x1
                }
                5 -> {
                    type = stringAdapter.fromJson(reader)
                    // An explicit JSON null for type or state throws. A missing key leaves the
                    // variable null, and the object's own value is kept below.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                6 -> {
                    state = componentStateAdapter.fromJson(reader)
                    if (state == null) {
                        throw Util.unexpectedNull("state", "state", reader)
                    }
                }
                7 -> {
                    styles = nullableMapOfStringStyleAdapter.fromJson(reader)
                    mask1 = mask1 or 0x2
                }
            }
        }
        reader.endObject()
        @Suppress("RestrictedApi")
        var localConstructorRef = this.constructorRef
        if (localConstructorRef == null) {
            // Finds the default-argument constructor: four field types, then the int bitmask and
            // the marker parameter, which gets null below.
            localConstructorRef = Label::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructorRef
        }
        val result =
            localConstructorRef.newInstance(text, introText, planVendorId, highlights, mask0, null)
        // Present on_tap and styles keys overwrite the object's values even with JSON null; type
        // and state overwrite only with non-null values.
        result.action = if ((mask1 and 0x1) != 0) action else result.action
        result.type = type ?: result.type
        result.state = state ?: result.state
        result.styles = if ((mask1 and 0x2) != 0) styles else result.styles
        return result
    }

    override fun toJson(writer: JsonWriter, value: Label?) {
        // Null input is refused; wrapping with nullSafe() is needed to write JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("intro_price_text")
        nullableStringAdapter.toJson(writer, value.introText)
        writer.name("plan_vendor_id")
        nullableStringAdapter.toJson(writer, value.planVendorId)
        writer.name("highlights")
        nullableListOfHighlightAdapter.toJson(writer, value.highlights)
        writer.name("on_tap")
        nullableActionAdapter.toJson(writer, value.action)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("state")
        componentStateAdapter.toJson(writer, value.state)
        writer.name("styles")
        nullableMapOfStringStyleAdapter.toJson(writer, value.styles)
        writer.endObject()
    }
}
