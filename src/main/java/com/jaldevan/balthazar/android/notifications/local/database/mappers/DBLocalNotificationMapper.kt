/*
 * Turns a stored notification row back into the in-memory model, splitting the comma-joined object
 * ids into a list and passing the stored id through.
 */
package com.jaldevan.balthazar.android.notifications.local.database.mappers

import android.text.TextUtils

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.notifications.local.database.entities.DBLocalNotification
import com.jaldevan.balthazar.android.notifications.local.model.LocalNotification

class DBLocalNotificationMapper : Mapper<DBLocalNotification?, LocalNotification?> {

    override fun map(model: DBLocalNotification?): LocalNotification? {
        if (model == null) {
            return null
        }

        // A null type becomes an empty string, because the model's typeIdentifier is non-null.
        val notification = LocalNotification(
            typeIdentifier = model.typeIdentifier.orEmpty(),
            `when` = model.triggerTime
        )

        notification.descriptionLabelParameter = model.descriptionLabelParameter
        // A non-null id is then returned by the model's getter. A null id leaves the getter
        // deriving one from type and date.
        notification.id = model.id
        // A null column leaves objectIds null. For example "a,b" becomes [a, b].
        model.objectIds?.let { objectIdsString ->
            notification.objectIds = arrayListOf(*TextUtils.split(objectIdsString, ","))
        }

        return notification
    }
}
