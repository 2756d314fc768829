/*
 * Converts Loader objects to and from JSON objects keyed on_tap, type, state and styles. Reading
 * creates a Loader with its no-argument constructor and then assigns only what the JSON supplied,
 * so absent keys keep the object's own values. Writing emits all four keys in option order.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.fenteno.ext.ComponentState

internal class LoaderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Loader>() {
    /**
     * The index selectName returns for each key chooses the fromJson branch, so both lists must
     * keep the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("on_tap",
        "type",
        "state",
        "styles")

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
     * 28 is the built string's length: 21 prefix characters, 6 for the name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(28) {
            append("GeneratedJsonAdapter(").append("Loader").append(')') }

    override fun fromJson(reader: JsonReader): Loader {
        var action: Action? = null
        var type: String? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null
        // mask0 starts as all ones and loses bit 0 once on_tap is read, so a clear bit 0 means
        // present. mask1 starts at zero and gains bit 0 once styles is read. With only styles
        // present, mask0 stays -1 and mask1 becomes 1.
        var mask0 = -1
        var mask1 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key and its whole value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null here, or for state below, throws with the reader's path; a
                    // missing key is allowed.
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                2 -> {
                    state = componentStateAdapter.fromJson(reader)
                    if (state == null) {
                        throw Util.unexpectedNull("state", "state", reader)
                    }
                }
                3 -> {
                    styles = nullableMapOfStringStyleAdapter.fromJson(reader)
                    mask1 = mask1 or 0x1
                }
            }
        }
        reader.endObject()
        @Suppress("UNCHECKED_CAST")
        val result =
            Loader()
        // A present on_tap or styles replaces the object's value even when null, while type and
        // state replace it only when non-null.
        result.action = if ((mask0 and 0x1) == 0) action else result.action
        result.type = type ?: result.type
        result.state = state ?: result.state
        result.styles = if ((mask1 and 0x1) != 0) styles else result.styles
        return result
    }

    override fun toJson(writer: JsonWriter, value: Loader?) {
        // Null values are refused instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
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
