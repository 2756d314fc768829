/*
 * Persists the latest ranking response as a JSON file through FileContentStorage and reads it
 * back, as a process-wide singleton. Reads and writes both use the RANKING_DEFAULT file, and
 * deletion clears every file the ranking storage model lists.
 */
package com.jaldevan.balthazar.android.gamification.database

import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.squareup.moshi.Moshi

import kotlin.jvm.JvmStatic

class FileRankingManager private constructor(
    private val contentStorage: FileContentStorage
) : IDBRankingManager {


    /**
     * Built on first read and reused for every later read.
     */
    private val moshi by lazy {
        Moshi.Builder().build()
    }

    override fun writeRankingData(ranking: ApiRankingData?) {
        // The ranking is stored as a one-element list that replaces the previous file, so only the
        // latest ranking is kept.
        contentStorage.writeContentToFileWithMoshi(listOf(ranking), RankingFileContentStorageModel.RANKING_DEFAULT)
    }

    override fun readRankingData(): ApiRankingData? {
        // Returns null when the decoded list is empty.
        return contentStorage.readRawContentFromFileWithMoshi<ApiRankingData>(RankingFileContentStorageModel.RANKING_DEFAULT,moshi).firstOrNull()
    }

    override fun deleteStoredContent() {
        RankingFileContentStorageModel.values().forEach(contentStorage::deleteContentCacheFile)
    }

    companion object{
        @Volatile
        private var INSTANCE: FileRankingManager? = null
        @JvmStatic
        fun getInstance(contentStorage: FileContentStorage): FileRankingManager {
            if (INSTANCE == null){
                synchronized(FileRankingManager::class.java){
                    if(INSTANCE == null){
                        INSTANCE = FileRankingManager(contentStorage)

                    }
                }
            }
            return INSTANCE!!
        }
    }
}
