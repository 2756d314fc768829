package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType;
import com.jaldevan.balthazar.user.service.ProfilingFormUtils;

import kotlinx.coroutines.CoroutineScope;

/**
 * v5 step: the forms queued in the dynamic store (lead, appointment and profiling forms filled
 * offline) go out with the member's pending posted data, as ProfilingFormUtils sends them; the step
 * doesn't wait for them, a form that fails stays queued for the next synchronization.
 */
public class FormSynchronizationStep extends BaseSynchronizationStep {

    private final NetworkManager networkManager;
    private final IDynamicContentManager dynamicContentManager;

    public FormSynchronizationStep(SynchronizationStepListener listener, NetworkManager networkManager, IDynamicContentManager dynamicContentManager) {
        super(listener);
        this.networkManager = networkManager;
        this.dynamicContentManager = dynamicContentManager;
    }

    @Override
    public String getStepId() {
        return "STEP_FORMS";
    }

    @Override
    public SynchronizationType getType() {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA;
    }

    @Override
    public void startStep(CoroutineScope coroutineScope) {
        ProfilingFormUtils.INSTANCE.tryToSynchronizeForms(dynamicContentManager, networkManager, null);
        dispatchStepCompleted();
    }

    @Override
    public void saveStep() {
    }
}
