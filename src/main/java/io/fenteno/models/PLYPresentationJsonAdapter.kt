/*
 * Converts PLYPresentation to and from JSON objects with Moshi. fromJson reads keys in any order
 * and hands each value to a per-type delegate adapter. It records in a bit mask which optional
 * properties appeared, then builds the object through Kotlin's default-arguments constructor, so
 * absent properties take their declared defaults. toJson writes all nine keys in a fixed order.
 * The constructor is found by reflection on first use and kept in a field that later calls reuse.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.fenteno.views.template.models.Component
import java.lang.reflect.Constructor

public class PLYPresentationJsonAdapter(moshi: Moshi) : JsonAdapter<PLYPresentation>() {
    /**
     * Order matters here: selectName returns an index into this list, and the when branches in
     * fromJson are keyed to those indices.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "vendor_id",
            "background_color", "close_button_color", "default_plan_vendor_id",
            "default_presentation_vendor_id", "is_close_button_visible", "language",
            "root_component")

    /**
     * Only id uses this adapter; if it yields null, fromJson throws unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * All six optional string properties share this adapter; the last argument only names a
     * property in error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "vendorId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "isCloseButtonVisible")

    private val nullableComponentAdapter: JsonAdapter<Component?> =
            moshi.adapter(Component::class.java, emptySet(), "root")

    @Volatile
    private var constructorRef: Constructor<PLYPresentation>? = null

    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("PLYPresentation").append(')') }

    override fun fromJson(reader: JsonReader): PLYPresentation {
        var id: String? = null
        var vendorId: String? = null
        var backgroundColor: String? = null
        var closeButtonColor: String? = null
        var defaultPlanVendorId: String? = null
        var defaultPresentationVendorId: String? = null
        var isCloseButtonVisible: Boolean? = null
        var language: String? = null
        var root: Component? = null
        // All bits start set, which marks every parameter as absent; each recognised optional key
        // clears its own bit, from vendor_id at bit 1 through root_component at bit 8. Bit 0, for
        // id, is never cleared because id has no default. Example: an object with only id and
        // language gives 0xffffff7f, so language comes from the JSON and the other seven optional
        // properties fall back to null.
        var mask0 = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for id fails at once; a repeated key just overwrites the earlier
                // value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> {
                    vendorId = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null is
                    // passed instead of the default; here both are null.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    backgroundColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    closeButtonColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    defaultPlanVendorId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    defaultPresentationVendorId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    isCloseButtonVisible = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    language = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    root = nullableComponentAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The lookup signature is the nine property types followed by the int mask and the marker
        // type, which is the shape of Kotlin's default-arguments constructor.
        val localConstructor: Constructor<PLYPresentation> = this.constructorRef ?:
            PLYPresentation::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Boolean::class.javaObjectType, String::class.java,
            Component::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also
            { this.constructorRef = it }
        // An absent id is detected only here, after the whole object has been consumed, and throws
        // missingProperty.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            vendorId,
            backgroundColor,
            closeButtonColor,
            defaultPlanVendorId,
            defaultPresentationVendorId,
            isCloseButtonVisible,
            language,
            root,
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    override fun toJson(writer: JsonWriter, value: PLYPresentation?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each key is written even when its value is null; whether those nulls reach the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("vendor_id")
        nullableStringAdapter.toJson(writer, value.vendorId)
        writer.name("background_color")
        nullableStringAdapter.toJson(writer, value.backgroundColor)
        writer.name("close_button_color")
        nullableStringAdapter.toJson(writer, value.closeButtonColor)
        writer.name("default_plan_vendor_id")
        nullableStringAdapter.toJson(writer, value.defaultPlanVendorId)
        writer.name("default_presentation_vendor_id")
        nullableStringAdapter.toJson(writer, value.defaultPresentationVendorId)
        writer.name("is_close_button_visible")
        nullableBooleanAdapter.toJson(writer, value.isCloseButtonVisible)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value.language)
        writer.name("root_component")
        nullableComponentAdapter.toJson(writer, value.root)
        writer.endObject()
    }
}
