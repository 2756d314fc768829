/*
 * Refreshes the library. The step fetches the library tree and, when syncLibraryAffinitaire is
 * set, the books ranked by score. It downloads and unzips the premium and free book archives whose
 * server date is newer than the stored one, and saveStep later writes everything to local storage.
 * Two counters coordinate the asynchronous callbacks: remainingCalls counts the top-level requests
 * and zipToDownloadCount counts the archive downloads started once the tree arrives. The step
 * completes when both reach zero, while a failed request, a null tree or a failed unzip fails it
 * at once. The zip flags set by the callbacks tell saveStep whether to clean the unzipped files
 * and record new update dates.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.library.LibraryBooksZipManager;
import com.jaldevan.balthazar.android.core.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.LibraryBookFilesImporter;
import com.jaldevan.balthazar.android.library.model.LibraryBook;
import com.jaldevan.balthazar.android.library.model.LibraryBox;
import com.jaldevan.balthazar.android.library.model.LibraryItem;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.utils.file.FileUtils;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType;
import kotlinx.coroutines.CoroutineScope;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * This class is in charge of synchronizing the library tree, its zips and the library books by score
 */
public class LibrarySynchronizationStep extends BaseSynchronizationStep implements ISynchronizationStep {

    private static final String LOG_TAG = LibrarySynchronizationStep.class.getSimpleName();

    private final NetworkManager networkManager;
    private final IStaticContentManager staticContentManager;
    private final SharedPreferencesUtils sharedPreferencesUtils;
    private final boolean syncLibraryAffinitaire;
    private final INomadPlusManager nomadPlusManager;
    private final LibraryBooksZipManager zipManager;
    private LibraryBox libraryRoot;
    private List<LibraryBook> libraryBooksByScore;
    /**
     * Top-level requests not yet finished: one for the tree, plus one for the scored books when
     * enabled; the tree only counts as finished once its archives are done.
     */
    private int remainingCalls;
    /**
     * Archive downloads still running, reset each time the tree arrives; reaching zero finishes
     * the tree request.
     */
    private int zipToDownloadCount;
    private final LibraryBookFilesImporter libraryBookFilesImporter;
    /**
     * Set by a successful unzip and read by saveStep and cleanFilesInZip to decide which stored
     * update date to move forward.
     */
    private boolean zipPremiumUpdated, zipFreeUpdated;

    public LibrarySynchronizationStep(SynchronizationStepListener synchronizationStepListener, NetworkManager networkManager, IStaticContentManager staticContentManager, LibraryBooksZipManager zipManager, INomadPlusManager nomadPlusManager, SharedPreferencesUtils sharedPreferencesUtils, boolean syncLibraryAffinitaire, LibraryBookFilesImporter libraryBookFilesImporter) {
        super(synchronizationStepListener);
        this.networkManager = networkManager;
        this.staticContentManager = staticContentManager;
        this.zipManager = zipManager;
        this.nomadPlusManager = nomadPlusManager;
        this.sharedPreferencesUtils = sharedPreferencesUtils;
        this.syncLibraryAffinitaire = syncLibraryAffinitaire;
        this.libraryBookFilesImporter = libraryBookFilesImporter;
    }

    @Override
    public String getStepId() {
        return "STEP_LIBRARY";
    }

    @Override
    public SynchronizationType getType() {
        return SynchronizationType.SYNCHRO_TYPE_ALL;
    }

    @Override
    public void startStep(CoroutineScope coroutineScope) {
        // Reset before any request starts, so a counter left over from an earlier run cannot delay
        // or skip completion.
        remainingCalls = 0;
        // Les livres par score ne sont synchronisés que si syncLibraryAffinitaire est actif
        if ( syncLibraryAffinitaire) {
            remainingCalls++;
            networkManager.getLibraryBooksByScore(new NetworkCallback<List<LibraryBook>>() {
                @Override
                public void onSuccess(final List<LibraryBook> libraryBooksByScore) {
                    if (libraryBooksByScore != null) {
                        LibrarySynchronizationStep.this.libraryBooksByScore = libraryBooksByScore;
                        onApiCallCompleted();
                    }
                }

                @Override
                public void onError(com.jaldevan.balthazar.android.core.model.error.Error error) {
                    onApiCallFailed();
                }
            });
        }


        zipPremiumUpdated = false;
        // With syncLibraryAffinitaire set, the counter reaches 2 here. The scored books bring it
        // to 1, and the tree with its archives brings it to 0, which completes the step.
        remainingCalls++;
        networkManager.getLibraryTree(new NetworkCallback<LibraryBox>() {
            @Override
            public void onSuccess(final LibraryBox libraryRoot) {
                // A null tree is treated like a network error, because every later check reads
                // libraryRoot.
                if (libraryRoot != null) {
                    LibrarySynchronizationStep.this.libraryRoot = libraryRoot;
                    onGetLibraryCallCompleted();
                } else {
                    onApiCallFailed();
                }
            }

            @Override
            public void onError(com.jaldevan.balthazar.android.core.model.error.Error error) {
                onApiCallFailed();
            }
        });
    }

    /**
     * Shared by both top-level requests; only the call that brings the counter to zero dispatches
     * completion.
     */
    private void onApiCallCompleted() {
        remainingCalls--;
        if (remainingCalls == 0) {
            dispatchStepCompleted();
        }
    }

    private void onApiCallFailed() {
        // If a call failed, we consider the synchro has failed as well
        dispatchStepFailed(null);
    }

