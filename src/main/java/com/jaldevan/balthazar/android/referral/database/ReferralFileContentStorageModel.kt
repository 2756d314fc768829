/*
 * Pairs each referral cache file name with the class returned by jsonStorageClass; REFERRAL pairs
 * referral.json with ApiReferralData. FileReferralManager.deleteStoredContent deletes the file of
 * every constant listed here.
 */
package com.jaldevan.balthazar.android.referral.database

import com.jaldevan.balthazar.android.core.storage.file.IFileContentStorageModel
import com.jaldevan.balthazar.android.referral.network.entities.ApiReferralData

enum class ReferralFileContentStorageModel(
        private val fileName: String,
        private val storageClass: Class<*>
) : IFileContentStorageModel {

    REFERRAL("referral.json", ApiReferralData::class.java);

    override fun storageFileName() = fileName

    override fun jsonStorageClass() = storageClass

}
