/*
 * Declares the contract for static content synchronization: it checks whether a first or periodic
 * run is due, starts full, partial, per-library-book, media-only and multi-book runs, and records
 * when each library book was last synchronized. It extends IBusDatasource.
 */
package com.jaldevan.balthazar.android.core.datasources;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback;

import java.util.List;

public interface IStaticContentSynchronizationDatasource extends IBusDatasource {

    /**
     * The shown implementation returns whatever the synchronization manager answers, without
     * checking its own state.
     */
    boolean stopCurrentSynchronizationBeforeNewSynchronization();

    boolean isFirstStaticContentSynchronizationRequired();

    boolean isStaticContentSynchronizationRequired();

    void startStaticContentSynchronization(final boolean inForeground, final boolean onlyForceSyncMedias);

    void startStaticEditoContentSynchronization(final boolean inForeground, final boolean onlyForceSyncMedias,
                                                boolean bypassStaticControl, boolean syncAll);

    void startStaticPartialContentSynchronization(final String synchroType, final boolean inForeground, final boolean onlyForceSyncMedias,
                                                  boolean bypassStaticControl, boolean syncAll);

    void startStaticBusinessContentSynchronization(final boolean inForeground, final boolean onlyForceSyncMedias);

    void startStaticEventsContentSynchronization(final boolean inForeground, final boolean onlyForceSyncMedias);

    void startAllMediasContentSynchronization();

    void startAllMediasContentSynchronizationInBackground();

    void startAllMediasContentOnlyForceSyncSynchronization();

    void invalidateFirstSynchronization();

    void startStaticContentSynchronizationForLibraryBook(String libraryBookId, boolean inForeground);

    /**
     * In the shown implementation, false means another synchronization was already running and
     * nothing was started.
     */
    boolean startAllContentsSynchronization(List<String> availableBookIds, String lastAssociatedLibraryBook,
                                            boolean inForeground, boolean bypassStaticControl);
    boolean startProfilingFormSynchronization(ISynchronizationCallback synchronizationCallback);

    boolean startNomadPlusLibrarySynchro();

    /**
     * A null id stores the time under the shared, book-independent key.
     */
    void saveLastSynchronizationDate(@Nullable String libraryBookId);
}
