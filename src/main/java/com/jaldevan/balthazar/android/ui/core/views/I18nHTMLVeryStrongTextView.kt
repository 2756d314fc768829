/*
 * A text view that, on every setText, unescapes angle brackets, strips the <strong> tags and sets
 * the first tagged run in the bold font while the rest stays plain. When no tagged run is found or
 * building the span throws, it falls back to legacy HTML rendering, and after that to the raw
 * text.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import com.jaldevan.balthazar.android.ui.core.R
import java.util.regex.Matcher
import java.util.regex.Pattern

open class I18nHTMLVeryStrongTextView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (text != null && text.isNotEmpty()) {
            try {
                // Only &lt; and &gt; are unescaped, so escaped tags become real tags while other
                // entities stay as written.
                val strHtml = text.toString().replace("&lt;", "<").replace("&gt;", ">")

                //Search for text between <strong></strong> tags
                val p = Pattern.compile("<strong>(.+?)</strong>", Pattern.DOTALL)
                val m: Matcher = p.matcher(strHtml)
                // With no match, m.group(1) below throws, which sends the text to the HTML
                // fallback.
                m.find()
                var strWordToTransform = m.group(1); //Get the text between <strong></strong> tags
                if (strWordToTransform == null) strWordToTransform = ""
                // Every strong tag is removed, but only the first run gets the bold span; later
                // runs show as plain text.
                val strHtmlUpdated = strHtml.replace("<strong>", "").replace("</strong>", "")

                //Transform the text to typeface
                val spanString = SpannableString(strHtmlUpdated)
                val typeface = ResourcesCompat.getFont(context, R.font.font_bold)
                // Bolds the tagged run: its match position, shifted left by the tags stripped
                // before it. Example: "a <strong>a</strong>" bolds the second "a".
                val indexStart: Int = strHtml.substring(0, m.start(1)).replace("<strong>", "").replace("</strong>", "").length
                // Keeps the span inside the stripped text, so an out-of-range index is skipped
                // instead of throwing.
                if (indexStart >= 0 && indexStart + (strWordToTransform.length) <= strHtmlUpdated.length) {
                    spanString.setSpan(CustomTypefaceSpan(typeface!!), indexStart, (indexStart + strWordToTransform.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                super.setText(spanString, type)
            } catch (e: Exception) {
                // Here HtmlCompat interprets <strong> and any other tags instead of this class's
                // span.
                try {
                    super.setText(HtmlCompat.fromHtml(text.toString().replace("&lt;", "<").replace("&gt;", ">"), HtmlCompat.FROM_HTML_MODE_LEGACY), type)
                } catch (e: Exception) {
                    // If HTML parsing also fails, the text is shown unchanged.
                    super.setText(text, type)
                }
            }
        } else {
            // Null or empty text skips all parsing.
            super.setText(text, type)
        }
    }
}
