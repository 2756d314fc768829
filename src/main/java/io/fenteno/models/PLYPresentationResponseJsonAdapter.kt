/*
 * Converts PLYPresentationResponse to and from a JSON object whose only recognised key is
 * presentation. The nested object is handled by the adapter Moshi supplies for PLYPresentation.
 * fromJson skips any other key and builds the result through the cached default-arguments
 * constructor, passing a mask that marks whether presentation appeared.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PLYPresentationResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<PLYPresentationResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("presentation")

    private val nullablePLYPresentationAdapter: JsonAdapter<PLYPresentation?> =
            moshi.adapter(PLYPresentation::class.java, emptySet(),
            "presentation")

    @Volatile
    private var constructorRef: Constructor<PLYPresentationResponse>? = null

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("PLYPresentationResponse").append(')') }

    override fun fromJson(reader: JsonReader): PLYPresentationResponse {
        var presentation: PLYPresentation? = null
        // Bit 0 stands for presentation. It stays set when the key is absent, so the constructor
        // applies its default. It is cleared, giving 0xfffffffe, when the key is present, even
        // with a null value.
        var mask0 = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    presentation = nullablePLYPresentationAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor is looked up reflectively on the first call and reused afterwards
        // through constructorRef.
        val localConstructor: Constructor<PLYPresentationResponse> = this.constructorRef ?:
            PLYPresentationResponse::class.java.getDeclaredConstructor(PLYPresentation::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
        return localConstructor.newInstance(
            presentation,
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    override fun toJson(writer: JsonWriter, value: PLYPresentationResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The presentation key is always written, with the nested object or null as its value.
        writer.beginObject()
        writer.name("presentation")
        nullablePLYPresentationAdapter.toJson(writer, value.presentation)
        writer.endObject()
    }
}
