/*
 * Refreshes the member's ranking in two phases: startStep requests it and keeps a successful
 * answer in ranking, then saveStep writes it through the static content manager. The request's
 * callback decides the step's outcome: it completes on success and fails with the server error
 * otherwise.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType;

import kotlinx.coroutines.CoroutineScope;

/**
 * v5 step: reads the member's ranking (after the coaching stats went out) and stores it in the
 * static store on save. A failure keeps the stored ranking.
 */
public class RankingSynchronizationStep extends BaseSynchronizationStep {

    private final NetworkManager networkManager;
    private final IDynamicContentManager dynamicContentManager;
    /**
     * The store that the fetched ranking is written to on save.
     */
    private final IStaticContentManager contentManager;
    /**
     * Holds only the current run's response; null until a request succeeds.
     */
    private ApiRanking ranking;

    public RankingSynchronizationStep(SynchronizationStepListener listener, NetworkManager networkManager, IDynamicContentManager dynamicContentManager,
                                      IStaticContentManager contentManager) {
        super(listener);
        this.networkManager = networkManager;
        this.dynamicContentManager = dynamicContentManager;
        this.contentManager = contentManager;
    }

    @Override
    public String getStepId() {
        return "STEP_RANKING";
    }

    @Override
    public SynchronizationType getType() {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA;
    }

    @Override
    public void startStep(CoroutineScope coroutineScope) {
        // Reset so that a failed rerun saves nothing, rather than an earlier run's ranking.
        ranking = null;
        networkManager.getRanking(new NetworkCallback<ApiRanking>() {
            @Override
            public void onSuccess(ApiRanking response) {
                ranking = response;
                dispatchStepCompleted();
            }

            @Override
            public void onError(Error error) {
                // The error goes to the listener as is; ranking stays null, so saveStep leaves the
                // stored ranking unchanged.
                dispatchStepFailed(error);
            }

            @Override
            public void onResponseTimeAvailable(long responseTime) {
            }
        });
    }

    @Override
    public void saveStep() {
        // Null after a failure or when the request never succeeded; in that case nothing is
        // written.
        if (ranking != null) {
            contentManager.storeRanking(ranking);
        }
    }
}
