package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.core.util.Pair
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.utils.toReversedListSafe
import com.jaldevan.balthazar.android.user.model.User
import java.util.ArrayList
import java.util.regex.Pattern
import timber.log.Timber

object FormFieldUtils {

    private const val REPLACE_TYPE_LINK = "link"
    private const val REPLACE_TYPE_VARIABLE = "var"
    private const val VARIABLE_USER_PREFIX = "user."

    /**
     * Replaces every [[type|value]] tag in the text. Tags that do not split into exactly two parts
     * on "|" are left as they are, and tags with an unknown type are also left in place.
     */
    fun createStaticTextSpannable(rawSpanned: Spanned, view: StaticTextView?, links: List<ContentChild>, user: User?): Spannable {
        var resultSpannable = SpannableStringBuilder(rawSpanned)
        val orderedLinks = ArrayList<androidx.core.util.Pair<Int, Int>>()
        // The reluctant (.*?) stops at the first "]]", so two tags on one line are matched
        // separately and not merged into one.
        val pattern = Pattern.compile("\\[\\[(.*?)\\]\\]")
        val matcher = pattern.matcher(rawSpanned)

        // Hyperlinks are formatted as : [[link|label]]
        // Dynamic variables are formatted as : [[var|user.date_of_birth]]
        while (matcher.find()) {
            val rawHyperlink = matcher.group()
            val group = matcher.group(1)
            val groups = group?.split("|")?.toTypedArray()
            if (groups != null && groups.size == 2) {
                // Search in the current text, earlier replacements may have shifted the tag
                val indexStart = resultSpannable.toString().indexOf(rawHyperlink)
                val type = groups[0]
                val value = groups[1]

                if (REPLACE_TYPE_VARIABLE == type) {
                    // In that case, we just need to replace the link and set the label string based on user value
                    var valueToReplace: String? = ""
                    // The part after "user." is used as the name of a public no-argument method on
                    // the user's class. For example, "user.getFirstName" calls getFirstName().
                    if (value.startsWith(VARIABLE_USER_PREFIX) && user != null) {
                        try {
                            val methodName = value.substring(VARIABLE_USER_PREFIX.length)
                            val aMethod = user::class.java.getMethod(methodName)
                            // A missing method, a thrown exception, or a result that is not a
                            // String all end in the catch, and the tag is then replaced with empty
                            // text.
                            valueToReplace = aMethod.invoke(user, *arrayOfNulls(0)) as String
                        } catch (ex: Exception) {
                            Timber.w(ex, "Impossible to find variable for %s", value)
                            valueToReplace = null
                        }
                    }
                    if (valueToReplace == null) {
                        // Value is null. Return empty string for not displaying the tag
                        valueToReplace = ""
                    }

                    // The string is now one word and wrapped with link tag. We are replacing with the user value
                    resultSpannable.replace(indexStart, indexStart + rawHyperlink.length,
                            valueToReplace!!)
                } else if (REPLACE_TYPE_LINK == type) {
                    // In that case, we need to replace the link AND insert a clickable span later
                    // The label is stored into value (groups[1])
                    val labelLength = value.length
                    // Common execution to generate clickable span
                    orderedLinks.add(Pair(indexStart, labelLength))
                    // Then clean the string
                    resultSpannable.replace(indexStart, indexStart + rawHyperlink.length,
                            value)
                }
            }
        }

        // Now we iterate on each link and we create the clickable text span
        val contentLinksCount = links.size
        val orderedLinksCount = orderedLinks.size
        // Tags and links are paired by position. Extra tags get no span, and extra entries in
        // links are ignored.
        for (index in 0 until orderedLinksCount) {
            if (index < contentLinksCount) {
                // Create the clickable span only if we have a post to open and valid indexes
                val linkIndexes = orderedLinks[index]
                val startIndex = linkIndexes.first
                val endIndex = startIndex + linkIndexes.second
                val linkContent = links[index]
                // Only POST children become clickable. A null id becomes "", which is passed on to
                // the click handler.
                if (ContentChildType.POST == linkContent.type && view != null) {
                    val postId = linkContent.id ?: ""
                    val span = LabelLinkClickableSpan(view, postId)
                    resultSpannable.setSpan(span, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            } else {
                break
            }
        }

        return resultSpannable
    }

    /**
     * Creates an AnnotatedString from text containing [[link|label]] syntax.
     * Tags are replaced by their label, and labels linked to a post get a string annotation
     * with tag "CONTENT_LINK" holding the post id.
     *
     * @param rawSpanned The text containing link syntax like [[link|label]]
     * @return An AnnotatedString with clickable link annotations
     */
    @Composable
    fun createStaticTextAnnotatedString(
        rawSpanned: CharSequence,
        links: List<ContentChild>?,
        linkColor: Color = Color.Blue
    ): AnnotatedString {
        var rawString = rawSpanned.toString()
        val orderedLinks = ArrayList<Pair<Int, Int>>()

        // Pattern to match [[type|value]]
        val pattern = Pattern.compile("\\[\\[(.*?)\\]\\]")
        val regex = pattern.toRegex()

        // First, collect all links and their replacements (start, end, label)
        val linkInfoList = mutableListOf<Triple<Int, Int, String>>()

        // Matches are collected in document order, so orderedLinks is paired by index with links,
        // which is in document order.
        regex.findAll(rawString).forEach { matchResult ->
            val rawHyperlink = matchResult.groupValues[0]
            val linkContent = matchResult.groupValues[1]
            val groups = linkContent.split("|").toTypedArray()

            if (groups.size == 2) {
                val indexStart = matchResult.range.first
                val type = groups[0]
                val url = groups[1]

                if (REPLACE_TYPE_LINK == type) {
                    val labelLength = url.length
                    orderedLinks.add(Pair(indexStart, labelLength))
                    // Stores the range of the whole tag in the original string, together with the
                    // label that replaces it.
                    linkInfoList.add(Triple(indexStart, indexStart + rawHyperlink.length, url))
                }
            }
        }

        // Now replace all links in the string
        linkInfoList.toReversedListSafe().forEach { (startIndex, endIndex, replacement) ->
            rawString = rawString.replaceRange(startIndex, endIndex, replacement)
        }

        // Build the AnnotatedString with the cleaned text
        val builder = AnnotatedString.Builder()
        builder.append(rawString)

        // Track the length changes due to replacements
        val adjustedLinks = mutableListOf<Pair<Int, Int>>()

        // Check that each replacement is found at its expected position in the cleaned string
        linkInfoList.forEach { (startIndex, endIndex, url) ->
            // Calculate the adjusted start position considering previous replacements
            var offsetAdjustment = 0
            // Sums the length changes of the earlier tags. Each change is label length minus tag
            // length, which is negative. For example, "[[link|ab]]" (11 characters) replaced by
            // "ab" gives -9.
            adjustedLinks.forEach { adjustedLink ->
                offsetAdjustment += adjustedLink.second
            }
            // Adding the negative offset moves the start back. This only logs a mismatch; it
            // does not change the text.
            val adjustedStart = startIndex + offsetAdjustment

            val endIndexReplaced = url.length + adjustedStart

            // Track the length change for subsequent links
            if(url.isEmpty()) {
                // An empty label adds no entry to adjustedLinks, so its shrinkage is not counted
                // for later tags.
                return@forEach
            }

            val originalLength = endIndex - startIndex
            adjustedLinks.add(Pair(originalLength, url.length - originalLength))

            val updatedString = rawString.substring(adjustedStart, endIndexReplaced)
            if(updatedString != url) {
                Timber.w("The replacement is not correct newString[$adjustedStart:$endIndexReplaced]: ${rawString.substring(adjustedStart, endIndexReplaced)} , replacement : $url")
            }
        }

        // Detect link in tags if possible
        if (links != null) {
            val contentLinks = links.filterNotNull()
            if (contentLinks != null) {
                val contentLinksCount = contentLinks.size
                val orderedLinksCount = orderedLinks.size
                // Stops at the shorter list, so an unmatched tag or link is skipped without any
                // error.
                for (index in 0 until minOf(orderedLinksCount, contentLinksCount)) {
                    // Create the clickable span only if we have a post to open and valid indexes
                    val linkIndexes = orderedLinks[index]
                    val startIndex = linkIndexes.first
                    val linkContent = contentLinks[index]
                    val postId = linkContent.id
                    if (ContentChildType.POST == linkContent.type && postId != null) {
                        // This offset adds up how much each earlier tag shrank when it was
                        // replaced by its label.
                        var offsetAdjustmentLinks = 0
                        for (previous in 0 until index) {
                            val (previousStart, previousEnd, previousLabel) = linkInfoList[previous]
                            offsetAdjustmentLinks += (previousEnd - previousStart) - previousLabel.length
                        }
                        val adjustedStart = startIndex - offsetAdjustmentLinks
                        val endIndex = linkIndexes.second + adjustedStart
                        // Consumers read the post id back through the "CONTENT_LINK" tag on this
                        // range.
                        builder.addStringAnnotation(
                            tag = "CONTENT_LINK",
                            annotation = postId,
                            start = adjustedStart,
                            end = endIndex
                        )

                        // Add styling for the link
                        builder.addStyle(
                            style = SpanStyle(
                                color = linkColor,
                                textDecoration = TextDecoration.Underline
                            ),
                            start = adjustedStart,
                            end = endIndex
                        )
                    }
                }
            }
        }

        return builder.toAnnotatedString()
    }

}
