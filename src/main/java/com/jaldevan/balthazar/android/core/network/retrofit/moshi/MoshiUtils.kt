/*
 * Converts between JSON text and a string-keyed map with a plain Moshi map adapter, turning every
 * failure into a null result.
 */
@file:JvmName("MoshiUtils")
@file:JvmMultifileClass

package com.jaldevan.balthazar.android.core.network.retrofit.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * A null input is parsed as an empty string, which Moshi rejects. That rejection, and any other
 * exception, returns null.
 */
fun moshiJsonToMap(jsonString: String?): Map<String, Any>? {
    return try {
        moshiMapAdapter().fromJson(jsonString ?: "")
    } catch (exception: Exception) {
        null
    }
}

fun moshiMapToJson(map: Map<String, Any>?): String? {
    return try {
        moshiMapAdapter().toJson(map)
    } catch (exception: Exception) {
        null
    }
}

/**
 * Builds a new Moshi instance on every call, so each conversion pays that setup cost.
 */
fun moshiMapAdapter(): JsonAdapter<Map<String, Any>> {
    val moshi = Moshi.Builder().build()
    return moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Any::class.java
        )
    )
}
