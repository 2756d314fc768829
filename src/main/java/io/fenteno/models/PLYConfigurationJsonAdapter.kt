/*
 * Converts PLYConfiguration to and from a JSON object with eight snake_case keys, each tied by its
 * position in options to one constructor parameter. fromJson gathers values into locals and marks
 * each key it sees by clearing one bit of mask0. It then calls the default-argument constructor,
 * so keys that never appeared fall back to the class defaults. The two numeric keys reject null,
 * while the policy, boolean and list keys accept it. The three policy keys share one nested
 * adapter, and so do the two boolean keys.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PLYConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PLYConfiguration>() {
  /**
   * selectName returns the index of a name in this list, so the when branches in fromJson and the
   * bit each one clears depend on this order. Reordering the names means renumbering those
   * branches and masks.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("receipt_status_polling_frequency",
      "receipt_validation_timeout", "policy_downgrade", "policy_eqgrade", "policy_upgrade",
      "powered_by_fenteno_displayed", "promo_codes_enabled", "tracked_events")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "receiptStatusPollingFrequency")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "receiptValidationTimeout")

  private val nullablePLYPlanUpdatePolicyAdapter: JsonAdapter<PLYPlanUpdatePolicy?> =
      moshi.adapter(PLYPlanUpdatePolicy::class.java, emptySet(), "policyDowngrade")

  /**
   * javaObjectType asks for the boxed Boolean, which can carry a JSON null; the primitive form
   * could not.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "displayPoweredByFenteno")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "trackedEvents")

  @Volatile
  private var constructorRef: Constructor<PLYConfiguration>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PLYConfiguration").append(')')
  }

  override fun fromJson(reader: JsonReader): PLYConfiguration {
    var receiptStatusPollingFrequency1: Int? = 0
    var receiptValidationTimeout1: Long? = 0L
    reader.beginObject()
    var mask0 = -1
    var policyDowngrade: PLYPlanUpdatePolicy? = null
    var policyEqgrade: PLYPlanUpdatePolicy? = null
    var policyUpgrade: PLYPlanUpdatePolicy? = null
    var displayPoweredByFenteno: Boolean? = null
    var promoCodesEnabled: Boolean? = null
    var trackedEvents: List<String>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null result is rejected through Util.unexpectedNull, which builds an exception
          // naming both the property and its JSON key. receipt_validation_timeout is handled the
          // same way below.
          receiptStatusPollingFrequency1 = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("receiptStatusPollingFrequency",
              "receipt_status_polling_frequency", reader)

          // Bit i stands for the key at index i of options. 0xfffffffe clears bit 0, 0xfffffffd
          // clears bit 1, and so on up to 0xffffff7f for bit 7.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          receiptValidationTimeout1 = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("receiptValidationTimeout", "receipt_validation_timeout",
              reader)

          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // For the nullable keys, a JSON null is stored and the bit is still cleared, so the
          // property becomes null instead of its default. A repeated key keeps its last value.
          policyDowngrade = nullablePLYPlanUpdatePolicyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          policyEqgrade = nullablePLYPlanUpdatePolicyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          policyUpgrade = nullablePLYPlanUpdatePolicyAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          displayPoweredByFenteno = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          promoCodesEnabled = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          trackedEvents = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The lookup lists the eight property types, then an Int mask and the marker class. It runs
    // once and the result is kept in constructorRef; concurrent first calls may each store the
    // same constructor.
    val localConstructor: Constructor<PLYConfiguration> = this.constructorRef ?:
        PLYConfiguration::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, PLYPlanUpdatePolicy::class.java, PLYPlanUpdatePolicy::class.java, PLYPlanUpdatePolicy::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: an object holding only policy_upgrade and tracked_events clears bits 4 and 7, so
    // mask0 is 0xffffff6f (-145) and the other six parameters take their defaults. The trailing
    // null fills the marker slot.
    return localConstructor.newInstance(
        receiptStatusPollingFrequency1,
        receiptValidationTimeout1,
        policyDowngrade,
        policyEqgrade,
        policyUpgrade,
        displayPoweredByFenteno,
        promoCodesEnabled,
        trackedEvents,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: PLYConfiguration?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all eight properties in options order. Null nested values are still passed to their
    // adapters, and the writer's serializeNulls setting decides whether those pairs are emitted.
    writer.beginObject()
    writer.name("receipt_status_polling_frequency")
    intAdapter.toJson(writer, value.receiptStatusPollingFrequency)
    writer.name("receipt_validation_timeout")
    longAdapter.toJson(writer, value.receiptValidationTimeout)
    writer.name("policy_downgrade")
    nullablePLYPlanUpdatePolicyAdapter.toJson(writer, value.policyDowngrade)
    writer.name("policy_eqgrade")
    nullablePLYPlanUpdatePolicyAdapter.toJson(writer, value.policyEqgrade)
    writer.name("policy_upgrade")
    nullablePLYPlanUpdatePolicyAdapter.toJson(writer, value.policyUpgrade)
    writer.name("powered_by_fenteno_displayed")
    nullableBooleanAdapter.toJson(writer, value.displayPoweredByFenteno)
    writer.name("promo_codes_enabled")
    nullableBooleanAdapter.toJson(writer, value.promoCodesEnabled)
    writer.name("tracked_events")
    nullableListOfStringAdapter.toJson(writer, value.trackedEvents)
    writer.endObject()
  }
}
