/*
 * Holds one appointment entry, a day string and a slot string, as decoded from JSON. Its companion
 * turns a list of these entries into SponsorAppointmentDate models.
 */
package com.jaldevan.balthazar.android.progressions.network.entities

import com.jaldevan.balthazar.android.core.utils.format.DateFormatter
import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentDate
import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentDate.AppointmentSlot
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.ArrayList
import java.util.Calendar

@JsonClass(generateAdapter = true)
class ApiSponsorFormAppointment {
    @Json(name = "day")
    @JvmField var day: String? = null
    @Json(name = "slot")
    @JvmField var slot: String? = null

    companion object {
        /**
         * For each entry, the day is parsed and placed on a fresh Calendar, and the slot is
         * converted with AppointmentSlot.fromApiValue. Entries with a null slot are dropped, so
         * three inputs with one slot missing give two models, still in input order.
         */
        fun map(apiList: List<ApiSponsorFormAppointment>): List<SponsorAppointmentDate> {
            val result = ArrayList<SponsorAppointmentDate>()

            for (apiFormAppointment in apiList) {
                val appointmentDate = DateFormatter.parseISOString(apiFormAppointment.day)

                // A new Calendar per entry means each model gets its own instance rather than
                // sharing one.
                val calendar = Calendar.getInstance()
                calendar.time = appointmentDate

                val appointmentSlot = apiFormAppointment.slot

                if (appointmentSlot != null) {
                    val appointmentModel = SponsorAppointmentDate(calendar, AppointmentSlot.fromApiValue(appointmentSlot))
                    result.add(appointmentModel)
                }
            }
            return result
        }
    }
}