    private void onGetLibraryCallCompleted() {
        zipToDownloadCount = 0;
        // On ne download le zip de premium que si l'utilisateur est abonné à NomadPlus
        if (libraryRoot != null && !TextUtils.isEmpty(libraryRoot.getZipUrl()) && checkLibraryBooksZipUpdated() && isNomadPlusSubscribed()) {
            zipToDownloadCount++;
            zipManager.donwloadAndUnzip(libraryRoot.getZipUrl(), "premium", new FileUtils.UnzipFileCallback() {
                @Override
                public void onFileUnzippedSuccess(List<String> libraryBookIds) {
                    log(LOG_TAG, "Premium zip unzipped.");
                    // Failures while logging or saving the id list are swallowed, so the unzip
                    // still counts as done.
                    try{
                        Timber.d("Unzipped premium books =  " + libraryBookIds.toString() );
                        sharedPreferencesUtils.saveLibraryBooksIdsInPremiumZip(libraryBookIds);
                    }catch (Exception e){
                    }
                    zipPremiumUpdated = true;
                    zipToDownloadCount--;
                    // Only the last of the running downloads reports the tree request as finished.
                    if (zipToDownloadCount == 0) {
                        onApiCallCompleted();
                    }
                }

                @Override
                public void onFileUnzippedError() {
                    dispatchStepFailed(null);
                }
            });
        }

        // The free archive has the same checks as the premium one, except the subscription.
        if (libraryRoot != null && !TextUtils.isEmpty(libraryRoot.getFreeZipUrl()) && checkFreeLibraryBooksZipUpdated()) {
            zipToDownloadCount++;
            zipManager.donwloadAndUnzip(libraryRoot.getFreeZipUrl(), "free", new FileUtils.UnzipFileCallback() {
                @Override
                public void onFileUnzippedSuccess(List<String> libraryBookIds) {
                    try{
                        Timber.d("Unzipped free books =  " + libraryBookIds.toString() );
                        sharedPreferencesUtils.saveLibraryBooksIdsInFreeZip(libraryBookIds);
                    }catch (Exception e){
                    }
                    log(LOG_TAG, "Free zip unzipped.");
                    zipFreeUpdated = true;
                    zipToDownloadCount--;
                    if (zipToDownloadCount == 0) {
                        onApiCallCompleted();
                    }
                }

                @Override
                public void onFileUnzippedError() {
                    dispatchStepFailed(null);
                }
            });
        }

        // If no unzip process were started, the synchro step is considered completed
        if (zipToDownloadCount == 0) {
            onApiCallCompleted();
        }
    }

    /**
     * Returns true, meaning download, when either date is missing. Otherwise only a strictly newer
     * server date counts: a server time of 2000 ms against a stored 1000 ms downloads, while equal
     * times do not.
     */
    private boolean checkLibraryBooksZipUpdated() {
        if (libraryRoot == null || libraryRoot.getLastContentUpdatedAt() == null) {
            return true;
        }
        Date lastLibraryBooksUpdatedDate = sharedPreferencesUtils.getLastLibraryBooksZipUpdatedAt();
        if (lastLibraryBooksUpdatedDate == null) {
            return true;
        }
        return libraryRoot.getLastContentUpdatedAt().getTime() > lastLibraryBooksUpdatedDate.getTime();
    }

    /**
     * Same rule as checkLibraryBooksZipUpdated, applied to the free archive's dates.
     */
    private boolean checkFreeLibraryBooksZipUpdated() {
        if (libraryRoot == null || libraryRoot.getFreeLastContentUpdatedAt() == null) {
            return true;
        }
        Date lastLibraryBooksUpdatedDate = sharedPreferencesUtils.getFreeLastLibraryBooksZipUpdatedAt();
        if (lastLibraryBooksUpdatedDate == null) {
            return true;
        }
        return libraryRoot.getFreeLastContentUpdatedAt().getTime() > lastLibraryBooksUpdatedDate.getTime();
    }

    private boolean isNomadPlusSubscribed(){
        return nomadPlusManager.isUserSubscribed();
    }

    @Override
    public void saveStep() {
        // Nothing about the tree, the zips or the child count is saved when the tree never
        // arrived.
        if (libraryRoot != null) {
            staticContentManager.storeLibrary(libraryRoot);

            // If one of the unzip process is done, then update the last unzipped date in local saved (and process librarybook zip files content)
            if (zipPremiumUpdated || zipFreeUpdated) {
                cleanFilesInZip();
            }

            // On sauvegarde le nombre d'enfants de la rootBox
            List<LibraryItem> children = libraryRoot.getSafeChildren();
            // The child count is saved only when getSafeChildren returns a list; a null leaves the
            // stored value as it was.
            if (children != null) {
                sharedPreferencesUtils.setHasLibraryRootBoxChildren(children.size());
            }

        }


        if (libraryBooksByScore != null) {
            staticContentManager.storeLibraryBooksByScores(libraryBooksByScore);
        }

        // The importer runs on every save when present, whether or not a zip was updated.
        if (libraryBookFilesImporter!=null){
            libraryBookFilesImporter.importFilesContent(false);
        }
    }

    private void cleanFilesInZip() {
        try{
        // The stored update dates move forward only after the cleanup succeeds. On error they stay
        // as they were, so the archives still look outdated on the next run.
        zipManager.cleanZipFiles(new LibraryBooksZipManager.CleanZipFilesCallback() {
            @Override
            public void onSuccess() {
                if (zipPremiumUpdated) {
                    // Records the time of the cleanup as the last update, not the server's content
                    // date.
                    sharedPreferencesUtils.setLastLibraryBooksZipUpdatedAt(new Date());
                }
                if (zipFreeUpdated) {
                    sharedPreferencesUtils.setFreeLastLibraryBooksZipUpdatedAt(new Date());
                }
            }

            @Override
            public void onError() {

            }
        });
        }catch (Exception e){
            // Exceptions thrown while starting the cleanup are only logged and leave the stored
            // dates unchanged.
            Timber.e("Could not process files inside zip");
        }
    }
}
