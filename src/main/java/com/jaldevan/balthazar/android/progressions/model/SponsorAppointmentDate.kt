/*
 * Pairs an optional calendar day with an optional time slot, and turns a list of them into a JSON
 * array string of {"day", "slot"} objects. The slot is written using its apiValue string, which
 * fromApiValue maps back to the enum.
 */
package com.jaldevan.balthazar.android.progressions.model

import com.jaldevan.balthazar.android.core.utils.format.DateFormatter
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SponsorAppointmentDate(val selectedDate: Calendar?, val slot: AppointmentSlot?) {

    enum class AppointmentSlot(apiValue: String) {
        AM("morning"),
        PM("afternoon"),
        DAY("day"),
        SLOT("slot");

        /**
         * This string is both what gets serialized and what fromApiValue matches against.
         */
        val apiValue: String = apiValue

        companion object {

            @JvmStatic
            fun fromApiValue(apiValue: String): AppointmentSlot? {
                // The match is exact and case-sensitive, and an unknown value returns null.
                return values().firstOrNull { apiValue == it.apiValue }
            }

        }

    }

    companion object {
        @JvmStatic
        fun getAppointmentsAsJSONString(appointmentDateList: List<SponsorAppointmentDate>?): String {
            val appointmentsJSONArray = JSONArray()
            // A null list yields "[]", and null entries are skipped.
            appointmentDateList?.filterNotNull()?.forEach {
                val appointmentJSON = JSONObject()
                try {
                    appointmentJSON.put("day", DateFormatter.formatDate(it.selectedDate?.time))
                    // With org.json, putting a null value removes the key, so an entry with no
                    // slot has no "slot" field.
                    appointmentJSON.put("slot", it.slot?.apiValue)
                    appointmentsJSONArray.put(appointmentJSON)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return appointmentsJSONArray.toString()
        }
    }

}
