/*
 * Reads and writes an Action as a JSON object through Moshi. fromJson matches each key to an index
 * in options, decodes its value with the ActionType or String adapter, and clears that field's bit
 * in mask. It then builds the Action through the synthetic defaults constructor, found once by
 * reflection and cached, so fields never seen keep their declared defaults. toJson writes the five
 * keys in a fixed order.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.fenteno.ext.ActionType
import java.lang.reflect.Constructor

internal class ActionJsonAdapter(moshi: Moshi) : JsonAdapter<Action>() {

    /**
     * Volatile, so a constructor cached on one thread is seen by others; a race between threads
     * only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Action>? = null

    /**
     * selectName returns an index into this list, so the when branches in fromJson depend on this
     * order, from 0 for type to 4 for url.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "plan_vendor_id",
        "presentation_vendor_id",
        "title",
        "url")

    private val nullableActionTypeAdapter: JsonAdapter<ActionType?> =
        moshi.adapter(ActionType::class.java, emptySet(), "type")

    /**
     * One String adapter serves all four string fields, even though it is requested under the name
     * planVendorId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "planVendorId")

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Action").append(')')
    }

    override fun fromJson(reader: JsonReader): Action {
        var type: ActionType? = null
        var planVendorId: String? = null
        var presentationVendorId: String? = null
        var title: String? = null
        var url: String? = null
        // Bits still set mark parameters that take their default value.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = nullableActionTypeAdapter.fromJson(reader)
                    // Each branch clears its own bit, from bit 0 for type to bit 4 for url. With
                    // only type and url present, mask ends as 0xffffffee, so bits 1 to 3 stay set
                    // and those fields take their defaults.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    planVendorId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    presentationVendorId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                -1 -> {
                    // An unmatched key gives -1, and its name and whole value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<Action> = this.constructorRef
            ?: Action::class.java.getDeclaredConstructor(
                ActionType::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The constructor applies the default for each parameter whose bit in mask is still set;
        // the trailing null fills the marker slot.
        return localConstructor.newInstance(
            type,
            planVendorId,
            presentationVendorId,
            title,
            url,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Action?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written under its JSON name even when null. Whether a null value appears
        // in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("type")
        nullableActionTypeAdapter.toJson(writer, value.type)
        writer.name("plan_vendor_id")
        nullableStringAdapter.toJson(writer, value.planVendorId)
        writer.name("presentation_vendor_id")
        nullableStringAdapter.toJson(writer, value.presentationVendorId)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
