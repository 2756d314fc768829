/*
 * Maps TransactionProperty to and from a JSON object. It hands the nested payment object to the
 * adapter Moshi supplies for TransactionPayment. fromJson records the keys it has seen in a
 * two-bit mask and builds the instance through the cached default-argument constructor. toJson
 * writes both keys in the same order.
 */
package io.fenteno.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [TransactionProperty].
 *
 * Uses snake_case keys.
 */
class TransactionPropertyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TransactionProperty>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "original_transaction_identifier",
        "payment"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "originalTransactionIdentifier")
    /**
     * Resolved once, when this adapter is constructed; the nested object's keys are handled
     * entirely by this delegate.
     */
    private val nullableTransactionPaymentAdapter: JsonAdapter<TransactionPayment?> =
        moshi.adapter(TransactionPayment::class.java, emptySet(), "payment")

    @Volatile
    private var constructorRef: Constructor<TransactionProperty>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TransactionProperty)"

    override fun fromJson(reader: JsonReader): TransactionProperty {
        // Bit 0 tracks original_transaction_identifier and bit 1 tracks payment. For example, an
        // empty object {} leaves the mask at -1, so both properties take their declared default of
        // null.
        var bitMask = -1
        var originalTransactionIdentifier: String? = null
        var payment: TransactionPayment? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    originalTransactionIdentifier = nullableStringAdapter.fromJson(reader)
                    bitMask = bitMask and 4294967294L.toInt()
                }
                1 -> {
                    payment = nullableTransactionPaymentAdapter.fromJson(reader)
                    bitMask = bitMask and 4294967293L.toInt()
                }
                -1 -> {
                    // On a miss, selectName leaves the name unconsumed, so the name is skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Must match the synthetic constructor: both properties, then the int mask and the marker
        // type.
        val constructor = constructorRef ?: TransactionProperty::class.java.getDeclaredConstructor(
            String::class.java,
            TransactionPayment::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return constructor.newInstance(originalTransactionIdentifier, payment, bitMask, null)
    }

    override fun toJson(writer: JsonWriter, value: TransactionProperty?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("original_transaction_identifier")
        nullableStringAdapter.toJson(writer, value.originalTransactionIdentifier)
        writer.name("payment")
        // A null payment is passed to the delegate too, so its output follows that adapter and the
        // writer's serializeNulls setting.
        nullableTransactionPaymentAdapter.toJson(writer, value.payment)
        writer.endObject()
    }
}
