/*
 * Declares the operations of the synchronization manager. Each start method launches one kind of
 * synchronization: all media content, library books, other apps, one app, profiling forms, dynamic
 * content, and static event, editorial and business content. Most of the start methods report to
 * an ISynchronizationCallback. The last three methods stop a running synchronization or tell
 * whether one is in progress. All methods except the background media start return a boolean, and
 * that start takes a StaticContentSynchronizationDatasource instead of a callback.
 */
package com.jaldevan.balthazar.android.core.synchronization;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.StaticContentSynchronizationDatasource;

import java.util.List;

public interface ISynchronizationManager  {

    void startAllMediasContentSynchronizationInBackground(StaticContentSynchronizationDatasource datasource);

    boolean startAllMediasContentSynchronization(ISynchronizationCallback synchronizationListener);

    boolean startNomadPlusLibrarySynchro(ISynchronizationCallback synchronizationListener);

    /**
     * Takes a list of library book ids rather than the single id that
     * startSynchronizationForLibraryBook takes, together with the storeWithoutLoading flag that
     * both share.
     */
    boolean startOtherAppsSynchronizationContentBackground(List<String> libraryBookIds, boolean storeWithoutLoading, boolean saveLastSync, ISynchronizationCallback synchronizationListener);
    boolean startSynchronizationForLibraryBook(ISynchronizationCallback callback, String libraryBookId, boolean storeWithoutLoading);

    boolean startProfilingFormSynchronization(ISynchronizationCallback synchronizationListener);

    /**
     * subId is the only parameter in the interface marked Nullable.
     */
    boolean startAppSynchronization(ISynchronizationCallback callback, String appId, @Nullable String subAppId, boolean syncLibraryAffinitaire, boolean sendStatsForCoaching);

    boolean startDynamicContentSynchronization(ISynchronizationCallback synchronizationListener);

    boolean startStaticEventsContentSynchronization(ISynchronizationCallback synchronizationListener, boolean updateLastSynchroDate, boolean isMainContent);
    boolean startStaticContentSynchronization(ISynchronizationCallback synchronizationListener, boolean updateLastSynchroDate, boolean isMainContent);
    /**
     * Of the four static content starts that share updateLastSynchroDate and isMainContent, only
     * this one adds flags for root association and forced download.
     */
    boolean startStaticEditoContentSynchronization(ISynchronizationCallback synchronizationListener, boolean updateLastSynchroDate, boolean isMainContent, boolean isRootAssociationAllowedForContentSync, boolean forceDownload);
    boolean startStaticBusinessContentSynchronization(ISynchronizationCallback synchronizationListener, boolean updateLastSynchroDate, boolean isMainContent);

    boolean startAllMediasContentOnlyForceSyncSynchronization(ISynchronizationCallback callback);

    boolean stopCurrentSynchronizationBeforeNewSynchronization();

    boolean isSynchronizationInProgress();

    boolean stopCurrentMediasBackgroundSynchronization();
}
