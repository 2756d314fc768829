/*
 * Builds the discipline list for one course tab and pushes it to an MVP view, and loads the
 * promotional ads shown around that list. loadData runs getResultData on the io scheduler, then
 * delivers its ResultData on the main thread to onDataRetrieved and refreshViewList. In the cahier
 * flavor, each top-level subcategory that has children becomes a header item followed by its
 * children, which carry a quiz score and a completion percentage. Other flavors list the tab's
 * direct subcategories, then a separate Nomad Plus section. While items are built, actuDiscipline
 * is recorded; later, refreshViewList and the quiz-actu button read it.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.ads.AdLoaderCallback;
import com.jaldevan.balthazar.android.core.ads.AdsManager;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.balthazar.android.ads.model.AdType;
import com.jaldevan.balthazar.android.ads.model.INomadAd;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage;
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils;
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager;
import com.jaldevan.balthazar.android.content.model.CategoryLibraryType;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.content.model.CategoryHighlighTag;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.user.service.UserProfileUtils;
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.DisciplineListNavigationUtils;
import com.jaldevan.balthazar.android.utils.AppEventsManager;
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils;
import com.jaldevan.balthazar.android.utils.ContentUtils;
import com.jaldevan.balthazar.android.app.FlavorUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
class CourseDisciplineListPresenter extends BasePresenter<CourseDisciplineListMvp.IView> implements CourseDisciplineListMvp.IPresenter {

    private final IAnalyticsManager analyticsManager;
    private final ILibraryBookContentDatasource contentDataSource;
    private final IContentDatasource datasource;
    private final IContentProgressionManager contentProgressionManager;
    private final AdsManager adsManager;
    private final AppConfigurations appConfigurations;
    private final SharedPreferencesUtils sharedPreferencesManager;
    private final boolean isScreenshotMode;
    /**
     * Set to the last built item whose category has the ACTU highlight tag or the ACTU library
     * type, so with several matches the last in build order wins. It is never reset to null when
     * data reloads.
     */
    private CourseDisciplineListItem actuDiscipline;
    private boolean showingHeaderCard;
    private boolean rgpdDialogDisplayed = false;
    /**
     * Disposable of the running load; kept so releaseSubscription can cancel it, and cleared once
     * disposed.
     */
    private Disposable subscription;
    /**
     * Last value passed to refreshViewList, stored even when it is null or no view is attached.
     */
    private ResultData resultData;
    private NativeCustomTemplateAd salonVirtuelAd;
    private final NetworkManager networkManager;
    private final ILoginDatasource loginDatasource;

    /**
     * Limits the Nomad Plus auto-promo displayed event to once per presenter instance.
     */
    private boolean isAutoPromoAppEventSent = false;
    private final LibraryBookManager libraryBookManager;
    private final INomadPlusManager nomadPlusManager;
    private final AppEventsManager appEventManager;

    CourseDisciplineListPresenter(IContentDatasource datasource,
                                  ILibraryBookContentDatasource contentDataSource,
                                  IContentProgressionManager contentProgressionManager,
                                  IAnalyticsManager analyticsManager,
                                  AdsManager adsManager,
                                  SharedPreferencesUtils sharedPreferencesManager,
                                  NetworkManager networkManager,
                                  ILoginDatasource loginDatasource,
                                  IStatsManager statsManager,
                                  LibraryBookManager libraryBookManager,
                                  INomadPlusManager nomadPlusManager,
                                  AppEventsManager appEventManager,
                                  boolean isScreenshotMode) {
        // Stores the collaborators and sends the page view once at construction; the flavor
        // decides which analytics page is reported.
        this.analyticsManager = analyticsManager;
        this.contentDataSource = contentDataSource;
        this.datasource = datasource;
        this.contentProgressionManager = contentProgressionManager;
        this.adsManager = adsManager;
        if (FlavorUtils.isAppCahier()) {
            this.analyticsManager.sendPage(AnalyticsPage.CAHIER_COURSE_AND_QUIZ);
        } else {
            this.analyticsManager.sendPage(AnalyticsPage.COURSE_AND_QUIZ);
        }
        this.sharedPreferencesManager = sharedPreferencesManager;
        this.networkManager = networkManager;
        this.loginDatasource = loginDatasource;
        this.libraryBookManager = libraryBookManager;
        this.nomadPlusManager = nomadPlusManager;
        this.appEventManager = appEventManager;
        this.isScreenshotMode = isScreenshotMode;

        // Configurations are read once here, so later changes to them are not seen by this
        // instance.
        this.appConfigurations = datasource.getAppConfigurations();

        // The home display counter only moves when a config exists and its GDPR threshold is
        // positive; a null config or a threshold of 0 leaves it unchanged.
        if (appConfigurations != null && appConfigurations.numberOfHomeDisplayBeforeGDPR() > 0) {
            sharedPreferencesManager.increaseHomeDisplayedCount();
        }
    }

    @Override
    public void loadSalonVirtuelAd() {
        // Does nothing without an ads manager; a failed load is ignored, so the top slot simply
        // stays empty.
        if (adsManager != null) {
            adsManager.loadAd(AdsType.AUTO_PROMO_SALON_VIRTUEL, false, new AdLoaderCallback() {
                @Override
                public void onCustomTemplateAdLoaded(@NonNull NativeCustomTemplateAd ad) {
                    // The ad is kept even when no view is attached; display and the displayed
                    // event both need a view.
                    salonVirtuelAd = ad;
                    if (salonVirtuelAd != null && view != null) {
                        view.displayTopAd(ad);
                        appEventManager.trackAppEvent(appEventManager.createAdDisplayedAppEvent(ad, AdsType.AUTO_PROMO_SALON_VIRTUEL));
                    }
                }

                @Override
                public void onAdFailedToLoad() {

                }
            });
        }
    }

    @Override
    public void loadData(String categoryIdFromTab) {
        loadDataInternal(categoryIdFromTab);
    }

    private void loadDataInternal(String categoryIdFromTab) {
        // The progress bar appears only before any data is shown, so a reload keeps the current
        // list visible instead of blanking it.
        if (!view.hasDisplayedData()) {
            view.displayProgressBar();
        }
        // getResultData runs on an io thread through the datasources, and each result is handled
        // on the main thread because it touches the view.
        Observable.<ResultData>create(e -> {
            e.onNext(getResultData(categoryIdFromTab));
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultData>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(@NonNull ResultData resultData) {
                        onDataRetrieved(resultData);
                    }

                    // On error, the view is refreshed with an empty result. This has no items, so
                    // refreshViewList shows the error view.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        releaseSubscription();
                        onDataRetrieved(new ResultData());
                    }

                    @Override
                    public void onComplete() {
                        releaseSubscription();
                    }
                });
    }

    /**
     * Early returns leave items null. A missing tab category or a tab without subcategories
     * therefore yields a result that refreshViewList turns into the error view.
     */
    @NonNull
    private ResultData getResultData(String categoryIdFromTab) {
        ResultData resultData = new ResultData();
        resultData.category = contentDataSource.getCategory(categoryIdFromTab);
        if (resultData.category == null) {
            return resultData;
        }
        List<Category> courseCategoriesForCurrentTab = contentDataSource.getCategorySubcategories(resultData.category);
        if (courseCategoriesForCurrentTab == null
                || courseCategoriesForCurrentTab.isEmpty()) {
            return resultData;
        }
        // The list is created only after the checks above, so a non-null items list implies a
        // non-null category, which refreshViewList relies on.
        resultData.items = new ArrayList<>();
        if (FlavorUtils.isAppCahier()) {
            // Both progression maps are fetched once before the loop and shared by every
            // discipline in the tab, which avoids one query per category.
            Map<String, CategoryWithIconContentProgression> finishedQuizzesInCurrentTabByCat = contentProgressionManager.getGlobalQuizResultsByDiscipline(null, false);
            Map<String, CategoryWithIconContentProgression> finishedChsInCurrentTabByCat = contentProgressionManager.getGlobalCourseChaptersCheckedByDiscipline(null);

            for (Category category : courseCategoriesForCurrentTab) {
                List<Category> sousRubriquesOfCategory = contentDataSource.getCategorySubcategories(category);
                // A top-level category with no children is skipped entirely, header included, so
                // no empty heading ever appears.
                if (sousRubriquesOfCategory == null
                        || sousRubriquesOfCategory.isEmpty()) {
                    continue;
                }
                File iconFile = ContentUtils.INSTANCE.getIconFile(category, contentDataSource);
                // Header item: the course, quiz and third flags are all false and no score or
                // completion is set; its children are appended right after it.
                CourseDisciplineListItem currentDiscipline = CourseDisciplineListItem.create(
                        category,
                        false,
                        false,
                        false,
                        ContentUtils.INSTANCE.getDoNotForceColorizationForIconValue(category, contentDataSource),
                        iconFile
                );
                resultData.items.add(currentDiscipline);
                addChildrenDisciplineToResult(resultData, sousRubriquesOfCategory, finishedQuizzesInCurrentTabByCat, finishedChsInCurrentTabByCat, false);
            }
        } else {
            // Passing null maps here means non-cahier items get no score or completion.
            addChildrenDisciplineToResult(resultData, courseCategoriesForCurrentTab, null, null, false);
            addNomadPlusDisciplines(resultData);
        }
        return resultData;
    }

    /**
     * Fills the Nomad Plus section from the first NOMAD_PLUS category. If there is none, or it has
     * no subcategories, categoryNomadPlus and itemsNomadPlus stay null.
     */
    private void addNomadPlusDisciplines(ResultData resultData) {
        Category nomadPlus = contentDataSource.getFirstCategoryForContentType(ContentType.NOMAD_PLUS);
        if (nomadPlus != null) {
            List<Category> courseCategoriesForCurrentTab = contentDataSource.getCategorySubcategories(nomadPlus);
            if (courseCategoriesForCurrentTab.isEmpty()) {
                return;
            }

            resultData.categoryNomadPlus = nomadPlus;
            // The list must exist before the call below, because items built with nomadPlusHome
            // true are appended to it.
            resultData.itemsNomadPlus = new ArrayList<>();
            addChildrenDisciplineToResult(resultData, courseCategoriesForCurrentTab, null, null, true);
        }
    }

    /**
     * Returns -1 when the category has no quiz progression or none completed, which sets "no score
     * yet" apart from a real score of 0. Otherwise the correct and completed counts go to
     * CalculationUtils.getScore.
     */
    private float computeDisciplineScore(Map<String, CategoryWithIconContentProgression> finishedQuizzesInCurrentTabByCat, Category category) {
        float score;
        CategoryWithIconContentProgression progression = finishedQuizzesInCurrentTabByCat.get(category.id());
        if (progression != null && progression.numberOfContentCompleted() > 0) {
            score = CalculationUtils.getScore(progression.getNumberOfContentCorrect(), progression.numberOfContentCompleted());
        } else {
            score = -1;
        }
        return score;
    }

    /**
     * Completion is (finished quiz subcategories + correct chapter count) / (quiz subcategory
     * count + chapter total). Example: 3 of 4 subcategories finished, with 2 of 6 chapters →
     * (3+2)/(4+6) = 0.5, which the caller scales to 50. A zero denominator gives 0 instead of
     * dividing by zero.
     */
    private float computeDisciplineCompletion(Map<String, CategoryWithIconContentProgression> finishedQuizzesInCurrentTabByCat,
                                              Map<String, CategoryWithIconContentProgression> finishedChsInCurrentTabByCat, Category category) {

        CategoryWithIconContentProgression quizzProgression = finishedQuizzesInCurrentTabByCat.get(category.id());
        int nbCompletedChildren = 0;
        int totalNbChildren = 0;
        if (quizzProgression != null && quizzProgression.getChildrenCategoryProgressions() != null) {
            for (CategoryWithIconContentProgression subRubriqueProgression : quizzProgression.getChildrenCategoryProgressions()) {
                if (subRubriqueProgression.isFinished()) {
                    nbCompletedChildren++;
                }
                totalNbChildren++;
            }
        }
        int currentChsAndQuizCalculated = 0;
        int numberOfContentCorrect = 0;
        CategoryWithIconContentProgression chapterProgression = finishedChsInCurrentTabByCat.get(category.id());
        if (chapterProgression != null) {
            currentChsAndQuizCalculated = chapterProgression.getNumberOfContentTotal();
            numberOfContentCorrect = chapterProgression.getNumberOfContentCorrect();
        }
        totalNbChildren += currentChsAndQuizCalculated;
        float completion;
        if (totalNbChildren > 0) {
            completion = (float) (nbCompletedChildren + numberOfContentCorrect) / (float) (totalNbChildren);
        } else {
            completion = 0;
        }
        return completion;
    }

    /**
     * Turns categories into list items. The availability pair gives quiz availability as first and
     * course availability as second, and a null Boolean counts as false. Categories with neither
     * are skipped, but index still advances, so index is the position in the source list, not in
     * the output.
     */
    private void addChildrenDisciplineToResult(ResultData resultData, List<Category> courseCategoriesForCurrentTab, Map<String, CategoryWithIconContentProgression> finishedQuizzesInCurrentTabByCat, Map<String, CategoryWithIconContentProgression> finishedChsInCurrentTabByCat, boolean nomadPlusHome) {
        int index = 0;
        for (Category category : courseCategoriesForCurrentTab) {
            Pair<Boolean, Boolean> coursAndQuizAvailability = contentDataSource.areCourseAndQuizAvailable(category);
            boolean isExerciceRubrique = coursAndQuizAvailability.first != null && coursAndQuizAvailability.first;
            boolean isCourseRubrique = coursAndQuizAvailability.second != null && coursAndQuizAvailability.second;
            if (!isExerciceRubrique && !isCourseRubrique) {
                ++index;
                continue;
            }
            File iconFile = ContentUtils.INSTANCE.getIconFile(category, contentDataSource);
            CourseDisciplineListItem currentDiscipline = CourseDisciplineListItem.create(
                    category,
                    isCourseRubrique,
                    isExerciceRubrique,
                    false,
                    ContentUtils.INSTANCE.getDoNotForceColorizationForIconValue(category, contentDataSource),
                    iconFile
            );
            // Score needs the quiz map, and completion needs both maps; only the cahier path
            // passes them.
            if (finishedQuizzesInCurrentTabByCat != null) {

                float score = computeDisciplineScore(finishedQuizzesInCurrentTabByCat, category);
                currentDiscipline.setGlobalScore(score);
                if (finishedChsInCurrentTabByCat != null) {
                    currentDiscipline.setCompletion(computeDisciplineCompletion(finishedQuizzesInCurrentTabByCat, finishedChsInCurrentTabByCat, category) * 100);
                }
                // Screenshot mode overwrites the first three source positions with random values.
                // Index 0 gets a score of 50–99 and completion 70–90, index 1 gets 20–50 and
                // 50–75, index 2 gets 40–80 and 10–40. Later items keep their computed values.
                if (isScreenshotMode) {
                    if (index == 0) {
                        currentDiscipline.setGlobalScore(CalculationUtils.randomBetween(50, 99));
                        currentDiscipline.setCompletion(CalculationUtils.randomBetween(70, 90));
                    } else if (index == 1) {
                        currentDiscipline.setGlobalScore(CalculationUtils.randomBetween(20, 50));
                        currentDiscipline.setCompletion(CalculationUtils.randomBetween(50, 75));
                    } else if (index == 2) {
                        currentDiscipline.setGlobalScore(CalculationUtils.randomBetween(40, 80));
                        currentDiscipline.setCompletion(CalculationUtils.randomBetween(10, 40));
                    }
                }
            }
            // Only the main flavor enriches course-only disciplines through
            // DisciplineListNavigationUtils; items with quizzes are left as created.
            if (FlavorUtils.isAppMain() && isCourseRubrique && !isExerciceRubrique) {
                DisciplineListNavigationUtils.INSTANCE.completeCourseDisciplineItem(currentDiscipline, contentDataSource, isCourseRubrique, isExerciceRubrique);
            }
            currentDiscipline.setFromHomeNomadPlus(nomadPlusHome);
            if (currentDiscipline.category() != null
                    && (CategoryHighlighTag.ACTU == currentDiscipline.category().getHighlightTag() || CategoryLibraryType.ACTU == currentDiscipline.category().getLibraryType())) {
                actuDiscipline = currentDiscipline;
            }
            // nomadPlusHome picks the target list, and that list must already be non-null.
            if (nomadPlusHome) {
                resultData.itemsNomadPlus.add(currentDiscipline);
            } else {
                resultData.items.add(currentDiscipline);
            }
            ++index;
        }
    }

    /**
     * The toolbar title is set only when a tab category was found; the list or error view is
     * refreshed in every case.
     */
    private void onDataRetrieved(@Nullable ResultData resultData) {
        if (resultData != null) {
            if (resultData.category != null) {
                view.setupToolbar(resultData.category.getTitle(), false);
            }

            refreshViewList(resultData);
        } else {
            refreshViewList(null);
        }
    }

    @Override
    public void loadAutoPromo() {
        // The auto-promo loads only with an ads manager, when Nomad Plus can be bought and the
        // current library book shows main content.
        if (adsManager != null && nomadPlusManager.isNomadPlusPurchasable() && libraryBookManager.isCurrentLibraryBookDisplayedMainContent()) {
            adsManager.loadAdsForList(AdsType.AUTO_PROMO_NOMAD_PLUS, false, new AdLoaderCallback() {
                @Override
                public void onCustomTemplateAdLoaded(@NonNull NativeCustomTemplateAd ad) {
                    // The impression is recorded as soon as the ad is shown, while the displayed
                    // app event waits for onAutoPromoAdVisible.
                    if (view != null) {
                        ad.recordImpression();
                        view.displayAutoPromoAd(ad);
                    }
                }

                @Override
                public void onAdFailedToLoad() {

                }
            });
        }
    }

    /**
     * Analytics and the app event fire first. The navigation utility then gets the first chance to
     * handle the tap for dimension tests or result display, and only when it returns false does
     * the item open its single quiz chapter or its discipline content.
     */
    @Override
    public void onClickItem(CourseDisciplineListItem item) {
        AnalyticsUtils.INSTANCE.trackOpenDisciplineEvent(analyticsManager, item.category().getTitle());

        appEventManager.trackAppEvent(appEventManager.createDisciplineClickedAppEvent(item.category()));

        if (!DisciplineListNavigationUtils.INSTANCE.processDimensionTestAndResultDisplayType(view, contentDataSource, contentProgressionManager, item.category())) {
            if (item.getSingleQuizChapterToOpenDirectly() != null) {
                view.openDirectlyChapterQuiz(item);
            } else {
                view.displayDisciplineContent(item);
            }
        }
    }

    /**
     * Tablet preselection sends the analytics event but no app event, and skips the dimension-test
     * check, opening content directly.
     */
    @Override
    public void onFirstItemPreselectedForTablet(CourseDisciplineListItem item) {
        AnalyticsUtils.INSTANCE.trackOpenDisciplineEvent(analyticsManager, item.category().getTitle());
        view.displayDisciplineContent(item);
    }

    @Override
    public void onAutoPromoAdVisible(NativeCustomTemplateAd ad) {
        // Later visibility callbacks for the same presenter send nothing more.
        if (!isAutoPromoAppEventSent) {
            appEventManager.trackAppEvent(appEventManager.createAdDisplayedAppEvent(ad, AdsType.AUTO_PROMO_NOMAD_PLUS));
            isAutoPromoAppEventSent = true;
        }
    }

    public void trackDisplayAdEvent(AdsType adsType, NativeCustomTemplateAd ad) {
        // not used
    }

    @Override
    public void trackDisplayAdEvent(AdType adsType, INomadAd ad) {
        // not used: this list's ads come as NativeCustomTemplateAd
    }

    @Override
    public void onAdClicked(AdType adsType, INomadAd ad) {
        // not used: this list's ads come as NativeCustomTemplateAd (the overload below)
    }

    @Override
    public void onAdClicked(AdsType adsType, NativeCustomTemplateAd ad) {
        // The link opens before the click is tracked, with the slot type the caller passes in.
        view.launchAdLink(ad);
        appEventManager.trackAppEvent(appEventManager.createAdClickedAppEvent(ad, adsType));
    }

    /**
     * Returns without display when no view is attached or the result is null. Non-empty items show
     * the list, and the cahier flavor (Fondation Orange) omits the Nomad Plus section. Null or
     * empty items show the error view, flagged by whether an app association exists for this app.
     */
    private void refreshViewList(ResultData resultData) {
        this.resultData = resultData;
        if (view == null || resultData == null) {
            return;
        }

        List<CourseDisciplineListItem> disciplines = resultData.items;

        if (disciplines != null && !disciplines.isEmpty()) {
            if (FlavorUtils.isAppFondationOrange()) {
                view.setDisciplineList(disciplines);
                view.displayContentList();
            } else {
                view.setDisciplineList(disciplines);
                view.displayContentList();

                // The Nomad Plus description is null when no such category was found, and
                // itemsNomadPlus may be null as well; the view receives them as is.
                view.displayNomadPlusSection(resultData.category.getDescription(), resultData.categoryNomadPlus != null ? resultData.categoryNomadPlus.getDescription() : null, resultData.itemsNomadPlus);
            }

            // actuDiscipline survives reloads, so the quiz-actu button stays shown once any load
            // has found an ACTU discipline.
            if (actuDiscipline != null) {
                view.showQuizActu();
            }
        } else {
            view.displayErrorView(UserProfileUtils.isAppAssociationExistsForThisApp(loginDatasource, sharedPreferencesManager));
        }
    }

    @Override
    public void releaseSubscription() {
        // Disposes only a live subscription; the field is cleared only in that branch.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    public void onErrorButtonClicked() {
        view.launchProfilingScreen();
    }

    @Override
    public void onShareButtonClicked(CharSequence shareSubject) {
        // shareSubject must be non-null, since toString is called on it; the share is reported
        // with the "app_home" source.
        view.displayShareDialog(SharingType.APPLICATION_FROM_DISCIPLINE, null, null, shareSubject.toString());
        AnalyticsUtils.INSTANCE.trackShareActionFrom(analyticsManager, "app_home");
    }

    @Override
    public void resetSharingCardCount() {
        // The opened-app counter resets only while the header card flag is set.
        if (showingHeaderCard) {
            sharedPreferencesManager.resetAppOpenedCountForNextTime();
        }
    }

    @Override
    public void onQuizOfDayButtonClicked() {
        view.launchQuizOfTheDay();
    }

    @Override
    public void onQuizActuButtonClicked() {
        // Reuses onClickItem, so the actu shortcut gets the same analytics and navigation as
        // tapping the item; nothing happens if no ACTU discipline was found.
        if (actuDiscipline != null) {
            onClickItem(actuDiscipline);
        }
    }

    /**
     * Carries one load's output from the io thread to the main thread. A null items list means
     * nothing to show; the Nomad Plus fields stay null in the cahier flavor or when there is no
     * such content.
     */
    private class ResultData {
        Category category;
        List<CourseDisciplineListItem> items;

        Category categoryNomadPlus;
        List<CourseDisciplineListItem> itemsNomadPlus;

    }
}
