/*
 * Builds a MediaImageView that fills its parent and centre-crops. With adjustViewBounds off, the
 * view keeps the parent's bounds instead of resizing to the image's aspect ratio.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.jaldevan.balthazar.android.ui.core.views.MediaImageView

private object MediaImageViewFactory : (Context) -> MediaImageView {
    override fun invoke(context: Context): MediaImageView = MediaImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.CENTER_CROP
        adjustViewBounds = false
    }
}
