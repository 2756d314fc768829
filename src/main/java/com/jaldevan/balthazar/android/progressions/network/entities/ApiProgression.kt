/*
 * Holds one progression record as Moshi decodes it from JSON, with every field a nullable String
 * filled by its JSON name, and exposes it through ProgressionValue. Callers read it through
 * getKey, getValue and getId, which treat a missing value in different ways. The matching adapter
 * in this package fills the fields one by one and leaves any absent name null.
 */
package com.jaldevan.balthazar.android.progressions.network.entities

import com.jaldevan.balthazar.android.progressions.model.ProgressionValue
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Deprecated("Use new ProgressionV2 instead")
class ApiProgression : ProgressionValue {

    @Json(name = "id")
    @JvmField var id: String? = null
    @Json(name = "contentId")
    @JvmField var contentId: String? = null
    @Json(name = "contentType")
    @JvmField var contentType: String? = null
    @Json(name = "contentModel")
    @JvmField var contentModel: String? = null
    @Json(name = "contextId")
    @JvmField var contextId: String? = null
    @Json(name = "contextType")
    @JvmField var contextType: String? = null
    @Json(name = "contextModel")
    @JvmField var contextModel: String? = null
    @Json(name = "key")
    @JvmField var key: String? = null
    @Json(name = "member")
    var member: String? = null
    @Json(name = "value")
    @JvmField var value: String? = null
    @Json(name = "createdAt")
    var createdAt: String? = null
    @Json(name = "updatedAt")
    var updatedAt: String? = null
    @Json(name = "appId")
    @JvmField var appId: String? = null
    @Json(name = "parentId")
    @JvmField var parentId: String? = null
    @Json(name = "parentModel")
    @JvmField var parentModel: String? = null

    /**
     * The !! throws NullPointerException when the JSON had no key or a null key, so only call this
     * on records known to carry one; getValue below works the same way.
     */
    override fun getKey(): String {
        return key!!
    }

    override fun getValue(): String {
        return value!!
    }

    /**
     * Unlike key and value, a missing id returns an empty string instead of throwing.
     */
    override fun getId(): String {
        return id ?: ""
    }

    /**
     * Prints eleven fields but leaves out member, appId, parentId and parentModel.
     */
    override fun toString(): String {
        return "ApiProgression{" +
                "id='" + id + '\''.toString() +
                ", contentId='" + contentId + '\''.toString() +
                ", contentType='" + contentType + '\''.toString() +
                ", contentModel='" + contentModel + '\''.toString() +
                ", contextId='" + contextId + '\''.toString() +
                ", contextType='" + contextType + '\''.toString() +
                ", contextModel='" + contextModel + '\''.toString() +
                ", key='" + key + '\''.toString() +
                ", value='" + value + '\''.toString() +
                ", createdAt='" + createdAt + '\''.toString() +
                ", updatedAt='" + updatedAt + '\''.toString() +
                '}'.toString()
    }
}
