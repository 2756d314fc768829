/*
 * Stores a Map<String, Any> entity property in ObjectBox as a JSON string through a Moshi map
 * adapter. Writing is a plain toJson. Reading parses the JSON and then walks the result, because
 * JSON numbers come back as Double. Whole-number Doubles are replaced by integral types at the top
 * level, inside lists and inside nested maps. doConvertDoubleInMap handles a single nested level,
 * and convertToEntityProperty calls it for maps found directly as values or as list elements.
 */
package com.jaldevan.balthazar.android.core.storage.objectbox

import com.jaldevan.balthazar.android.core.network.retrofit.moshi.*
import com.squareup.moshi.JsonAdapter
import io.objectbox.converter.PropertyConverter
import timber.log.Timber

class DataMapConverter : PropertyConverter<Map<String, Any>, String> {

    private val moshiJsonAdapter: JsonAdapter<Map<String, Any>> = moshiMapAdapter()

    override fun convertToEntityProperty(databaseValue: String?): Map<String, Any>? {
        return if (databaseValue != null) {
            try {
                // The parsed map is copied to a mutable map so that values can be replaced while
                // iterating its entries.
                val mappedValue =
                    moshiJsonAdapter.fromJson(databaseValue)?.toMutableMap()
                // JSON numbers are read back as Double, so whole values are converted back to Long or Int
                mappedValue?.let {
                    for ((key, value) in it.entries) {
                        if (value is Double) {
                            // A top-level whole number such as 3.0 becomes 3L, while 3.5 fails the
                            // check and stays a Double.
                            if (value == (value.toLong()).toDouble()) {
                                it[key] = value.toLong()
                            } else if (value == value.toInt().toDouble()) {
                                it[key] = value.toInt()
                            }
                        } else if (value is List<*> && value.isNotEmpty()) {
                            try {
                                // Null list elements are dropped. Elements are tested against Int
                                // rather than Long, so [1.0, 2.5] becomes [1, 2.5], and a whole
                                // value beyond Int range such as 5.0E9 stays a Double.
                                val tmpList = value.filterNotNull() ?: emptyList()
                                val newListArray = ArrayList<Any>()
                                tmpList.forEach { tmpValue ->
                                    if (tmpValue is Double && tmpValue == tmpValue.toInt()
                                            .toDouble()
                                    ) {
                                        newListArray.add(tmpValue.toInt())
                                    } else if (tmpValue is Map<*, *>) {
                                        // A map inside a list gets one level of conversion, so
                                        // maps nested deeper still keep their Doubles.
                                        val tmpMap =
                                            (tmpValue as Map<String, Any>).toMutableMap() as? MutableMap<String, Any>
                                        doConvertDoubleInMap(tmpMap)
                                        if (tmpMap != null) {
                                            newListArray.add(tmpMap)
                                        } else {
                                            newListArray.add(tmpValue)
                                        }
                                    } else {
                                        newListArray.add(tmpValue)
                                    }
                                }
                                it[key] = newListArray
                            } catch (e: Exception) {
                                Timber.e("Error transforming List of double to List of int")
                                // If rebuilding the list fails, the original list is put back
                                // unchanged.
                                it[key] = value
                            }
                        } else if (value is Map<*, *>) {
                            val tmpMap =
                                (value as Map<String, Any>).toMutableMap() as? MutableMap<String, Any>
                            doConvertDoubleInMap(tmpMap)
                            if (tmpMap != null) {
                                it[key] = tmpMap
                            }
                        }
                    }
                }
                // filterValues returns a new map without null values. A null result from fromJson
                // gives an empty map, while a parse exception gives null.
                return mappedValue?.filterValues { it != null } ?: mutableMapOf()
            } catch (e: Exception) {
                Timber.e("Error mapping 'eventData' value")
                return null
            }
        } else {
            null
        }
    }

    /**
     * Converts the map in place with the same number rules as the top level. Maps found inside its
     * lists are left as they are.
     */
    private fun doConvertDoubleInMap(valueMap: MutableMap<String, Any>?) {
        if (valueMap != null) {
            try {
                for ((key, value) in valueMap.entries) {
                    if (value is Double) {
                        if (value == (value.toLong()).toDouble()) {
                            valueMap[key] = value.toLong()
                        } else if (value == (value.toInt()).toDouble()) {
                            valueMap[key] = value.toInt()
                        }
                    } else if (value is List<*> && value.isNotEmpty()) {
                        try {
                            val tmpList = value.filterNotNull() ?: emptyList()
                            val newListArray = ArrayList<Any>()
                            tmpList.forEach { tmpValue ->
                                if (tmpValue is Double && tmpValue == tmpValue.toInt()
                                        .toDouble()
                                ) {
                                    newListArray.add(tmpValue.toInt())
                                } else {
                                    newListArray.add(tmpValue)
                                }
                            }
                            valueMap[key] = newListArray
                        } catch (e: Exception) {
                            Timber.e("Error transforming List of double to List of int")
                            valueMap[key] = value
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e("Error Double in value Map into long or int")
            }
        }
    }

    override fun convertToDatabaseValue(entityProperty: Map<String, Any>?): String? {
        return if (entityProperty != null) {
            // Long and Int values are written as plain JSON numbers, which is why the read path
            // has to turn Doubles back into integral types.
            moshiJsonAdapter.toJson(entityProperty)
        } else {
            null
        }
    }
}
