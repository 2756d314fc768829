/*
 * Converts between ProductProperty instances and JSON objects with snake_case keys. fromJson reads
 * the object once. It routes each known key, by its index in options, to one of three shared value
 * adapters and records which keys it saw in a bit mask. It then builds the result through
 * ProductProperty's default-argument constructor, which is looked up by reflection and cached in
 * constructorRef. toJson writes all eight keys in the order of options.
 */
package io.fenteno.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [ProductProperty].
 *
 * Reads/writes the product properties with snake_case keys.
 */
class ProductPropertyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductProperty>() {

    /**
     * The index of each name is the case number that selectName returns in fromJson, so reordering
     * this list means renumbering those cases and the bits they clear.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "amount",
        "currency",
        "intro_amount",
        "intro_period",
        "intro_duration",
        "intro_cycles",
        "android_product_id",
        "vendor_id"
    )

    /**
     * Each value adapter serves several keys: this one serves amount and intro_amount, and
     * nullableIntAdapter serves both intro_duration and intro_cycles.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "amount")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "currency")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "introDuration")

    /**
     * Looked up on the first fromJson and then reused; concurrent first calls may each look it up
     * and store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ProductProperty>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ProductProperty)"

    override fun fromJson(reader: JsonReader): ProductProperty {
        // Every bit starts set, and each key that is read clears its own bit. Bits still set tell
        // the constructor to use that parameter's Kotlin default instead of the value passed. For
        // example, an object with only amount and vendor_id clears bits 0 and 7, leaving
        // 0xFFFFFF7E.
        var bitMask = -1
        var amount: Double? = null
        var currency: String? = null
        var introAmount: Double? = null
        var introPeriod: String? = null
        var introDuration: Int? = null
        var introCycles: Int? = null
        var androidProductId: String? = null
        var vendorId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    amount = nullableDoubleAdapter.fromJson(reader)
                    // A JSON null still clears the bit, so an explicit null replaces the default,
                    // while an absent key keeps it.
                    bitMask = bitMask and 4294967294L.toInt() // (1 shl 0).inv()
                }
                1 -> {
                    currency = nullableStringAdapter.fromJson(reader)
                    bitMask = bitMask and 4294967293L.toInt() // (1 shl 1).inv()
                }
                2 -> {
                    introAmount = nullableDoubleAdapter.fromJson(reader)
                    bitMask = bitMask and 4294967291L.toInt() // (1 shl 2).inv()
                }
                3 -> {
                    introPeriod = nullableStringAdapter.fromJson(reader)
                    bitMask = bitMask and 4294967287L.toInt() // (1 shl 3).inv()
                }
                4 -> {
                    introDuration = nullableIntAdapter.fromJson(reader)
                    bitMask = bitMask and 4294967279L.toInt() // (1 shl 4).inv()
                }
                5 -> {
                    introCycles = nullableIntAdapter.fromJson(reader)
                    bitMask = bitMask and 4294967263L.toInt() // (1 shl 5).inv()
                }
                6 -> {
                    androidProductId = nullableStringAdapter.fromJson(reader)
                    bitMask = bitMask and 4294967231L.toInt() // (1 shl 6).inv()
                }
                7 -> {
                    vendorId = nullableStringAdapter.fromJson(reader)
                    bitMask = bitMask and 4294967167L.toInt() // (1 shl 7).inv()
                }
                -1 -> {
                    // On a miss, selectName returns -1 without consuming the name, so both the
                    // name and its whole value are skipped before the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The eight fields in declaration order, then the int mask and the marker type, select
        // Kotlin's synthetic default-argument constructor; if they do not match,
        // getDeclaredConstructor throws NoSuchMethodException.
        val constructor = constructorRef ?: ProductProperty::class.java.getDeclaredConstructor(
            Double::class.javaObjectType,
            String::class.java,
            Double::class.javaObjectType,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // The trailing null fills the marker parameter.
        return constructor.newInstance(
            amount,
            currency,
            introAmount,
            introPeriod,
            introDuration,
            introCycles,
            androidProductId,
            vendorId,
            bitMask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ProductProperty?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields go through nullValue(), so whether their keys appear depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("amount"); nullableDoubleAdapter.toJson(writer, value.amount)
        writer.name("currency"); nullableStringAdapter.toJson(writer, value.currency)
        writer.name("intro_amount"); nullableDoubleAdapter.toJson(writer, value.introAmount)
        writer.name("intro_period"); nullableStringAdapter.toJson(writer, value.introPeriod)
        writer.name("intro_duration"); nullableIntAdapter.toJson(writer, value.introDuration)
        writer.name("intro_cycles"); nullableIntAdapter.toJson(writer, value.introCycles)
        writer.name("android_product_id"); nullableStringAdapter.toJson(writer, value.android_product_id)
        writer.name("vendor_id"); nullableStringAdapter.toJson(writer, value.vendorId)
        writer.endObject()
    }
}
