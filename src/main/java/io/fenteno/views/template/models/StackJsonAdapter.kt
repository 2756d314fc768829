/*
 * Reads and writes Stack as a JSON object that holds a components array plus the on_tap, type,
 * state and styles keys that Stack inherits from Component. fromJson collects the values by key
 * and then builds Stack through Kotlin's synthetic defaults constructor, so an absent components
 * key yields the declared empty list. After construction it overwrites only those inherited
 * properties that appeared in the JSON. The constructor lookup is cached in constructorRef. toJson
 * writes all five keys in a fixed order.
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

class StackJsonAdapter(moshi: Moshi) : JsonAdapter<Stack>() {
    /**
     * Index positions must match the branches 0 to 4 in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("components", "on_tap", "type", "state", "styles")
    private val listOfComponentAdapter: JsonAdapter<List<Component>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Component::class.java),
            emptySet(), "components")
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
     * The capacity of 27 is 21 characters for "GeneratedJsonAdapter(", 5 for "Stack" and 1 for
     * ")".
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Stack").append(')')
    }

    override fun fromJson(reader: JsonReader): Stack {
        @Suppress("UNCHECKED_CAST")
        var components: List<Component>? = null
        var action: Action? = null
        var action_set: Boolean = false
        var type: String? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null
        var styles_set: Boolean = false
        // Each bit marks a constructor parameter that should take its Kotlin default; -1 sets
        // every bit, so every parameter starts out as defaulted.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null is rejected because the parameter type is non-null List.
                    components = listOfComponentAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("components", "components", reader)
                    // Clearing bit 0 turns -1 into -2, which tells the defaults constructor to use
                    // the parsed list rather than listOf(); without this step the parsed
                    // components would be discarded.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    action_set = true
                }
                2 -> type = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                3 -> state = componentStateAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("state", "state", reader)
                4 -> {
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
        // Reflectively invoke the synthetic defaults constructor (lookup cached)
        val localConstructor: Constructor<Stack> = this.constructorRef ?:
                Stack::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // When mask0 is still -1, the null passed for components is replaced by the default, and
        // the final null fills the marker slot.
        return localConstructor.newInstance(
            components,
            mask0,
            null
        ).apply {
            // The same rules as in Spacer apply: an explicit null clears action or styles, while
            // an absent type or state keeps the default.
            this.action = if (action_set) action else this.action
            this.type = type ?: this.type
            this.state = state ?: this.state
            this.styles = if (styles_set) styles else this.styles
        }
    }

    @Volatile
    private var constructorRef: Constructor<Stack>? = null

    override fun toJson(writer: JsonWriter, value: Stack?) {
        // Writing a null Stack requires wrapping this adapter with nullSafe().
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
