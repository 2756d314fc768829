package io.fenteno.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import io.fenteno.ext.PLYLogger
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Generic retry policy executor for connection and task execution retries.
 */
object RetryPolicy {
    /**
     * Each attempt waits 1000 ms before running the block, so five attempts span at least 5
     * seconds.
     */
    private const val MAX_RETRY = 5
    private const val BASE_DELAY_MILLIS = 1_000L
    private const val TASK_DELAY_MILLIS = 2000L


    private val coroutineExceptionHandler = object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            PLYLogger.e("[RetryPolicy] Coroutine exception handled: ${exception.message}")
        }
    }
    /**
     * SupervisorJob keeps one failed retry from cancelling the scope for later retries, and the
     * handler logs anything uncaught instead of letting it crash.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + coroutineExceptionHandler)
    private val retryCounter = AtomicInteger(1)

    @Volatile
    private var retryJob: Job? = null

    /**
     * Resets the connection retry counter.
     */
    fun resetConnectionRetryPolicyCounter() {
        retryCounter.set(1)
        PLYLogger.d("[RetryPolicy] Connection retry counter reset to 1.")
    }

    /**
     * Cancels the connection retry policy. Safe to call multiple times.
     */
    fun cancelConnectionRetryPolicy() {
        // Clearing the reference after cancelling lets the next connectionRetryPolicy call start a
        // fresh job.
        retryJob?.cancel()
        retryJob = null
        PLYLogger.d("[RetryPolicy] Connection retry cancelled.")
    }

    /**
     * Starts a periodic retry policy for billing service connection with retries every 1000 ms.
     *
     * @param block the block of code to execute periodically during retries.
     */
    fun connectionRetryPolicy(block: () -> Unit) {
        // Prevent starting multiple retries simultaneously
        if (retryJob?.isActive == true) {
            PLYLogger.d("[RetryPolicy] Connection retry already in progress.")
            return
        }

        // A job that has already finished is no longer active, so a new loop can start once the
        // previous one ends.
        retryJob = coroutineScope.launch {
            for (retryCurrent in 1..MAX_RETRY) {
                PLYLogger.d("[RetryPolicy] Connection retry attempt: $retryCurrent. Waiting for $BASE_DELAY_MILLIS ms.")
                // Waiting comes before the block, and cancelling the job during this delay stops
                // any further attempts.
                delay(BASE_DELAY_MILLIS)
                try {
                    block()
                } catch (e: RuntimeException) {
                    PLYLogger.e("[RetryPolicy] Fatal error during connection retry, stopping retries.", e)
                    return@launch
                }
            }
            PLYLogger.d("[RetryPolicy] Maximum connection retry attempts reached. Stopping.")
        }
    }

    /**
     * Executes a task (billing operation), first starting the connection and waiting
     * if the connection is not yet established.
     *
     * @param task The task to execute.
     */
    internal fun taskExecutionRetryPolicy(
        billingClient: BillingClient,
        listener: BillingClientStateListener,
        scope: CoroutineScope,
        task: () -> Unit
    ) {
        scope.launch {
            try {
                // When the client is already ready, the task runs at once with no delay.
                if (!billingClient.isReady) {
                    billingClient.startConnection(listener)
                    // The task waits a fixed 2000 ms rather than for the listener callback, then
                    // runs even if the connection is still not ready.
                    delay(TASK_DELAY_MILLIS)
                }
            } catch (e: RuntimeException) {
                PLYLogger.e("[RetryPolicy] Fatal error during task execution retry, aborting.", e)
                return@launch
            }

            try {
                task()
            } catch (e: RuntimeException) {
                PLYLogger.e("[RetryPolicy] Fatal error during task execution retry, aborting.", e)
            }
        }
    }
}
