/*
 * Stores local notifications in ObjectBox and reads, lists and deletes them there. getInstance
 * creates one shared manager and runs init, which takes the box store from MemberDataObjectBox.
 * Until init has run, every method does nothing and returns null or an empty list. Lookups and
 * deletes rebuild a LocalNotification from the type and trigger time only to get the id to match
 * on. Each query is closed once its result is read.
 */
package com.jaldevan.balthazar.android.notifications.local.database

import android.content.Context

import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.notifications.local.database.entities.DBLocalNotification
import com.jaldevan.balthazar.android.notifications.local.database.entities.DBLocalNotification_
import com.jaldevan.balthazar.android.notifications.local.database.mappers.DBLocalNotificationMapper
import com.jaldevan.balthazar.android.notifications.local.database.mappers.DBLocalNotificationMapperInverse
import com.jaldevan.balthazar.android.notifications.local.model.LocalNotification

import io.objectbox.BoxStore
import io.objectbox.query.Query

/**
 * Service to retrieve/insert/update local notification in local database.
 */
class DBLocalNotificationsManager: IDBLocalNotificationsManager {

    /**
     * This stays null until init; every method checks it before touching the box.
     */
    private var boxStore: BoxStore? = null

    /**
     * init reuses the shared store and sets it up only when it does not exist yet.
     */
    fun init(context: Context) {
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        this.boxStore = MemberDataObjectBox.boxStore
    }

    /**
     * Any row with the same id is deleted first and the new one is put, so a repeated store
     * replaces the old row instead of adding a second one.
     */
    override fun storeLocalNotiication(localNotification: LocalNotification?) {
        localNotification?.let {

            val notificationBox = boxStore?.boxFor(DBLocalNotification::class.java)

            notificationBox?.let { box ->

                // Delete already existing notification object
                box.query().equal(DBLocalNotification_.id, localNotification.id)?.build()?.let { query ->
                    query.remove()
                    // Closing releases the query's native resources once the remove is done.
                    query.close()
                }

                // If the inverse mapper returns null, the old row stays deleted and nothing is
                // put.
                DBLocalNotificationMapperInverse().map(localNotification)?.let { objectToSave ->
                    box.put(objectToSave)
                }

            }
        }
    }

    override fun getLocalNotification(
        typeIdentifier: Int,
        triggerTime: Long,
        isUniquePerHour: Boolean,
        descriptionLabelParam: String?
    ): LocalNotification? {

        val notificationBox = boxStore?.boxFor(DBLocalNotification::class.java)

        notificationBox?.let { box ->

            val queryLocal = LocalNotification(typeIdentifier.toString(), triggerTime)
            // queryLocal is built only to get an id to match on; its hourly flag is set before
            // that id is read.
            queryLocal.isUniquePerHour = isUniquePerHour

            var computedObject: DBLocalNotification? = null

            // A null label matches on the id alone; a non-null label must also equal the stored
            // description label parameter. findFirst returns the first match or null.
            if(descriptionLabelParam == null) {
                // Query ID only
                computedObject = box.query()
                    .equal(DBLocalNotification_.id, queryLocal.id)
                    .build().let { query ->
                        val result = query.findFirst()
                        query.close()
                        result
                    }
            } else {
                // Query ID AND DESCRIPTIONLABEL
                computedObject = box.query()
                    .equal(DBLocalNotification_.id, queryLocal.id)
                    .and()
                    .equal(DBLocalNotification_.descriptionLabelParameter, descriptionLabelParam)
                    .build().let { query ->
                        val result = query.findFirst()
                        query.close()
                        result
                    }
            }

            // The row is mapped back to a LocalNotification; a null from the mapper falls through
            // to the null return.
            computedObject?.let { localDataObject ->
                return DBLocalNotificationMapper().map(localDataObject)
            }

        }

        // The result is null when there is no store, no matching row, or the mapper returns null.
        return null
    }

    override fun getLocalNotificationList(): List<LocalNotification> {

        val notificationBox = boxStore?.boxFor(DBLocalNotification::class.java)

        notificationBox?.let { box ->

            val localNotificationObjects = box.query()
                // Request data ordered by id
                .order(DBLocalNotification_.id)
                // build query
                .build().let { query ->
                    val result = query.find()
                    query.close()
                    result
                }

            // With no rows this falls through to emptyList; mapNotNull drops rows the mapper can't
            // convert.
            if(localNotificationObjects.isNotEmpty()) {
                val mapper = DBLocalNotificationMapper()
                val notificationsToReturn = localNotificationObjects.mapNotNull { localNotificationObject ->
                    mapper.map(localNotificationObject)
                }
                return notificationsToReturn.toMutableList()
            }
        }

        return emptyList()

    }

    /**
     * This removes every row whose trigger time is strictly before the current time in
     * milliseconds. Example: at time 1000, a row at 999 is deleted, and rows at 1000 or later are
     * kept.
     */
    override fun deleteOldNotifications() {

        val notificationBox = boxStore?.boxFor(DBLocalNotification::class.java)

        notificationBox?.let { box ->
            box.query().less(DBLocalNotification_.triggerTime, System.currentTimeMillis())?.build()?.let { query ->
                query.remove()
                query.close()
            }
        }

    }

    /**
     * This matches rows the same way getLocalNotification does, with isHourly taking the place of
     * isUniquePerHour; remove deletes all matching rows, not just the first.
     */
    override fun deleteLocalNotification(
        typeIdentifier: Int,
        triggerTime: Long,
        isHourly: Boolean,
        paramName: String?
    ) {
        val notificationBox = boxStore?.boxFor(DBLocalNotification::class.java)

        notificationBox?.let { box ->

            val queryLocal = LocalNotification(typeIdentifier.toString(), triggerTime)
            queryLocal.isUniquePerHour = isHourly

            var computedQuery: Query<DBLocalNotification>? = null

            if(paramName == null) {
                // ID only
                computedQuery = box.query()
                    .equal(DBLocalNotification_.id, queryLocal.id)
                    .build()
            } else {
                // ID + DESCRIPTION
                computedQuery = box.query()
                    .equal(DBLocalNotification_.id, queryLocal.id)
                    .and()
                    .equal(DBLocalNotification_.descriptionLabelParameter, paramName)
                    .build()
            }

            computedQuery?.let { query ->
                query.remove()
                query.close()
            }

        }

    }


    companion object {

        @Volatile
        private var sInstance: DBLocalNotificationsManager? = null

        /**
         * The method is synchronized, so two threads calling it at once can't each build and init
         * a separate manager.
         */
        @Synchronized
        fun getInstance(context: Context): DBLocalNotificationsManager {
            return sInstance ?: DBLocalNotificationsManager().also {
                // The application context is passed so the shared store is set up with a context
                // that lives as long as the app.
                it.init(context.applicationContext)
                sInstance = it
            }
        }
    }


}
