/*
 * Converts Frame objects to and from JSON objects with the keys components, on_tap, type, state
 * and styles, passing each value to an adapter taken from the Moshi instance at construction.
 * fromJson reads keys in any order into locals and records which keys appeared. It then builds the
 * Frame through a reflectively found constructor that takes only the components list and a
 * bitmask. Afterwards it assigns the other four properties, but only where their key was present.
 * toJson writes the same five keys in a fixed order and rejects a null Frame.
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

internal class FrameJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Frame>() {
    /**
     * The order of names fixes the indexes selectName returns: components is 0, on_tap 1, type 2,
     * state 3 and styles 4. The when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("components", "on_tap", "type",
        "state", "styles")

    private val listOfComponentAdapter: JsonAdapter<List<Component>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Component::class.java),
        emptySet(), "components")

    private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter(Action::class.java,
        emptySet(), "action")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    private val componentStateAdapter: JsonAdapter<ComponentState> =
        moshi.adapter(ComponentState::class.java, emptySet(), "state")

    private val nullableMapOfStringStyleAdapter: JsonAdapter<Map<String, Style>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Style::class.java),
        emptySet(), "styles")

    /**
     * Filled on the first decode and reused afterwards; concurrent first calls may each look it
     * up, and each stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Frame>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Frame)"

    override fun fromJson(reader: JsonReader): Frame {
        var components: List<Component>? = null
        var action: Action? = null
        var type: String? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null
        // Bitmask for the defaults constructor: a set bit makes Kotlin use that parameter's
        // default. Starting at -1 sets every bit, so when there is no components key the declared
        // default is used.
        var mask0 = -1
        // These flags tell an absent key from an explicit null, so a JSON null for on_tap or
        // styles still overwrites the property, while a missing key leaves it unchanged.
        var actionSet = false
        var typeSet = false
        var stateSet = false
        var stylesSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    components = listOfComponentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("components",
                            "components", reader)
                    // Clears bit 0 so the constructor takes the parsed list instead of the
                    // default; for example, -1 becomes -2.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    actionSet = true
                }
                2 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                            "type", reader)
                    typeSet = true
                }
                3 -> {
                    state = componentStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state",
                            "state", reader)
                    stateSet = true
                }
                4 -> {
                    styles = nullableMapOfStringStyleAdapter.fromJson(reader)
                    stylesSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("UNCHECKED_CAST")
        val localConstructorRef = this.constructorRef ?:
        (Frame::class.java.getDeclaredConstructor(List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
        return localConstructorRef.newInstance(components, mask0, null).apply {
            this.action = if (actionSet) action else this.action
            // The !! cannot throw here, because typeSet becomes true only after a non-null read; a
            // null type has already thrown above.
            this.type = if (typeSet) type!! else this.type
            this.state = if (stateSet) state!! else this.state
            this.styles = if (stylesSet) styles else this.styles
        }
    }


    override fun toJson(writer: JsonWriter, value: Frame?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("components")
        listOfComponentAdapter.toJson(writer, value.components)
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
