/*
 * Converts Video components to and from JSON with Moshi, covering video_url plus the on_tap, type,
 * state and styles keys. fromJson passes videoUrl to Video's constructor, with a bit mask saying
 * whether it was present. It then assigns the remaining four properties on the built object. The
 * constructor is found by reflection once and cached in a volatile field shared across calls.
 * toJson writes all five keys back under the same names.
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

class VideoJsonAdapter(moshi: Moshi) : JsonAdapter<Video>() {

    /**
     * Indexes 0 to 4 here are the branch numbers in fromJson. The key on_tap maps to the action
     * property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "video_url",
            "on_tap",
            "type",
            "state",
            "styles"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java, emptySet(),
            "videoUrl"
    )

    private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter(
            Action::class.java, emptySet(),
            "action"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(),
            "type"
    )

    private val componentStateAdapter: JsonAdapter<ComponentState> = moshi.adapter(
            ComponentState::class.java, emptySet(),
            "state"
    )

    private val nullableMapOfStringStyleAdapter: JsonAdapter<Map<String, Style>?> = moshi.adapter(
            Types.newParameterizedType(
                    MutableMap::class.java,
                    String::class.java,
                    Style::class.java
            ), emptySet(),
            "styles"
    )

    @Volatile
    private var constructorRef: Constructor<Video>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Video)"

    override fun fromJson(reader: JsonReader): Video {
        // A set bit 0 makes the constructor use videoUrl's declared default. Starting at -1 sets
        // every bit, so the parameter defaults unless its bit is cleared.
        var _mask0 = -1
        var videoUrl: String? = null
        var type: String? = null
        var state: ComponentState? = null

        var action: Action? = null
        var actionSet = false
        var styles: Map<String, Style>? = null
        var stylesSet = false
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    videoUrl = this.nullableStringAdapter.fromJson(reader)
                    // 4294967294.toInt() is -2, which has every bit set except bit 0. The AND
                    // turns -1 into -2, so the constructor uses the value read, even an explicit
                    // null.
                    _mask0 = _mask0 and 4294967294.toInt()
                    continue
                }
                1 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    actionSet = true
                }
                // An explicit JSON null for type or state throws a JsonDataException naming the
                // key. A missing key just leaves the local null.
                2 -> type = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "type", "type",
                    reader
                )
                3 -> state = this.componentStateAdapter.fromJson(reader)?: throw Util.unexpectedNull(
                    "state", "state",
                    reader
                )
                4 -> {
                    styles = this.nullableMapOfStringStyleAdapter.fromJson(reader)
                    stylesSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var localConstructor = this.constructorRef
        if (localConstructor == null) {
            // Selects the constructor that takes videoUrl, the int mask and a marker parameter,
            // the only form that honours the mask.
            localConstructor = Video::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructor
        }

        // The trailing null fills the marker parameter.
        val result = localConstructor.newInstance(
                videoUrl,
                _mask0,
                null
        )
        result.action = if (actionSet) action else result.action
        // type and state have no flag. A missing key keeps the object's existing value, and a null
        // can only mean the key was missing, since an explicit null was rejected above.
        result.type = type?:result.type
        result.state = state?:result.state
        result.styles = if(stylesSet) styles else result.styles
        return result
    }

    override fun toJson(writer: JsonWriter, value: Video?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("video_url")
        this.nullableStringAdapter.toJson(writer, value.videoUrl)
        writer.name("on_tap")
        this.nullableActionAdapter.toJson(writer, value.action)
        writer.name("type")
        this.stringAdapter.toJson(writer, value.type)
        writer.name("state")
        this.componentStateAdapter.toJson(writer, value.state)
        writer.name("styles")
        this.nullableMapOfStringStyleAdapter.toJson(writer, value.styles)
        writer.endObject()
    }
}
