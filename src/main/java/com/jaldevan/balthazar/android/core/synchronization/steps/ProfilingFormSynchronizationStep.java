/*
 * Runs the member's profiling refresh in two phases: startStep first starts sending the queued
 * forms through a FormSynchronizationStep that has no listener, then requests the profile and
 * keeps the answer in userProfile; saveStep, called afterwards, hands that profile to the session.
 * Only the profile request's callback dispatches completion or failure, so sending the forms never
 * decides the outcome.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType;
import com.jaldevan.balthazar.android.user.model.UserProfile;
import com.jaldevan.balthazar.android.user.service.UserSessionManager;

import kotlinx.coroutines.CoroutineScope;
import timber.log.Timber;

/**
 * v5 step: reads the member's profiling (the /profile answers: profiling values, contents, products)
 * for the multi-app, after handing the queued profiling forms to FormSynchronizationStep's path, and
 * stores it in the session on save. It blocks: without a profile the member can't go on.
 */
public class ProfilingFormSynchronizationStep extends BaseSynchronizationStep {

    private final NetworkManager networkManager;
    private final IDynamicContentManager dynamicContentManager;
    private final UserSessionManager userSessionManager;
    /**
     * Used only in the start log line; the profile request itself takes no multi-app id.
     */
    private final String multiAppId;
    /**
     * Set only by a successful profile response in the current run; null means there is nothing to
     * save.
     */
    private UserProfile userProfile;

    public ProfilingFormSynchronizationStep(SynchronizationStepListener listener, NetworkManager networkManager, IDynamicContentManager dynamicContentManager,
                                            UserSessionManager userSessionManager, String multiAppId) {
        super(listener);
        this.networkManager = networkManager;
        this.dynamicContentManager = dynamicContentManager;
        this.userSessionManager = userSessionManager;
        this.multiAppId = multiAppId;
    }

    @Override
    public String getStepId() {
        return "STEP_PROFILING_FORM";
    }

    @Override
    public SynchronizationType getType() {
        return SynchronizationType.SYNCHRO_TYPE_AUTO_UPDATE_PROFILING;
    }

    @Override
    public boolean isBlockingStep() {
        return true;
    }

    @Override
    public void startStep(CoroutineScope coroutineScope) {
        // Cleared first so that if a rerun's request fails, saveStep does not store the profile
        // from an earlier run.
        userProfile = null;
        Timber.d("Profiling synchronization for multi app %s", multiAppId);
        // Built with a null listener and not awaited: it hands the forms to ProfilingFormUtils and
        // returns, so the profile request starts right away.
        new FormSynchronizationStep(null, networkManager, dynamicContentManager).startStep(coroutineScope);
        networkManager.getUserProfile(new NetworkCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile response) {
                userProfile = response;
                dispatchStepCompleted();
            }

            @Override
            public void onError(Error error) {
                dispatchStepFailed(error);
            }

            @Override
            public void onResponseTimeAvailable(long responseTime) {
            }
        });
    }

    @Override
    public void saveStep() {
        // Skipped after a failure or before start, which leaves the session's profile as it was.
        if (userProfile != null) {
            userSessionManager.updatedUserProfile(userProfile);
        }
    }
}
