package com.jaldevan.balthazar.android.notifications.local.model

import com.jaldevan.balthazar.android.core.utils.format.DateFormatter

import java.util.Date

class LocalNotification(
        var typeIdentifier: String,
        var `when`: Long
) {
    private var storedId : String? = null
    var isUniquePerHour = false

    var objectIds: MutableList<String>? = null

    var descriptionLabelParameter: String? = null

    /**
     * Returns the id last set, if any; otherwise derived from typeIdentifier and the trigger date,
     * so two notifications of one type on one day, or one hour when isUniquePerHour, share an id.
     */
    var id : String?
        get() {
            storedId?.let { return it }
            return if (isUniquePerHour) {
                typeIdentifier + "_" + DateFormatter.formatDateWithHour(Date(`when`))
            } else {
                typeIdentifier + "_" + DateFormatter.formatDate(Date(`when`))
            }
        }
        set(id : String?) {
            this.storedId = id
        }
}
