/*
 * Fills its canvas with one color except for a diagonal cut at the bottom-right corner.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class CornerCutDrawable(val backgroundColor: Int) : Drawable() {


    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = backgroundColor
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = 1f
    }

    override fun draw(canvas: Canvas) {

        val h = canvas.height.toFloat()
        val w = canvas.width.toFloat()
        val angle = 50

        // The points go top-left, bottom-left, then along the bottom edge stopping 50 px short of
        // the right, then top-right. On a 200 by 80 canvas the bottom edge ends at x 150 and the
        // slanted edge runs up to (200, 0).
        path.moveTo(0F, 0F)
        path.lineTo(0F, h)
        path.lineTo(w - angle, h)
        path.lineTo(w, 0F);
        path.lineTo(0F, 0F)
        path.close()

        canvas.drawPath(path, paint);
    }

    /**
     * Alpha and color filters are ignored.
     */
    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        // Reported as translucent because the cut corner leaves pixels undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
