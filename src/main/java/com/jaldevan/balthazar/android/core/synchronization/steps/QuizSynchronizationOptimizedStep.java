/*
 * Fetches quizzes for one library through a single synchro request and passes them to static
 * content storage as a synchronization step. startStep resolves the library id the same way as the
 * post step: explicit id first, else the stored adam app id. It fails without any request when
 * neither is usable. Responses go through a small counter: each finished call lowers apiCallCount
 * and reports progress, and the step completes when the counter reaches zero. saveStep then stores
 * quizList, which only a successful response fills.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.List;

import timber.log.Timber;

/**
 * This class is responsible to retrieve Quizzes content from API synchro call
 * and store them in static content storage.
 */

public class QuizSynchronizationOptimizedStep extends SimpleListSynchronizationStep<ApiQuiz> {

    private static final String LOG_TAG = QuizSynchronizationOptimizedStep.class.getSimpleName();

    /**
     * Number of requests the step waits for before completing; progress is computed as a share of
     * it.
     */
    private static final int API_CALL_COUNT = 1;

    private final NetworkManager networkManager;
    private final IStaticContentManager storageManager;
    private final SharedPreferencesUtils sharedPreferenceUtils;

    /**
     * Requests still outstanding in the current run, reset by every startStep.
     */
    private int apiCallCount;
    private String libraryBookId;
    private boolean storeWithoutLoading = false;
    private final boolean isRootAssociationAllowedForContentSync;

    // Results from API calls
    private List<ApiQuiz> quizList;

    public QuizSynchronizationOptimizedStep(SynchronizationStepListener synchronizationStepListener, NetworkManager networkManager,
                                            IStaticContentManager storageManager, SharedPreferencesUtils sharedPreferencesUtils,
                                            String libraryBookId,
                                            boolean storeWithoutLoading,
                                            boolean loadAdamAppId,
                                            boolean isRootAssociationAllowedForContentSync) {
        super(synchronizationStepListener, networkManager);
        this.networkManager = networkManager;
        this.storageManager = storageManager;
        this.sharedPreferenceUtils = sharedPreferencesUtils;
        this.libraryBookId = libraryBookId;
        this.storeWithoutLoading = storeWithoutLoading;
        this.isRootAssociationAllowedForContentSync = isRootAssociationAllowedForContentSync;
    }

    @Override
    public void startStep() {
        log(LOG_TAG, "startStep");
        // Resetting here lets the step be started again after an earlier run left the counter at
        // zero.
        apiCallCount = API_CALL_COUNT;

        boolean loadAdamAppId = false;
        String libraryBookIdToUse = libraryBookId;
        if (TextUtils.isEmpty(libraryBookIdToUse)) {
            // if no specific libraryId, use adamAppId
            libraryBookIdToUse = sharedPreferenceUtils.getAdamAppId();
            loadAdamAppId = true;
        }

        //if no libraryId and no valid adamAppId => don't call API
        boolean skipCall = false;
        // When root association is not allowed and no explicit id was given, a null fallback id or
        // one equal, ignoring case, to the multi app id fails the step before any request.
        if(!isRootAssociationAllowedForContentSync && android.text.TextUtils.isEmpty(libraryBookId)
                && (libraryBookIdToUse == null || libraryBookIdToUse.equalsIgnoreCase(sharedPreferenceUtils.getMultiAppId()))) {
            Timber.w("no valid libraryBookId for /quizzes");
            skipCall = true;
        }

        if( skipCall){
            dispatchStepFailed();
        }
        else {
            // Both outcomes go through the counter helpers rather than dispatching directly, so
            // progress is reported before completion.
            networkManager.getQuizListSynchro(new NetworkCallback<List<ApiQuiz>>() {
                @Override
                public void onSuccess(List<ApiQuiz> result) {
                    quizList = result;
                    onApiCallCompleted();
                }

                @Override
                public void onError(Error error) {
                    onApiCallFailed();
                }
            }, libraryBookIdToUse, loadAdamAppId);
        }
    }

    @Override
    public void dispatchStepCompleted() {
        log(LOG_TAG, "dispatchStepCompleted");
        super.dispatchStepCompleted();
    }

    @Override
    void dispatchStepFailed() {
        log(LOG_TAG, "dispatchStepFailed");
        super.dispatchStepFailed();
    }

    @Override
    public void saveStep() {
        log(LOG_TAG, "saveStep");
        // quizList is null unless a response succeeded, so this must run only after completion; it
        // is saved under the explicit library id even when the adam app id was used for fetching.
        storageManager.storeApiQuizList(quizList, libraryBookId, storeWithoutLoading);
        log(LOG_TAG, "saveStep end");
    }

    private void onApiCallCompleted() {
        apiCallCount--;
        // With API_CALL_COUNT at 1, one success drops apiCallCount from 1 to 0, giving (1 - 0) *
        // 100 / 1 = 100 percent, and completion follows.
        int progress = ((API_CALL_COUNT - apiCallCount) * 100 / API_CALL_COUNT);
        dispatchProgressChanged(progress);
        if (apiCallCount == 0) {
            dispatchStepCompleted();
        }
    }

    /**
     * A single failed call fails the whole step; the counter is left as is until the next
     * startStep.
     */
    private void onApiCallFailed() {
        dispatchStepFailed();
    }

}
