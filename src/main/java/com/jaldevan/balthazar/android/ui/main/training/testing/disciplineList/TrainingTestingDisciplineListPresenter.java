/*
 * Loads a category's subcategories into list items on an IO thread. It then hands the list to the
 * view on the main thread and routes item clicks to the results, category, quiz or wording screen.
 * onCategoryLoaded, called from the base presenter, starts loadData, whose background work fills
 * the shared itemList field; refreshViewItemList later reads that field to choose between the
 * content view and the empty view. setTrainingType and setIconDimension should be called before a
 * category loads, because buildItemsList reads trainingType and the icon size while building. The
 * latest load's disposable is kept in subscription so that releaseSubscriptions can dispose it.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.ads.model.AdType;
import com.jaldevan.balthazar.android.ads.model.INomadAd;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils;
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager;
import com.jaldevan.balthazar.android.core.utils.BitmapUtils;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType;
import com.jaldevan.balthazar.android.ui.core.UiProgressionStatus;
import com.jaldevan.balthazar.android.ui.core.contentCallback.ChapterResetQuestionsCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.content.model.TrainingType;
import com.jaldevan.balthazar.android.utils.AppEventsManager;
import com.jaldevan.balthazar.android.utils.ContentUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the discipline list. It also receives reset-question callbacks for its own item
 * type, so a reset can update one item and redraw the list without a reload.
 */
