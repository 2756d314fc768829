/*
 * Keeps the process-wide state of a running flow in a singleton. That state is a back stack of
 * presentations, a session id, running flags, a cache of step presentations and a deferred that a
 * caller can await for the next loaded presentation. update pushes a step and starts the session,
 * popLastStep steps back, and stop sends the close callback and clears everything. saveState and
 * restoreState carry the queue and flags through a Bundle, and restore only applies when the
 * in-memory queue is empty. Only the deferred members are synchronized; the other state is read
 * and written without locking.
 */
package io.fenteno.views.flows

import android.os.Bundle
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYCustomScreenProvider
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.PLYPresentation
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.managers.PLYEventManager
import io.fenteno.managers.PLYPresentationManager
import io.fenteno.models.Flow
import io.fenteno.models.PLYInternalPresentation
import io.fenteno.models.PLYPlan
import io.fenteno.views.presentation.PLYPresentationViewController
import io.fenteno.views.presentation.models.CloseSource
import kotlinx.coroutines.CompletableDeferred
import java.util.Collections
import java.util.UUID

internal object PLYFlowManager {
    var transitionType: String? = null
    /**
     * Set by update and cleared by pause and stop; getRunningFlow returns the flow only while this
     * is true.
     */
    var isRunning: Boolean = false
    var fromActionId: String? = null
    private val _queue = ArrayList<PLYPresentation>()
    /**
     * A read-only view over _queue that reflects its later changes, not a snapshot.
     */
    val queue: List<PLYPresentation> get() = Collections.unmodifiableList(_queue)
    private var isPaused: Boolean = false

    // Cached flow step presentations, keyed by flow, step, action and version
    private val cachedPresentations = mutableMapOf<StepActionKey, PLYInternalPresentation>()

    // Current flow reference
    private var currentFlow: Flow? = null

    // Track number of truncated earlier steps (for UI-only when popping to an empty queue)
    private var truncatedStepCount: Int = 0

    // Current displayed Flow and close callback
    internal var currentDisplayedFlow: Flow? = null
    /**
     * Used once by stop through sendResultCallback and then cleared, so it is never sent twice.
     */
    internal var closeCallback: ((PLYProductViewResult, PLYPlan?) -> Unit)? = null
    internal var customScreenProvider: PLYCustomScreenProvider? = null

    // Coroutine-based async presentation loading
    @get:Synchronized
    var presentationLoadedDeferred: CompletableDeferred<PLYPresentation>? = null
        /**
         * Writes go only through the synchronized methods below, which matches the synchronized
         * getter.
         */
        private set
    /**
     * Created when a flow first starts, kept across pause and restart, and cleared only by stop.
     */
    var sessionId: UUID? = null

    /**
     * A presentation without a flow pauses the flow and leaves the queue unchanged. popLastStep
     * passes addToQueue = false so that the new top of the stack becomes current without being
     * pushed a second time.
     */
    fun update(presentation: PLYPresentation, addToQueue: Boolean = true) {
        PLYLogger.internalLog("Updating flowManager with presentation: ${presentation.id}, flow: ${presentation.flow}")

        if (presentation.flow == null) {
            pause()
            return
        }

        currentFlow = presentation.flow

        if (addToQueue) {
            _queue.add(presentation)
        }

        // Start flow if not running
        if (!isRunning) {
            PLYLogger.internalLog("Flow was not running, starting flow...")
            isRunning = true
            isPaused = false
            // A paused flow that restarts keeps its existing session id.
            if (sessionId == null) {
                sessionId = UUID.randomUUID()
            }
        }

        // This is called on every update, including the re-activation of a step after a pop.
        PLYPresentationManager.sessionStarted(presentation)

        PLYLogger.internalLog("Flow presentations queue (${_queue.size}): ${_queue.joinToString { "${it.id}" }}")
    }

    /**
     * Sets a new Deferred for awaiting presentation load.
     * Cancels any previous pending load.
     */
    @Synchronized
    fun setPresentationDeferred(deferred: CompletableDeferred<PLYPresentation>) {
        // The replaced deferred is cancelled, so a coroutine awaiting it gets a cancellation
        // instead of waiting forever.
        presentationLoadedDeferred?.cancel()
        presentationLoadedDeferred = deferred
    }

    /**
     * Cancels any pending presentation load deferred.
     */
    @Synchronized
    fun cancelPresentationDeferred() {
        presentationLoadedDeferred?.cancel()
        presentationLoadedDeferred = null
    }

