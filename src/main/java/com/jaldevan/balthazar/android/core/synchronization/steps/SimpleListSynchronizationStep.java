package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

/**
 * Base of the older (v5) content steps that fetch one list and store it on save: the subclass fills
 * contentList in startStep() and stores it in saveStep(). It carries them on the current step contract
 * (startStep with its scope, an id, the edito type, a failure without its error).
 */
public abstract class SimpleListSynchronizationStep<T> extends BaseSynchronizationStep {

    protected final NetworkManager networkManager;
    protected List<T> contentList;

    public SimpleListSynchronizationStep(SynchronizationStepListener listener, NetworkManager networkManager) {
        super(listener);
        this.networkManager = networkManager;
    }

    public abstract void startStep();

    @Override
    public void startStep(CoroutineScope coroutineScope) {
        startStep();
    }

    /** The id is the step's class name, e.g. "CategorySynchronizationStep". */
    @Override
    public String getStepId() {
        return getClass().getSimpleName();
    }

    @Override
    public SynchronizationType getType() {
        return SynchronizationType.SYNCHRO_TYPE_EDITO;
    }

    void dispatchStepFailed() {
        dispatchStepFailed(null);
    }

    @Override
    public void saveStep() {
    }
}
