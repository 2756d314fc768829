/*
 * Decodes an image file into a Bitmap, optionally downsampled. A first decode reads only the image
 * size, calculateInSampleSize derives a power-of-two divisor from it, and a second decode produces
 * the pixels. A null or missing file gives null.
 */
package com.jaldevan.balthazar.android.core.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

object BitmapUtils {

    fun readBitmapFromFile(bitmapFile: File?, requestedWidth: Int, requestedHeight: Int): Bitmap? {
        val bitmapPath = bitmapFile?.run {
            if (!exists()) return null
            path
        }
        return bitmapPath?.let {
            val bitmapOptions = BitmapFactory.Options()
            // A zero or negative requested size skips scaling and decodes at full resolution.
            if (requestedWidth > 0 && requestedHeight > 0) {
                // Only scale if we need to
                bitmapOptions.inJustDecodeBounds = true
                // With inJustDecodeBounds set, this call fills outWidth and outHeight without
                // allocating pixels.
                BitmapFactory.decodeFile(it, bitmapOptions)
                // Calculate inSampleSize
                bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, requestedWidth, requestedHeight)
            }
            bitmapOptions.inJustDecodeBounds = false
            BitmapFactory.decodeFile(it, bitmapOptions)
        }
    }

    /**
     * Doubles the divisor while both half-dimensions divided by it still exceed the request, so
     * the result stays at least as large as requested. Example: 4000x3000 with a 500x500 request
     * gives halves 2000x1500. The divisor goes to 2 (2000>500, 1500>500) and then to 4 (1000,
     * 750). It stops there because 500 is not greater than 500, so the image decodes at 1000x750.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height, width) = options.run {
            outHeight to outWidth
        }
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

}
