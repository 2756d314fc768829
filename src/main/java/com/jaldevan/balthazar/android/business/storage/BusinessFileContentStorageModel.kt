/*
 * Maps each kind of cached business content to the file name it is stored under and the JSON class
 * its content is parsed as. Both values are exposed through IFileContentStorageModel, so the
 * generic file storage can read, write or delete each file.
 */
package com.jaldevan.balthazar.android.business.storage

import com.jaldevan.balthazar.android.business.network.entities.ApiEvent
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo
import com.jaldevan.balthazar.android.core.storage.file.IFileContentStorageModel

enum class BusinessFileContentStorageModel(private val storageFileName: String, private val jsonStorageClass: Class<*>) : IFileContentStorageModel {
    MY_FUTURE("myFuture.json", ApiMyFuture::class.java),
    EVENT("events.json", ApiEvent::class.java),
    /**
     * This file's content is parsed as ApiSponsorInfo, while MY_FUTURE parses ApiMyFuture.
     */
    SCHOOL_BASKET("schoolBasket.json", ApiSponsorInfo::class.java);

    override fun storageFileName(): String {
        return this.storageFileName
    }

    override fun jsonStorageClass(): Class<*> {
        return this.jsonStorageClass
    }
}
