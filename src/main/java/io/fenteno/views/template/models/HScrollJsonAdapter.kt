/*
 * Converts HScroll objects to and from JSON objects keyed components, on_tap, type, state and
 * styles, using one Moshi adapter per value. fromJson collects values and presence flags in a
 * single pass over the object's keys. It constructs HScroll with the components list through
 * Kotlin's defaults constructor, found by reflection and cached. It then copies in on_tap, type,
 * state and styles only when those keys were read. toJson emits all five keys in the same order as
 * the options list.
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

internal class HScrollJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HScroll>() {
    /**
     * selectName returns the position of the matched name in this list, or -1 for an unknown key,
     * and fromJson branches on these positions.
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
     * Cached after the first reflective lookup so later decodes skip getDeclaredConstructor; a
     * race between first calls only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<HScroll>? = null

    override fun toString(): String = "GeneratedJsonAdapter(HScroll)"

    override fun fromJson(reader: JsonReader): HScroll {
        var components: List<Component>? = null
        var action: Action? = null
        var type: String? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null
        // Example: when the JSON has no components key, mask0 stays -1 and bit 0 remains set, so
        // the constructor uses the default listOf() and the HScroll gets an empty list.
        var mask0 = -1
        // Set only when the matching key is read, so that properties whose keys are absent keep
        // the values the new object was constructed with.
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
                    // Clearing bit 0 (-1 becomes -2) tells the constructor to use the parsed list
                    // rather than its default.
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
        // Looks up the constructor taking the list, the int mask and a marker argument; the marker
        // is passed as null below.
        @Suppress("UNCHECKED_CAST")
        val localConstructorRef = this.constructorRef ?:
        (HScroll::class.java.getDeclaredConstructor(List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
        // The remaining properties are assigned after construction, so a JSON null for on_tap or
        // styles sets null, while an absent key leaves the existing value.
        return localConstructorRef.newInstance(components, mask0, null).apply {
            this.action = if (actionSet) action else this.action
            this.type = if (typeSet) type!! else this.type
            this.state = if (stateSet) state!! else this.state
            this.styles = if (stylesSet) styles else this.styles
        }
    }


    override fun toJson(writer: JsonWriter, value: HScroll?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null, and the nullable adapters handle null
        // action and styles.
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
