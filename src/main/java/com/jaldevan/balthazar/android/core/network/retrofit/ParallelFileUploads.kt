/*
 * Starts one upload coroutine per task on the IO dispatcher inside the caller's scope, then
 * suspends until all of them finish and returns their results in the same order as the tasks list.
 * Each coroutine turns its task into one NetworkResult: a success when the PUT request succeeds,
 * and otherwise a GenericError tagged with the file's publicUrl so the caller can tell which
 * upload failed.
 */
package com.jaldevan.balthazar.android.core.network.retrofit

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.entities.files.FileUploadInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import okhttp3.RequestBody

internal class ParallelFileUploads(private val tasks: List<Triple<File, FileUploadInfo, RequestBody>>,
                          private val manager: RetrofitManager) {

    suspend fun uploadAll(scope: CoroutineScope) : List<NetworkResult<Pair<File, FileUploadInfo>>> {
        val deferredTasks = mutableListOf<Deferred<NetworkResult<Pair<File, FileUploadInfo>>>>()
        tasks.forEach({ task ->
            val deferred = scope.async(Dispatchers.IO) {
                try {
                    val file = task.first
                    val info = task.second
                    // Only PUT targets (case-insensitive) that carry a publicUrl are sent; any
                    // other task yields error code 0 without making a request.
                    if (info.method.equals("PUT", true) && info.publicUrl != null) {

                        println("  Uploading ${file.name} (length =${file.length()}...")
                        val response = manager.contentApiWebService.uploadFileToGCS(info.uploadUrl ?: "", info.headers
                                ?: mapOf<String, String>(), task.third)
                        if (response.isSuccessful) {
                            println("  Uploaded ${file.name} with success !")
                            return@async NetworkResult.Success(Pair(file, info), 0L)
                        } else {
                            // A non-2xx reply keeps its HTTP status, so a 403 becomes
                            // GenericError(403).
                            return@async NetworkResult.GenericError(response.code(), sourceIdentifier = info.publicUrl)
                        }
                    } else {
                        return@async NetworkResult.GenericError(0, sourceIdentifier = info.publicUrl)
                    }
                } catch (e: Exception) {
                }

                // Reached only when the try threw, so a failed upload still yields a result for
                // awaitAll.
                return@async NetworkResult.GenericError(0, sourceIdentifier = task.second.publicUrl)
            }
            deferredTasks.add(deferred)
        })
        return deferredTasks.awaitAll()
    }
}
