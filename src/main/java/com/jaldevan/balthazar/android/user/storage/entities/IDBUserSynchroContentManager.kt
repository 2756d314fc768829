package com.jaldevan.balthazar.android.user.storage.entities

import java.util.Date

/**
 * Interface pour gérer les dates de synchro des livres.
 */
interface IDBUserSynchroContentManager {

    /**
     * Dates are kept per libraryBookId, one download date and one opened date for each.
     */
    fun setLastDownloadDate(libraryBookId: String, date: Date)
    /**
     * Returns null when no date has been recorded for that libraryBookId.
     */
    fun getLastDownloadDate(libraryBookId: String): Date?
    fun setLastOpenedDate(libraryBookId: String, date: Date)
    fun getLastOpenedDate(libraryBookId: String): Date?
    fun deleteData()

}
