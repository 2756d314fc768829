/*
 * Converts Separator objects to and from JSON with Moshi, following the same steps as the Scroll
 * adapter. Reading matches keys by position and records whether is_horizontal appeared through bit
 * 0 of a mask. It also tracks whether on_tap and styles appeared. It then builds the instance
 * through a cached constructor and assigns the inherited properties afterwards. No key is
 * required, so an empty object still yields a Separator.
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

class SeparatorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Separator>() {
  /**
   * Positions in this list are the numbers the when branches in fromJson match on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("is_horizontal", "on_tap", "type",
      "state", "styles")

  /**
   * The boxed Boolean type lets the adapter read and write null as a distinct third value.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isHorizontal")

  private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter(Action::class.java,
      emptySet(), "action")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val componentStateAdapter: JsonAdapter<ComponentState> =
      moshi.adapter(ComponentState::class.java, emptySet(), "state")

  private val nullableMapOfStringStyleAdapter: JsonAdapter<Map<String, Style>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Style::class.java), emptySet(), "styles")

  @Volatile
  private var constructorRef: Constructor<Separator>? = null

  override fun toString(): String {
      // Capacity 31 is exactly the result length: 21 prefix characters, 9 for the name and 1 for
      // the parenthesis.
      val str = StringBuilder(31).append("GeneratedJsonAdapter(").append("Separator").append(')').toString()
      return str
  }

  override fun fromJson(reader: JsonReader): Separator {
     reader.beginObject()
     var isHorizontal: Boolean? = null
     var action: Action? = null
     var type: String? = null
     var state: ComponentState? = null
     var styles: Map<String, Style>? = null
     // A set bit tells the default constructor to use the parameter's default value
     var _mask0 = -1
     // An explicit null for on_tap or styles must overwrite the default, so presence is tracked
     // apart from the value.
     var actionSet = false
     var stylesSet = false
     while (reader.hasNext()) {
        when (reader.selectName(options)) {
            0 -> {
                isHorizontal = nullableBooleanAdapter.fromJson(reader)
                // Clearing bit 0 turns -1 into -2, so the constructor takes the value just read;
                // since the default is also null, an absent key and an explicit null give the same
                // result.
                _mask0 = _mask0 and 0xFFFFFFFE.toInt()
            }
            1 -> {
                action = nullableActionAdapter.fromJson(reader)
                actionSet = true
            }
            2 -> {
                type = stringAdapter.fromJson(reader)
                if (type == null) {
                    throw Util.unexpectedNull("type", "type", reader)
                }
            }
            3 -> {
                state = componentStateAdapter.fromJson(reader)
                if (state == null) {
                    throw Util.unexpectedNull("state", "state", reader)
                }
            }
            4 -> {
                styles = nullableMapOfStringStyleAdapter.fromJson(reader)
                stylesSet = true
            }
            -1 -> {
                // Unknown keys give -1; skipping both name and whole value keeps the reader
                // aligned on the next key.
                reader.skipName()
                reader.skipValue()
            }
        }
     }
     reader.endObject()
     var localConstructor = constructorRef
     if (localConstructor == null) {
        // The boxed Boolean type must match the nullable parameter, or the constructor lookup
        // fails.
        localConstructor = Separator::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, Int::class.java,
	    Util.DEFAULT_CONSTRUCTOR_MARKER)
        constructorRef = localConstructor
     }
     // The trailing null fills the marker parameter that the defaults-applying constructor
     // expects.
     val separator = localConstructor!!.newInstance(isHorizontal, _mask0, null)
     separator.action = if (actionSet) action else separator.action
     // Null here only means the key was absent, because explicit nulls for type and state were
     // rejected while reading.
     separator.type = type ?: separator.type
     separator.state = state ?: separator.state
     separator.styles = if (stylesSet) styles else separator.styles
     return separator
  }

  override fun toJson(writer: JsonWriter, value: Separator?) {
     if (value == null) {
        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
     } else {
        writer.beginObject()
        writer.name("is_horizontal")
        this.nullableBooleanAdapter.toJson(writer, value.isHorizontal)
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
}
