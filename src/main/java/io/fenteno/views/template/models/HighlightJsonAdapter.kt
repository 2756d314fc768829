/*
 * Converts Highlight objects to and from JSON with Moshi, handing each field to a child adapter
 * built once from the supplied Moshi. fromJson reads the object in one pass and records in a bit
 * mask which constructor parameters appeared. It then builds the instance through a reflected
 * defaults-aware constructor, which it caches, and assigns state and styles afterward as
 * properties. toJson writes all four keys in a fixed order.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.fenteno.ext.ComponentState

class HighlightJsonAdapter(moshi: Moshi) : JsonAdapter<Highlight>() {
    /**
     * The position of each name here is the index that selectName returns in fromJson, so
     * reordering these names means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "range", "on_tap", "state", "styles"
    )

    private val rangeAdapter: JsonAdapter<HighlightRange?> =
        moshi.adapter(HighlightRange::class.java, emptySet(), "range")

    private val actionAdapter: JsonAdapter<Action?> =
        moshi.adapter(Action::class.java, emptySet(), "action")

    private val stateAdapter: JsonAdapter<ComponentState> =
        moshi.adapter(ComponentState::class.java, emptySet(), "state")

    private val stylesAdapter: JsonAdapter<Map<String, Style>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java, String::class.java, Style::class.java
            ), emptySet(), "styles"
        )

    @Volatile
    private var constructorRef: java.lang.reflect.Constructor<Highlight>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Highlight)"

    override fun fromJson(reader: JsonReader): Highlight {
        // Starts with every bit set, so every defaultable constructor parameter uses its default,
        // and each key read clears its own bit. For example, JSON with only "range" leaves
        // 0xfffffffe, so action falls back to its default.
        var mask = 0xffffffff.toInt()
        var range: HighlightRange? = null
        var action: Action? = null
        var state: ComponentState? = null
        var stylesSet = false
        var styles: Map<String, Style>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    range = rangeAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    action = actionAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    state = stateAdapter.fromJson(reader)
                    // A JSON null for state is rejected, while an absent key leaves state as the
                    // value the instance was built with.
                    if (state == null) throw Util.unexpectedNull("state", "state", reader)
                }
                3 -> {
                    styles = stylesAdapter.fromJson(reader)
                    // stylesSet tells an explicit null, which overwrites styles, apart from an
                    // absent key, which keeps the default.
                    stylesSet = true
                }
            }
        }
        reader.endObject()

        val localConstructor = constructorRef
        val instance = if (localConstructor == null) {
            val c = Highlight::class.java.getDeclaredConstructor(
                HighlightRange::class.java,
                Action::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = c
            c.newInstance(range, action, mask, null)
        } else {
            localConstructor.newInstance(range, action, mask, null)
        }

        instance.state = state ?: instance.state
        instance.styles = if (stylesSet) styles else instance.styles
        return instance
    }

    override fun toJson(writer: JsonWriter, value: Highlight?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("range"); rangeAdapter.toJson(writer, value.range)
        writer.name("on_tap"); actionAdapter.toJson(writer, value.action)
        writer.name("state"); stateAdapter.toJson(writer, value.state)
        writer.name("styles"); stylesAdapter.toJson(writer, value.styles)
        writer.endObject()
    }
}
