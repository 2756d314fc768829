package com.jaldevan.balthazar.android.notifications.local.database.mappers

import android.text.TextUtils

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.notifications.local.database.entities.DBLocalNotification
import com.jaldevan.balthazar.android.notifications.local.model.LocalNotification

class DBLocalNotificationMapperInverse : Mapper<LocalNotification?, DBLocalNotification?> {

    override fun map(model: LocalNotification?): DBLocalNotification? {
        if (model == null) {
            return null
        }

        val notification = DBLocalNotification()
        notification.triggerTime = model.`when`

        if (model.objectIds != null) {
            // Joins with "," so ["a","b"] is stored as "a,b"; only a null list is kept as null.
            notification.objectIds = TextUtils.join(",", model.objectIds ?: listOf<String>())
        }

        notification.typeIdentifier = model.typeIdentifier
        // The id getter returns the id last set, such as the one read back from the database, or
        // else the key derived from type and time.
        notification.id = model.id
        notification.descriptionLabelParameter = model.descriptionLabelParameter

        return notification
    }
}
