/*
 * Keeps per-member user preferences and a tree of preference boxes in an ObjectBox store, behind a
 * process-wide singleton. getInstance creates the instance once and calls init, which opens the
 * shared MemberDataObjectBox store if needed and keeps the session manager. Preference reads and
 * writes filter on the logged member's id, read at each call. Values changed locally are saved
 * with isSynced false, collected by getPreferencesToSynchronize keyed by object id, and marked
 * synced again when those ids come back through onPreferencesSynchronized. Boxes are replaced
 * wholesale and loaded by name, optionally resolving their child preferences and nested boxes.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database

import android.content.Context

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreference
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreferenceBox
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreferenceBox_
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreference_
import com.jaldevan.balthazar.android.memberData.preferences.database.mappers.DBPreferenceBoxInverseMapper
import com.jaldevan.balthazar.android.memberData.preferences.database.mappers.DBPreferenceBoxMapper
import com.jaldevan.balthazar.android.memberData.preferences.database.mappers.DBPreferenceInverseMapper
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreference
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceItem
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.objectbox.Box
import io.objectbox.BoxStore

import timber.log.Timber

class DBUserPreferencesManager : IDBUserPreferencesManager {

    companion object {

        @Volatile
        private var sInstance: DBUserPreferencesManager? = null

        /**
         * Synchronized, so two threads cannot both create and init an instance; later calls ignore
         * their arguments and return the first instance.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): DBUserPreferencesManager {
            if (sInstance == null) {
                sInstance = DBUserPreferencesManager()
                sInstance!!.init(context.applicationContext, userSessionManager)
            }
            return sInstance!!
        }
    }

    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null

    /**
     * Until this runs, boxStore is null and every method returns early with nothing, null or an
     * empty map.
     */
    fun init(context: Context, userSessionManager: UserSessionManager) {
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    /**
     * Evaluated on every access so queries follow the current session; with no session manager or
     * no logged member it falls back to an empty string.
     */
    private val memberId: String
        get() = userSessionManager?.getLoggedMemberId() ?: ""

    /**
     * Looked up again on each access; null while no store has been set by init.
     */
    private val box: Box<DBUserPreference>?
        get() {
            boxStore?.let {
                return it.boxFor(DBUserPreference::class.java)
            }
            return null
        }

    /**
     * Rebuilds the member's rows from config: each value is the config value if non-null, else the
     * entry from the given map, else the value stored before this call. Example: config "a" with
     * null value, map null, stored a=true, so the new row holds a=true.
     */
    override fun storePreferences(preferencesFromConfig: List<UserPreference>?, mapProfileMemberPreferencesValuesByName: Map<String, Any?>?) {
        val box = this.box ?: return
        // Must be read before the removal below, otherwise the fallback would see no stored
        // values.
        val preferencesValues = mapProfileMemberPreferencesValuesByName ?: getPreferencesValues()

        //remove first all MemberPreferences
        box.query()
            .equal(DBUserPreference_.member, memberId)
            .build()
            .use { query -> query.remove() }


        val preferencesToStore = ArrayList<DBUserPreference>()
        preferencesFromConfig?.forEach { preferenceFromConfig ->
            val dbUserPreference = DBUserPreference()
            dbUserPreference.name = preferenceFromConfig.name
            dbUserPreference.title = preferenceFromConfig.title
            dbUserPreference.description = preferenceFromConfig.descriptionHTML
            dbUserPreference.type = preferenceFromConfig.type
            dbUserPreference.isLocked = preferenceFromConfig.isLocked
            dbUserPreference.member = memberId
            dbUserPreference.value = preferenceFromConfig.value ?: preferencesValues[preferenceFromConfig.name]
            // Stored as synced, so getPreferencesToSynchronize does not pick these rows up.
            dbUserPreference.isSynced = true
            preferencesToStore.add(dbUserPreference)
        }

        box.put(preferencesToStore)
    }

    /**
     * Upserts by member and name; isSynced is the inverse of shouldSync, so shouldSync true leaves
     * the row pending for the next synchronization. A newly created row gets only member, name and
     * value.
     */
    override fun updatePreferenceValue(preferenceName: String, preferenceValue: Any?, shouldSync: Boolean) {
        val box = this.box
        if (box != null) {
            var preference = box.query()
                .equal(DBUserPreference_.member, memberId)
                .equal(DBUserPreference_.name, preferenceName)
                .build()
                .use { query -> query.findFirst() }
            if (preference != null) {
                preference.value = preferenceValue
                preference.isSynced = !shouldSync
            } else {
                preference = DBUserPreference()
                preference.member = memberId
                preference.name = preferenceName
                preference.value = preferenceValue
                preference.isSynced = !shouldSync
            }
            box.put(preference)
        }
    }

    /**
     * Each entry runs its own query and put, so the entries are not written in one transaction.
     */
    override fun updatePreferencesValues(newPreferencesValues: Map<String, Any?>, shouldSync: Boolean) {
        newPreferencesValues.forEach { (preferenceName, value) ->
            updatePreferenceValue(preferenceName, value, shouldSync)
        }
    }

    /**
     * Maps the first row matching member and name; when none matches, the inverse mapper receives
     * null.
     */
    override fun getPreference(name: String?): UserPreference? {
        val box = this.box ?: return null
        val query = box.query()
            .equal(DBUserPreference_.member, memberId)
            .equal(DBUserPreference_.name, name)
            .build()
        val preference = query.findFirst()
        query.close()

        return DBPreferenceInverseMapper().map(preference)
    }

    /**
     * Same lookup as getPreference but returns the raw value, so a missing row and a stored null
     * both give null.
     */
    override fun getPreferenceValue(preferenceName: String): Any? {
        return boxStore?.let { boxStore ->
            val preferenceBox = boxStore.boxFor(DBUserPreference::class.java)
            val query = preferenceBox.query()
                .equal(DBUserPreference_.member, memberId)
                .equal(DBUserPreference_.name, preferenceName)
                .build()
            val memberPreference = query.findFirst()
            query.close()
            memberPreference?.value
        }
    }

    /**
     * Rows with a null name are excluded by the query; if two rows share a name, toMap keeps the
     * later one.
     */
    override fun getPreferencesValues(): Map<String, Any?> {

        val box = this.box ?: return emptyMap()

        val query = box.query()
            .equal(DBUserPreference_.member, memberId)
            .notNull(DBUserPreference_.name)
            .build()
        val dbUserPreferencesList = query.find()
        query.close()

        val pairs = dbUserPreferencesList.mapNotNull {
            val name = it.name ?: ""
            name to it.value
        }

        return pairs.toMap()

    }

    /**
     * Keys are the store object ids that onPreferencesSynchronized expects back; only name, lock
     * flag and value are copied, and the three other text fields are left blank.
     */
    override fun getPreferencesToSynchronize(): Map<Long, UserPreference> {

        val box = this.box ?: return emptyMap()

        val query = box.query()
            .equal(DBUserPreference_.member, memberId)
            .notNull(DBUserPreference_.name)
            .equal(DBUserPreference_.isSynced, false)
            .build()
        val dbUserPreferencesList = query.find()
        query.close()

        val pairs = dbUserPreferencesList.mapNotNull {
            val dbMemberId = it.objectId
            val name = it.name ?: ""
            dbMemberId to UserPreference(name, "", "", "", it.isLocked, it.value)
        }

        return pairs.toMap()

    }

    /**
     * Ids that belong to another member are not matched and stay unsynced; an empty set finds
     * nothing and puts an empty list.
     */
    override fun onPreferencesSynchronized(preferencesSynchronizedIds: Set<Long>) {
        val box = this.box ?: return
        val query = box.query().equal(DBUserPreference_.member, memberId).`in`(DBUserPreference_.objectId, preferencesSynchronizedIds.toLongArray())
            .build()
        val prefsForMember = query.find()
        query.close()

        prefsForMember.forEach { pref ->
            pref.isSynced = true
        }

        box.put(prefsForMember)
    }

    /**
     * Clears every stored box, with no member filter, before inserting; a null or empty list
     * leaves the table empty.
     */
    override fun storePreferenceBoxes(boxes: List<UserPreferenceBox>?) {

        val preferenceBoxDBBox = boxStore?.boxFor(DBUserPreferenceBox::class.java) ?: return

        val query = preferenceBoxDBBox.query().build()
        query.remove()
        query.close()

        if (boxes.isNullOrEmpty()) return

        val dbModels = ListMapper(DBPreferenceBoxMapper()).map(boxes)
        preferenceBoxDBBox.put(dbModels)

    }

    /**
     * The root of the tree is the box stored under the name "root".
     */
    override fun getPreferencesRootBox(preloadChildren: Boolean): UserPreferenceBox? {
        return getPreferencesBox("root", preloadChildren)
    }

    override fun getPreferencesBox(name: String?, preloadChildren: Boolean): UserPreferenceBox? {

        // Null or empty names return null before any query.
        if (TextUtils.isEmpty(name)) return null

        val preferenceBoxDBBox = boxStore?.boxFor(DBUserPreferenceBox::class.java) ?: return null

        val query = preferenceBoxDBBox.query()?.equal(DBUserPreferenceBox_.name, name!!)?.build()
        var box: DBUserPreferenceBox? = null
        if (query != null) {
            box = query.findFirst()
        }
        query?.close()

        return doLoadBox(box, preloadChildren)
    }

    /**
     * Without preloadChildren the mapped box is returned as is. With it, each child reference is
     * resolved by id: PREFERENCE through getPreference for the current member, PREFERENCE_BOX by
     * recursion; unresolved references and other types are dropped. Example: children [preference
     * "x", box "b"] with no row for "x" gives children = [b].
     */
    private fun doLoadBox(dbBox: DBUserPreferenceBox?, preloadChildren: Boolean): UserPreferenceBox? {

        if (dbBox == null) return null

        val box = DBPreferenceBoxInverseMapper().map(dbBox)
        if (preloadChildren) {
            val children = ArrayList<UserPreferenceItem>()
            box?.childList?.forEach {
                if (ContentChildType.PREFERENCE == it.type) {
                    val child = getPreference(it.id)
                    if (child != null) {
                        children.add(child)
                    }
                } else if (ContentChildType.PREFERENCE_BOX == it.type) {
                    val child = getPreferencesBox(it.id, preloadChildren)
                    if (child != null) {
                        children.add(child)
                    }
                }
            }

            box?.children = children
        }


        return box
    }

    /**
     * Removes all members' preferences and all boxes inside one asynchronous transaction; the try
     * only covers scheduling it, and with a null callback the caller is not told when it finishes.
     */
    override fun deleteStoredData() {
        try {
            boxStore?.callInTxAsync<Any>({
                val preferenceDBBox = box
                preferenceDBBox?.removeAll()

                val preferenceBoxDBBox = boxStore?.boxFor(DBUserPreferenceBox::class.java)
                preferenceBoxDBBox?.removeAll()
            }, null)
        } catch (e: Exception) {
            Timber.e("Error deleting all content")
        }

    }

}
