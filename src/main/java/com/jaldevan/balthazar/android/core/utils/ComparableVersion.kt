package com.jaldevan.balthazar.android.core.utils

/**
 * A version name ("9.17.0", "8.3.0-beta2") that compares part by part: numbers as numbers, other
 * parts as text, a missing part as 0 ("9.17" equals "9.17.0"), and a qualifier part below a
 * number ("9.17.0-beta" is before "9.17.0.1"). A null or empty version is the lowest.
 */
class ComparableVersion(version: String?) : Comparable<ComparableVersion> {

    private val parts: List<String> = version?.trim()?.lowercase()
        ?.split('.', '-', '_')
        ?.filter { it.isNotEmpty() }
        ?.dropLastWhile { it == "0" }
        ?: emptyList()

    override fun compareTo(other: ComparableVersion): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val result = comparePart(parts.getOrNull(i), other.parts.getOrNull(i))
            if (result != 0) {
                return result
            }
        }
        return 0
    }

    private fun comparePart(part: String?, otherPart: String?): Int {
        val number = (part ?: "0").toLongOrNull()
        val otherNumber = (otherPart ?: "0").toLongOrNull()
        return when {
            number != null && otherNumber != null -> number.compareTo(otherNumber)
            number != null -> 1
            otherNumber != null -> -1
            else -> part!!.compareTo(otherPart!!)
        }
    }

    override fun equals(other: Any?): Boolean = other is ComparableVersion && compareTo(other) == 0

    override fun hashCode(): Int = parts.hashCode()

    override fun toString(): String = parts.joinToString(".")
}
