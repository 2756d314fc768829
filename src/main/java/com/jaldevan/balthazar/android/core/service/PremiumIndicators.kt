package com.jaldevan.balthazar.android.core.service

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Sets a content title and, when the content is not open to the member for good (locked, or only
 * open as a free try), ends it with the premium (Nomad+) diamond, [iconSizeDp] high. The lock status
 * comes from ContentLockedManager; a null status shows the plain title.
 */
fun TextView?.setTextWithPremiumIndicators(text: String?, lockStatus: ContentLockStatus?, iconSizeDp: Int = 14) {
    val textView = this ?: return
    val showIndicator = lockStatus == ContentLockStatus.LOCKED
            || lockStatus == ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET
            || lockStatus == ContentLockStatus.UNLOCKED_IS_FIRST_TRY
    val icon = if (showIndicator) ContextCompat.getDrawable(textView.context, com.jaldevan.jaldevan.R.drawable.ic_nomadplus_diamant) else null
    if (icon == null) {
        textView.text = text ?: ""
        return
    }
    val size = (iconSizeDp * textView.resources.displayMetrics.density).toInt()
    icon.setBounds(0, 0, size, size)
    val builder = SpannableStringBuilder(text ?: "").append("  ")
    val start = builder.length
    builder.append("*")
    builder.setSpan(ImageSpan(icon, ImageSpan.ALIGN_BASELINE), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    textView.text = builder
}
