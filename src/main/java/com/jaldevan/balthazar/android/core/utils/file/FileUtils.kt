/*
 * Groups stateless file helpers: stream and file copying, Moshi reading and writing of JSON arrays
 * described by an IFileContentStorageModel, zip extraction, folder size measurement, and exporting
 * a file to shared storage from a Fragment. The JSON helpers pair up:
 * writeJsonContentFileWithMoshi emits a top-level array of jsonStorageClass() items, and
 * readJsonContentFileWithMoshi parses that shape back as a list. Export runs through
 * copyFileToDownloadDir, which checks or requests storage permission below Android 13, then
 * onPermissionCopyFileGranted, which uses getValidFilename and copy and reports through
 * DownloadFileDeviceCallback. Most helpers log failures with Timber and return a fallback, while
 * copy and the zip extractors throw.
 */
package com.jaldevan.balthazar.android.core.utils.file

import android.Manifest
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.core.storage.file.IFileContentStorageModel
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import okio.BufferedSource
import okio.buffer
import okio.sink
import okio.source
import timber.log.Timber

object FileUtils {

    /**
     * Request code passed to requestPermissions by copyFileToDownloadDir, so a permission result
     * handler can tell this request apart.
     */
    const val PERMISSION_STORAGE_REQUEST_CODE = 1025

