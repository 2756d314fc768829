/*
 * Contract for storing, finding, listing and deleting local notifications; single-row lookups and
 * deletes identify a row by type, trigger time and hourly flag, optionally narrowed by a label
 * parameter.
 */
package com.jaldevan.balthazar.android.notifications.local.database

import com.jaldevan.balthazar.android.notifications.local.model.LocalNotification

interface IDBLocalNotificationsManager {

    fun storeLocalNotiication(localNotification: LocalNotification?)

    fun getLocalNotification(typeIdentifier: Int, triggerTime: Long, isUniquePerHour: Boolean, descriptionLabelParam: String?): LocalNotification?

    fun getLocalNotificationList(): List<LocalNotification>

    fun deleteOldNotifications()

    fun deleteLocalNotification(typeIdentifier: Int, triggerTime: Long, isHourly: Boolean, paramName: String?)

}
