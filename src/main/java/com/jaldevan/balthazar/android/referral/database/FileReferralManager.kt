/*
 * Keeps one ReferralData in a JSON file through FileContentStorage. Storing maps it with
 * ApiReferralInverseMapper and writes it as a one-element list under the REFERRAL entry. Reading
 * parses that entry with ApiReferralMapper and a lazily built Moshi, which is created on the first
 * read. A single shared instance comes from getInstance.
 */
package com.jaldevan.balthazar.android.referral.database

import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.referral.model.ReferralData
import com.jaldevan.balthazar.android.referral.network.mappers.ApiReferralInverseMapper
import com.jaldevan.balthazar.android.referral.network.mappers.ApiReferralMapper
import com.squareup.moshi.Moshi

class FileReferralManager private constructor(private val contentStorage: FileContentStorage) : IDBReferralManager {

    private val moshi: Moshi by lazy {
        Moshi.Builder().build()
    }

    override fun storeReferralData(data: ReferralData?) {
        val storageModel = ApiReferralInverseMapper()
                .map(data)
        contentStorage.writeContentToFileWithMoshi(listOf(storageModel),
                ReferralFileContentStorageModel.REFERRAL)
    }

    override fun getReferralData(): ReferralData? {
        val data = contentStorage.readContentFromFileWithMoshi(ReferralFileContentStorageModel.REFERRAL,
                ApiReferralMapper(), moshi)
        // Store always writes a one-element list, so the first entry is the stored value; an empty
        // read result gives null.
        return data.firstOrNull()
    }

    override fun deleteStoredContent() = ReferralFileContentStorageModel.values().forEach {
        contentStorage.deleteContentCacheFile(it)
    }

    companion object {
        @Volatile
        private var instance: FileReferralManager? = null

        /**
         * Only the first call's storage is used; later calls return the existing instance and
         * ignore whatever storage they pass.
         */
        @JvmStatic
        fun getInstance(contentStorage: FileContentStorage): FileReferralManager {
            if (instance == null) {
                synchronized(FileReferralManager::class.java) {
                    if (instance == null) {
                        instance = FileReferralManager(contentStorage)
                    }
                }
            }
            return instance!!
        }
    }
}
