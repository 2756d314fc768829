/*
 * Converts Scroll objects to and from JSON with Moshi. Reading matches each key against a fixed
 * option list and hands each value to a per-type adapter. It records which optional keys appeared,
 * using a bit mask for constructor parameters and flags for inherited properties. It then builds
 * the instance through a cached constructor and assigns the inherited properties afterwards.
 * Writing emits the same six keys in a fixed order.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.fenteno.ext.ComponentState
import io.fenteno.ext.Direction
import java.lang.reflect.Constructor

class ScrollJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Scroll>() {
  /**
   * Order matters: selectName returns the position of the matching key, and the when branches in
   * fromJson rely on those positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("component",
      "direction", "on_tap", "type", "state", "styles")

  private val componentAdapter: JsonAdapter<Component> = moshi.adapter(Component::class.java,
      emptySet(), "child")

  private val nullableDirectionAdapter: JsonAdapter<Direction?> =
      moshi.adapter(Direction::class.java, emptySet(), "direction")

  private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter(Action::class.java,
      emptySet(), "action")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val componentStateAdapter: JsonAdapter<ComponentState> =
      moshi.adapter(ComponentState::class.java, emptySet(), "state")

  private val nullableMapOfStringStyleAdapter: JsonAdapter<Map<String, Style>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Style::class.java), emptySet(), "styles")

  /**
   * Filled on the first fromJson call and reused afterwards; if two threads race, the lookup
   * simply runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<Scroll>? = null

  override fun toString(): String {
      // Capacity 28 is exactly the result length: 21 prefix characters, 6 for the name and 1 for
      // the parenthesis.
      val str = StringBuilder(28).append("GeneratedJsonAdapter(").append("Scroll").append(')').toString()
      return str
  }

  override fun fromJson(reader: JsonReader): Scroll {
     reader.beginObject()
     var child: Component? = null
     var direction: Direction? = null
     var action: Action? = null
     var type: String? = null
     var state: ComponentState? = null
     var styles: Map<String, Style>? = null
     // A set bit tells the default constructor to use the parameter's default value
     var _mask0 = -1
     // Nullable inherited properties need a flag because null is a valid value: an explicit null
     // must replace the default, while an absent key keeps it.
     var actionSet = false
     var stylesSet = false
     while (reader.hasNext()) {
        when (reader.selectName(options)) {
            0 -> {
                child = componentAdapter.fromJson(reader)
                // Rejects an explicit JSON null for the required child; an absent key is caught
                // later as a missing property.
                if (child == null) {
                    throw Util.unexpectedNull("child", "component", reader)
                }
            }
            1 -> {
                direction = nullableDirectionAdapter.fromJson(reader)
                // Clearing bit 1 turns -1 into -3, so the constructor uses the value just read,
                // even null; if the key is absent, the bit stays set and direction becomes
                // vertical.
                _mask0 = _mask0 and 0xFFFFFFFD.toInt()
            }
            2 -> {
                action = nullableActionAdapter.fromJson(reader)
                actionSet = true
            }
            3 -> {
                type = stringAdapter.fromJson(reader)
                if (type == null) {
                    throw Util.unexpectedNull("type", "type", reader)
                }
            }
            4 -> {
                state = componentStateAdapter.fromJson(reader)
                if (state == null) {
                    throw Util.unexpectedNull("state", "state", reader)
                }
            }
            5 -> {
                styles = nullableMapOfStringStyleAdapter.fromJson(reader)
                stylesSet = true
            }
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }
        }
     }
     reader.endObject()
     var localConstructor = constructorRef
     if (localConstructor == null) {
        // Matches the constructor that takes the declared parameters plus an int mask and a
        // marker; that constructor applies defaults for the set bits.
        localConstructor = Scroll::class.java.getDeclaredConstructor(Component::class.java,
	    Direction::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
        constructorRef = localConstructor
     }
     // Runs after endObject, so it fires only when no component key appeared anywhere in the
     // object.
     if (child == null) {
        throw Util.missingProperty("child", "component", reader)
     }
     // The trailing null fills the marker parameter; the child's bit is never consulted because
     // that parameter has no default.
     val scroll = localConstructor!!.newInstance(child, direction, _mask0, null)
     // These properties are not constructor parameters, so they are assigned after construction
     // and keep the instance's own value when the key was absent.
     scroll.action = if (actionSet) action else scroll.action
     // The type and state branches throw on null, so null here only means the key never appeared.
     scroll.type = type ?: scroll.type
     scroll.state = state ?: scroll.state
     scroll.styles = if (stylesSet) styles else scroll.styles
     return scroll
  }

  override fun toJson(writer: JsonWriter, value: Scroll?) {
     if (value == null) {
        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
     } else {
        writer.beginObject()
        writer.name("component")
        this.componentAdapter.toJson(writer, value.child)
        writer.name("direction")
        this.nullableDirectionAdapter.toJson(writer, value.direction)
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
