/*
 * Typed lookups on a JSON object's entry map. Each getter returns null when the key is missing or
 * the value has a different JSON shape, instead of throwing.
 */
package com.jaldevan.balthazar.android.core.utils

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

fun Map<String, JsonElement>.getString(key: String): String? {
    val jsonElement = this[key]
    // Only quoted JSON strings count here; number and boolean primitives give null.
    return (jsonElement as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull
}

fun Map<String, JsonElement>.getInt(key: String): Int? {
    val jsonElement = this[key]
    return (jsonElement as? JsonPrimitive)?.intOrNull
}

fun Map<String, JsonElement>.getLong(key: String): Long? {
    val jsonElement = this[key]
    return (jsonElement as? JsonPrimitive)?.longOrNull
}

fun Map<String, JsonElement>.getBoolean(key: String): Boolean? {
    val jsonElement = this[key]
    return (jsonElement as? JsonPrimitive)?.booleanOrNull
}

fun Map<String, JsonElement>.getStringList(key: String): List<String>? {
    val jsonElement = this[key]
    // JSON null elements have no content and are dropped. A nested array or object element makes
    // jsonPrimitive throw.
    return (jsonElement as? JsonArray)?.mapNotNull { it.jsonPrimitive.contentOrNull }
}
