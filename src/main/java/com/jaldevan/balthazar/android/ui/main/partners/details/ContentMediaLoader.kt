/*
 * Loads a media file into a MediaImageView sized to the measured icon box: 90 dp in pixels wide,
 * the box height tall, centre-cropped. Nothing loads while the height is zero or below.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import android.widget.ImageView

import androidx.compose.runtime.MutableState

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView

private class ContentMediaLoader(
    private val contentMedia: MediaWithFile,
    private val iconBoxHeight: MutableState<Int>,
) : (MediaImageView) -> Unit {

    override fun invoke(view: MediaImageView) {
        // For example, a height of 0 before measurement skips the load, and a later call with 240
        // loads it 240 px tall.
        if (iconBoxHeight.value > 0) {
            try {
                view.setMediaWithFile(
                    mediaWithFile = contentMedia,
                    widthPx = 90.getAsPx(),
                    heightPx = iconBoxHeight.value,
                    scaleType = ImageView.ScaleType.CENTER_CROP
                )
            } catch (e: Exception) {
                // Sized load failed: load with the default sizing instead
                view.setMediaWithFile(contentMedia)
            }
        }
    }
}
