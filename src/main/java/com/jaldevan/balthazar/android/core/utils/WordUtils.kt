package com.jaldevan.balthazar.android.core.utils

/**
 * Word casing and line wrapping of display texts.
 */
object WordUtils {

    /**
     * Upper-cases the first letter of each space-separated word, leaving the other letters as
     * they are.
     */
    @JvmStatic
    fun capitalize(str: String?): String? =
        str?.split(" ")?.joinToString(" ") { word -> word.replaceFirstChar { it.titlecase() } }

    /**
     * Upper-cases the first letter of each word and lower-cases the others, e.g. "lundi 3 MARS"
     * gives "Lundi 3 Mars".
     */
    @JvmStatic
    fun upperCaseFirstLetters(str: String?): String? =
        str?.split(" ")?.joinToString(" ") { word -> word.lowercase().replaceFirstChar { it.titlecase() } }

    /**
     * Breaks str into lines of at most wrapLength characters at the wrapOn separator, joined with
     * newLineStr. A word longer than wrapLength is cut only when wrapLongWords is true.
     */
    @JvmStatic
    fun wrap(str: String?, wrapLength: Int, newLineStr: String?, wrapLongWords: Boolean, wrapOn: String?): String? {
        if (str == null) return null
        val newLine = newLineStr ?: System.lineSeparator()
        val separator = if (wrapOn.isNullOrEmpty()) " " else wrapOn
        val length = wrapLength.coerceAtLeast(1)
        val lines = mutableListOf<String>()
        var current = StringBuilder()
        for (word in str.split(separator).filter { it.isNotEmpty() }) {
            var remaining = word
            while (wrapLongWords && remaining.length > length) {
                if (current.isNotEmpty()) {
                    lines.add(current.toString())
                    current = StringBuilder()
                }
                lines.add(remaining.substring(0, length))
                remaining = remaining.substring(length)
            }
            if (current.isNotEmpty() && current.length + 1 + remaining.length > length) {
                lines.add(current.toString())
                current = StringBuilder()
            }
            if (current.isNotEmpty()) current.append(' ')
            current.append(remaining)
        }
        if (current.isNotEmpty()) lines.add(current.toString())
        return lines.joinToString(newLine)
    }
}
