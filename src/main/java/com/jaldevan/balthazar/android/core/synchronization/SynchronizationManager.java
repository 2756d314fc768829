/*
 * Runs a synchronization as an ordered list of steps, one at a time. Each public start method
 * builds or resumes stepList, stores the callback, raises the in-progress flag and calls
 * startNextStep. Every step is built with this manager as its listener, and the step-completed
 * handler moves on to the next step. After the last step, a saving phase calls saveStep on every
 * step on an IO thread, then re-enters that same handler, which ends the run. stepList,
 * currentStep, synchronizationInProgress and synchronizationCallback are shared by all plans, so
 * one run is tracked at a time. A failed run's list stays in place for the resume branches to pick
 * up.
 */
package com.jaldevan.balthazar.android.core.synchronization;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.StaticContentSynchronizationDatasource;
import com.jaldevan.balthazar.android.core.datasources.library.LibraryBooksZipManager;
import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.LibraryBookFilesImporter;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.user.service.UserSessionManager;
import com.jaldevan.balthazar.android.core.synchronization.steps.AdaptiveSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.AppEventsToSynchronizeStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.CategorySynchronizationStep;
import com.jaldevan.balthazar.android.memberData.coaching.synchronization.CoachingStatsSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.CoachingStatsToSynchronizeStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.ContentDatabaseCleaningStep;
import com.jaldevan.balthazar.android.business.network.BusinessNetworkService;
import com.jaldevan.balthazar.android.business.network.IBusinessNetworkService;
import com.jaldevan.balthazar.android.business.storage.FileBusinessManager;
import com.jaldevan.balthazar.android.business.synchronization.EventSynchronizationStep;
import com.jaldevan.balthazar.android.memberData.favorites.synchronization.FavoriteSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.FavoriteToSynchronizeStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.FormSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.LibrarySynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.MediasSynchronizationStep;
import com.jaldevan.balthazar.android.business.synchronization.MyFutureSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.PostSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.ProfilingFormSynchronizationStep;
import com.jaldevan.balthazar.android.progressions.synchronization.ProgressionSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.ProgressionToSynchronizeStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.QuizSynchronizationOptimizedStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.RankingSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.UserInfosSynchronizationStep;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.service.FeatureCore;
import com.jaldevan.balthazar.android.core.service.ServiceProvider;
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep;
import com.jaldevan.balthazar.android.memberData.coaching.database.DBCoachingStatsManager;
import com.jaldevan.balthazar.android.memberData.favorites.database.DBFavoritesManager;
import com.jaldevan.balthazar.android.progressionsV2.synchronization.ProgressionV2SynchronizationStep;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Each step receives this instance as its first constructor argument, so the
 * SynchronizationStepListener methods below are how a step's progress, completion and failure
 * reach the manager.
 */
public class SynchronizationManager implements ISynchronizationManager, SynchronizationStepListener {

    /**
     * As a compile-time true constant, it makes log always write its verbose message.
     */
    public static final boolean VERBOSE = true;

    public static String SYNCHRO_TYPE_ALL = "all";
    public static String SYNCHRO_TYPE_BUSINESS = "business";
    public static String SYNCHRO_TYPE_EDITO = "edito";
    public static String SYNCHRO_TYPE_EVENTS = "events";

    /**
     * Index into stepList of the step now running. It is -1 before the first step, and
     * stepList.size() from the start of the saving phase on, where it stays after completion. The
     * resume branches use that last value to tell a finished list from an unfinished one.
     */
    private int currentStep = 0;
    /**
     * Null before any plan and after resetSteps. startNextStep and onSynchronizationStepCompleted
     * do nothing while it is null, so completion callbacks from steps of a dropped run are
     * ignored.
     */
    private List<ISynchronizationStep> stepList;
    /**
     * Raised by each start path that runs, and lowered only by completion, failure or resetSteps.
     * Most start methods refuse to begin while it is true.
     */
    private boolean synchronizationInProgress = false;

    /**
     * Gets progress, completion and failure for the current run. It is set to null once completion
     * or failure has been delivered, so a given callback hears the end of a run at most once.
     */
    private ISynchronizationCallback synchronizationCallback;

