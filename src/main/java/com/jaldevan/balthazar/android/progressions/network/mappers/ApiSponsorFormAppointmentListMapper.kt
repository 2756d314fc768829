/*
 * Converts a list of ApiSponsorFormAppointment into SponsorAppointmentDate values. Each value
 * pairs a Calendar, set from the ISO day string, with a slot parsed by
 * AppointmentSlot.fromApiValue. Entries that are null, lack a day or lack a slot are dropped, so
 * the output can be shorter than the input.
 */
package com.jaldevan.balthazar.android.progressions.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.DateFormatter
import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentDate
import com.jaldevan.balthazar.android.progressions.network.entities.ApiSponsorFormAppointment
import java.util.ArrayList
import java.util.Calendar

@Deprecated(message = "Use new ProgressionV2 instead")
class ApiSponsorFormAppointmentListMapper : Mapper<Any?, Any> {

    override fun map(o: Any?): Any {
        return map(o as List<ApiSponsorFormAppointment>?)
    }

    private fun map(model: ApiSponsorFormAppointment?): SponsorAppointmentDate? {
        if (model == null) return null
        // The day is parsed before its null check below. The parsed value is only used when day is
        // non-null.
        val appointmentDate = DateFormatter.parseISOString(model.day)
        model.day?.let {
            // Calendar.getInstance uses the default time zone. Its time is then replaced by the
            // parsed instant.
            val calendar = Calendar.getInstance()
            calendar.time = appointmentDate
            // A non-null day with a null slot gives no appointment, and the list mapper skips it.
            val slot = SponsorAppointmentDate.AppointmentSlot.fromApiValue(model.slot ?: return null)
            val sponsorForm = SponsorAppointmentDate(calendar, slot)
            return sponsorForm
        }
        // A null day yields no appointment.
        return null

    }

    fun map(modelList: List<ApiSponsorFormAppointment>?): List<SponsorAppointmentDate> {
        // A null list gives an empty list rather than null.
        if (modelList == null) {
            return emptyList()
        }

        val appointments = ArrayList<SponsorAppointmentDate>()
        // Input order is preserved for the kept entries.
        modelList.forEach { apiAppointment ->
            val appointment = map(apiAppointment)
            if (appointment != null) {
                appointments.add(appointment)
            }
        }
        return appointments
    }
}
