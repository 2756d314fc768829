package com.jaldevan.balthazar.android.ui.core.utils

import android.view.View
import androidx.annotation.DrawableRes

/**
 * Data class to hold the information required to display a Tipkit.
 */
data class TipkitXML(
        val id: TipkitID,
        val anchor: View?,
        val title: String,
        val message: String,
        @DrawableRes val iconResId: Int,
) : INomadTipkit {
    /**
     * Satisfies INomadTipkit so XML and Compose tips share one identifier type.
     */
    override fun id(): TipkitID = id
}
