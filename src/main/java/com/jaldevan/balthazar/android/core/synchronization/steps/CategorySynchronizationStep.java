/*
 * Fetches the category list from the server for one library book, or for the stored Adam app id
 * when no book id is given. The list is kept in the inherited contentList until saveStep writes it
 * to static storage. startStep first picks the id, and may fail at once when there is nothing
 * valid to ask for. Otherwise it reports completion or failure from the network callback, and
 * saveStep stores whatever list the last successful callback left.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.List;

import timber.log.Timber;

public class CategorySynchronizationStep extends SimpleListSynchronizationStep<Category> {

    private static final String LOG_TAG = CategorySynchronizationStep.class.getSimpleName();

    private final IStaticContentManager storageManager;
    private final SharedPreferencesUtils sharedPreferencesUtils;
    private final boolean isMainContent;
    /**
     * Null or empty makes startStep fall back to the Adam app id, but saveStep passes this raw
     * value, not the fallback, to storage.
     */
    private String libraryBookId = null;
    private boolean storeWithoutLoading;
    /**
     * When true, the guard in startStep is skipped, so the request is sent even with no book id
     * and a multi-app id.
     */
    private final boolean isRootAssociationAllowedForContentSync;

    public CategorySynchronizationStep(SynchronizationStepListener synchronizationStepListener, NetworkManager networkManager, IStaticContentManager storageManager, SharedPreferencesUtils sharedPreferencesUtils, String libraryBookId,boolean storeWithoutLoading, boolean isContentSync, boolean isRootAssociationAllowedForContentSync) {
        super(synchronizationStepListener, networkManager);
        this.storageManager = storageManager;
        this.sharedPreferencesUtils = sharedPreferencesUtils;
        this.isMainContent = isContentSync;
        this.libraryBookId = libraryBookId;
        this.storeWithoutLoading = storeWithoutLoading;
        this.isRootAssociationAllowedForContentSync = isRootAssociationAllowedForContentSync;
    }

    @Override
    public void startStep() {
        // On synchronise à partir de l'id d'application
        String subId = this.libraryBookId;
        // Tells the network call whether subId is a book id or the fallback Adam app id.
        boolean isAdamAppId = false;
        if (TextUtils.isEmpty(subId)) {
            // Si l'id d'application est vide on récupère l'id élève pour la synchro
            subId = sharedPreferencesUtils.getAdamAppId();
            isAdamAppId = true;
        }
        log(LOG_TAG, "startStep");

        // On bloque le process si il n'y a rien à synchro
        if ( !isRootAssociationAllowedForContentSync && android.text.TextUtils.isEmpty(this.libraryBookId)
                && ( subId == null || subId.equalsIgnoreCase(sharedPreferencesUtils.getMultiAppId()))){
            Timber.w("no valid libraryBookId for /categories");
            dispatchStepFailed();
        }else{
            networkManager.getCategoryListV1(new NetworkCallback<List<Category>>() {
                @Override
                public void onSuccess(final List<Category> contentList) {
                    // Keeps the result on the step itself so that saveStep can store it later.
                    CategorySynchronizationStep.this.contentList = contentList;
                    dispatchStepCompleted();
                }

                @Override
                public void onError(com.jaldevan.balthazar.android.core.model.error.Error error) {
                    dispatchStepFailed();
                }
            }, subId, isAdamAppId);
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
        super.saveStep();
        // Runs after super.saveStep() and passes the original libraryBookId, which is null or
        // empty when the Adam app id was used for the request.
        storageManager.storeCategoryList(contentList, libraryBookId, storeWithoutLoading);
    }

}
