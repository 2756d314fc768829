package com.jaldevan.balthazar.android.core.utils.file

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import timber.log.Timber
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

fun File.isPdf(): Boolean {
    var isPdf = false
    var inputStream: InputStream? = null
    try {
        inputStream = FileInputStream(this)
        val buffer = ByteArray(5)
        // A PDF starts with the five-byte header "%PDF-"; files shorter than that, or unreadable
        // ones, report false.
        isPdf = if (inputStream.read(buffer) >= 5) {
            String(buffer) == "%PDF-"
        } else {
            false
        }
    }catch(e: Exception){
        Timber.e("Error checking if it is a PDF")
    }finally{
        try {
            inputStream?.close()
        }catch (e: Exception) {
            Timber.e("Error checking if it is a PDF")
        }
    }
    return isPdf
}

/**
 * Returns 0 when the file cannot be opened or parsed, so 0 also signals failure.
 */
fun File.getPdfPageCount(): Int {
    var pageCount = 0
    var pdfFile: PdfRenderer? = null
    var parcelFileDescriptor: ParcelFileDescriptor? = null
    try {
        parcelFileDescriptor = ParcelFileDescriptor.open(
            this,
            ParcelFileDescriptor.MODE_READ_ONLY
        )
        pdfFile = PdfRenderer(parcelFileDescriptor)
        pageCount = pdfFile.pageCount
    } catch (e: IOException) {
        Timber.e("Error checking PDF pages count")
    } catch (e: SecurityException) {
        Timber.e("Error checking PDF pages count")
    } finally {
        try {
            // The renderer is closed before the descriptor it reads from.
            pdfFile?.close()
            parcelFileDescriptor?.close()
        } catch (e: IOException) {
            Timber.e("Error checking PDF pages count")
        }
    }
    return pageCount
}
