package com.jaldevan.balthazar.android.core.synchronization.steps;

import android.text.TextUtils;

import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.model.content.favorite.FavoriteToSynchronize;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Replays locally queued favorite additions and removals against the server. An item with no id is
 * added; an item with an id is removed.
 */
public class FavoriteToSynchronizeStep extends BaseSynchronizationStep {

    private static final boolean DEBUG = false;

    private static final String TAG = FavoriteToSynchronizeStep.class.getSimpleName();

    private final NetworkManager networkManager;
    private final IDynamicContentManager contentManager;
    private List<FavoriteToSynchronize> itemsToSynchronizeList;
    /**
     * Set by any network failure. It makes the step fail only after every callback has reported.
     */
    private boolean hadAnError;
    /**
     * Callbacks still outstanding; the step ends when it drops to zero or below.
     */
    private int count;

    public FavoriteToSynchronizeStep(SynchronizationStepListener synchronizationStepListener, NetworkManager networkManager, IDynamicContentManager contentManager) {
        super(synchronizationStepListener);
        this.networkManager = networkManager;
        this.contentManager = contentManager;
    }

    @Override
    public void startStep() {
        itemsToSynchronizeList = contentManager.getFavoriteToSynchronizeList();
        if (itemsToSynchronizeList == null || itemsToSynchronizeList.isEmpty()) {
            dispatchStepCompleted();
        } else {
            count = itemsToSynchronizeList.size();
            for (FavoriteToSynchronize item : itemsToSynchronizeList) {
                if (TextUtils.isEmpty(item.getId())) {
                    networkManager.addFavorite(item, new AddFavoriteNetworkCallback(this, item));
                } else {
                    networkManager.removeFavorite(item, new RemoveFavoriteNetworkCallback(this, item));
                }
            }
        }
    }

    @Override
    void dispatchStepCompleted() {
        super.dispatchStepCompleted();
    }

    @Override
    void dispatchStepFailed() {
        super.dispatchStepFailed();
    }

    @Override
    public void saveStep() {
        // Nothing to do here
    }

    /**
     * Called once per item by every outcome path, success, abort or error, so the count always
     * reaches zero.
     */
    private void internalDispatch() {
        count--;
        if (count <= 0) {
            if (hadAnError) {
                dispatchStepFailed();
            } else {
                dispatchStepCompleted();
            }
        }
    }

    private void onRemoveFavoriteSuccess(FavoriteToSynchronize item) {
        contentManager.removeFavoriteToSynchronize(item.getContextId(), item.getContentType());
        internalDispatch();
    }

    /**
     * A non-successful HTTP response still removes the queued item, so it is not retried. Only a
     * transport failure leaves it queued.
     */
    private void onRemoveFavoriteAbort(FavoriteToSynchronize item) {
        contentManager.removeFavoriteToSynchronize(item.getContextId(), item.getContentType());
        internalDispatch();
    }

    private void onRemoveFavoriteError() {
        hadAnError = true;
        internalDispatch();
    }

    /**
     * The server-assigned id is written to the favorite before the queue entry is removed. The
     * removal uses the context and type from the response body, not from the queued item.
     */
    private void onAddFavoriteSuccess(ApiFavorite newFavorite) {
        contentManager.updateFavoriteId(newFavorite);
        contentManager.removeFavoriteToSynchronize(newFavorite.contextId, newFavorite.contentType);
        internalDispatch();
    }

    private void onAddFavoriteAbort(FavoriteToSynchronize item) {
        contentManager.removeFavoriteToSynchronize(item.getContextId(), item.getContentType());
        internalDispatch();
    }

    /**
     * The queued item is kept, so the addition is retried on a later synchronization.
     */
    private void onAddFavoriteError() {
        hadAnError = true;
        internalDispatch();
    }

    /**
     * Holds the step weakly. If the step has been collected, the response is ignored and the queue
     * is left untouched.
     */
    private static class RemoveFavoriteNetworkCallback implements Callback<Void> {
        private final WeakReference<FavoriteToSynchronizeStep> callerWeak;
        private final FavoriteToSynchronize item;

        private RemoveFavoriteNetworkCallback(final FavoriteToSynchronizeStep caller, final FavoriteToSynchronize item) {
            this.callerWeak = new WeakReference<>(caller);
            this.item = item;
        }

        @Override
        public void onResponse(final Call<Void> call, final Response<Void> response) {
            final FavoriteToSynchronizeStep caller = callerWeak.get();
            if (caller != null) {
                if (!response.isSuccessful()) {
                    caller.onRemoveFavoriteAbort(item);
                } else {
                    caller.onRemoveFavoriteSuccess(item);
                }
            }
        }

        @Override
        public void onFailure(final Call<Void> call, final Throwable throwable) {
            final FavoriteToSynchronizeStep caller = callerWeak.get();
            if (caller != null) {
                caller.onRemoveFavoriteError();
            }
        }
    }

    /**
     * Same weak-reference pattern as the removal callback. A successful response passes its body
     * on, which onAddFavoriteSuccess dereferences.
     */
    private static class AddFavoriteNetworkCallback implements Callback<ApiFavorite> {
        private final WeakReference<FavoriteToSynchronizeStep> callerWeak;
        private final FavoriteToSynchronize item;

        private AddFavoriteNetworkCallback(final FavoriteToSynchronizeStep caller, final FavoriteToSynchronize item) {
            this.callerWeak = new WeakReference<>(caller);
            this.item = item;
        }

        @Override
        public void onResponse(final Call<ApiFavorite> call, final Response<ApiFavorite> response) {
            final FavoriteToSynchronizeStep caller = callerWeak.get();
            if (caller != null) {
                if (!response.isSuccessful()) {
                    caller.onAddFavoriteAbort(item);
                } else {
                    caller.onAddFavoriteSuccess(response.body());
                }
            }
        }

        @Override
        public void onFailure(final Call<ApiFavorite> call, final Throwable throwable) {
            final FavoriteToSynchronizeStep caller = callerWeak.get();
            if (caller != null) {
                caller.onAddFavoriteError();
            }
        }
    }
}