@Deprecated
class TrainingTestingDisciplineListPresenter extends  GetCategoryPresenter<TrainingTestingDisciplineListMvp.IView>
        implements TrainingTestingDisciplineListMvp.IPresenter, ChapterResetQuestionsCallbackCaller<TrainingTestingDisciplineListItem> {

    /**
     * Read once in the constructor; when null, increaseViewedCount never counts a display.
     */
    private final AppConfigurations appConfigurations;
    private final ILoginDatasource loginDataSource;
    private final IStatsManager statsManager;
    private final SharedPreferencesUtils sharedPreferencesManager;
    private final IContentProgressionManager contentProgressionManager;
    private final IAnalyticsManager analyticsManager;
    private final LibraryBookManager libraryBookManager;

    /**
     * Null until setTrainingType is called, and then neither the EXAM branch in buildItemsList nor
     * the TESTING branch in increaseViewedCount runs.
     */
    private TrainingType trainingType;
    /**
     * Target size for decoding category icons; both values stay 0 until setIconDimension is
     * called.
     */
    private int iconWidth;
    private int iconHeight;
    private boolean rgpdDialogDisplayed;
    /**
     * Set to false by checkShowSharingCard on every non-empty refresh; resetSharingCardCount acts
     * only while it is true.
     */
    private boolean showingSharing;

    /**
     * Replaced as a whole by buildItemsList on the IO thread and read on the main thread; null
     * until the first build finishes.
     */
    private List<TrainingTestingDisciplineListItem> itemList;
    /**
     * Holds the disposable of the most recent load, because each call to loadData overwrites it.
     */
    private Disposable subscription;
    private final AppEventsManager appEventsManager;



    TrainingTestingDisciplineListPresenter(@NonNull IContentDatasource contentDataSource,
                                           @NonNull ILibraryBookContentDatasource libraryBookContentDataSource,
                                           @NonNull IContentProgressionManager contentProgressionManager,
                                           IAnalyticsManager analyticsManager,
                                           SharedPreferencesUtils sharedPreferencesManager,
                                           ILoginDatasource loginDataSource,
                                           IStatsManager statsManager,
                                           LibraryBookManager libraryBookManager,
                                           AppEventsManager appEventsManager) {
        // The library-book source goes first and is used through lbContentDataSource for
        // subcategories, icon flags and course/quiz availability.
        super(libraryBookContentDataSource,contentDataSource);
        this.contentProgressionManager = contentProgressionManager;
        this.sharedPreferencesManager = sharedPreferencesManager;
        this.analyticsManager = analyticsManager;
        this.loginDataSource = loginDataSource;
        this.statsManager = statsManager;
        this.libraryBookManager = libraryBookManager;
        this.appEventsManager = appEventsManager;
        this.appConfigurations = contentDataSource.getAppConfigurations();
    }

    @Override
    protected void onCategoryLoaded(final Category category) {
        // A null category starts no load, so no progress indicator is shown.
        if (category != null) {
            loadData(category);
        }
    }

    private void loadData(final Category category) {
        // Shown before the background work starts and hidden only in onComplete or onError.
        view.showProgress();

        // The emitter builds into the itemList field and then emits that field; onNext ignores its
        // argument and refreshes from the field instead.
        Observable.create((ObservableOnSubscribe<List<TrainingTestingDisciplineListItem>>) e -> {
            buildItemsList(lbContentDataSource.getCategorySubcategoriesWithIcon(category));
            e.onNext(itemList);
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TrainingTestingDisciplineListItem>>() {
                    // Each observer keeps its own disposable, so completion disposes this load
                    // even if a newer load has already replaced the subscription field.
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        subscription = d;
                    }

                    @Override
                    public void onNext(List<TrainingTestingDisciplineListItem> homeScreenItems) {
                        // The view may have been detached by the time the result reaches the main
                        // thread.
                        if (view != null) {
                            refreshViewItemList();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure itemList keeps its previous value, so the refresh redraws the
                        // last good list, or shows the empty view if nothing has loaded yet.
                        Log.e("TrainingTestingDisciplineListPresenter", "Discipline list loading failed", e);
                        releaseSubscription(disposable);

                        if (view != null) {
                            view.hideProgress();
                            refreshViewItemList();
                        }
                    }

                    @Override
                    public void onComplete() {
                        releaseSubscription(disposable);

                        if (view != null) {
                            view.hideProgress();
                        }
                    }
                });
    }

    private void buildItemsList(@NonNull List<CategoryWithIcon> categories) {
        // The list is presized to the subcategory count, because there is exactly one item per
        // subcategory.
        List<TrainingTestingDisciplineListItem> items = new ArrayList<>(categories.size());

        TrainingTestingDisciplineListItem item;
        for (CategoryWithIcon categoryWithIcon : categories) {
            item = TrainingTestingDisciplineListItem.create(categoryWithIcon.getCategory());

            // An icon is decoded only when both the icon and its media file exist; otherwise the
            // item keeps no bitmap.
            if (categoryWithIcon.getIcon() != null && categoryWithIcon.getIcon().getMediaFile() != null) {
                Bitmap categoryIcon = BitmapUtils.INSTANCE.readBitmapFromFile(categoryWithIcon.getIcon().getMediaFile(), this.iconWidth, this.iconHeight);
                item.setCategoryIcon(categoryIcon);
            }

            item.setDoNotForceIconColorization(ContentUtils.INSTANCE.getDoNotForceColorizationForIconValue(categoryWithIcon.getCategory(), lbContentDataSource));
            // Exam progression is set only in EXAM mode and only for disciplines without chapter
            // subcategories, because disciplines with chapters open a category screen instead.
            if (TrainingType.EXAM == trainingType) {
                if(!isDisciplineWithChapters(categoryWithIcon.getCategory())) {
                    item.setExamProgression(contentProgressionManager.getExamProgression(categoryWithIcon.getCategory()));
                }
            }

            item.setProgression(contentProgressionManager.getCategoryContentProgressionForCategory(categoryWithIcon.getCategory()));
            // The pair's first value means courses are available and its second means quizzes are;
            // a null pair marks both as unavailable.
            Pair<Boolean, Boolean> courseAndQuizAvailable = lbContentDataSource.areCourseAndQuizAvailable(categoryWithIcon.getCategory());
            item.setHasQuizzes(courseAndQuizAvailable != null ? courseAndQuizAvailable.second : false);
            item.setHasCourses(courseAndQuizAvailable != null ? courseAndQuizAvailable.first : false);

            items.add(item);
        }
        // The field is assigned only after the loop finishes, so an exception partway through
        // leaves the previous list in place.
        itemList = items;
    }

    @Override
    public void setTrainingType(TrainingType trainingType) {
        this.trainingType = trainingType;
    }

    @Override
    public void setIconDimension(int iconWidth, int iconHeight) {
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
    }

    @Override
    public void onDisciplineClicked(@NonNull TrainingTestingDisciplineListItem item) {
        Category category = item.category();
        UiProgressionStatus status = item.status();

        if (UiProgressionStatus.FINISHED.equals(status)) {
            view.launchQuizResultsScreen(category, trainingType);
        } else{
            if(isDisciplineWithChapters(category)) {
                view.launchCategoryScreen(item, trainingType);
            } else if(TextUtils.isEmpty(category.getContent())){
                view.launchQuizScreen(category, trainingType);
            } else {
                view.launchTrainingWordingScreen(category, trainingType);
            }
        }

        this.appEventsManager.trackAppEvent(this.appEventsManager.createDisciplineClickedAppEvent(category));
    }

    /**
     * Returns true as soon as any child has type CATEGORY; a null category, a null or empty child
     * list, or children of other types only all give false.
     */
    private boolean isDisciplineWithChapters(@Nullable Category category){
        if (category != null && category.getChildList() != null && !category.getChildList().isEmpty()) {
            for(ContentChild childContent : category.getChildList()){
                if(ContentChildType.CATEGORY == childContent.getType()){
                    return true;
                }
            }
        }
        return  false;
    }

    @Override
    public void refreshProgression() {
    }

    @Override
    public void onShareButtonClicked(CharSequence shareLinkDescription) {
        // The dialog gets the APPLICATION sharing type with both middle arguments null. A null
        // description throws before the dialog opens, because toString is called while the
        // arguments are evaluated.
        view.displayShareDialog(SharingType.APPLICATION, null, null, shareLinkDescription.toString());
        AnalyticsUtils.INSTANCE.trackShareActionFrom(analyticsManager, "app_home");
    }

    @Override
    public void onAdClicked(AdType adType, INomadAd ad) {
    }

    @Override
    public void onResetQuestionsCompleted(TrainingTestingDisciplineListItem category, CategoryContentProgression updatedProgression) {
        if (category != null) {
            category.setProgression(updatedProgression);
            category.setExamProgression(null);
            refreshViewItemList();
        }
    }

    /**
     * The content view is shown only for a non-empty list; a null or empty list shows the empty
     * view.
     */
    private void refreshViewItemList() {
        if (view != null) {
            if (this.itemList != null
                    && !this.itemList.isEmpty()) {
                view.displayContentView();
                view.hideEmptyView();
                checkShowSharingCard();
            } else {
                view.hideContentView();
                view.displayEmptyView();
            }
        }
    }
    private void checkShowSharingCard() {
        showingSharing = false;
        // Pushes the current itemList to the view each time content is redisplayed.
        view.setDisciplineList(itemList);
    }

    @Override
    public void resetSharingCardCount() {
        if (showingSharing) {
            this.sharedPreferencesManager.resetAppOpenedCountForNextTime();
        }
    }

    @Override
    public void onErrorButtonClicked() {
        view.launchProfilingScreen();
    }

    @Override
    public void increaseViewedCount() {
        // Counts a display only when the configured number of displays before GDPR is positive and
        // the mode is TESTING.
        if (appConfigurations != null && appConfigurations.numberOfHomeDisplayBeforeGDPR() > 0) {
            if (TrainingType.TESTING == trainingType) {
                this.sharedPreferencesManager.increaseHomeDisplayedCount();
            }
        }
    }

    @Override
    public void releaseSubscriptions() {
        releaseSubscription(subscription);
    }

    private void releaseSubscription(Disposable subscription) {
        // A null or already disposed subscription is skipped, so repeated calls do nothing.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void trackDisplayAdEvent(AdType adsType, INomadAd nativeCustomTemplateAd) {
    }
}
