/*
 * Pushes the pending favorite changes held by the dynamic content manager to the server and clears
 * them from the pending store. startStep reads the pending list and sends one request per item: an
 * addition when the item has no id, a removal otherwise. Each callback reaches the step through a
 * weak reference and applies the local effect through a private success, abort or error handler.
 * That handler then counts down. When the last answer arrives the step completes, or fails if any
 * request ended in an error without a response code.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import android.text.TextUtils;

import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.model.content.favorite.FavoriteToSynchronize;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType;
import com.jaldevan.balthazar.android.core.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.model.error.Error;

import kotlinx.coroutines.CoroutineScope;

import java.lang.ref.WeakReference;
import java.util.List;


public class FavoriteToSynchronizeStep extends BaseSynchronizationStep {

    private static final boolean DEBUG = false;

    private static final String TAG = FavoriteToSynchronizeStep.class.getSimpleName();

    private final NetworkManager networkManager;
    private final IDynamicContentManager contentManager;
    private List<FavoriteToSynchronize> itemsToSynchronizeList;
    /**
     * Set by any error without a response code; it turns the final dispatch into a failure while
     * the other items still count down.
     */
    private boolean hadAnError;
    /**
     * Number of requests still awaiting an answer, set to the list size before any request is
     * sent.
     */
    private int count;

    public FavoriteToSynchronizeStep(SynchronizationStepListener synchronizationStepListener, NetworkManager networkManager, IDynamicContentManager contentManager) {
        super(synchronizationStepListener);
        this.networkManager = networkManager;
        this.contentManager = contentManager;
    }

    @Override
    public String getStepId() {
        return "STEP_FAVORITES_TO_SYNCHRONIZE";
    }

    @Override
    public SynchronizationType getType() {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA;
    }

    /** The network manager takes the current form of a pending favorite: an id means a removal. */
    private static com.jaldevan.balthazar.android.memberData.favorites.model.FavoriteToSynchronize toSent(FavoriteToSynchronize item) {
        // The last argument is true exactly when the item carries a non-empty id, so an item with
        // id "42" gives true and one with an empty id gives false.
        return new com.jaldevan.balthazar.android.memberData.favorites.model.FavoriteToSynchronize(
                item.getId(), item.getContentType(), item.getContextId(), !TextUtils.isEmpty(item.getId()));
    }

    @Override
    public void startStep(CoroutineScope coroutineScope) {
        itemsToSynchronizeList = contentManager.getFavoriteToSynchronizeList();
        if (itemsToSynchronizeList == null || itemsToSynchronizeList.isEmpty()) {
            dispatchStepCompleted();
        } else {
            // Set before the loop, so a callback that answers while the loop is still running
            // cannot bring the count to zero early.
            count = itemsToSynchronizeList.size();
            for (FavoriteToSynchronize item : itemsToSynchronizeList) {
                // Items without an id go out as additions and items with one as removals, matching
                // the flag that toSent builds.
                if (TextUtils.isEmpty(item.getId())) {
                    networkManager.addFavorite(toSent(item), new AddFavoriteNetworkCallback(this, item));
                } else {
                    networkManager.removeFavorite(toSent(item), new RemoveFavoriteNetworkCallback(this, item));
                }
            }
        }
    }

    @Override
    public void dispatchStepCompleted() {
        super.dispatchStepCompleted();
    }

    @Override
    public void dispatchStepFailed(Error error) {
        super.dispatchStepFailed(error);
    }

    @Override
    public void saveStep() {
        // Nothing to do here
    }

    /**
     * Called once per answered request; with three items the step dispatches on the third call,
     * completing unless a handler set hadAnError. The <= check also dispatches if the count has
     * dropped below zero.
     */
    private void internalDispatch() {
        count--;
        if (count <= 0) {
            if (hadAnError) {
                // No Error object is passed on, even though at least one request failed.
                dispatchStepFailed(null);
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
     * An abort drops the pending item just like a success, so a request the server refused is not
     * sent again; only the error handlers leave the item in the store for a later run.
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
     * Stores the id returned by the server before clearing the pending entry, which is looked up
     * by the response's context id and content type rather than the local item's.
     */
    private void onAddFavoriteSuccess(ApiFavorite newFavorite) {
        contentManager.updateFavoriteId(newFavorite);
        contentManager.removeFavoriteToSynchronize(newFavorite.getContextId(), newFavorite.getContentType());
        internalDispatch();
    }

    private void onAddFavoriteAbort(FavoriteToSynchronize item) {
        contentManager.removeFavoriteToSynchronize(item.getContextId(), item.getContentType());
        internalDispatch();
    }

    private void onAddFavoriteError() {
        hadAnError = true;
        internalDispatch();
    }

    /**
     * The weak reference lets the step be collected while a request is in flight; if it is gone,
     * the answer is ignored and nothing is counted down.
     */
    private static class RemoveFavoriteNetworkCallback implements NetworkCallback<Void> {
        private final WeakReference<FavoriteToSynchronizeStep> callerWeak;
        private final FavoriteToSynchronize item;

        private RemoveFavoriteNetworkCallback(final FavoriteToSynchronizeStep caller, final FavoriteToSynchronize item) {
            this.callerWeak = new WeakReference<>(caller);
            this.item = item;
        }

        @Override
        public void onSuccess(final Void response) {
            final FavoriteToSynchronizeStep caller = callerWeak.get();
            if (caller != null) {
                caller.onRemoveFavoriteSuccess(item);
            }
        }

        @Override
        public void onError(final Error error) {
            final FavoriteToSynchronizeStep caller = callerWeak.get();
            if (caller != null) {
                // A response code means the server answered and refused; none means no answer.
                if (error != null && error.getResponseCode() > 0) {
                    caller.onRemoveFavoriteAbort(item);
                } else {
                    caller.onRemoveFavoriteError();
                }
            }
        }
    }

    private static class AddFavoriteNetworkCallback implements NetworkCallback<ApiFavorite> {
        private final WeakReference<FavoriteToSynchronizeStep> callerWeak;
        private final FavoriteToSynchronize item;

        private AddFavoriteNetworkCallback(final FavoriteToSynchronizeStep caller, final FavoriteToSynchronize item) {
            this.callerWeak = new WeakReference<>(caller);
            this.item = item;
        }

        @Override
        public void onSuccess(final ApiFavorite response) {
            final FavoriteToSynchronizeStep caller = callerWeak.get();
            if (caller != null) {
                caller.onAddFavoriteSuccess(response);
            }
        }

        @Override
        public void onError(final Error error) {
            final FavoriteToSynchronizeStep caller = callerWeak.get();
            if (caller != null) {
                // Same split as the removal callback: a positive response code aborts and drops
                // the item, while anything else, including a null error, sets hadAnError and keeps
                // the item pending.
                if (error != null && error.getResponseCode() > 0) {
                    caller.onAddFavoriteAbort(item);
                } else {
                    caller.onAddFavoriteError();
                }
            }
        }
    }
}
