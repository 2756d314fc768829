/*
 * Fetches the post list for one library from the network and hands it to static content storage as
 * a synchronization step. startStep picks a library id: the explicit one if set, otherwise the
 * stored adam app id. It fails at once when that choice is not usable. Otherwise the network
 * callback fills the inherited contentList and reports completion or failure through the dispatch
 * overrides. saveStep is meant to run after a successful completion, since it writes whatever
 * contentList holds.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.List;

import timber.log.Timber;

/**
 * This class is responsible to retrieve Posts content from API
 * and store them in static content storage.
 */

public class PostSynchronizationStep extends SimpleListSynchronizationStep<Post> {

    private static final String LOG_TAG = PostSynchronizationStep.class.getSimpleName();

    private final IStaticContentManager storageManager;
    private final SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * The explicit library id may be empty; the request then falls back to the adam app id, but
     * saveStep still stores under this field as given.
     */
    private String libraryBookId;
    private boolean storeWithoutLoading;
    private final boolean isRootAssociationAllowedForContentSync;

    public PostSynchronizationStep(SynchronizationStepListener synchronizationStepListener,
                                   NetworkManager networkManager,
                                   IStaticContentManager storageManager,
                                   SharedPreferencesUtils sharedPreferencesUtils,
                                   String libraryBookId,
                                   boolean storeWithoutLoading,
                                   boolean loadAdamAppId,
                                   boolean isRootAssociationAllowedForContentSync) {
        super(synchronizationStepListener, networkManager);
        this.storageManager = storageManager;
        this.sharedPreferencesUtils = sharedPreferencesUtils;
        this.libraryBookId = libraryBookId;
        this.storeWithoutLoading = storeWithoutLoading;
        this.isRootAssociationAllowedForContentSync = isRootAssociationAllowedForContentSync;
    }

    @Override
    public void startStep() {
        log(LOG_TAG, "startStep");
        boolean loadAdamAppId = false;
        String libraryBookIdToUse = libraryBookId;
        // With an empty libraryBookId, the request uses the adam app id and sets loadAdamAppId to
        // true; with "lib42" it uses "lib42" and false.
        if (TextUtils.isEmpty(libraryBookIdToUse)) {
            // if no specific libraryId, use adamAppId
            libraryBookIdToUse = sharedPreferencesUtils.getAdamAppId();
            loadAdamAppId = true;
        }

        //if no libraryId and no valid adamAppId => don't call API
        boolean skipCall = false;
        // The call is skipped only when root association is not allowed, no explicit id was given,
        // and the fallback id is null or matches the multi app id ignoring case (for example "ABC"
        // against "abc").
        if(!isRootAssociationAllowedForContentSync && android.text.TextUtils.isEmpty(libraryBookId)
                && (libraryBookIdToUse == null || libraryBookIdToUse.equalsIgnoreCase(sharedPreferencesUtils.getMultiAppId()))) {
            Timber.w("no valid libraryBookId for /posts");
            skipCall = true;
        }

        if( skipCall){
            dispatchStepFailed();
        }
        else {
            // A successful response replaces contentList before completion is dispatched, so
            // listeners that react to completion see the new list; any error fails the step
            // without touching contentList.
            networkManager.getPostListV1(new NetworkCallback<List<Post>>() {
                @Override
                public void onSuccess(List<Post> result) {
                    contentList = result;
                    dispatchStepCompleted();
                }

                @Override
                public void onError(Error error) {
                    dispatchStepFailed();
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
        // contentList is null or stale unless a successful fetch happened first, so this must
        // follow completion.
        storageManager.storePostList(contentList, libraryBookId, storeWithoutLoading);
    }

}
