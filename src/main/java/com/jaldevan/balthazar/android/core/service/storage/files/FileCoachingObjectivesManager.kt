/*
 * Saves coaching objectives to a file through FileContentStorage and keeps the last list read in
 * memory. Each store maps the domain objects to their API form before writing, then drops the
 * cache so the next read reloads from the file. getInstance hands out one shared instance.
 */
package com.jaldevan.balthazar.android.core.service.storage.files

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.network.mappers.ApiCoachingObjectiveInverseMapper

class FileCoachingObjectivesManager private constructor(
    private val contentStorage: FileContentStorage
) : IDBCoachingObjectivesManager {

    /**
     * Cache of the last list read from storage; null means it was never loaded or has been
     * invalidated.
     */
    private var coachingObjectiveList: MutableList<CoachingObjective>? = null

    companion object {
        @Volatile
        private var instance: FileCoachingObjectivesManager? = null

        @JvmStatic
        fun getInstance(contentStorage: FileContentStorage): FileCoachingObjectivesManager {
            // This is double-checked locking: only the contentStorage passed on the first call is
            // used, and later arguments are ignored.
            if (instance == null) {
                synchronized(FileCoachingObjectivesManager::class.java) {
                    if (instance == null) {
                        instance = FileCoachingObjectivesManager(contentStorage)
                    }
                }
            }
            return instance!!
        }
    }

    override fun storeCoachingObjectiveList(coachingObjectiveList: List<CoachingObjective>) {
        val apiCoachingObjectiveList =
            ListMapper(ApiCoachingObjectiveInverseMapper()).map(coachingObjectiveList)
        contentStorage.writeCoachingObjectiveToFile(apiCoachingObjectiveList)
        // Invalidate the in-memory cache so the next read reloads from the file
        this.coachingObjectiveList = null
    }

    override fun getCoachingObjectiveList(): List<CoachingObjective> {
        // An empty cached list also counts as not loaded, so an empty result is read from storage
        // again on every call.
        if (coachingObjectiveList == null || coachingObjectiveList.isNullOrEmpty()) {
            coachingObjectiveList = contentStorage.readCoachingObjective().toMutableList()
        }
        return coachingObjectiveList ?: return emptyList()
    }

    /**
     * This clears only the in-memory cache; the file stays in place and is read again on the next
     * access.
     */
    override fun deleteStoredContent() {
        coachingObjectiveList = null
    }

}
