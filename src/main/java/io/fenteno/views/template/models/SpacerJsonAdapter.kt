/*
 * Reads and writes Spacer as a JSON object with the keys on_tap, type, state and styles, handing
 * each value to an adapter taken from the Moshi instance passed in. fromJson accepts the keys in
 * any order and skips unknown ones. It then builds a Spacer with its no-argument constructor and
 * overwrites only the properties that the JSON supplied. toJson always writes the four keys in a
 * fixed order.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.fenteno.ext.ComponentState

class SpacerJsonAdapter(moshi: Moshi) : JsonAdapter<Spacer>() {
    /**
     * The position of each name here is the index that selectName returns, so the order must match
     * the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("on_tap", "type", "state", "styles")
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
     * The capacity of 28 is the exact length of the result: "GeneratedJsonAdapter(" has 21
     * characters, "Spacer" has 6 and ")" has 1.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Spacer").append(')')
    }

    override fun fromJson(reader: JsonReader): Spacer {
        var action: Action? = null
        // The flag separates an explicit JSON null, which clears action, from an absent key, which
        // keeps the Spacer default.
        var action_set: Boolean = false
        var type: String? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null
        var styles_set: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    action_set = true
                }
                // A JSON null for type fails through Util.unexpectedNull, which reports the
                // property and the reader path, while an absent key leaves type null here so the
                // default survives.
                1 -> type = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                2 -> state = componentStateAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("state", "state", reader)
                3 -> {
                    styles = nullableMapOfStringStyleAdapter.fromJson(reader)
                    styles_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Spacer().apply {
            // For example, {"on_tap":null} sets action to null, but {} keeps whatever Spacer()
            // initialised.
            this.action = if (action_set) action else this.action
            this.type = type ?: this.type
            this.state = state ?: this.state
            this.styles = if (styles_set) styles else this.styles
        }
    }

    override fun toJson(writer: JsonWriter, value: Spacer?) {
        if (value == null) {
            // Null input is refused; callers must use nullSafe() to allow it.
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
