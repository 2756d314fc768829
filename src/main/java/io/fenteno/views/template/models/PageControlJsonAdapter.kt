/*
 * Converts PageControl objects to and from JSON objects with the keys on_tap, type, state and
 * styles. fromJson reads the keys in any order, skips unknown ones, then builds a PageControl with
 * no arguments and overwrites only the properties the JSON supplied. toJson writes the same four
 * keys in a fixed order, so its output can be read back by fromJson.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.fenteno.ext.ComponentState

internal class PageControlJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PageControl>() {
    /**
     * Positions 0 to 3 in this list are the values selectName yields, and fromJson's when branches
     * depend on them.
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
     * Capacity 33 matches the result length: 21 prefix characters, 11 for the name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("PageControl").append(')') }

    override fun fromJson(reader: JsonReader): PageControl {
        var action: Action? = null
        var type: String? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null
        // mask0 tracks on_tap by clearing bit 0 from an all-ones start, and mask1 tracks styles by
        // setting bit 0 from zero. For an object holding only on_tap, mask0 becomes -2 and mask1
        // stays 0.
        var mask0 = -1
        var mask1 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys that are not in the options are dropped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // type and state may be missing, but a JSON null for either throws an
                    // unexpected-null error.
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
            PageControl()
        // Seen on_tap and styles keys are copied even when their value is null; type and state
        // keep the object's own values unless a non-null one was read.
        result.action = if ((mask0 and 0x1) == 0) action else result.action
        result.type = type ?: result.type
        result.state = state ?: result.state
        result.styles = if ((mask1 and 0x1) != 0) styles else result.styles
        return result
    }

    override fun toJson(writer: JsonWriter, value: PageControl?) {
        // Writing a null PageControl throws; the nullSafe() wrapper is the way to emit JSON null.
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
