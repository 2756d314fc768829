package com.jaldevan.balthazar.android.core.synchronization;

import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep;

/**
 * Receives the progress, completion and failure of one synchronization step.
 */
public interface SynchronizationStepListener {

    void onSynchronizationStepProgressChanged(int stepProgressPercent);

    void onSynchronizationStepCompleted(BaseSynchronizationStep synchroStep);

    void onSynchronizationStepFailed(Error error);
}