    /**
     * Completes the pending deferred with the loaded presentation.
     */
    @Synchronized
    fun notifyPresentationLoaded(presentation: PLYPresentation) {
        PLYLogger.internalLog("Presentation loaded: ${presentation.id}")
        // If no load is pending this does nothing; clearing the field means a later notify cannot
        // touch a deferred that has already completed.
        presentationLoadedDeferred?.complete(presentation)
        presentationLoadedDeferred = null
    }

    /**
     * Completes the pending deferred with the load error.
     */
    @Synchronized
    fun notifyPresentationLoadFailed(error: Throwable) {
        PLYLogger.internalLog("Presentation load failed: ${error.message}")
        presentationLoadedDeferred?.completeExceptionally(error)
        presentationLoadedDeferred = null
    }

    fun stop() {
        // The top step is captured before the queue is cleared, so the PresentationClosed event
        // can still name it.
        val lastPresentation = queue.lastOrNull()

        if (isRunning) {
            PLYPresentationManager.sendResultCallback(closeCallback)
            closeCallback = null
            PLYLogger.internalLog("Flow hard stop, clearing flow cache and queue...")
            PLYEventManager.newEvent(PLYEvent.PresentationClosed(lastPresentation))
            // pause sets isRunning to false, so calling stop a second time only logs a message.
            pause()
            cachedPresentations.clear()
            _queue.clear()
            truncatedStepCount = 0  // Clear truncated count when stopping
            sessionId = null
            fromActionId = null
            transitionType = null
            // Any coroutine still awaiting a presentation load is cancelled as part of the
            // teardown.
            cancelPresentationDeferred()
            PLYPresentationManager.sessionClosed()
        } else {
            PLYLogger.internalLog("Not a running flow, nothing to stop.")
        }
    }

    fun pause() {
        PLYLogger.internalLog("Flow paused")
        isPaused = true
        isRunning = false
    }

    /**
     * Example: with queue [A, B], B is removed and A is re-activated through update, returning
     * true. With queue [A] and a truncated count of 2, the queue empties, the count drops to 1 and
     * the result is true. With an empty queue and a count of 0, the result is false.
     */
    fun popLastStep(): Boolean {
        if (queue.isNotEmpty()) {
            _queue.removeAt(queue.lastIndex)
        }
        val lastPresentation = queue.lastOrNull()
        return if (lastPresentation != null) {
            update(lastPresentation, false)
            true
        } else if (truncatedStepCount > 0) {
            // Queue is empty due to truncation. Allow popping truncated steps for UI-only navigation
            truncatedStepCount--
            true
        } else {
            false
        }
    }

    /**
     * actionId is part of the key, so a null action is a separate entry from any named action on
     * the same step.
     */
    fun getStepFromCache(flowId: String, stepId: String, actionId: String?, version: String): PLYInternalPresentation? {
        return cachedPresentations[StepActionKey(flowId, stepId, actionId, version)]
    }

    fun addToCache(presentation: PLYInternalPresentation, flowId: String?, stepId: String?, actionId: String?, version: String?) {
        // Entries without a flow, step or version are not cached, while a null actionId is
        // allowed.
        if (flowId == null || stepId == null || version == null) return
        val key = StepActionKey(flowId, stepId, actionId, version)
        cachedPresentations[key] = presentation
    }

    fun getRunningFlow(): Flow? {
        return if (isRunning) currentFlow else null
    }

    fun flowDisplayed(flow: Flow?) {
        currentDisplayedFlow = flow
    }

    fun flowRemoved(flow: Flow?) {
        if (flow == null) return

        // Only the flow currently on display, matched by id, is cleared, and its close is then
        // recorded as coming from the system.
        if (currentDisplayedFlow?.id == flow.id) {
            currentDisplayedFlow = null
            PLYPresentationViewController.setCloseSource(CloseSource.SYSTEM)
        }
    }

    fun requestCustomScreen(
        containerViewId: Int,
        presentation: PLYPresentation,
        flowListener: PLYFlowListener?
    ) {
        val screen = customScreenProvider?.onCustomScreenRequested(presentation)
        if (screen == null) {
            PLYLogger.log("No custom screen provided for presentation: ${presentation.id}", null, LogLevel.WARN)
        }
        // The listener is told even when no screen was provided, and receives a null screen in
        // that case.
        flowListener?.onCustomScreenLoaded(containerViewId, screen, presentation)
    }

