/*
 * Maps each stored ranking file to its file name and the class its JSON decodes to.
 * FileRankingManager deletes every entry listed here, so an added entry is cleared too.
 */
package com.jaldevan.balthazar.android.gamification.database

import com.jaldevan.balthazar.android.core.storage.file.IFileContentStorageModel
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData

enum class RankingFileContentStorageModel(private val fileName : String, private val storageClass : Class<*>) : IFileContentStorageModel {
    RANKING_DEFAULT("memberRankingDefault.json",ApiRankingData::class.java);

    override fun storageFileName(): String {
        return fileName
    }

    override fun jsonStorageClass(): Class<*> {
        return storageClass
    }
}
