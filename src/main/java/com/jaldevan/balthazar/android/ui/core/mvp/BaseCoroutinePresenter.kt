/*
 * Base presenter that ties a coroutine scope to the attached view's lifetime and offers helpers to
 * run work on the IO dispatcher or to suspend until a callback delivers content. attachView builds
 * a fresh Job and a Main-dispatcher scope around it, and detachView cancels that Job, which
 * cancels every coroutine started in uiScope.
 */
package com.jaldevan.balthazar.android.ui.core.mvp

import com.jaldevan.balthazar.android.core.services.ContentCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

abstract class BaseCoroutinePresenter<T : Mvp.IView> : BasePresenter<T>() {

    open var job: Job? = null
    open var uiScope: CoroutineScope? = null

    val dispatcherBackground: CoroutineDispatcher = Dispatchers.IO

    suspend fun <T> inBackground(ioFunction: () -> T): T {
        return withContext(dispatcherBackground) {
            ioFunction()
        }
    }

    override fun attachView(view: T) {
        super.attachView(view)
        job = Job()
        // The scope is rebuilt on each attach because children of a cancelled Job are cancelled at
        // once.
        uiScope = CoroutineScope(Dispatchers.Main + job!!)
    }

    override fun detachView() {
        job?.cancel()
        super.detachView()
    }

    suspend fun <T> awaitCallback(block: (callback: ContentCallback<T>) -> Unit) = suspendCancellableCoroutine<T> { continuation ->
        block(object : ContentCallback<T> {
            override fun onContentRetrieved(result: T) {
                // Skips a second callback, since resuming an already-resumed continuation throws.
                if (continuation.isActive) {
                    continuation.resume(result, null)
                }
            }
        })
    }
}

/**
 * Starts block on the IO dispatcher in this scope and returns its deferred result.
 */
fun <T> CoroutineScope.asyncIO(block: suspend CoroutineScope.() -> T): Deferred<T> =
    async(Dispatchers.IO, block = block)
