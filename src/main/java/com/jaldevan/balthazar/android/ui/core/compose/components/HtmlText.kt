/*
 * Renders an HTML string in a classic TextView hosted in Compose, set in the app's medium font at
 * 15 sp with 3 dp of extra line spacing.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.util.TypedValue
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat

import com.jaldevan.balthazar.android.ui.core.R

@Composable
fun HtmlText(modifier: Modifier = Modifier, text: String) {
    // The factory styles the view only once; update runs again with each new text and turns
    // newlines into <br/>, because HTML parsing collapses plain newlines.
    AndroidView(factory = { context ->
        TextView(context).apply {
            typeface = ResourcesCompat.getFont(context, R.font.font_medium)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            try{ setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, context.resources.displayMetrics), 1f) }catch (e:Exception) {}
        }
    }, modifier = modifier, update = {
        it.text = HtmlCompat.fromHtml(text.replace("\n","<br/>"), HtmlCompat.FROM_HTML_MODE_COMPACT)
    })
}
