/*
 * Reads and writes TransactionPayment as a JSON object with the keys product_identifier and
 * quantity. fromJson tracks the keys it has seen in a bit mask. It builds the result through the
 * cached default-argument constructor, so an absent quantity becomes the class default of 1, while
 * a present quantity must not be null.
 */
package io.fenteno.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [TransactionPayment].
 *
 * Uses snake_case keys; [quantity] defaults to 1 when absent.
 */
class TransactionPaymentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TransactionPayment>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "product_identifier",
        "quantity"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "productIdentifier")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "quantity")

    @Volatile
    private var constructorRef: Constructor<TransactionPayment>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TransactionPayment)"

    override fun fromJson(reader: JsonReader): TransactionPayment {
        // Bit 0 stands for product_identifier and bit 1 for quantity. For example,
        // {"product_identifier":"x"} ends with mask -2. Bit 1 stays set, so the placeholder 0
        // below is discarded and quantity becomes 1.
        var bitMask = -1
        var productIdentifier: String? = null
        var quantity = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    productIdentifier = nullableStringAdapter.fromJson(reader)
                    bitMask = bitMask and 4294967294L.toInt()
                }
                1 -> {
                    val value = intAdapter.fromJson(reader)
                    // A null quantity is rejected with an error naming the field and the reader's
                    // path, rather than falling back to the default.
                    if (value == null) {
                        throw Util.unexpectedNull("quantity", "quantity", reader)
                    }
                    quantity = value
                    bitMask = bitMask and 4294967293L.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped, name and value alike, because selectName does not
                    // consume them.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The string, the int quantity, the mask and the marker type identify the synthetic
        // default-argument constructor; it is cached after the first lookup.
        val constructor = constructorRef ?: TransactionPayment::class.java.getDeclaredConstructor(
            String::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return constructor.newInstance(productIdentifier, quantity, bitMask, null)
    }

    override fun toJson(writer: JsonWriter, value: TransactionPayment?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_identifier")
        nullableStringAdapter.toJson(writer, value.productIdentifier)
        writer.name("quantity")
        // Quantity is a primitive here, so it is always written as a number.
        intAdapter.toJson(writer, value.quantity)
        writer.endObject()
    }
}
