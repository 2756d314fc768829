/*
 * Converts Image components to and from JSON through Moshi, combining Image's own constructor
 * fields with the properties it inherits from Component. fromJson collects every recognized key
 * into locals and builds the instance through the reflected defaults-aware constructor, using a
 * bit mask for image_url and content_mode. It then overwrites the inherited properties only when
 * their keys supplied values. The reflected constructor is cached in constructorRef after the
 * first parse, and toJson writes all six keys in a fixed order.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.fenteno.ext.ComponentState

class ImageJsonAdapter(moshi: Moshi) : JsonAdapter<Image>() {
    /**
     * The when branches in fromJson use these positions, so the order here and the branch numbers
     * there must match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "image_url", "content_mode", "on_tap", "type", "state", "styles"
    )

    /**
     * Shared by image_url and content_mode, both of which accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "imageUrl")

    private val actionAdapter: JsonAdapter<Action?> =
        moshi.adapter(Action::class.java, emptySet(), "action")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val stateAdapter: JsonAdapter<ComponentState> =
        moshi.adapter(ComponentState::class.java, emptySet(), "state")

    private val stylesAdapter: JsonAdapter<Map<String, Style>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java, String::class.java, Style::class.java
            ), emptySet(), "styles"
        )

    @Volatile
    private var constructorRef: java.lang.reflect.Constructor<Image>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Image)"

    override fun fromJson(reader: JsonReader): Image {
        // Declare all possible fields (constructor params + body-only fields from Component)
        var imageUrl: String? = null
        var contentMode: String? = null
        var action: Action? = null
        // Like stylesSet, actionSet lets an explicit null on_tap clear action, whereas a missing
        // on_tap keeps the value the instance was built with.
        var actionSet = false
        var type: String? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null
        var stylesSet = false
        // A set bit tells the constructor to use the declared default. For example, JSON with only
        // image_url clears bit 0 and leaves 0xfffffffe, so contentMode defaults to null.
        var mask = 0xffffffff.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    contentMode = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    action = actionAdapter.fromJson(reader)
                    actionSet = true
                }
                3 -> {
                    type = stringAdapter.fromJson(reader)
                    // type and state reject explicit nulls, and when their keys are absent they
                    // keep the constructed instance's values.
                    if (type == null) throw Util.unexpectedNull("type", "type", reader)
                }
                4 -> {
                    state = stateAdapter.fromJson(reader)
                    if (state == null) throw Util.unexpectedNull("state", "state", reader)
                }
                5 -> {
                    styles = stylesAdapter.fromJson(reader)
                    stylesSet = true
                }
            }
        }
        reader.endObject()

        // Constructor-based instantiation for the constructor params
        val localConstructor = constructorRef
        val instance = if (localConstructor == null) {
            val c = Image::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            // Stored for reuse; concurrent first parses may each perform the lookup and store an
            // equal constructor.
            constructorRef = c
            c.newInstance(imageUrl, contentMode, mask, null)
        } else {
            localConstructor.newInstance(imageUrl, contentMode, mask, null)
        }

        // Inherited properties are assigned after construction because the reflected constructor
        // takes only the two Image parameters.
        instance.apply {
            this.action = if (actionSet) action else this.action
            this.type = type ?: this.type
            this.state = state ?: this.state
            this.styles = if (stylesSet) styles else this.styles
        }
        return instance
    }

    override fun toJson(writer: JsonWriter, value: Image?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image_url"); nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.name("content_mode"); nullableStringAdapter.toJson(writer, value.contentMode)
        // on_tap is written from action, mirroring how key index 2 is read.
        writer.name("on_tap"); actionAdapter.toJson(writer, value.action)
        writer.name("type"); stringAdapter.toJson(writer, value.type)
        writer.name("state"); stateAdapter.toJson(writer, value.state)
        writer.name("styles"); stylesAdapter.toJson(writer, value.styles)
        writer.endObject()
    }
}
