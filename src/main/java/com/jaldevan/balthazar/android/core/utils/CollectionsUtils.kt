/*
 * Stateless list and map helpers. They cover chunking by size or by predicate, grouping
 * consecutive elements, finding an earlier matching index, intersection and element-wise equality
 * checks, and comparing float maps with a tolerance. None of the functions share state or depend
 * on each other except mapsFloatDiffer using floatEquals.
 */
package com.jaldevan.balthazar.android.core.utils

import kotlin.math.abs
import timber.log.Timber

object CollectionsUtils {

    fun <T> partition(list: List<T>, limit: Int): List<List<T>> {
        val outputList = mutableListOf<List<T>>()
        // A negative limit falls back to 10. A zero limit makes chunked throw, which is logged,
        // and the whole list is returned as one chunk.
        val limitToUse = if (limit < 0) 10 else limit
        try {
            outputList.addAll(list.chunked(limitToUse))
        } catch (e: Exception) {
            Timber.e("Could not split list into chunks of size =%s", limit)
            outputList.add(list)
        }
        return outputList
    }

    fun isIntersectionExists(list1: List<String>?, list2: List<String>?): Boolean {
        // A null list on either side counts as no intersection.
        list1 ?: return false
        list2 ?: return false
        return list1.intersect(list2).isNotEmpty()
    }

    /**
     * Creates the key's list on first use and skips values already present, so each list holds no
     * duplicates by equals.
     */
    fun <K, V> addValueToMapList(map: MutableMap<K, MutableList<V>>, key: K, value: V) {
        if (map[key] == null) {
            map[key] = mutableListOf()
        }
        if (!map[key]!!.contains(value)) {
            map[key]?.add(value)
        }
    }

    fun <T> Iterable<T>.groupConsecutiveBy(predicate: (T, next: T) -> Boolean): List<List<T>> {
        var list = toList()
        return mutableListOf<List<T>>().apply {
            while (list.isNotEmpty()) {
                val first = list[0]
                // A group is the longest prefix where predicate(item, first) holds. If the
                // predicate rejects first itself, the group is just [first], so the loop always
                // advances. Example: [1,1,2] with equality gives [[1,1],[2]].
                val subGroup = list.takeWhile { predicate(it, first) }.ifEmpty { listOf(first) }
                add(subGroup)
                list = list.subList(subGroup.size, list.size)
            }
        }
    }

    fun listsEqual(list1: List<Any>, list2: List<Any>): Boolean {
        if (list1.size != list2.size) return false
        return list1.zip(list2).all { (a, b) -> a == b }
    }

    fun <T> List<T>.getPreviousPositionMatchingCondition(position: Int, predicate: (T) -> Boolean): Int? {
        // Valid positions are 1..size. Indices position-1 down to 0 are searched, and the nearest
        // matching index is returned. Example: [a,b,a] at position 3 looking for a gives 2.
        if (position <= 0 || position > size) return null
        val previousListReversedWithPosition = this.take(position).withIndex().reversed()
        return previousListReversedWithPosition.firstNotNullOfOrNull { (index, line) ->
            index.takeIf { predicate(line) }
        }
    }

    fun <T> Iterable<T>.chunkedBy(predicate: (T) -> Boolean): List<List<T>> {
        return mutableListOf<MutableList<T>>().apply {
            var chunk = mutableListOf<T>()
            this@chunkedBy.forEach {
                // A matching element starts a new chunk, except when the current chunk is empty,
                // so a leading match never produces an empty chunk. Example: [H,x,H,y] gives
                // [[H,x],[H,y]].
                if (predicate(it) && chunk.isNotEmpty()) {
                    add(chunk)
                    chunk = mutableListOf()
                }
                chunk.add(it)
            }
            if (chunk.isNotEmpty()) {
                add(chunk)
            }
        }
    }

    /**
     * Values within an absolute 0.0001 of each other are treated as equal.
     */
    private fun floatEquals(a: Float, b: Float, epsilon: Float = 0.0001f): Boolean {
        return abs(a - b) < epsilon
    }

    fun mapsFloatDiffer(map1: Map<String, Float>, map2: Map<String, Float>): Boolean {
        if (map1.keys != map2.keys) return true
        return map1.any { (key, value) ->
            val otherValue = map2[key]
            otherValue == null || !floatEquals(value, otherValue)
        }
    }
}
