/*
 * Builds QR code images. generateQRCode renders text into a black-and-white bitmap, and
 * overlayBitmap stamps a square-scaled logo at the center of a copy of it. drawableToBitmap turns
 * a Drawable into a bitmap, for example one usable as that logo.
 */
package com.jaldevan.balthazar.android.core.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.EnumMap

class QRCodeUtils {
    companion object {

        /**
         * Generates a black and white QR code bitmap of the given size encoding the given text
         */
        fun generateQRCode(text: String, width: Int, height: Int): Bitmap {
            val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            // The quiet-zone border is one module wide.
            hints[EncodeHintType.MARGIN] = 1
            // H is the highest QR error correction level, so the code can still be read with part
            // of it covered, for example by an overlaid logo.
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H

            val writer = QRCodeWriter()
            // The matrix is requested at exactly width by height, so each pixel below maps to one
            // matrix cell, with x as column and y as row.
            val bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height, hints)
            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            for (x in 0 until width) {
                for (y in 0 until height) {
                    val pixel = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
                    bmp.setPixel(x, y, pixel)
                }
            }
            return bmp
        }

        /**
         * A null logo returns the input unchanged. Otherwise drawing happens on a mutable copy,
         * leaving qrBitmap untouched. The logo is forced to logoSize square regardless of its
         * aspect ratio and centered: a 500 px code with a 100 px logo draws it at (200, 200).
         */
        fun overlayBitmap(qrBitmap: Bitmap, logoBitmap: Bitmap?, logoSize: Int): Bitmap {
            if (logoBitmap == null)
                return qrBitmap

            val resultBitmap = qrBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(resultBitmap)

            var iconScaledToUse = logoBitmap
            val logoWidth = logoSize
            val logoHeight = logoSize

            val left = (qrBitmap.width - logoWidth) / 2
            val top = (qrBitmap.height - logoHeight) / 2

            // The false filter flag scales without bilinear filtering.
            iconScaledToUse = Bitmap.createScaledBitmap(iconScaledToUse, logoWidth, logoHeight, false)

            canvas.drawBitmap(iconScaledToUse, left.toFloat(), top.toFloat(), null)
            return resultBitmap
        }

        /**
         * Convenience method to get a Bitmap from a Drawable
         */
        fun drawableToBitmap(drawable: Drawable): Bitmap {

            // The drawable needs a positive intrinsic width and height; drawables without an
            // intrinsic size report -1, which createBitmap rejects.
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // Bounds are set to the full canvas before drawing, because a drawable draws only
            // within its current bounds.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }
    }

}
