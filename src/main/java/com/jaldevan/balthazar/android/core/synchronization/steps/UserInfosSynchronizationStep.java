/*
 * Refreshes the logged member's user in two phases: startStep fetches it by member id and keeps a
 * successful answer in user, and saveStep hands it to the session manager. The request callback
 * completes the step on success and fails it with the server error otherwise.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType;
import com.jaldevan.balthazar.android.user.model.User;
import com.jaldevan.balthazar.android.user.service.UserSessionManager;

import kotlinx.coroutines.CoroutineScope;

/**
 * v5 step: reads the logged member's user (users/{id}) and keeps it in the session on save. Without
 * a logged member there is nothing to read and the step completes.
 */
public class UserInfosSynchronizationStep extends BaseSynchronizationStep {

    private final NetworkManager networkManager;
    private final UserSessionManager userSessionManager;
    /**
     * Set only by a successful fetch in the current run.
     */
    private User user;

    public UserInfosSynchronizationStep(SynchronizationStepListener listener, NetworkManager networkManager, UserSessionManager userSessionManager) {
        super(listener);
        this.networkManager = networkManager;
        this.userSessionManager = userSessionManager;
    }

    @Override
    public String getStepId() {
        return "STEP_USER_INFOS";
    }

    @Override
    public SynchronizationType getType() {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA;
    }

    @Override
    public void startStep(CoroutineScope coroutineScope) {
        // Cleared first so that neither the no-member path nor a failed request lets saveStep
        // reuse an earlier run's user.
        user = null;
        User loggedUser = userSessionManager.getLoggedUser();
        // The request needs a member id; without one the step completes with user still null, so
        // saveStep changes nothing.
        if (loggedUser == null || loggedUser.getMemberId() == null) {
            dispatchStepCompleted();
            return;
        }
        networkManager.getUser(loggedUser.getMemberId(), new NetworkCallback<User>() {
            @Override
            public void onSuccess(User response) {
                user = response;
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
        // Only a user fetched in this run replaces the session's user.
        if (user != null) {
            userSessionManager.updateUser(user);
        }
    }
}
