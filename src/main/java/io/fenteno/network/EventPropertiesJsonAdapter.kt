/*
 * Converts between a JSON object and EventProperties. Each of the ten keys is handed to a nested
 * adapter taken from the Moshi instance when this adapter is built. Reading gathers values into
 * locals and clears one bit of an int mask for each key seen. It then builds the object through a
 * reflected constructor that also receives that mask, and constructorRef caches that constructor
 * after the first read. Writing emits all ten keys in one fixed order.
 */
package io.fenteno.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EventPropertiesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EventProperties>() {
    /**
     * selectName returns a position in this list, so the order here must agree with the branch
     * numbers and bits in fromJson. Position 0 is "error" and 9 is "deeplink"; "reason" at 8 fills
     * cancellationReason. Inserting or moving a name shifts every later branch and bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error", "transaction", "url",
            "payment", "product", "displayed_presentation", "plan", "presentation", "reason",
            "deeplink")

    /**
     * Each moshi.adapter call runs once, at construction, so a type with no resolvable adapter
     * fails when this adapter is created rather than on a read.
     */
    private val nullableErrorPropertiesAdapter: JsonAdapter<ErrorProperties?> =
            moshi.adapter(ErrorProperties::class.java, emptySet(), "error")

    private val nullableTransactionPropertyAdapter: JsonAdapter<TransactionProperty?> =
            moshi.adapter(TransactionProperty::class.java, emptySet(), "transaction")

    private val nullableUrlPropertyAdapter: JsonAdapter<UrlProperty?> =
            moshi.adapter(UrlProperty::class.java, emptySet(), "url")

    private val nullableTransactionPaymentAdapter: JsonAdapter<TransactionPayment?> =
            moshi.adapter(TransactionPayment::class.java, emptySet(), "payment")

    private val nullableProductPropertyAdapter: JsonAdapter<ProductProperty?> =
            moshi.adapter(ProductProperty::class.java, emptySet(), "product")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "displayedPresentation")

    private val nullablePlanPropertyAdapter: JsonAdapter<PlanProperty?> =
            moshi.adapter(PlanProperty::class.java, emptySet(), "plan")

    private val nullablePresentationPropertyAdapter: JsonAdapter<PresentationProperty?> =
            moshi.adapter(PresentationProperty::class.java, emptySet(), "presentation")

    private val nullableCancellationReasonAdapter: JsonAdapter<CancellationReason?> =
            moshi.adapter(CancellationReason::class.java, emptySet(), "cancellationReason")

    private val nullableDeeplinkPropertyAdapter: JsonAdapter<DeeplinkProperty?> =
            moshi.adapter(DeeplinkProperty::class.java, emptySet(), "deeplink")

    @Volatile
    private var constructorRef: Constructor<EventProperties>? = null

    /**
     * Capacity 37 is the exact result length: 21 characters of "GeneratedJsonAdapter(", 15 of
     * "EventProperties" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("EventProperties").append(')')
    }

    override fun fromJson(reader: JsonReader): EventProperties {
        var error: ErrorProperties? = null
        var transaction: TransactionProperty? = null
        var url: UrlProperty? = null
        var payment: TransactionPayment? = null
        var product: ProductProperty? = null
        var displayedPresentation: String? = null
        var plan: PlanProperty? = null
        var presentation: PresentationProperty? = null
        var cancellationReason: CancellationReason? = null
        var deeplink: DeeplinkProperty? = null
        // All 32 bits start set, and each key read clears its own bit, from bit 0 for error
        // through bit 9 for deeplink. Bits still set tell the constructor which parameters take
        // their defaults. Example: an object holding only "url" gives -1 and 0xfffffffb =
        // 0xfffffffb, so only bit 2 is clear.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A name outside options is dropped along with its whole value, whatever its
                    // shape, so extra keys do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null yields null here and still clears the bit, so an explicit null
                    // replaces the default while an absent key keeps it. A repeated key overwrites
                    // the earlier value.
                    error = nullableErrorPropertiesAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    transaction = nullableTransactionPropertyAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    url = nullableUrlPropertyAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    payment = nullableTransactionPaymentAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    product = nullableProductPropertyAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    displayedPresentation = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    plan = nullablePlanPropertyAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    presentation = nullablePresentationPropertyAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    cancellationReason = nullableCancellationReasonAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    deeplink = nullableDeeplinkPropertyAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()
        // The signature looked up is the ten field types, then an int mask, then the marker type.
        // This is the shape Kotlin gives the synthetic constructor of a class with default
        // arguments. If no such constructor exists, getDeclaredConstructor throws
        // NoSuchMethodException.
        @Suppress("UNCHECKED_CAST")
        val localConstructor = constructorRef ?:  EventProperties::class.java.getDeclaredConstructor(
            ErrorProperties::class.java,
            TransactionProperty::class.java, UrlProperty::class.java, TransactionPayment::class.java,
            ProductProperty::class.java, String::class.java, PlanProperty::class.java,
            PresentationProperty::class.java, CancellationReason::class.java,
            DeeplinkProperty::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // The trailing null fills the marker parameter. The argument order must match the type
        // order in the lookup above.
        return localConstructor.newInstance(
            error,
            transaction,
            url,
            payment,
            product,
            displayedPresentation,
            plan,
            presentation,
            cancellationReason,
            deeplink,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: EventProperties?) {
        // This adapter cannot write null itself; wrapping it with nullSafe() writes JSON null
        // before this check is reached.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, even with a null value. With Moshi's JsonWriter, a name followed
        // by null is dropped unless serializeNulls is enabled.
        writer.beginObject()
        writer.name("error")
        nullableErrorPropertiesAdapter.toJson(writer, value.error)
        writer.name("transaction")
        nullableTransactionPropertyAdapter.toJson(writer, value.transaction)
        writer.name("url")
        nullableUrlPropertyAdapter.toJson(writer, value.url)
        writer.name("payment")
        nullableTransactionPaymentAdapter.toJson(writer, value.payment)
        writer.name("product")
        nullableProductPropertyAdapter.toJson(writer, value.product)
        writer.name("displayed_presentation")
        nullableStringAdapter.toJson(writer, value.displayedPresentation)
        writer.name("plan")
        nullablePlanPropertyAdapter.toJson(writer, value.plan)
        writer.name("presentation")
        nullablePresentationPropertyAdapter.toJson(writer, value.presentation)
        writer.name("reason")
        nullableCancellationReasonAdapter.toJson(writer, value.cancellationReason)
        writer.name("deeplink")
        nullableDeeplinkPropertyAdapter.toJson(writer, value.deeplink)
        writer.endObject()
    }
}
