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

/**
 * File operations that callers run off the main thread: deleting files and folders, copying into
 * the public downloads, turning picked documents and pictures into files of the app's cache.
 */
object FileBackgroundUtils {

    /**
     * Deletes a file, or a folder with everything in it. Returns false when something could not
     * be deleted.
     */
    fun deleteFile(file: File?): Boolean {
        if (file == null || !file.exists()) {
            return true
        }
        val deleted = file.deleteRecursively()
        if (!deleted) {
            Timber.w("Could not delete %s", file.absolutePath)
        }
        return deleted
    }

    /**
     * Deletes the entries of dir named in fileNames.
     */
    fun deleteFilesInDir(fileNames: List<String>, dir: File?) {
        if (dir == null) {
            return
        }
        fileNames.forEach { deleteFile(File(dir, it)) }
    }

    /**
     * Deletes every entry of dir whose name is not in fileNamesToKeep.
     */
    fun deleteAllButFileNames(dir: File?, fileNamesToKeep: List<String>) {
        dir?.listFiles()?.filter { it.name !in fileNamesToKeep }?.forEach { deleteFile(it) }
    }

    /**
     * Deletes every entry of dir that is not one of filesToKeep.
     */
    fun deleteAllButFiles(dir: File?, filesToKeep: List<File>) {
        val pathsToKeep = filesToKeep.map { it.absolutePath }
        dir?.listFiles()?.filter { it.absolutePath !in pathsToKeep }?.forEach { deleteFile(it) }
    }

    /**
     * Copies the file into the public Downloads collection (Android 10 and later) under
     * publicFileName.
     */
    @androidx.annotation.RequiresApi(android.os.Build.VERSION_CODES.Q)
    fun copyFileToExternalDownloadsFolderAndroid10(context: android.content.Context?, mimeType: String?, file: File, publicFileName: String) {
        val resolver = context?.contentResolver ?: return
        val values = android.content.ContentValues().apply {
            put(android.provider.MediaStore.Downloads.DISPLAY_NAME, publicFileName)
            put(android.provider.MediaStore.Downloads.MIME_TYPE, mimeType)
            put(android.provider.MediaStore.Downloads.IS_PENDING, 1)
        }
        val uri = resolver.insert(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
        if (uri == null) {
            Timber.e("Could not create %s in the downloads", publicFileName)
            return
        }
        try {
            resolver.openOutputStream(uri)?.use { output -> FileInputStream(file).use { it.copyTo(output) } }
            values.clear()
            values.put(android.provider.MediaStore.Downloads.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
        } catch (e: IOException) {
            Timber.e(e, "Could not copy %s to the downloads", file.name)
            resolver.delete(uri, null, null)
        }
    }

    /**
     * Copies the document behind the uri into a file of the cache folder, keeping its name.
     * Returns null when it cannot be read.
     */
    fun convertUriToFile(context: android.content.Context, uri: android.net.Uri): File? {
        return try {
            val destFile = File(getPickedFilesDir(context), getFileName(context, uri))
            context.contentResolver.openInputStream(uri)?.use { input ->
                destFile.outputStream().use { input.copyTo(it) }
                destFile
            }
        } catch (e: Exception) {
            Timber.e(e, "Could not copy %s to a file", uri)
            null
        }
    }

    /**
     * Decodes the picture behind the uri, scales it down to fit maxWidth x maxHeight and writes it
     * as a JPEG of the given quality (0..1). Returns null when it is no readable picture.
     */
    fun convertUriToCompressedFile(context: android.content.Context, fileUri: android.net.Uri, maxWidth: Int, maxHeight: Int, jpegCompressionRate: Float): File? {
        return try {
            val bitmap = context.contentResolver.openInputStream(fileUri)?.use {
                android.graphics.BitmapFactory.decodeStream(it)
            } ?: return null
            writeCompressedPicture(context, bitmap, getFileName(context, fileUri), maxWidth, maxHeight, jpegCompressionRate)
        } catch (e: Exception) {
            Timber.e(e, "Could not compress %s", fileUri)
            null
        }
    }

    /**
     * Same as convertUriToCompressedFile, for a picture file.
     */
    fun convertFileToCompressedFile(context: android.content.Context, file: File, maxWidth: Int, maxHeight: Int, jpegCompressionRate: Float): File? {
        return try {
            val bitmap = android.graphics.BitmapFactory.decodeFile(file.absolutePath) ?: return null
            writeCompressedPicture(context, bitmap, file.name, maxWidth, maxHeight, jpegCompressionRate)
        } catch (e: Exception) {
            Timber.e(e, "Could not compress %s", file.name)
            null
        }
    }

    private fun writeCompressedPicture(context: android.content.Context, bitmap: android.graphics.Bitmap, name: String, maxWidth: Int, maxHeight: Int, jpegCompressionRate: Float): File {
        val ratio = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height, 1f)
        val scaled = if (ratio < 1f) {
            android.graphics.Bitmap.createScaledBitmap(bitmap, (bitmap.width * ratio).toInt().coerceAtLeast(1), (bitmap.height * ratio).toInt().coerceAtLeast(1), true)
        } else {
            bitmap
        }
        val destFile = File(getPickedFilesDir(context), name.substringBeforeLast('.') + ".jpg")
        destFile.outputStream().use {
            scaled.compress(android.graphics.Bitmap.CompressFormat.JPEG, (jpegCompressionRate * 100).toInt().coerceIn(0, 100), it)
        }
        return destFile
    }

    private fun getPickedFilesDir(context: android.content.Context): File =
        File(context.cacheDir, "picked").apply { mkdirs() }

    private fun getFileName(context: android.content.Context, uri: android.net.Uri): String {
        context.contentResolver.query(uri, arrayOf(android.provider.OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) {
                val name = it.getString(0).substringAfterLast('/')
                if (name.isNotEmpty() && name != "." && name != "..") return name
            }
        }
        return uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotEmpty() && it != "." && it != ".." } ?: "file_${System.currentTimeMillis()}"
    }
}