    private const val KEY_QUEUE = "ply_flow_queue"
    private const val KEY_SESSION_ID = "ply_flow_session_id"
    private const val KEY_IS_RUNNING = "ply_flow_is_running"
    private const val KEY_TRUNCATED_STEPS = "ply_flow_truncated_steps"
    private const val KEY_CURRENT_FLOW = "ply_flow_current_flow"
    private const val KEY_CURRENT_DISPLAYED_FLOW = "ply_flow_current_displayed_flow"
    private const val KEY_TRANSITION_TYPE = "ply_flow_transition_type"
    private const val KEY_FROM_ACTION_ID = "ply_flow_from_action_id"

    private const val MAX_PERSISTED_STEPS = 20

    fun saveState(outState: Bundle) {
        // A paused flow that still has queued steps is saved; only a stopped flow with an empty
        // queue is skipped.
        if (!isRunning && _queue.isEmpty()) return
        // Only the newest 20 steps are kept. For example, with 25 queued, steps 5 to 24 are saved
        // and 5 is added to the truncated count.
        val startIndex =
            if (_queue.size > MAX_PERSISTED_STEPS) _queue.size - MAX_PERSISTED_STEPS else 0
        val queueToSave =
            if (startIndex > 0) _queue.takeLast(MAX_PERSISTED_STEPS) else _queue
        // Each saved entry is built with copy() and has properties.onClose set to null, so the
        // bundle holds no close handler.
        val queueCopy = ArrayList(queueToSave.map { presentation ->
            presentation.copy(
                properties = presentation.properties?.copy(onClose = null)
            )
        })
        outState.putParcelableArrayList(KEY_QUEUE, queueCopy)
        sessionId?.let { outState.putSerializable(KEY_SESSION_ID, it) }
        outState.putBoolean(KEY_IS_RUNNING, isRunning)
        // New truncation is added to any earlier count, so repeated saves of long queues keep the
        // total number of dropped steps.
        outState.putInt(KEY_TRUNCATED_STEPS, truncatedStepCount + startIndex)
        currentFlow?.let { outState.putParcelable(KEY_CURRENT_FLOW, it) }
        currentDisplayedFlow?.let { outState.putParcelable(KEY_CURRENT_DISPLAYED_FLOW, it) }
        transitionType?.let { outState.putString(KEY_TRANSITION_TYPE, it) }
        fromActionId?.let { outState.putString(KEY_FROM_ACTION_ID, it) }
    }

    @Suppress("DEPRECATION")
    fun restoreState(savedState: Bundle) {
        // On a successful restore this becomes the session id, and it may be null when the bundle
        // has none.
        val savedSessionId = savedState.getSerializable(KEY_SESSION_ID) as? UUID

        // A non-empty queue means the process kept its state, so the in-memory state is kept; a
        // session mismatch only adds a warning to the log.
        if (_queue.isNotEmpty()) {
            if (savedSessionId == null || sessionId != savedSessionId) {
                val reason = if (savedSessionId == null) {
                    "bundle has no session ID"
                } else {
                    "different session (saved=$savedSessionId, current=$sessionId)"
                }
                PLYLogger.w("Skipping restore: singleton has state — $reason")
                return
            }
            // Same session: the state is already in memory
            return
        }

        val savedQueue: ArrayList<PLYPresentation>? =
            savedState.getParcelableArrayList(KEY_QUEUE)
        if (savedQueue.isNullOrEmpty()) return

        // Entries missing a flow or an id are dropped, and if none are left, nothing is restored.
        val validQueue = savedQueue.filter { it.flow != null && it.id != null }
        if (validQueue.isEmpty()) return

        PLYLogger.internalLog("Restoring flow state: ${validQueue.size} steps in queue")
        // The step cache and the close callback are not part of the saved state and stay as they
        // are in memory.
        _queue.clear()
        _queue.addAll(validQueue)
        sessionId = savedSessionId
        isRunning = savedState.getBoolean(KEY_IS_RUNNING, false)
        truncatedStepCount = savedState.getInt(KEY_TRUNCATED_STEPS, 0)
        currentFlow = savedState.getParcelable(KEY_CURRENT_FLOW)
        currentDisplayedFlow = savedState.getParcelable(KEY_CURRENT_DISPLAYED_FLOW)
        transitionType = savedState.getString(KEY_TRANSITION_TYPE)
        fromActionId = savedState.getString(KEY_FROM_ACTION_ID)
    }

}