    private final UserSessionManager userSessionManager;
    private final Context context;
    private final NetworkManager networkManager;
    private final IStaticContentManager contentManager;
    private final IStaticContentManager databaseContentManager;
    private final IDynamicContentManager dynamicContentManager;
    private final SharedPreferencesUtils sharedPreferencesUtils;
    private final boolean syncBusinessData;
    private final boolean syncStats;
    private final boolean syncLibraryAffinitaire;
    private final boolean syncAppEvents;
    private final boolean syncFavorites;
    private final boolean syncRanking;
    /**
     * When false, addContentSyncSteps needs a non-empty app id, or an Adam app id that differs
     * from the multi app id, before it adds any content step.
     */
    private final boolean isRootAssociationAllowedForContentSync;
    private final INomadPlusManager nomadPlusManager;
    private IStatsManager statsManager;

    @Override
    public boolean isSynchronizationInProgress() {
        return synchronizationInProgress;
    }

    /**
     * Legacy full static content synchronization.
     */
    @Override
    @Deprecated()
    public boolean startStaticContentSynchronization(ISynchronizationCallback callback, boolean canStopBackgroundSync, boolean filterLibraryBookAssoc) {
        // A start while a run is active returns false and leaves the running plan, its index and
        // its callback untouched.
        if (synchronizationInProgress) return false;
        synchronizationCallback = callback;
        // Resume branch. Stepping currentStep back by one makes startNextStep re-run the step that
        // was current: a run that failed at step 3 restarts at step 3, and -1 stays -1 so the list
        // starts at step 0. A finished 5-step list (currentStep 5) goes back to 4, so only the
        // saving phase runs again. The list is resumed whatever plan built it.
        if (canStopBackgroundSync && (stepList != null)) {
            if (currentStep >= 0) {
                currentStep--;
            }
        } else {
            // init steps
            stepList = new ArrayList<>();
            // form synchronization
            stepList.add(new FormSynchronizationStep(this, networkManager, dynamicContentManager));
            // content synchronization
            addContentSyncSteps(null, false, false, false);
            // nomad+, business and user synchronization
            addNomadPlusSyncSteps();
            // With a null app id, the content steps above are added only when root association is
            // allowed or a distinct Adam app id exists. Business steps depend on syncBusinessData,
            // and the user info step is always added.
            addBusinessSyncSteps();
            addUserSyncSteps();
            // ADD VIDEOS SYNC STEP
            stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, sharedPreferencesUtils.getCurrentLibraryBookDisplayed(), 0, true));

