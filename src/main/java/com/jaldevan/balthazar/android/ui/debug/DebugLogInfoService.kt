/*
 * Collects the device's logcat output and copies of the listed app databases into the sharing
 * directory, then starts a multi-file send intent that carries them. sendLogs drives the flow in a
 * fixed order. It clears or creates the sharing directory, writes the log dump to a timestamped
 * text file, and copies each database into that same directory. It sends only if the log file was
 * written, putting the log Uri first and the database Uris after it. A database that fails to copy
 * is left out, but a failed log export means nothing is sent.
 */
package com.jaldevan.balthazar.android.ui.debug

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.jaldevan.balthazar.android.ui.core.sharing.SharingUtils
import timber.log.Timber
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.nio.channels.FileChannel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

private const val LOG_FILE_EXTENSION = ".txt"

class DebugLogInfoService {
    private val applicationName: String
    /**
     * Stays null when the single-argument constructor is used, and then sendLogs exports no
     * databases.
     */
    private var listDatabases: List<String>? = null

    constructor(appName: String, databaseNames: List<String>?) {
        this.applicationName = appName
        this.listDatabases = databaseNames
    }

    constructor(applicationName: String) {
        this.applicationName = applicationName
    }

    fun sendLogs(context: Context) {
        // This must run before any export, because it deletes every file already in the directory;
        // running it later would erase the new log and database copies.
        val cacheDir = getLogsCacheDir(context)
        val logFile = exportLogsInCache(context, cacheDir)
        val databasesExportedFilenames = mutableListOf<String>()

        listDatabases?.forEach { databaseName ->
            val exportedFilename =
                exportDatabaseInCache(context, cacheDir, databaseName)
            // exportDatabaseInCache returns null when copying fails, for example when the database
            // file does not exist, so only databases that were copied are attached.
            if (exportedFilename?.isNotEmpty() == true) {
                databasesExportedFilenames.add(exportedFilename)
            }
        }
        // A null log file means the log export failed, and then no intent is started even if some
        // databases were copied.
        logFile?.let {
            context.sendEmail(
                "Logs $applicationName", buildEmailBody(context),
                logFile, databasesExportedFilenames
            )
        }
    }

    private fun buildLogcatCommand(): String {
        val commandBuilder = StringBuilder().run {
            append("logcat -v time -d :V")
            append(" AndroidRuntime:V")
            append(" *:S")
            toString()
        }
        var command = commandBuilder
        return command
    }

    private fun exportLogsInCache(context: Context, cacheDir: File): File? {
        var fw: FileWriter? = null
        var br: BufferedWriter? = null
        try {
            // The name is applicationName, an underscore, the current
            // day-month-year_hour-minute-second, then ".txt".
            val filename = buildLogFilename()
            val logFile = SharingUtils.createSharingFile(context, filename)

            fw = FileWriter(logFile)
            br = BufferedWriter(fw)

            // With -d, logcat dumps the current buffer and exits, so the readLine loop below ends
            // at the end of the dump. The threadtime format adds timestamps and thread ids to each
            // line.
            val process = Runtime.getRuntime().exec(
                arrayOf(
                    "logcat",
                    "-d",
                    "-v",
                    "threadtime"
                )
            )
            val bufferReader = BufferedReader(
                InputStreamReader(process.inputStream)
            )
            var line: String? = null
            val log = StringBuilder()
            // The whole dump is built in memory and then written to the file in one call.
            while (bufferReader.readLine().also { line = it } != null) {
                log.append(line)
                log.append("\n")
            }
            br.write(log.toString())

            br.close()
            bufferReader.close()
            fw.close()
            return logFile
        } catch (e: IOException) {
            Timber.e("A error occured while writing the log File =>")
        } finally {
            if (br != null) {
                try {
                    br.close()
                } catch (e: IOException) {
                    Timber.e("Cannot close br =>", e)
                }
            }
            if (fw != null) {
                try {
                    fw.close()
                } catch (e: IOException) {
                    Timber.e("Cannot close fileWriter =>")
                }
            }
        }
        return null
    }

    private fun getLogsCacheDir(context: Context): File {
        val dir = SharingUtils.getSharingFilesDir(context)
        // mkdir creates only the last directory level. If the directory already exists, its files
        // are emptied out, so each send carries only the files from this run.
        if (!dir.exists()) {
            dir.mkdir()
        } else {
            // Delete all existing files
            for (file in dir.listFiles()) {
                file.delete()
            }
        }
        return dir
    }

