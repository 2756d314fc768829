package com.jaldevan.balthazar.android.ui.core.utils

import androidx.annotation.DrawableRes

/**
 * Data class to hold the information required to display a Tipkit.
 */
data class TipkitCompose(
        val id: TipkitID,
        val tipkitComposeState: ITipkitComposeState?,
        val title: String,
        val message: String,
        @DrawableRes val iconResId: Int
) : INomadTipkit {
    /**
     * Satisfies INomadTipkit so Compose and XML tips share one identifier type.
     */
    override fun id(): TipkitID = id
}
