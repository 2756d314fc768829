/*
 * Receives the results of processing progressions in batches: success or error for each batch,
 * with its progressions, then a signal once all are processed.
 */
package com.jaldevan.balthazar.android.progressions.synchronization;

import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.progressions.model.Progression;

import java.util.List;

public interface MultiProgressionCallback {
    void onProgressionBatchSuccess(List<Progression> progressionList);
    void onProgressionBatchError(List<Progression> progressionList, Error error);
    void onAllProgressionsProcessed();
}
