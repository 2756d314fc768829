package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;

import timber.log.Timber;

/**
 * This class is in charge of sending the pending coaching stats to the server
 */
public class CoachingStatsToSynchronizeStep extends BaseSynchronizationStep {

    private final NetworkManager networkManager;
    private final IDynamicContentManager contentManager;
    /**
     * Snapshot of the pending days; each entry is removed from storage only after its own post
     * succeeds.
     */
    private List<CoachingDayStats> coachingDayStats;
    private IStatsManager statsManager;
    /**
     * Number of posts still awaiting success. It reaches zero only when every day was sent.
     */
    private int toProcessCount;

    public CoachingStatsToSynchronizeStep(SynchronizationStepListener synchronizationStepListener, NetworkManager networkManager, IDynamicContentManager contentManager, IStatsManager statsManager) {
        super(synchronizationStepListener);
        this.networkManager = networkManager;
        this.contentManager = contentManager;
        this.statsManager = statsManager;
    }

    @Override
    public String getStepId() {
        return "STEP_COACHING_STATS_TO_SYNCHRONIZE";
    }

    @Override
    public SynchronizationType getType() {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA;
    }

    @Override
    public void startStep(CoroutineScope coroutineScope) {
        // On enregistre dans le localStorage les données de synchro coaching en cours.
        statsManager.saveOngoingDayStats(false, true, false);

        coachingDayStats = contentManager.getCoachingStatsToSynchronizeList();
        if (coachingDayStats == null || coachingDayStats.isEmpty()) {
            dispatchStepCompleted();
        } else {
            // We will need to call the network api once per day
            toProcessCount = coachingDayStats.size();

            // On itère sur la liste
            for (final CoachingDayStats coachingDayStats : coachingDayStats) {
                // Envoi un appel au serveur pour l'enregistrement du jour en cours
                networkManager.postCoachingStats(coachingDayStats, new NetworkCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        // The day is dropped from the pending list only on success; failed days
                        // stay stored for a later synchronization.
                        contentManager.removeCoachingStatsToSynchronize(coachingDayStats);
                        toProcessCount--;
                        if (toProcessCount == 0) {
                            dispatchStepCompleted();
                        }
                    }

                    // Any single failure completes the step right away, so the step can complete
                    // while other posts are still running. The pending list is never failed by
                    // this step.
                    @Override
                    public void onError(com.jaldevan.balthazar.android.core.model.error.Error error) {
                        // This coaching step fails but let's keep the synchronization to the next steps
                        Timber.e("Could not send pending coaching stats ! Go to next synchro steps...");
                        dispatchStepCompleted();
                    }
                });
            }
        }
    }

    @Override
    public void saveStep() {
        // Nothing to save
    }
}
