/*
 * Renders a QR code for a URL, with an optional logo laid over it, as a Compose image sized in dp.
 * The bitmap is built in a coroutine on the IO dispatcher and kept in remembered state, so nothing
 * is drawn until it exists.
 */
package com.jaldevan.balthazar.android.ui.friends.code

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp

import com.jaldevan.balthazar.android.core.utils.QRCodeUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun QRCodeWithLogo(
    modifier: Modifier = Modifier,
    url: String,
    logoDrawable: Drawable?,
    qrCodeSizeDp: Dp,
    logoSizeRatio: Float = 0.26f,
    onQRCodeReady: () -> Unit = {}
) {
    val context = LocalContext.current
    val density = context.resources.displayMetrics.density

    // Converts dp to whole pixels; for example 200 dp at density 2.0 gives 400 px, and the default
    // ratio 0.26 gives a 104 px logo.
    val qrCodeSizePx = (qrCodeSizeDp.value * density).toInt()
    val logoSize = (qrCodeSizePx * logoSizeRatio).toInt()

    val qrBitmap = remember { mutableStateOf<Bitmap?>(null) }

    // Keyed only on url, so changing the size or logo alone does not rebuild the bitmap.
    LaunchedEffect(url) {
        // Build the QR code and overlay the logo off the main thread
        withContext(Dispatchers.IO) {
            val base = QRCodeUtils.generateQRCode(url, qrCodeSizePx, qrCodeSizePx)
            val logo = logoDrawable?.let { QRCodeUtils.drawableToBitmap(it) }
            qrBitmap.value = QRCodeUtils.overlayBitmap(base, logo, logoSize)
        }
        // Runs after the IO block returns, so the bitmap state is already set when the callback
        // fires.
        onQRCodeReady()
    }

    qrBitmap.value?.let { bitmap ->
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "QR Code with logo",
                modifier = Modifier.size(qrCodeSizeDp)
            )
        }
    }
}