    /**
     * Write InputStream contents to a File
     * Use this method to save the result of requests into File
     *
     * @param input the InputStream to write to the File
     * @param file the destination File where the InputStream is written into
     *
     * @return true if successful, false if the File write operation failed
     */
    fun writeInputStreamToFile(input: InputStream?, file: File?): Boolean {
        // A null input or file fails fast without touching the file system.
        if (input == null || file == null) {
            return false
        }

        var result = false

        var fileOutputStream: FileOutputStream? = null
        try {
            fileOutputStream  = FileOutputStream(file)

            val buffer = ByteArray(size = 1024)
            var read: Int

            // Copies in 1024-byte chunks until read returns -1, so a 1500-byte stream takes two
            // writes, of 1024 and 476 bytes.
            while (input.read(buffer).also { read = it } != -1) {
                fileOutputStream.write(buffer, 0, read)

            }
            fileOutputStream.flush()
            result = true
        } catch (e: IOException) {
            val errorMessage = "Error writing to file"
            Timber.d(e, errorMessage)
        } finally {
            try {
                // The input is closed here even though the caller opened it, so it cannot be
                // reused afterwards; close failures are only logged and do not change the result.
                input.close()
            } catch (e: IOException) {
                val errorMessage = "Error closing input stream"
                Timber.d(e, errorMessage)
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close()
                } catch (e: IOException) {
                    val errorMessage = "Error closing output stream"
                    Timber.d(e, errorMessage)
                }
            }
        }
        return result
    }

    fun toOkioBufferedSource(bufferedInputStream: BufferedInputStream): BufferedSource {
        return bufferedInputStream.source().buffer()
    }

    /**
     * Read the json content file using Moshi library
     * @param contentFile File of the json file to read
     * @return List of json items of type <A> if success, empty list if failure
     */
    fun <A> readJsonContentFileWithMoshi(
        contentFile: File,
        storageModel: IFileContentStorageModel,
        customMoshi: Moshi? = null
    ): List<A> {
        var inputStream: BufferedInputStream? = null
        return try {
            val moshi = customMoshi ?: Moshi.Builder().build()
            // Builds the runtime type List<jsonStorageClass()> so Moshi decodes a top-level JSON
            // array; the caller's A has to be that same class, since nothing checks it.
            val type = Types.newParameterizedType(List::class.java, storageModel.jsonStorageClass())
            val jsonAdapter: JsonAdapter<List<A>> =  moshi.adapter(type)
            inputStream = BufferedInputStream(contentFile.inputStream())
            // fromJson yields null for a JSON null document, which orEmpty turns into an empty
            // list.
            jsonAdapter.fromJson(toOkioBufferedSource(inputStream) ).orEmpty()
        } catch (exception: Exception) {
            Timber.e("Error reading json file ${storageModel.storageFileName()} with Moshi")
            emptyList<A>()
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Write a new Json content file using Moshi library
     * @param contentFile File of the json file to write
     * @param contentList Content list that will be written as json
     */
    fun <A> writeJsonContentFileWithMoshi(
        contentFile: File,
        storageModel: IFileContentStorageModel,
        contentList: List<A>,
        customMoshi: Moshi? = null,
        prettyPrintJson: Boolean = false
    ) {
        try {
            val moshi = customMoshi ?: Moshi.Builder().build()
            // Opening the sink truncates any existing contents of contentFile before the first
            // item is written.
            val jsonWriter = JsonWriter.of(contentFile.sink().buffer())
            jsonWriter.use { _ ->
                jsonWriter.beginArray()
                // One adapter for the element type; items are written one by one between
                // beginArray and endArray, giving the array shape readJsonContentFileWithMoshi
                // expects.
                val jsonAdapter: JsonAdapter<A> = moshi.adapter<A>(storageModel.jsonStorageClass() as java.lang.reflect.Type)
                if (prettyPrintJson) {
                    jsonWriter.setIndent("   ")
                }
                contentList.forEach {
                    jsonAdapter.toJson(jsonWriter, it)
                }
                jsonWriter.endArray()
                jsonWriter.close()
            }
            Timber.d("Success writing json file ${storageModel.storageFileName()} with Moshi")
        } catch (exception: Exception) {
            Timber.e(exception, "Error writing json file ${storageModel.storageFileName()} with Moshi")
        }
    }

    /**
     * Delete a json content file
     *
     */
    fun deleteJsonContentFile(contentFile: File) {
        if (contentFile.exists()) {
            // The Boolean from delete is ignored, so a file that cannot be removed stays without
            // notice.
            contentFile.delete()
        }
    }

    fun deleteFilesInDir(filesDir: File) {
        // listFiles is null when filesDir is not a readable directory, and then nothing happens;
        // only direct children are deleted, and File.delete leaves non-empty subdirectories in
        // place.
        val files = filesDir.listFiles()
        files?.forEach { it.delete() }
    }

    @Throws(IOException::class)
    fun copy(src: File?, dst: File?) {
        // The nested try blocks close the input even when the output cannot be opened, and close
        // the output before the input.
        val inStream = FileInputStream(src)
        try {
            val outStream = FileOutputStream(dst)
            try {
                // Transfer bytes from in to out
                val buf = ByteArray(1024)
                var len: Int
                // Stops on a zero-length read as well as end of stream; copy errors after opening
                // are printed and rethrown.
                while (inStream.read(buf).also { len = it } > 0) {
                    outStream.write(buf, 0, len)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            } finally {
                outStream.close()
            }
        } finally {
            inStream.close()
        }
    }

    /**
     * Reports the outcome of the export methods; within this object only onSuccess, onError and
     * onPermissionDenied are invoked.
     */
    interface DownloadFileDeviceCallback {
        fun onSuccess()
        fun onError()
        fun onPermissionDenied()
        fun onPermissionGranted()
    }

    interface UnzipFileCallback {
        fun onFileUnzippedSuccess(directoryNamesInZip: List<String>)
        fun onFileUnzippedError()
    }

    /**
     * Extracts zipFile into a sibling folder named after it, and recurses into every nested .zip
     * it writes.
     */
    @Deprecated("")
    @Throws(ZipException::class, IOException::class)
    fun extractZipToFolders(zipFile: String): Boolean {
        println(zipFile)
        val fileToZip = File(zipFile)
        val fileZIP = ZipFile(fileToZip)
        try {
            // Drops the last four characters, taken as the .zip extension: /data/pack.zip extracts
            // into /data/pack.
            val newPath = zipFile.substring(0, zipFile.length - 4)
            File(newPath).mkdir()
            val enu = fileZIP.entries()
            while (enu.hasMoreElements()) {
                val zipEntry = enu.nextElement() as ZipEntry
                val name = zipEntry.name
                val newFile = File(newPath, name)
                // skip entries that would land outside the extraction folder
                if (!newFile.canonicalPath.startsWith(File(newPath).canonicalPath + File.separator)) {
                    continue
                }
                // Parents are made before the directory check, so for a directory entry dir/ only
                // its parent is created; dir itself appears only once a file inside it is written.
                newFile.parentFile?.mkdirs()
                if (zipEntry.isDirectory) {
                    continue
                }
                val `is` = BufferedInputStream(fileZIP.getInputStream(zipEntry))
                try {
                    var currentByte: Int
                    // establish buffer for writing file
                    val data = ByteArray(2048)

                    // write the current file to disk
                    val fos = FileOutputStream(newFile)
                    val dest = BufferedOutputStream(fos, 2048)
                    try {
                        // read and write until last byte is encountered
                        while (`is`.read(data, 0, 2048).also { currentByte = it } != -1) {
                            dest.write(data, 0, currentByte)
                        }
                        dest.flush()
                    } finally {
                        dest.close()
                    }
                } finally {
                    `is`.close()
                }
                // A nested inner.zip is extracted into a folder inner beside it, to any depth.
                if (name.endsWith(".zip")) {
                    extractZipToFolders(newFile.absolutePath)
                }
            }
        } finally {
            fileZIP.close()
        }
        return true
    }

    /**
     * Extract a Zip file to a directory, autorizing empty Zip file entries
     * @return true once extracted; the directory names found in the zip file are added to directoryNames
     */
    @JvmStatic
    @Throws(Exception::class)
    fun extractZipToFoldersAllowEmpty(zipFile: String, destFolderPath: String, directoryNames: MutableList<String>): Boolean {
        // Streams entries in archive order and, unlike extractZipToFolders, creates directory
        // entries, so empty folders survive; it also records their names.
        val zipInputStream = ZipInputStream(BufferedInputStream(FileInputStream(File(zipFile))))
        try {
            while (true) {
                // nextEntry returns null after the last entry, which ends the loop.
                val zipEntry = zipInputStream.nextEntry ?: break
                val entryName: String = zipEntry.name
                val targetFile = File(destFolderPath, entryName)
                // skip entries that would land outside the destination folder
                if (!targetFile.canonicalPath.startsWith(File(destFolderPath).canonicalPath + File.separator)) {
                    continue
                }
                if (zipEntry.isDirectory) {
                    // Every slash is removed, not only the trailing one: docs/ gives docs, but
                    // docs/img/ gives docsimg.
                    val dirname = zipEntry.name.replace("/", "")
                    if (!TextUtils.isEmpty(dirname)) {
                        // Names go into the caller's list in archive order, duplicates included,
                        // and those already added stay there even if a later entry throws.
                        directoryNames.add(dirname)
                    }
                    targetFile.mkdirs()
                } else {
                    val buffer = ByteArray(1024)
                    targetFile.parentFile?.mkdirs()
                    val fileOutputStream = FileOutputStream(targetFile)
                    val bufferedOutputStream = BufferedOutputStream(fileOutputStream, 1024)
                    try {
                        var bytesRead = 0
                        // On ZipInputStream, read returns -1 at the end of the current entry, so
                        // this copies exactly one entry's data.
                        while (zipInputStream.read(buffer, 0, 1024).also { bytesRead = it } != -1) {
                            bufferedOutputStream.write(buffer, 0, bytesRead)
                        }
                        bufferedOutputStream.flush()
                    } finally {
                        bufferedOutputStream.close()
                        fileOutputStream.close()
                    }
                }
            }
        } finally {
            zipInputStream.close()
        }
        return true
    }

    fun getValidFilename(name: String): String {
        // Removes the characters \ / : * ? " < > |, so a/b:c?.pdf becomes abc.pdf and a name made
        // only of them becomes empty.
        return name.replace("[\\\\/:*?\"<>|]".toRegex(), "")
    }

    fun copyFileToDownloadDir(
        fragment: Fragment,
        filePublicName: String?,
        mimeType: String?,
        pdfFile: File?,
        callback: DownloadFileDeviceCallback?
    ) {
        if (filePublicName == null || mimeType == null || pdfFile == null) {
            callback?.onError()
            return
        }

        // From Android 13 WRITE_EXTERNAL_STORAGE is not requested and the copy starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    fragment.requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Both branches only request the permission and return: no copy happens and no
                    // callback fires, so onPermissionCopyFileGranted has to be called again once
                    // the user answers.
                    fragment.requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        PERMISSION_STORAGE_REQUEST_CODE
                    )
                } else {
                    try {
                        // No explanation needed, we can request the permission.
                        fragment.requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION_STORAGE_REQUEST_CODE
                        )
                    } catch (exception: Exception) {
                        // Only a failure to issue the request is reported as denied; a refusal by
                        // the user is not seen here.
                        callback?.onPermissionDenied()
                    }
                }
            } else {
                onPermissionCopyFileGranted(fragment.requireActivity(), filePublicName, mimeType, pdfFile, callback)
            }
        } else {
            onPermissionCopyFileGranted(fragment.requireActivity(), filePublicName, mimeType, pdfFile, callback)
        }
    }

    fun onPermissionCopyFileGranted(context: Context, publicFileName: String?, mimeType: String?, pdfFile: File?, callback: DownloadFileDeviceCallback?) {
        if (publicFileName == null || mimeType == null || pdfFile == null) {
            callback?.onError()
            return
        }

        val sanitizedPublicFileName = getValidFilename(publicFileName)
        // Android 10 and later write into the app-specific external files directory; older
        // versions use the public Documents folder, which is why copyFileToDownloadDir checks the
        // storage permission first.
        val destFileDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.getExternalFilesDir(null)
        } else {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        }
        val destFile = File(destFileDir, sanitizedPublicFileName)
        try {
            // getExternalFilesDir can return null when shared storage is unavailable; the !! then
            // throws into the catch below, which reports onError.
            destFileDir!!.mkdirs()
            // Its Boolean is ignored: an existing file of the same name is kept and then
            // overwritten by copy.
            destFile.createNewFile()
            // copy the file to the destination directory
            copy(pdfFile, destFile)

            // optional : open the downloaded file
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val i = Intent(Intent.ACTION_VIEW)
                // The file is handed over through the app's file provider, and the MIME type is
                // fixed to PDF whatever mimeType was given.
                i.setDataAndType(FileProvider.getUriForFile(context, context.packageName + ".fileprovider", destFile), "application/pdf")
                // Lets the chosen viewer read the content URI.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                try {
                    context.startActivity(i)
                } catch (e: ActivityNotFoundException) {
                    // no app of the device opens PDF files: the copy is done all the same
                }
            } else {
                // optional : adding file to download manager to notify system
                val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // Registers the copy as a completed, visible download, using the sanitized name as
                // both title and description.
                dm.addCompletedDownload(sanitizedPublicFileName, sanitizedPublicFileName, true, mimeType, destFile.absolutePath, destFile.length(), true)
            }
            callback?.onSuccess()

        } catch (e: Exception) {
            val errorMessage = "Impossible to copy pdf file to the downloads directory"
            Timber.e(e, errorMessage)
            callback?.onError()
            // Returning here skips the step below, so a failed copy reports only onError.
            return
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Runs only after a successful copy and after onSuccess has already fired, so its
            // outcome never reaches the callback.
            FileBackgroundUtils.copyFileToExternalDownloadsFolderAndroid10(context, mimeType, pdfFile, sanitizedPublicFileName)
        }
    }

    /**
     * Sums sizes recursively; null, a non-directory, or a folder whose listFiles is null gives 0.
     */
    fun getFolderSize(folderPath: File?): Long {
        if (folderPath == null) {
            return 0
        }
        if (!folderPath.isDirectory) {
            return 0
        }
        var size: Long = 0
        folderPath.listFiles()?.filterNotNull()?.forEach { file ->
            size = when {
                file.isFile -> {
                    size + file.length()
                }
                file.isDirectory -> {
                    // A subdirectory adds its own length() plus the recursive total of its
                    // contents.
                    size + file.length() + getFolderSize(file)
                }
                else -> {
                    size
                }
            }
        }
        return size
    }

    fun bytesToMeg(bytes: Long): Double {
        // MEGABYTE is a Float, so the division keeps fractions: 1572864 bytes give 1.5, and the
        // Float result is then widened to Double.
        return (bytes / MEGABYTE).toDouble()
    }

    
    private const val MEGABYTE = (1024L * 1024L).toFloat()
}