    private fun buildLogFilename(): String {
        val dateFormat = SimpleDateFormat("dd-MM-yyyy_hh-mm-ss")
        return "${applicationName}_${dateFormat.format(Date())}$LOG_FILE_EXTENSION"
    }

    /**
     * The body parameter is not read; the EXTRA_TEXT below is rebuilt from this context.
     */
    private fun Context.sendEmail(
        subject: String,
        body: String,
        logFile: File,
        databaseExportedFilenames: MutableList<String>
    ) {
        // ACTION_SEND_MULTIPLE expects EXTRA_STREAM as an ArrayList of Uri, so the log Uri and
        // the database Uris are collected in one list.
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            type = "application/x-stream"
        }
        intent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf("debug-logs@mail.example")
        )
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, buildEmailBody(this))
        val fileUris: ArrayList<Uri> = ArrayList()
        // The log Uri is always first in the list, followed by one Uri per exported database in
        // export order.
        fileUris.add(SharingUtils.getUriForSharingFile(this, logFile))
        databaseExportedFilenames.forEach { filename ->
            val databaseFile = File(SharingUtils.getSharingFilesDir(this), filename)
            fileUris.add(SharingUtils.getUriForSharingFile(this, databaseFile))
        }
        intent.putExtra(Intent.EXTRA_STREAM, fileUris)
        startActivity(intent)
    }

    /**
     * Builds one line per field, each ending in a newline, for example "Application : X, version
     * 1.0", then the device model, the build fingerprint, the language and the country.
     */
    private fun buildEmailBody(context: Context): String {

        val builder = StringBuilder()
        builder.append("Application : ").append(applicationName)
            .append(", version ")
        try {
            builder.append(
                context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName
            )
        } catch (e: PackageManager.NameNotFoundException) {
            // If the app's own package cannot be found, "?" stands in for the version.
            builder.append("?")
        }

        // Language is the three-letter ISO code, a slash, then the display name, for example
        // "eng/English".
        val value =
            (builder.append("\n").append("Device model : " + Build.MODEL).append("\n")
                    .append("Build version : " + Build.FINGERPRINT).append("\n")
                    .append("Language : " + Locale.getDefault().isO3Language + "/" + Locale.getDefault().displayLanguage)
                    .append("\n")
                    .append("Country : " + context.getResources().getConfiguration().locale.country)
                    .append("\n")
                    .toString())
        return value
    }

    /**
     * Copies one database file into cacheDir under the same name. It returns that name on success
     * and null on any IOException.
     */
    private fun exportDatabaseInCache(
        context: Context,
        cacheDir: File,
        databaseName: String
    ): String? {
        // getDatabasePath only resolves a path; if no file is there, FileInputStream throws
        // FileNotFoundException, which is an IOException, and the method returns null.
        val existingDatabasePath = context.getDatabasePath(databaseName)
        val exportDatabaseFile = File(cacheDir, databaseName)

        var inputStream: FileInputStream? = null
        var rawInputChannel: FileChannel? = null
        var outputStream: FileOutputStream? = null
        var rawOutputChannel: FileChannel? = null
        try {
            inputStream = FileInputStream(existingDatabasePath)
            rawInputChannel = inputStream.channel

            // Copy database file
            outputStream = FileOutputStream(exportDatabaseFile)
            rawOutputChannel = outputStream.channel

            // Copies the source from position 0 up to its size at the time of this call into the
            // new file.
            rawOutputChannel.transferFrom(rawInputChannel, 0, rawInputChannel.size())

            rawInputChannel.close()
            inputStream.close()
            rawOutputChannel.close()
            outputStream.close()
            return databaseName
        } catch (e: IOException) {
        } finally {
            // Each channel and stream is closed in its own try block, and close errors are
            // ignored, so one failing close does not stop the others.
            if (rawInputChannel != null) {
                if (rawInputChannel.isOpen()) {
                    try {
                        rawInputChannel.close()
                    } catch (e: IOException) {
                    }
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                }
            }
            if (rawOutputChannel != null) {
                if (rawOutputChannel.isOpen()) {
                    try {
                        rawOutputChannel.close()
                    } catch (e: IOException) {
                    }
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close()
                } catch (e: IOException) {
                }
            }
        }
        return null
    }
}
