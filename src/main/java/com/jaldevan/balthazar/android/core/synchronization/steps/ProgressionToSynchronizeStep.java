/*
 * Drains the queue of pending v1 progressions: startStep reads the queue from the dynamic store
 * and posts it through NetworkManager, and the batch callbacks prune the queue as confirmations
 * arrive. Completion comes from onAllProgressionsProcessed, and no path dispatches a failure, so
 * the step completes even when every batch fails.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType;
import com.jaldevan.balthazar.android.progressions.model.Progression;
import com.jaldevan.balthazar.android.progressions.synchronization.MultiProgressionCallback;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import timber.log.Timber;

/**
 * v5 step: sends the v1 progressions waiting in the dynamic store (multi-progressions, in batches);
 * each batch the server confirms leaves the queue, a failed batch stays for the next synchronization.
 * The step completes once every batch is answered.
 */
public class ProgressionToSynchronizeStep extends BaseSynchronizationStep {

    private final NetworkManager networkManager;
    private final IDynamicContentManager dynamicContentManager;

    public ProgressionToSynchronizeStep(SynchronizationStepListener listener, NetworkManager networkManager, IDynamicContentManager dynamicContentManager) {
        super(listener);
        this.networkManager = networkManager;
        this.dynamicContentManager = dynamicContentManager;
    }

    @Override
    public String getStepId() {
        return "STEP_PROGRESSIONS_TO_SYNCHRONIZE";
    }

    @Override
    public SynchronizationType getType() {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA;
    }

    @Override
    public void startStep(CoroutineScope coroutineScope) {
        List<Progression> toSynchronize = dynamicContentManager.getProgressionToSynchronizeList();
        // When nothing is queued (null or empty), the step completes at once without a network
        // call.
        if (toSynchronize == null || toSynchronize.isEmpty()) {
            dispatchStepCompleted();
            return;
        }
        networkManager.postProgressionV1List(toSynchronize, new MultiProgressionCallback() {
            @Override
            public void onProgressionBatchSuccess(List<Progression> progressionList) {
                // Only the confirmed batch is deleted; e.g. with three batches where the second
                // fails, the first and third leave the queue and the second stays for the next
                // run.
                if (progressionList != null) {
                    dynamicContentManager.deleteProgressionToSynchronize(progressionList);
                }
            }

            @Override
            public void onProgressionBatchError(List<Progression> progressionList, Error error) {
                // The failed batch is only logged; its progressions stay in the store untouched.
                Timber.w("Could not send %d pending progressions, kept for the next synchronization", progressionList == null ? 0 : progressionList.size());
            }

            @Override
            public void onAllProgressionsProcessed() {
                // Reached after successes and errors alike, so the step reports completion
                // whatever the batch outcomes.
                dispatchStepCompleted();
            }
        });
    }

    /**
     * Nothing to save here, because the queue is already pruned batch by batch during the step.
     */
    @Override
    public void saveStep() {
    }
}
