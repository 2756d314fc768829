/*
 * Keeps the expired subscriptions in memory and mirrors them to a JSON file in the app cache
 * folder. Object initialisation creates the folder and an empty file on the IO dispatcher, but
 * only if PLYManager is initialised. load reads the file through readFromFile to fill the list.
 * set replaces the list, informs PLYSessionManager, schedules a write through save and records the
 * last-call date. Readers get copies, and close cancels the object's job.
 */
package io.fenteno.storage

import io.fenteno.common.PLYCoroutineScope
import io.fenteno.common.fentenoScope
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYEnvironment
import io.fenteno.ext.PLYLogger
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYSessionManager
import io.fenteno.models.PLYSubscriptionData
import io.fenteno.network.PLYJsonProvider
import io.fenteno.views.currentDate
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.encodeToStream

internal object PLYExpiredSubscriptionsStorage : PLYCoroutineScope {

    private const val FILE_NAME = "user_expired_subscriptions.json"
    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the others.
     */
    override val job: CompletableJob = SupervisorJob()
    private var expiredSubscriptions = mutableListOf<PLYSubscriptionData>()

    private var saveJob: Job? = null
    /**
     * With a null safeContext, the java.io.File constructor treats "fenteno" as a path relative to
     * the working directory.
     */
    internal val folder by lazy { File(PLYManager.safeContext?.cacheDir, "fenteno") }

    internal var fileRead = false

    init {
        fentenoScope.launch(Dispatchers.IO) {
            // If PLYManager is not initialised, nothing is created, so a later load fails to open
            // the file and logs the error.
            if (!PLYManager.isInitialized) {
                return@launch
            }

            try {
                if (!folder.exists()) {
                    folder.mkdirs()
                }
                if (!hasFile()) {
                    File(folder, FILE_NAME).createNewFile()
                }
            } catch (ex: Throwable) {
                PLYLogger.log("${ex.message ?: "Creating $FILE_NAME in $folder failed"}", ex, LogLevel.INFO)
            }
        }
    }

    internal fun expiredSubscriptions(): List<PLYSubscriptionData> {
        // Returns a copy, so callers never see later replacements or mutations of the internal
        // list.
        return expiredSubscriptions.toList()
    }

    fun set(new: List<PLYSubscriptionData>) {
        expiredSubscriptions.clear()
        expiredSubscriptions = mutableListOf()
        expiredSubscriptions.addAll(new)
        PLYSessionManager.updateExpiredSubscriptionsStorage(new)
        // The write serialises whatever expiredSubscriptions holds when the IO coroutine runs.
        save()
        // Set last call only if there are no sandbox subscriptions
        if (new.any { subscription ->  subscription.data.environment == PLYEnvironment.SANDBOX}) {
            // For example, a list with one SANDBOX subscription clears the date to null, while an
            // empty list records currentDate.
            PLYManager.storage.setLastCallSubscription(null)
        } else {
            PLYManager.storage.setLastCallSubscription(currentDate)
        }
    }

    internal suspend fun load() {
        withContext(Dispatchers.IO) {
            val file = File(folder, FILE_NAME)
            try {
                var input: FileInputStream? = null

                try {
                    input = file.inputStream()
                    readFromFile(input)
                } catch (ex: Throwable) {
                    PLYLogger.e("Error retrieving user expired subscriptions from cache", ex)
                } finally {
                    // The stream is closed whether reading succeeds or throws; a missing file
                    // fails at inputStream() and is logged.
                    input?.close()
                }
            } catch (ex: Throwable) {
                PLYLogger.e("Error retrieving user expired subscriptions from cache", ex)
            }
        }
    }

    internal suspend fun readFromFile(input: FileInputStream?) {
        // A null input returns without touching the current list.
        input ?: return
        try {
            val contentString = String(input.readBytes())
            // An empty or blank file, such as the one the init block creates, leaves the list
            // unchanged instead of failing to decode.
            if (contentString.isNotBlank()) {
                val savedSubscription = PLYJsonProvider.json.decodeFromString(ListSerializer(PLYSubscriptionData.serializer()), contentString)
                savedSubscription?.let {
                    // The list is replaced only after a successful decode; a parse error keeps the
                    // previous contents.
                    expiredSubscriptions = ArrayList(it)
                }
            }
        } catch (ex: Throwable) {
            PLYLogger.e("Error retrieving user expired subscriptions from cache", ex)
        }
    }

    internal fun save() {
        // Cancels the previously scheduled write, so that after rapid successive calls the latest
        // one is the write that is meant to proceed.
        saveJob?.cancel()
        saveJob = launch(Dispatchers.IO) {
            // Opening a FileOutputStream truncates the file, and use closes the stream even if
            // writing throws.
            FileOutputStream(File(folder, FILE_NAME)).use { outputStream ->
                saveInFile(outputStream)
            }
        }
    }

    /**
     * Synchronising on the object keeps concurrent writes from interleaving in the encoder.
     */
    @Synchronized
    internal fun saveInFile(outputStream: FileOutputStream) {
        try {
            PLYJsonProvider.json.encodeToStream(expiredSubscriptions, outputStream)
        } catch (ex: Throwable) {
            PLYLogger.internalLog("${ex.message ?: "Saving user expired subscriptions failed"}", ex, LogLevel.ERROR)
        }
    }

    internal fun hasFile(): Boolean {
        // folder.list() returns null when the folder is missing or unreadable, which yields false.
        return folder.list()?.filterNotNull()?.contains(FILE_NAME) ?: false
    }

    internal fun close() {
        // A cancelled Job cannot be reactivated.
        job.cancel()
    }
}