            // Set to -1 so the first startNextStep moves to index 0.
            currentStep = -1;
        }
        Timber.d("New Static Content Synchronization Started at step %d", currentStep);
        synchronizationInProgress = true;
        // The first step's startStep is called from within this call. Later steps start only from
        // onSynchronizationStepCompleted.
        startNextStep();
        return true;
    }

    @Override
    public boolean startStaticBusinessContentSynchronization(ISynchronizationCallback callback, boolean stopRunningSynchronization, boolean withSharedSteps) {
        if (synchronizationInProgress) return false;
        synchronizationCallback = callback;

        // Same resume rule as the legacy plan. A resumed list may have been built by any other
        // plan.
        if (stopRunningSynchronization && (stepList != null)) {
            if (currentStep >= 0) {
                currentStep--;
            }
        }
        else {
            // init steps
            stepList = new ArrayList<>();

            // profiling form and business synchronization
            stepList.add(new ProfilingFormSynchronizationStep(this, networkManager, dynamicContentManager, userSessionManager, sharedPreferencesUtils.getMultiAppId()));
            // The fresh plan is the profiling form, then the two business steps (only when
            // syncBusinessData is set), then a media step for the currently displayed library
            // book.
            addBusinessSyncSteps();

            // ADD VIDEOS SYNC STEP
            stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, sharedPreferencesUtils.getCurrentLibraryBookDisplayed(), 2, true));

            // Set to -1 so startNextStep begins at index 0.
            currentStep = -1;
        }
        Timber.d("New Static Business Content Synchronization Started at step %d", currentStep);
        synchronizationInProgress = true;
        startNextStep();
        return true;
    }

    @Override
    public boolean startProfilingFormSynchronization(ISynchronizationCallback callback) {
        if (synchronizationInProgress) return false;
        synchronizationCallback = callback;
        // An unfinished list is resumed whatever plan built it. Only a missing or finished list gets
        // the single profiling form step.
        if (stepList == null || currentStep >= stepList.size()) {
            // init steps
            stepList = new ArrayList<>();
            stepList.add(new ProfilingFormSynchronizationStep(this, networkManager, dynamicContentManager, userSessionManager, sharedPreferencesUtils.getMultiAppId()));
            currentStep = -1;
        } else if (currentStep >= 0) {
            // Unlike the flag-driven branches, a finished list (currentStep equal to its size) is
            // rebuilt here rather than stepped back, so a completed run does not repeat its saving
            // phase.
            currentStep--;
        }
        Timber.d("New Profiling Form Synchronization at step %d", currentStep);
        synchronizationInProgress = true;
        startNextStep();
        return true;
    }

    @Override
    public boolean startStaticEditoContentSynchronization(ISynchronizationCallback callback, boolean stopRunningSynchronization, boolean withSharedSteps, boolean withNomadPlus, boolean withAdaptiveStep) {
        if (synchronizationInProgress) return false;
        synchronizationCallback = callback;
        if (stopRunningSynchronization && (stepList != null)) {
            if (currentStep >= 0) {
                currentStep--;
            }
        } else {
            // init steps
            stepList = new ArrayList<>();
            // form synchronization
            stepList.add(new ProfilingFormSynchronizationStep(this, networkManager, dynamicContentManager, userSessionManager, sharedPreferencesUtils.getMultiAppId()));

            // syncAllContent is true only when a non-null Adam app id equals the displayed library
            // book id, ignoring case. Whether the adaptive step is added follows withAdaptiveStep.
            addContentSyncSteps( sharedPreferencesUtils.getCurrentLibraryBookDisplayed(), true,
                    (sharedPreferencesUtils.getAdamAppId() != null) && (sharedPreferencesUtils.getAdamAppId().equalsIgnoreCase(sharedPreferencesUtils.getCurrentLibraryBookDisplayed())), withAdaptiveStep);

            // With nomad+, the plan ends with the library step (only if nomad+ is configured) and
            // has no media step. Otherwise it ends with a media step for the displayed book.
            if(withNomadPlus){
                Timber.d("Added nomad+ synchro at the end of partial 'edito' synchro");
                addNomadPlusSyncSteps();
            }
            else {
                // video synchronization
                stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, sharedPreferencesUtils.getCurrentLibraryBookDisplayed(), 2, true));
            }
            currentStep = -1;
        }
        Timber.d("New Static Edito Content Synchronization Started at step %d", currentStep);
        synchronizationInProgress = true;
        startNextStep();
        return true;
    }


    /**
     * Synchronization of events only
     */
    @Override
    public boolean startStaticEventsContentSynchronization(ISynchronizationCallback stepListener, boolean stopRunningSynchronization, boolean withSharedSteps) {
        if (synchronizationInProgress) return false;
        this.synchronizationCallback = stepListener;

        if (stopRunningSynchronization && (stepList != null)) {
            if (currentStep >= 0) {
                currentStep--;
            }
        } else {
            // init steps
            stepList = new ArrayList<>();

            // add event synchro steps
            if (syncBusinessData){
                stepList.add(new EventSynchronizationStep(this, businessNetworkService(), FileBusinessManager.getInstance(new FileContentStorage(context)), true));
            }
            // With syncBusinessData false the list stays empty. startNextStep then goes straight
            // to a saving phase over zero steps, which completes at once. The handler reports
            // (0+1)*100/1 = 100, and the next startNextStep ends the run.
            currentStep = -1;
        }
        Timber.d("New Static Events Synchronization Started at step %d", currentStep);
        synchronizationInProgress = true;
        startNextStep();
        return true;
    }


    @Override
    public boolean startDynamicContentSynchronization(ISynchronizationCallback callback) {
        if (synchronizationInProgress) return false;
        log("startDynamicContentSynchronization started");
        synchronizationCallback = callback;

        // Always builds a fresh list with no resume branch, so a dynamic run restarts from its
        // first step every time.
        stepList = new ArrayList<>();
        // progressionsStats synchronization
        stepList.add(new ProgressionToSynchronizeStep(this, networkManager, dynamicContentManager));
        // The version 2 progression step is passed as an argument, not added to stepList. It has
        // no index of its own and no share of the progress.
        stepList.add(new ProgressionSynchronizationStep(this, networkManager, dynamicContentManager, userSessionManager, true, new ProgressionV2SynchronizationStep(this, networkManager, ServiceProvider.INSTANCE.getCoreService(FeatureCore.PROGRESSIONS_V2), userSessionManager, true)));
        // favorites synchronization
        if(syncFavorites) {
            // Only with syncFavorites. The two favorite steps are added together and in this
            // order.
            stepList.add(new FavoriteToSynchronizeStep(this, networkManager, dynamicContentManager));
            stepList.add(new FavoriteSynchronizationStep(this, networkManager, DBFavoritesManager.Companion.getInstance(context, userSessionManager), true));
        }
        // stats synchronization
        if (syncStats) {
            // Only with syncStats. Both coaching stats steps come before the optional ranking
            // step.
            stepList.add(new CoachingStatsToSynchronizeStep(this, networkManager, dynamicContentManager, statsManager));
            stepList.add(new CoachingStatsSynchronizationStep(this, networkManager, DBCoachingStatsManager.Companion.getInstance(context, userSessionManager), ServiceProvider.INSTANCE.getCoreService(FeatureCore.COACHING_STATS), userSessionManager, true));

            // ranking
            if(syncRanking){
                // Ranking is nested under syncStats, so syncRanking set on its own adds no step.
                stepList.add(new RankingSynchronizationStep(this, networkManager, dynamicContentManager, contentManager));
            }
        }

        // appEvents synchronization
        if(syncAppEvents) {
            // Only with syncAppEvents. It is always the last step of this plan when present.
            stepList.add(new AppEventsToSynchronizeStep(this, networkManager, dynamicContentManager));
        }
        currentStep = -1;
        synchronizationInProgress = true;
        startNextStep();
        return true;
    }


    @Override
    public boolean startAllMediasContentSynchronization(ISynchronizationCallback stepListener) {
        if (synchronizationInProgress) return false;
        log("startAllMediasContentSynchronization started");
        this.synchronizationCallback = stepListener;

        // A one-step list, which is the only shape stopCurrentMediasBackgroundSynchronization will
        // act on.
        stepList = new ArrayList<>();
        stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, sharedPreferencesUtils.getCurrentLibraryBookDisplayed(), 1, true));
        currentStep = -1;
        synchronizationInProgress = true;
        startNextStep();
        return true;
    }

    @Override
    public boolean startAllMediasContentOnlyForceSyncSynchronization(ISynchronizationCallback stepListener) {
        if (synchronizationInProgress) return false;
        log("startAllMediasContentOnlyForceSyncSynchronization started");
        this.synchronizationCallback = stepListener;

        stepList = new ArrayList<>();
        // Same one-step plan as startAllMediasContentSynchronization, apart from the mode value
        // given to the step.
        stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, sharedPreferencesUtils.getCurrentLibraryBookDisplayed(), 0, true));
        currentStep = -1;
        synchronizationInProgress = true;
        startNextStep();
        return true;
    }


    /**
     * Downloads medias of the currently displayed library book in background
     */
    @Override
    public void startAllMediasContentSynchronizationInBackground(final StaticContentSynchronizationDatasource staticContentSynchronizationDatasource) {
        // Returns silently, rather than false, when a run is active.
        if (synchronizationInProgress) return ;
        log("startAllMediasContentSynchronization in background started");
        this.synchronizationCallback = synchronizationCallback;

        stepList = new ArrayList<>();
        // A one-step media plan for the displayed library book, so
        // stopCurrentMediasBackgroundSynchronization can match it.
        stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, sharedPreferencesUtils.getCurrentLibraryBookDisplayed(), 2, true));
        currentStep = -1;
        synchronizationInProgress = true;
        startNextStep();
    }


    @Override
    public boolean startNomadPlusLibrarySynchro(ISynchronizationCallback callback) {
        if (synchronizationInProgress) return false;
        this.synchronizationCallback = callback;

        // Same resume-or-build rule as the other partial plans.
        if (stepList == null || currentStep >= stepList.size()) {
            // init steps
            stepList = new ArrayList<>();

            //nomad+ medias synchronization (LIBRARY AFFINITAIRE)
            addNomadPlusSyncSteps();
            // If nomad+ is not configured, this media step is the whole plan.
            stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, sharedPreferencesUtils.getCurrentLibraryBookDisplayed(), 0, true));

            currentStep = -1;
        } else if (currentStep >= 0) {
            currentStep--;
        }

        Timber.d(" startNomadPlusLibrarySynchro");
        synchronizationInProgress = true;
        startNextStep();
        return true;
    }


    /**
     * Synchronization specific to one Library Book (from Nomad Plus)
     */
    @Override
    public boolean startSynchronizationForLibraryBook(ISynchronizationCallback callback, String nomadPlusLibraryBookId, boolean forceSync) {
        this.synchronizationCallback = callback;

        // An unfinished list is resumed even when it was built for a different book id.
        if (stepList == null || currentStep >= stepList.size()) {
            // init steps
            stepList = new ArrayList<>();

            // content synchronization
            addContentSyncSteps(nomadPlusLibraryBookId, false, false, false);

            // ADD VIDEOS SYNC STEP
            stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, nomadPlusLibraryBookId, 4, true));

            // Both the content steps and the media step use the given book id rather than the
            // displayed one. If the content guard rejects the id, the plan holds only the media
            // step.
            currentStep = -1;
        } else if (currentStep >= 0) {
            currentStep--;
        }
        Timber.d("New startSynchronizationForLibraryBook at step %d", currentStep);
        synchronizationInProgress = true;
        startNextStep();
        return true;
    }

    @Override
    public boolean startAppSynchronization(ISynchronizationCallback callback, @Nullable String appId, @Nullable String lastAssociatedAppId, boolean sendCallbackProgressPercent, boolean withAdaptiveStep) {
        if (synchronizationInProgress) return false;
        this.synchronizationCallback = callback;

        // init steps
        stepList = new ArrayList<>();
        // form synchronization
        stepList.add(new FormSynchronizationStep(this, networkManager, dynamicContentManager));
        // Profiling form runs after the general form step and before any content step.
        stepList.add(new ProfilingFormSynchronizationStep(this, networkManager, dynamicContentManager, userSessionManager, sharedPreferencesUtils.getMultiAppId()));
        // content synchronization
        final boolean filterLibraryBookAssoc = addContentSyncSteps(appId, true, appId == null, withAdaptiveStep);
        // The filter flag above is false only when addContentSyncSteps added nothing, and it is
        // then handed to the media step below. A null appId also makes the content steps sync all
        // content. The shared steps follow in order: nomad+ library, business, then user info.
        addSharedSyncSteps();

        // medias synchronization, in background unless progress is sent to the callback
        stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, appId, sendCallbackProgressPercent ? 0: 2, filterLibraryBookAssoc));

        // Also synchronize the last associated app
        if(sendCallbackProgressPercent && (lastAssociatedAppId != null)){
            // These extra steps never sync all content and never get the adaptive step. Their
            // media step always receives true as its filter, even when the content guard added
            // nothing for this app.
            Timber.d("Adding also foreground synchro steps for last associated app = %s", lastAssociatedAppId);
            addContentSyncSteps(lastAssociatedAppId, true, false, false);
            stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, lastAssociatedAppId, 3, true));
        }

        currentStep = -1;
        Timber.d("New startAppSynchronization at step %d for app = %s", currentStep, lastAssociatedAppId);
        synchronizationInProgress = true;
        startNextStep();
        return true;
    }


    @Override
    public boolean startOtherAppsSynchronizationContentBackground(List<String> otherAppsId, boolean withRootContent,
                                                                  boolean withAdaptiveStep, ISynchronizationCallback callback) {
        // The callback is replaced before the empty check, so a false return still leaves this
        // callback stored.
        this.synchronizationCallback = callback;

        // Refused only when there is nothing to add: no other app ids and no root content.
        if(otherAppsId.isEmpty() && !withRootContent) {
            return false;
        }

        stepList = new ArrayList<>();

        // Root content uses a null app id with syncAllContent set, and gets no media step of its
        // own.
        if(withRootContent) addContentSyncSteps(null,true, true, withAdaptiveStep);

        // then loop other apps
        for(String otherAppId : otherAppsId){
            // Each other app gets its content steps followed by its own media step. With root
            // content and apps A and B, the order is root content, A content, A media, B content,
            // B media.
            addContentSyncSteps(otherAppId,true, false, false);

            // Add videos sync step
            stepList.add(new MediasSynchronizationStep(this, networkManager,
                    contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils,
                    otherAppId, 3, true));
        }
        // Set to -1 so the run begins at index 0 of the combined list.
        currentStep = -1;
        synchronizationInProgress = true;
        startNextStep();
        return true;
    }


    /**
     * With 3 steps, a currentStep of -1, 0 or 1 starts step 0, 1 or 2. At 2 it moves to 3 and
     * starts saving. At 3, reached again after saving, it ends the run.
     */
    private void startNextStep() {
        if (stepList != null) {
            if ((currentStep < stepList.size() - 1)) {
                currentStep++;
                log("startNextStep startStep " + currentStep);
                // The step was built with this manager as its listener. The run advances only when
                // onSynchronizationStepCompleted is called.
                stepList.get(currentStep).startStep(null);
            } else if (currentStep == stepList.size() - 1) {
                // Incremented before saving so progress during and after the saving phase counts
                // every step as done, and the following startNextStep falls through to completion.
                currentStep++;
                log("startNextStep saveStepsResult");
                saveStepsResult();
            } else {
                onSynchronizationCompleted();
            }
        }
    }

    private void saveStepsResult() {

        // Calls saveStep for each step in list order on an IO thread, and observes the results on
        // the main thread. The percent of steps saved is forwarded as step progress. An exception
        // from any saveStep fails the run with a null error. Completion re-enters
        // onSynchronizationStepCompleted.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            // If the list is reset before or during this run, the observable stops without
            // completing. In that case no completion callback fires.
            final List<ISynchronizationStep> steps = stepList;
            if (steps != null) {
                int stepListSize = steps.size();
                for (int i = 0; i < stepListSize; i++) {
                    steps.get(i).saveStep();
                    if (stepList != steps) return;
                    // Percent of steps saved so far: with 3 steps this emits 33, 66 and then 100.
                    emitter.onNext((i + 1) * 100 / stepListSize);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer value) {
                        if (value != null) {
                            onSynchronizationStepProgressChanged(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable is not passed on, so the callback receives a null error
                        // for a saving failure.
                        onSynchronizationFailed(null);
                        Timber.e("Synchronization failed on saving step. On Error");
                    }

                    @Override
                    public void onComplete() {
                        // currentStep already equals the list size here. The handler therefore
                        // reports (size+1)*100/(size+1) = 100, and its startNextStep ends the run.
                        onSynchronizationStepCompleted(null);
                    }
                });
    }

    /**
     * The flag is cleared before the callback, so isSynchronizationInProgress reads false inside
     * it. stepList and currentStep are left as they are.
     */
    private void onSynchronizationCompleted() {
        synchronizationInProgress = false;
        log("onSynchronizationCompleted");
        if (synchronizationCallback != null) {
            synchronizationCallback.onSynchronizationCompleted();
            synchronizationCallback = null;
        }
        Timber.d("Synchronization Completed");
    }

    /**
     * stepList and currentStep are left at the failed step, which lets a later resume branch step
     * back and re-run that step. The error may be null when saving failed.
     */
    private void onSynchronizationFailed(Error error) {
        synchronizationInProgress = false;
        log("onSynchronizationFailed");
        if (synchronizationCallback != null) {
            synchronizationCallback.onSynchronizationFailed(error);
            synchronizationCallback = null;
        }
    }

    @Override
    public void onSynchronizationStepProgressChanged(int stepProgress) {
        // Compute global progress
        if (synchronizationInProgress && stepList != null) {
            // Integer division over the steps plus the saving phase. With 4 steps each share is
            // 20: halfway through step index 2 gives 2*20 + 10 = 50, and halfway through saving
            // (currentStep 4) gives 90. Shares round down, so with 6 steps (share 14) progress
            // reaches at most 98 before completion, and a list of 100 or more steps gets a share
            // of 0.
            final int globalDivider = 100 / (stepList.size() + 1); //number of steps + saving phase at the end
            final int progressWithoutStep = currentStep * globalDivider;
            final int stepProgInGlobal = Math.round(stepProgress / 100.0f * globalDivider);
            final int globalProgress = progressWithoutStep + stepProgInGlobal;
            // Progress is sent only while a run is flagged in progress and has a list.
            if (synchronizationCallback != null) {
                synchronizationCallback.onSynchronizationProgressChanged(globalProgress);
            }
        }
    }

    @Override
    public void onSynchronizationStepCompleted(BaseSynchronizationStep synchroStep) {
        if (stepList != null) {
            // Uses its own formula rather than the share above. With 4 steps, finishing step index
            // 1 reports 2*100/5 = 40, and finishing the saving phase reports 100. Unlike step
            // progress, this is sent without checking the in-progress flag.
            int progress = (currentStep+1) * 100 / (stepList.size() + 1); //number of steps + saving phase at the end
            if (synchronizationCallback != null) {
                synchronizationCallback.onSynchronizationProgressChanged(progress);
            }
            // Moving from one step to the next happens only through this call.
            startNextStep();
        }
    }

    @Override
    public void onSynchronizationStepFailed(Error error) {
        // One failing step ends the whole run, and the later steps in the list do not start.
        onSynchronizationFailed(error);
    }


    private void log(String message) {
        // Concatenating with an empty string turns a null message into the text null.
        if (VERBOSE) Log.v("SynchronizationManager", "" + message);
    }

    // Content synchronization steps; returns false when there is no content to synchronize
    private boolean addContentSyncSteps(@Nullable String appId, boolean sendProgressionPercent,
                                        boolean syncAllContent, boolean withAdaptiveStep) {
        // Nothing is added when root association is off, appId is null or empty, and the Adam app
        // id is either null or equal to the multi app id ignoring case. For example, with root
        // association off, a null appId and an Adam id equal to the multi id, the method returns
        // false. In every other case the category, post and quiz steps are added in that order.
        if(!isRootAssociationAllowedForContentSync
                && (TextUtils.isEmpty(appId))
                && ((sharedPreferencesUtils.getAdamAppId() == null) || (sharedPreferencesUtils.getAdamAppId().equalsIgnoreCase(sharedPreferencesUtils.getMultiAppId())))){
            return false;
        }

        stepList.add(new CategorySynchronizationStep(this, networkManager, contentManager, sharedPreferencesUtils, appId, sendProgressionPercent, syncAllContent, isRootAssociationAllowedForContentSync));
        stepList.add(new PostSynchronizationStep(this, networkManager, contentManager, sharedPreferencesUtils, appId, sendProgressionPercent, syncAllContent, isRootAssociationAllowedForContentSync));
        stepList.add(new QuizSynchronizationOptimizedStep(this, networkManager, contentManager, sharedPreferencesUtils, appId, sendProgressionPercent, syncAllContent, isRootAssociationAllowedForContentSync));

        //adaptive tree synchronization
        if (withAdaptiveStep) stepList.add(new AdaptiveSynchronizationStep(this, networkManager, contentManager));

        //database cleaning step
        if (databaseContentManager != null) {
            // The cleaning step is added only when a database content manager was given. It
            // receives the same app id, which may be null.
            stepList.add(new ContentDatabaseCleaningStep(this, appId, databaseContentManager));
        }

        return true;
    }

    // Shared synchronization steps (NOMAD PLUS, BUSINESS & USER)
    private void addSharedSyncSteps() {
        // Order matters for the plan: the nomad+ library step, then the business steps, then the
        // user info step.
        addNomadPlusSyncSteps();
        addBusinessSyncSteps();
        addUserSyncSteps();
    }

    // Only when Nomad Plus is configured
    private void addNomadPlusSyncSteps() {
        // Adds one library step, and only when nomad+ is configured. Otherwise nothing is added.
        if(nomadPlusManager.isNomadPlusConfigured()) {
            // The library book importer is passed as null when there is no database content
            // manager.
            stepList.add(new LibrarySynchronizationStep(this, networkManager, contentManager, new LibraryBooksZipManager(context, networkManager, contentManager), nomadPlusManager, sharedPreferencesUtils, syncLibraryAffinitaire,
                    databaseContentManager != null ? new LibraryBookFilesImporter(context, databaseContentManager, new FileContentStorage(context)) : null));
        }
    }

    private void addBusinessSyncSteps() {
        // add business synchro steps
        if(syncBusinessData) {
            // Both business steps share the lazily built network service. Each step creates its
            // own FileContentStorage for FileBusinessManager.getInstance.
            stepList.add(new MyFutureSynchronizationStep(this, businessNetworkService(), FileBusinessManager.getInstance(new FileContentStorage(context)), sharedPreferencesUtils, true));
            stepList.add(new EventSynchronizationStep(this, businessNetworkService(), FileBusinessManager.getInstance(new FileContentStorage(context)), true));
        }
    }

    /** One business network service for every manager: it registers itself on the network manager. */
    private static IBusinessNetworkService businessNetworkService;

    /**
     * Built on first use from this manager's session and network managers. Because the field is
     * static, managers created later reuse that first instance and its dependencies.
     */
    private IBusinessNetworkService businessNetworkService() {
        if (businessNetworkService == null) {
            businessNetworkService = new BusinessNetworkService(userSessionManager, networkManager);
        }
        return businessNetworkService;
    }

    private void addUserSyncSteps() {
        // Added with no feature flag, so every plan that calls this gets the user info step.
        stepList.add(new UserInfosSynchronizationStep(this, networkManager, userSessionManager));
    }

    @Override
    public boolean stopCurrentMediasBackgroundSynchronization() {
        // Acts only on a one-step list whose step is a media step reporting background sync. Any
        // longer list is left alone and false is returned.
        if(stepList!=null && stepList.size()==1) {
            for (ISynchronizationStep step : stepList) {
                try{
                    if (step instanceof MediasSynchronizationStep && ((MediasSynchronizationStep) step).isBackgroundSync()) {
                        Timber.w("stop current background media synchronization");
                        ((MediasSynchronizationStep) step).forceStopStep();
                        // resetSteps drops the list, so later completion callbacks from the
                        // stopped step find a null list and are ignored. synchronizationCallback
                        // is not cleared.
                        resetSteps();
                        return true;
                    }
                }
                catch(Exception e){
                    // An exception from the check or the stop is only logged, and the method then
                    // returns false.
                    Timber.e("Error stopping background media synchronization");
                }
            }
        }
        return false;
    }

    private void resetSteps() {
        stepList = null;
        currentStep = -1;
        synchronizationInProgress = false;
    }

    @Override
    public boolean stopCurrentSynchronizationBeforeNewSynchronization() {
        // Tries the media stop first. If that already reset, stepList is null and the check below
        // is skipped, but the true result is kept.
        boolean hasJustStoppedSync = stopCurrentMediasBackgroundSynchronization();

        // Check if a full synchronization is currently running
        if(stepList!=null && stepList.size()>0){
            try {
                Timber.w("stop current synchronization for steps " +stepList.size());
                // Dropping the list does not call into the running step. A later completion from
                // that step is ignored while stepList is null.
                resetSteps();
            }
            catch(Exception e){
                Timber.e("Error stopping running synchronization");
            }
            hasJustStoppedSync = true;
        }

        return hasJustStoppedSync;
    }

    /**
     * databaseContentManager may be null: that drops the content database cleaning step and the
     * library book importer from every plan.
     */
    public SynchronizationManager(Context context, NetworkManager networkManager, IStaticContentManager contentManager, IDynamicContentManager dynamicContentManager,
                                  UserSessionManager userSessionManager, IStatsManager statsManager, INomadPlusManager nomadPlusManager, IStaticContentManager databaseContentManager,
                                  SharedPreferencesUtils sharedPreferencesUtils, boolean syncBusinessData, boolean syncStats, boolean syncLibraryAffinitaire,
                                  boolean syncAppEvents, boolean syncFavorites, boolean syncRanking, boolean isRootAssociationAllowedForContentSync) {
        this.userSessionManager = userSessionManager;
        // Keeps the application context rather than the one passed in, so the manager does not
        // hold on to an Activity.
        this.context = context.getApplicationContext();
        this.networkManager = networkManager;
        this.contentManager = contentManager;
        this.databaseContentManager = databaseContentManager;
        this.dynamicContentManager = dynamicContentManager;
        this.sharedPreferencesUtils = sharedPreferencesUtils;
        this.syncBusinessData = syncBusinessData;
        this.statsManager = statsManager;
        this.syncStats = syncStats;
        this.syncLibraryAffinitaire = syncLibraryAffinitaire;
        this.nomadPlusManager = nomadPlusManager;
        this.syncAppEvents = syncAppEvents;
        this.syncFavorites = syncFavorites;
        this.syncRanking = syncRanking;
        this.isRootAssociationAllowedForContentSync = isRootAssociationAllowedForContentSync;
    }
}
