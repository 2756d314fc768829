/*
 * Singleton datasource that starts static content synchronizations through an
 * ISynchronizationManager and turns the manager's callbacks into EventBus progress and completion
 * events. Most start methods silently do nothing while a synchronization is in progress.
 * Completion times are saved in shared preferences, one key per library book plus an unsuffixed
 * key for when no book is displayed. These times drive the first-sync and periodic-sync checks,
 * compared against an interval taken from AppConfigurations. startAllContentsSynchronization
 * chains three steps: the main sync, then a media sync one second later when in the foreground,
 * then a background sync of the remaining book ids.
 */
package com.jaldevan.balthazar.android.core.datasources;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.events.SynchronizationCompletedEvent;
import com.jaldevan.balthazar.android.core.events.SynchronizationProgressChangedEvent;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback;
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationManager;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class StaticContentSynchronizationDatasource extends BaseDatasource implements IStaticContentSynchronizationDatasource, ISynchronizationCallback {

    /**
     * Base preference key; per-book timestamps append "_" and the book id, as built by
     * buildLastSyncKey.
     */
    private final static String LAST_SYNCHRONIZATION_DATE_PREF_KEY = "com.jaldevan.balthazar.android.core.datasources.SynchronizationDatasource.lastSynchronizationDate";
    /**
     * Fallback interval, used when AppConfigurations is null or its frequency is not positive.
     */
    private final static long DEFAULT_DAYS_BETWEEN_SYNCHRONIZATIONS = 1;

    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully
     * constructed instance to other threads.
     */
    private static volatile StaticContentSynchronizationDatasource instance = null;
    private final Context context;
    private final ISynchronizationManager synchronizationManager;
    private final IContentDatasource contentDataSource;
    /**
     * Source of the currently displayed library book id, which selects which timestamp key is read
     * or written.
     */
    final SharedPreferencesUtils sharedPreferencesManager;

    /**
     * Set by the edito, business, events and full start methods; onSynchronizationCompleted
     * reports it in SynchronizationCompletedEvent and then resets it to false. The per-book and
     * all-contents flows use their own callbacks and never read it.
     */
    private boolean onlyForceSyncMedias = false;

    public StaticContentSynchronizationDatasource(Context context, ISynchronizationManager synchronizationManager,
                                                  IContentDatasource contentDatasource) {
        // Keeping only the application context stops this long-lived singleton from retaining an
        // Activity.
        this.context = context.getApplicationContext();
        this.synchronizationManager = synchronizationManager;
        this.contentDataSource = contentDatasource;
        this.sharedPreferencesManager = SharedPreferencesUtils.getInstance(context);
    }

    /**
     * The arguments are used only on the first call; later calls return the existing instance and
     * ignore them.
     */
    public static StaticContentSynchronizationDatasource getInstance(Context context, ISynchronizationManager synchronizationManager,
                                                                     IContentDatasource contentDatasource) {
        if (instance == null) {
            synchronized (StaticContentSynchronizationDatasource.class) {
                if (instance == null) {
                    instance = new StaticContentSynchronizationDatasource(context, synchronizationManager, contentDatasource);
                }
            }
        }
        return instance;
    }

    @Override
    protected EventBus getEventBus() {
        return EventBus.getDefault();
    }

    @Override
    public boolean isFirstStaticContentSynchronizationRequired() {
        // getLong returns -1 when nothing was saved under the current key, so a negative value
        // means this book was never synchronized.
        long lastSynchronizationDate = getLastSynchronizationDateAsLong();
        return lastSynchronizationDate < 0;
    }

    @Override
    public boolean isStaticContentSynchronizationRequired() {
        long lastSynchronizationDate = getLastSynchronizationDateAsLong();
        long currentTime = System.currentTimeMillis();
        // With no saved date the difference is currentTime + 1, which always exceeds the interval,
        // so a sync is reported as required.
        return currentTime - lastSynchronizationDate >= getIntevalInMillis();
    }

    private long getIntevalInMillis() {
        // One day: 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms.
        long interval = DEFAULT_DAYS_BETWEEN_SYNCHRONIZATIONS * 24 * 60 * 60 * 1000;

        AppConfigurations appConfigurations = contentDataSource.getAppConfigurations();
        if (appConfigurations != null) {
            if (appConfigurations.contentSynchroFrequencyInDays() > 0) {
                // A frequency of 2 days gives 2 × 86,400,000 = 172,800,000 ms.
                interval = (long) (appConfigurations.contentSynchroFrequencyInDays() * (24 * 60 * 60 * 1000));
            }
        }
        return interval;
    }

    @Override
    public void startStaticPartialContentSynchronization(String synchroType, boolean inForeground, boolean onlyForceSyncMedias, boolean bypassStaticControl, boolean syncAll) {

        // Matching is case-insensitive against the SynchronizationType values; a null or
        // unrecognised type falls through to the full static synchronization.
        if (SynchronizationType.SYNCHRO_TYPE_EDITO.getValue().equalsIgnoreCase(synchroType)) {
            startStaticEditoContentSynchronization(true, true, bypassStaticControl, syncAll);
        } else if (SynchronizationType.SYNCHRO_TYPE_EVENTS.getValue().equalsIgnoreCase(synchroType)) {
            startStaticEventsContentSynchronization(true, true);
        } else if (SynchronizationType.SYNCHRO_TYPE_BUSINESS.getValue().equalsIgnoreCase(synchroType)) {
            startStaticBusinessContentSynchronization(true, true);
        } else {
            startStaticContentSynchronization(true, true);
        }
    }

    @Override
    @Deprecated
    public void startStaticContentSynchronization(final boolean inForeground, final boolean onlyForceSyncMedias) {
        // The manager receives the current book id both as the current book and as the last book.
        if (!synchronizationManager.isSynchronizationInProgress()) {
            this.onlyForceSyncMedias = onlyForceSyncMedias;
            synchronizationManager.startAppSynchronization(this, sharedPreferencesManager.getCurrentLibraryBookDisplayed(),
                    sharedPreferencesManager.getCurrentLibraryBookDisplayed(), inForeground, false);
        }
    }

    @Override
    public void startStaticEditoContentSynchronization(final boolean inForeground, final boolean onlyForceSyncMedias,
                                                       boolean bypassStaticControl, boolean syncAll) {
        // As with the other start methods, the flag is stored before starting, so the completion
        // event reports the value of the latest accepted call.
        if (!synchronizationManager.isSynchronizationInProgress()) {
            this.onlyForceSyncMedias = onlyForceSyncMedias;
            synchronizationManager.startStaticEditoContentSynchronization(this, inForeground, this.onlyForceSyncMedias,
                    bypassStaticControl, syncAll);
        }
    }

    @Override
    public void startStaticBusinessContentSynchronization(final boolean inForeground, final boolean onlyForceSyncMedias) {
        if (!synchronizationManager.isSynchronizationInProgress()) {
            this.onlyForceSyncMedias = onlyForceSyncMedias;
                synchronizationManager.startStaticBusinessContentSynchronization(this, inForeground, this.onlyForceSyncMedias);
        }
    }

    @Override
    public void startStaticEventsContentSynchronization(final boolean inForeground, final boolean onlyForceSyncMedias) {
        if (!synchronizationManager.isSynchronizationInProgress()) {
            this.onlyForceSyncMedias = onlyForceSyncMedias;
            synchronizationManager.startStaticEventsContentSynchronization(this, inForeground, this.onlyForceSyncMedias);
        }
    }

    @Override
    public void startAllMediasContentSynchronization() {
        if (!synchronizationManager.isSynchronizationInProgress()) {
            synchronizationManager.startAllMediasContentSynchronization(this);
        }
    }

    @Override
    public void startAllMediasContentSynchronizationInBackground() {
        if (!synchronizationManager.isSynchronizationInProgress()) {
            synchronizationManager.startAllMediasContentSynchronizationInBackground(this);
        }
    }

    @Override
    public void startAllMediasContentOnlyForceSyncSynchronization() {
        if (!synchronizationManager.isSynchronizationInProgress()) {
            synchronizationManager.startAllMediasContentOnlyForceSyncSynchronization(this);
        }
    }

    @Override
    public void invalidateFirstSynchronization() {
        // Removes only the key of the currently displayed book, so
        // isFirstStaticContentSynchronizationRequired becomes true for that book alone.
        clearLastSynchronizationDate(context);
    }

    @Override
    public void onSynchronizationProgressChanged(int percentage) {
        postEvent(new SynchronizationProgressChangedEvent(percentage));
    }

    @Override
    public void onSynchronizationCompleted() {
        // The timestamp goes to the book displayed when the sync completes, which may differ from
        // the one displayed at start.
        saveLastSynchronizationDate(sharedPreferencesManager.getCurrentLibraryBookDisplayed());
        postEvent(new SynchronizationCompletedEvent(onlyForceSyncMedias));
        onlyForceSyncMedias = false;
    }

    @Override
    public void onSynchronizationFailed(Error error) {
        // A null flag lets subscribers tell a failure apart from a success, which always carries
        // true or false.
        postEvent(new SynchronizationCompletedEvent(null));
    }

    private long getLastSynchronizationDateAsLong() {
        // Reads the same key that buildLastSyncKey writes: unsuffixed when no book is displayed,
        // otherwise suffixed with the book id.
        String currentBook = sharedPreferencesManager.getCurrentLibraryBookDisplayed();
        if (currentBook == null) {
            return SharedPreferencesUtils
                    .getSharedPreferences(context)
                    .getLong(LAST_SYNCHRONIZATION_DATE_PREF_KEY, -1);
        } else {
            return SharedPreferencesUtils
                    .getSharedPreferences(context)
                    .getLong(LAST_SYNCHRONIZATION_DATE_PREF_KEY + "_" + currentBook, -1);
        }
    }

    @Override
    public void startStaticContentSynchronizationForLibraryBook(String libraryBookId, boolean inForeground) {

        if (synchronizationManager.isSynchronizationInProgress()) {
            return;
        }

        // A dedicated callback saves the timestamp under libraryBookId, whatever book is
        // displayed, and leaves onlyForceSyncMedias untouched.
        synchronizationManager.startSynchronizationForLibraryBook(
                new ISynchronizationCallback() {
                    @Override
                    public void onSynchronizationProgressChanged(int totalSyncPercentage) {
                        postEvent(new SynchronizationProgressChangedEvent(totalSyncPercentage));
                    }

                    @Override
                    public void onSynchronizationCompleted() {
                        saveLastSynchronizationDate(libraryBookId);

                        Timber.i("synchronisation par book completed libraryBookId=" + libraryBookId);

                        postEvent(new SynchronizationCompletedEvent(false));

                        if (inForeground) {
                            // new Handler() binds to the calling thread's Looper, so this callback
                            // must run on a thread that has one.
                            new Handler().postDelayed(() -> {
                                Timber.i("starting media synchro");
                                // This still goes through the in-progress guard, so the media sync
                                // is skipped if another synchronization started during the delay.
                                startAllMediasContentSynchronization();
                            }, 1000);
                        }
                    }

                    @Override
                    public void onSynchronizationFailed(Error error) {
                        // A failure is handled exactly like a success: the date is saved, a
                        // non-null completion event is posted and the media sync may be scheduled.
                        onSynchronizationCompleted();
                    }
                },
                libraryBookId,
                false
        );
    }


    @Override
    public boolean startAllContentsSynchronization(List<String> availabeBooksIdToSynchronize, String lastLibraryBook,
                                                   boolean inForeground, boolean syncAdaptive) {
        if (!synchronizationManager.isSynchronizationInProgress()) {
            // Captured here so the completion callback saves the timestamp for the book displayed
            // when the sync started.
            String currentBookId = sharedPreferencesManager.getCurrentLibraryBookDisplayed();
            Timber.i("main sync for=%s", currentBookId);
            synchronizationManager.startAppSynchronization(
                    new ISynchronizationCallback() {

                        @Override
                        public void onSynchronizationProgressChanged(int totalSyncPercentage) {
                            postEvent(new SynchronizationProgressChangedEvent(totalSyncPercentage));
                        }

                        @Override
                        public void onSynchronizationCompleted() {
                            saveLastSynchronizationDate(currentBookId);
                            if (!TextUtils.isEmpty(lastLibraryBook)) {
                                // The last associated book is stamped too, so its interval check
                                // also restarts after this run.
                                saveLastSynchronizationDate(lastLibraryBook);
                                Timber.i("main sync completed for last book =%s",lastLibraryBook);
                            }
                            Timber.i("main synchronization completed for book =%s",currentBookId);

                            postEvent(new SynchronizationCompletedEvent(false));

                            // In the background, delay stays 0 and the other-books sync starts
                            // after 1000 ms. In the foreground, the media sync starts at 1000 ms
                            // and the other-books sync at 2000 ms.
                            int delay = 0;
                            if (inForeground) {
                                delay = 1000;
                                new Handler().postDelayed(() -> {
                                    Timber.i("starting media synchro");
                                    startAllMediasContentSynchronization();
                                }, delay);
                            }

                            // This edits the caller's list in place, so what remains are the ids
                            // not covered by the main run.
                            availabeBooksIdToSynchronize.remove(currentBookId);
                            // The last associated book is dropped only in the foreground; in the
                            // background it stays in the list and is synchronized again.
                            if (inForeground && lastLibraryBook != null) {
                                availabeBooksIdToSynchronize.remove(lastLibraryBook);
                            }
                            int finalDelay = delay;
                            new Handler().postDelayed(() -> {
                                Timber.i("starting background sync for books =%s",availabeBooksIdToSynchronize.toString());
                                startOtherAppsSynchronizationInBackground(availabeBooksIdToSynchronize,
                                        currentBookId != null && TextUtils.isEmpty(sharedPreferencesManager.getUserFreeAdamAppId()),
                                        syncAdaptive);
                            }, finalDelay + 1000);
                        }

                        @Override
                        public void onSynchronizationFailed(Error error) {
                            postEvent(new SynchronizationCompletedEvent(null));
                        }

                    }, sharedPreferencesManager.getCurrentLibraryBookDisplayed(), lastLibraryBook, inForeground, syncAdaptive);
            // True only means the main sync was handed to the manager; the later steps run from
            // its completion callback.
            return true;
        }
        return false;
    }

    final void startOtherAppsSynchronizationInBackground(final List<String> downloadBooksIds,
                                                   boolean withFreeAdam, boolean syncAdaptive) {

        // Progress is ignored and failure is only logged, so this run posts no events. On
        // completion, every id in the list gets a timestamp.
        synchronizationManager.startOtherAppsSynchronizationContentBackground(downloadBooksIds, withFreeAdam,
                syncAdaptive, new ISynchronizationCallback() {

            @Override
            public void onSynchronizationProgressChanged(int totalSyncPercentage) {

            }

            @Override
            public void onSynchronizationCompleted() {
                Timber.i("other apps synchronization completed");
                for (String bookId : downloadBooksIds) {
                    saveLastSynchronizationDate(bookId);
                }
            }

            @Override
            public void onSynchronizationFailed(Error error) {
                Timber.w("other apps synchronization failed");
            }
        });
    }

    @Override
    public boolean startProfilingFormSynchronization(ISynchronizationCallback synchronizationCallback) {
        // Unlike most start methods, there is no in-progress guard; the caller's callback receives
        // the results and the manager's answer is returned as is.
        return synchronizationManager.startProfilingFormSynchronization(synchronizationCallback);
    }

    @Override
    public boolean startNomadPlusLibrarySynchro() {
        // Returns true without checking the manager; completion goes to this instance's callbacks
        // and so saves the displayed book's date.
        synchronizationManager.startNomadPlusLibrarySynchro(this);
        return true;
    }

    @Override
    public boolean stopCurrentSynchronizationBeforeNewSynchronization() {
        return synchronizationManager.stopCurrentSynchronizationBeforeNewSynchronization();
    }

    @Override
    public void saveLastSynchronizationDate(@Nullable final String libraryBookId) {
        // The current wall-clock time is stored, and isStaticContentSynchronizationRequired later
        // compares it with the interval.
        String key = buildLastSyncKey(libraryBookId);
        SharedPreferencesUtils.getSharedPreferences(context)
                .edit()
                .putLong(key, System.currentTimeMillis())
                .apply();
    }

    /**
     * Static, so clearLastSynchronizationDate can use it without an instance.
     */
    private static String buildLastSyncKey(@Nullable String libraryBookId) {
        if (libraryBookId != null) {
            return LAST_SYNCHRONIZATION_DATE_PREF_KEY + "_" + libraryBookId;
        } else {
            return LAST_SYNCHRONIZATION_DATE_PREF_KEY;
        }
    }

    public static void clearLastSynchronizationDate(Context context) {
        final SharedPreferencesUtils prefsUtils = SharedPreferencesUtils.getInstance(context);
        // Reads the displayed book through its own SharedPreferencesUtils lookup, so this works
        // even before the singleton exists.
        String currentLibraryBook = prefsUtils.getCurrentLibraryBookDisplayed();
        String key = buildLastSyncKey(currentLibraryBook);
        SharedPreferencesUtils.getSharedPreferences(context)
                .edit()
                .remove(key)
                .apply();
    }
}
