/*
 * Presents a discipline's chapters for a screen that runs in course, quiz or annals mode, and
 * routes each tap to the matching screen, subscription page or library book. On a refresh, the
 * discipline's subcategories are grouped on the io scheduler into an ordered map. Its first
 * section holds the discipline's own chapters, and the other sections hold sub-disciplines, extras
 * and annals or essentials; the map is then handed to the view on the main thread. The grouping
 * pass also sets the exam, subscription and free-zip flags, which the lock check and the click
 * handlers read afterwards. The list type must be set before grouping, because it decides which
 * categories count as chapters and which item builder runs.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource;
import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants;
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils;
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IMemberSyncedDataSource;
import com.jaldevan.balthazar.android.core.notifications.local.LocalNotificationsService;
import com.jaldevan.balthazar.android.content.model.CategoryLibraryType;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.content.model.CategoryHighlighTag;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.Content;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.CourseAndQuizAvailabilityCategoryWrapper;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgressionStatus;
import com.jaldevan.balthazar.android.progressions.model.ExamProgression;
import com.jaldevan.balthazar.android.progressions.model.ExamProgressionStatus;
import com.jaldevan.balthazar.android.library.model.LibraryItem;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.UiProgressionStatus;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.app.FlavorUtils;
import com.jaldevan.balthazar.android.core.service.FeatureCore;
import com.jaldevan.balthazar.android.core.service.ServiceProvider;
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Presenter that keeps the grouping pass and the question-reset pass on separate disposables, and
 * holds the flags those passes compute for later clicks.
 */
@Deprecated
class CourseChapterListPresenter extends GetCategoryPresenter<CourseChapterListMvp.IView> implements CourseChapterListMvp.IPresenter {

    private final IContentProgressionManager contentProgressionManager;
    private final IMemberSyncedDataSource memberSyncedDatasource;
    private final IAnalyticsManager analyticsManager;
    private final LocalNotificationsService localNoticationService;
    private final SharedPreferencesUtils sharedPreferenceUtils;
    private final INomadPlusManager nomadPlusManager;
    private final LibraryBookManager libraryBookManager;
    private final boolean screenshotMode;

    /**
     * Subscription of the running grouping pass; it is disposed before a new pass starts, so only
     * the latest pass renders.
     */
    private Disposable disposable;
    /**
     * Subscription of the running question reset from onRetryButtonClicked.
     */
    private Disposable resetDisposable;
    /**
     * Subcategories handed to the last grouping pass, read by getGroupedChapters on the io thread.
     */
    private List<Category> categoryList;
    private ChapterListType chapterListType;
    /**
     * Items of the discipline's own section plus every non-extra sub-discipline section; these are
     * the chapters counted for the last-unchecked-chapter notification.
     */
    private List<CourseChapterListItem> mainChaptersOfDisciplineItemsList;
    /**
     * Set only when no single product is configured and the user owns the product tied to the
     * parent's app id; it makes isChapterLocked return false.
     */
    private boolean isUserSubcribedToProductForLibraryBook;
    private boolean isInForceSyncedBook;
    /**
     * Whether the parent's library book came in the free zip; it counts as a subscription in
     * isNomadPlusSubcribed.
     */
    private boolean isInFreeZip;
    private boolean isCourseExists;
    private boolean isInExamOrTesting;
    private boolean isInExam;
    private boolean isCourseCheckedExists;
    /**
     * Last grouped map; it is reset to an empty map before each pass and replaced by the pass's
     * result.
     */
    private LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> mapItemsList;

    CourseChapterListPresenter(ILibraryBookContentDatasource contentDatasource,
                               IContentDatasource disciplineContentDatasource,
                               IContentProgressionManager contentProgressionManager,
                               IMemberSyncedDataSource memberSyncedDatasource,
                               IAnalyticsManager analyticsManager,
                               LocalNotificationsService localNoticationService,
                               SharedPreferencesUtils sharedPreferenceUtils,
                               INomadPlusManager nomadPlusManager,
                               LibraryBookManager libraryBookManager,
                               boolean screenshotMode) {
        super(contentDatasource, disciplineContentDatasource);
        this.contentProgressionManager = contentProgressionManager;
        this.memberSyncedDatasource = memberSyncedDatasource;
        this.analyticsManager = analyticsManager;
        this.localNoticationService = localNoticationService;
        this.screenshotMode = screenshotMode;
        this.sharedPreferenceUtils = sharedPreferenceUtils;
        this.nomadPlusManager = nomadPlusManager;
        this.libraryBookManager = libraryBookManager;
    }

    @Override
    public void setChapterListType(ChapterListType chapterListType) {
        // Decides in getGroupedChapters which content type forms the discipline section and which
        // item builder runs.
        this.chapterListType = chapterListType;
    }

    @Override
    public void onAnnalsOrEssentialClicked(CourseChapterListItem chapterListItem, CourseChapterListItem lastItemForDisciplinePart) {
        // Only annals and essential items are handled; other types are ignored. Checks run in
        // order: subscribers open the content, locked unsubscribed chapters go to the subscription
        // page, and otherwise the footer action of the section's last item runs.
        if(ContentType.ANNALS == chapterListItem.category().getContentType() || ContentType.ESSENTIAL == chapterListItem.category().getContentType()) {
            if(isNomadPlusSubcribed()) {
                view.launchAnnalOrEssentialScreen(chapterListItem.category());
            } else if (chapterListItem.isLocked() && isChapterLocked(chapterListItem.category())) {
                // A null vendor id leaves the tap with no effect.
                String productVendorId = libraryBookManager.getProductVendorIdForChapterLocked(chapterListItem.category());
                if (productVendorId != null) {
                    view.launchSubscriptionPage(productVendorId);
                }
            } else if (lastItemForDisciplinePart != null) {
                onFooterMoreClicked(lastItemForDisciplinePart.category());
            }
        }
    }

    @Override
    public void onCustomerBannerClicked(CategoryWithIcon categoryWithIcon) {
        // A null banner is ignored.
        if(categoryWithIcon == null) {
            return;
        }
        if((categoryWithIcon.getCategory() != null) && !TextUtils.isEmpty(categoryWithIcon.getCategory().getCustomerSponsorInfoId())) {
        }
    }

    @Override
    public void onQuizWeeklyButtonClicked() {
        if(parentCategory == null || view == null) {
            return;
        } else {
            // Opens the quiz flow for the whole parent discipline, not one chapter.
            view.launchQuizScreen(parentCategory);
        }
    }

    @Override
    public void onChapterClicked(CourseChapterListItem chapterListItem) {
        // The quiz-chain lock is checked before the product lock. A quiz item locked by a previous
        // chapter opens a dialog with the score that chapter still needs.
        if(chapterListItem.isLocked() && ChapterListType.QUIZ.equals(chapterListType) && chapterListItem.getLockedByCategory() != null) {
            CategoryContentProgression lockingProgression = contentProgressionManager.getCategoryContentProgressionForCategory(chapterListItem.getLockedByCategory());
            // The chapter's stored total is preferred; without a progression, the tapped item's
            // own total is used.
            int lockingTotal = lockingProgression != null ? lockingProgression.getNumberOfContentTotal() : chapterListItem.numberOfContentTotal();
            // The minimum is read as a percentage of the total. With a minimum of 75 and 10
            // contents, 750 / 100 gives 7.5, and the int cast gives 7.
            int scoreToAchieve = (int) ((FlavorUtils.getMinScoreToUnlockSecondaryQuiz() * lockingTotal) / 100f);
            view.displayLockedQuizDialog(chapterListItem.getLockedByCategory(), scoreToAchieve);
        } else if (chapterListItem.isLocked() && isChapterLocked(chapterListItem.category())) {
            String productVendorId = libraryBookManager.getProductVendorIdForChapterLocked(chapterListItem.category());
            if (productVendorId != null) {
                view.launchSubscriptionPage(productVendorId);
            }
        } else if(ChapterListType.COURSE.equals(chapterListType)) {
            view.launchCourseScreen(chapterListItem.category());
        } else if(ChapterListType.QUIZ.equals(chapterListType)) {
            UiProgressionStatus progressionStatus = chapterListItem.progressionStatus();

            // A finished quiz, or one flagged as only primary content finished, opens the results
            // instead of restarting the quiz.
            if(UiProgressionStatus.FINISHED.equals(progressionStatus) || chapterListItem.isOnlyPrimaryContentFinished()) {
                view.launchQuizResultsScreen(chapterListItem.category());
            } else {
                view.launchQuizScreen(chapterListItem.category());
            }
        }
    }

    private boolean isChapterLocked(Category chapterListItem) {
        // A chapter is locked unless the library book marks it always available or the user owns
        // the book's product; a broad subscription is not checked here.
        return !libraryBookManager.isChapterAlwaysAvailable(chapterListItem) && !isUserSubcribedToProductForLibraryBook;
    }

    @Override
    public void onFavoriteButtonClicked(CourseChapterListItem chapterListItem) {
        // The item's flag is read as the wanted state: true adds the favourite, false removes it.
        // Analytics are sent only on add.
        if(chapterListItem.isFavorite()) {
            memberSyncedDatasource.addFavorite(categoryToFavorite(chapterListItem.category()));
            // Both categories are mapped to the content model, and the study type is COURSE in
            // course mode and QUIZ in every other mode.
            AnalyticsUtils.INSTANCE.trackFavoritesAddedEvent(analyticsManager, toContentCategory(lbContentDataSource.getParentDiscipline(chapterListItem.category())), toContentCategory(chapterListItem.category()), ChapterListType.COURSE == this.chapterListType ? AnalyticsConstants.STUDY_CONTENT_TYPE.COURSE : AnalyticsConstants.STUDY_CONTENT_TYPE.QUIZ );
        } else {
            memberSyncedDatasource.removeFavorite(categoryToFavorite(chapterListItem.category()));
        }
    }

    @Override
    public void onStatusButtonClicked(CourseChapterListItem chapterListItem) {
        // The item's checked flag is the new state. Only checking a chapter with a known parent
        // discipline is tracked.
        ChapterCheckProgressionStatus saveState = ChapterCheckProgressionStatus.UNCHECKED;
        if (chapterListItem.isChecked()) {
            saveState = ChapterCheckProgressionStatus.CHECKED;
            // Chapter checked _tracking
            Category parentDiscipline = lbContentDataSource.getParentDiscipline(chapterListItem.category());
            if (parentDiscipline != null) {
                AnalyticsUtils.INSTANCE.trackCheckCourseEvent(analyticsManager, toContentCategory(parentDiscipline), toContentCategory(chapterListItem.category()));
            }
        }

        //sets the new state
        contentProgressionManager.setNewChapterCheckState(chapterListItem.category(), saveState);

        //Remove the tutorial animation
        view.removeHeaderTutorial();

        // Re-evaluated after each toggle so the reminder follows the current count of unchecked
        // chapters.
        checkMissingOneChapterInDisciplineCheck();
    }

    private void checkMissingOneChapterInDisciplineCheck() {
        // Without a discipline or a grouped list, there is nothing to count and no notification is
        // touched.
        if(parentCategory == null || mainChaptersOfDisciplineItemsList == null) {
            return;
        }

        List<Category> allUnCheckedChapters = new ArrayList<>();
        for(CourseChapterListItem chapterListItem: mainChaptersOfDisciplineItemsList) {
            if(!chapterListItem.isChecked()) {
                allUnCheckedChapters.add(chapterListItem.category());
            }
        }

        // The reminder is scheduled only when exactly one main chapter is unchecked and others
        // exist. With 5 chapters and 4 checked, it is scheduled; a lone unchecked chapter of a
        // one-chapter discipline gives 1 < 1, false, so the reminder is removed.
        if(allUnCheckedChapters.size() == 1 && allUnCheckedChapters.size() < mainChaptersOfDisciplineItemsList.size()) {
            // The reminder points at the first post of the remaining chapter; with no post,
            // nothing is scheduled and an existing reminder stays.
            List<Post> postList = lbContentDataSource.getCategoryPostChildren(allUnCheckedChapters.get(0));
            if(postList != null && !postList.isEmpty()) {
                Post post = postList.get(0);
                if(post != null) {
                    //Notification scheduling
                    localNoticationService.scheduleLastCourseInFieldNotification(post.id(), parentCategory.getTitle());
                }
            }
        } else {
            // Remove local notification
            localNoticationService.removeLastCourseInDisciplineNotFinishedNotification(parentCategory.getTitle());
        }
    }

    /**
     * The analytics events name the categories of the current content model: the same category read
     * from the library book content service.
     */
    private static com.jaldevan.balthazar.android.content.model.Category toContentCategory(Category category) {
        // A null category maps to null; otherwise the category with the same id is fetched from
        // the library book content service.
        return category == null ? null : ServiceProvider.INSTANCE.<com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource>getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT).getCategory(category.id());
    }

    private Favorite categoryToFavorite(Category category) {
        // The favourite is built with a null first argument, the chapter id and the chapter
        // content type.
        return new Favorite(null, category.id(), Favorite.CONTENT_TYPE_CHAPTER);
    }

    @Override
    public void refreshProgression() {
        // With no discipline loaded, refreshing does nothing.
        if (parentCategory != null) {
            // Reload the discipline to get new progression values
            parentCategory = lbContentDataSource.loadDiscipline(parentCategory.id(), parentCategory.getFromLibraryBookId());
            // A new grouping pass runs on the reloaded discipline's subcategories, so counts
            // reflect the latest progression.
            onGetCategoryChildrenCompleted(lbContentDataSource.getCategorySubcategories(parentCategory));
        }
    }

    @Override
    protected void onCategoryLoaded(Category category) {
        if(category != null) {
            String title = category.getTitle();
            // The toolbar shows the loaded category's own title, even when that category is not a
            // discipline.
            view.setupToolbar(title, false);
            // The flag is taken from the loaded category before it may be replaced by its
            // discipline.
            isInForceSyncedBook = libraryBookManager.isInForceSyncedLibraryBook(category);
            // The banner belongs to the discipline, so a non-discipline category is swapped for
            // its parent discipline first.
            if (ContentType.DISCIPLINE != category.getContentType()) {
                category = lbContentDataSource.getParentDiscipline(category);
            }
            // The banner is shown only when that discipline has a non-empty customer baseline.
            if(category != null && !com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(category.getCustomerBaseline())) {
                CategoryWithIcon categoryWithIcon = lbContentDataSource.getCategoryWithIcon(category.id());
                view.displayCustomerBanner(categoryWithIcon);
            }

            getQuizWeekly();
        }
    }

    private void getQuizWeekly() {
        // Reads parentCategory, not the category just loaded, and acts only in quiz mode when the
        // discipline has a customer baseline.
        if(parentCategory != null && ChapterListType.QUIZ == chapterListType  && !com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(parentCategory.getCustomerBaseline())) {
            List<Quiz> quizList = lbContentDataSource.getCategoryQuizzesChildren(parentCategory, ContentType.EXERCISE);
            if(view != null && !quizList.isEmpty()) {
                // The button is labelled with the first exercise quiz's title; with no exercise
                // quiz, no button is shown.
                view.displayQuizWeeklyButton(quizList.get(0).getTitle());
            }
        }
    }

    @Override
    public boolean isInForceSyncedBook() {
        return isInForceSyncedBook;
    }
    
    @Override
    public boolean isInExamOrTesting() {
        // Set on the io thread during grouping; it is false until a pass has run under a training
        // ancestor.
        return isInExamOrTesting;
    }

    private void onGetCategoryChildrenCompleted(List<Category> subcategoryList) {
        categoryList = subcategoryList;
        // Reset here, so an error before any result renders an empty map.
        mapItemsList = new LinkedHashMap<>();
        onDisciplineCategoryChildrenCompleted(parentCategory, subcategoryList);
    }

    private void onDisciplineCategoryChildrenCompleted(final Category parentDiscipline, final List<Category> subcategoryList) {
        // Disposing the previous pass keeps an older, slower result from overwriting a newer one.
        releaseGroupingSubscription();

        Observable.<LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>>>create(emitter -> {
            emitter.onNext(getGroupedChapters());
            emitter.onComplete();
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> value) {
                        // Keeps the field in step with the map this subscription built and renders it.
                        mapItemsList = value;
                        onGroupedDataRetrieved(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error still renders the current map, so the loading state is cleared.
                        releaseGroupingSubscription();
                        onGroupedDataRetrieved(mapItemsList);
                    }

                    @Override
                    public void onComplete() {
                        releaseGroupingSubscription();
                    }
                });
    }

    private boolean hasProgramme(LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> mapItemsList) {
        boolean result = false;

        try {
            // A discipline tagged EXTRA never shows the programme section.
            if (parentCategory != null && CategoryHighlighTag.EXTRA == parentCategory.getHighlightTag()) {
                return false;
            }

            for (Map.Entry<CourseChapterListItem, List<CourseChapterListItem>> entry : mapItemsList.entrySet()) {
                // The programme section exists when any non-extra section has at least one item;
                // the discipline's own section counts, since its header is never marked extra.
                if (!entry.getValue().isEmpty() && !entry.getKey().isExtra()) {
                    result = true;
                    break;
                }
            }
        } catch (Exception ex) {
            // Any failure during the check counts as no programme.
            Timber.e("Could not check is there is 'Le Programme' Section");
        }

        return result;
    }

    private void onGroupedDataRetrieved(LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> mapEntitiesList) {
        // The banner needs course mode, courses in this flavour, no force-synced book, and course
        // items present but no checked-course state.
        boolean showBanner = (ChapterListType.COURSE == chapterListType && isCourseExists && !isCourseCheckedExists )
                         && FlavorUtils.hasCourses() && !isInForceSyncedBook();

        if(view != null) {
            boolean userSubscription = nomadPlusManager.isUserSubscribed() || isUserSubcribedToProductForLibraryBook;
            // True only for an unsubscribed user in a single-product setup whose discipline's app
            // id matches the main content book id, compared ignoring case.
            boolean isFirstChapterOfMainContentBookCtaed = !userSubscription && nomadPlusManager.isSingleProductConfigured() && libraryBookManager.getMainContentBookId() != null && parentCategory != null && libraryBookManager.getMainContentBookId().equalsIgnoreCase(parentCategory.getAppId());
            view.setChapterList(parentCategory, mapEntitiesList, showBanner, hasProgramme(mapEntitiesList), isFirstChapterOfMainContentBookCtaed);
            view.setLoading(false);
        }
    }

    /**
     * Runs on the io scheduler and has side effects: it sets the exam, subscription and free-zip
     * flags and rebuilds mainChaptersOfDisciplineItemsList; the grouped map is built anew and returned.
     */
    private LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> getGroupedChapters() {
        Category ancestorExamCategory = null;
        if (parentCategory != null) {
            // Compute if is under training category
            ancestorExamCategory = lbContentDataSource.getAncestorCategoryOfContentType(parentCategory, ContentType.TRAINING);
            // A training ancestor sets the exam-or-testing flag; an exam ancestor, looked up next,
            // sets isInExam, which quiz items read.
            isInExamOrTesting = ancestorExamCategory != null;
        }
        if (parentCategory != null) {
            // Compute if is under exam category
            ancestorExamCategory = lbContentDataSource.getAncestorCategoryOfContentType(parentCategory, ContentType.EXAM);
            isInExam = ancestorExamCategory != null;
        }
        
        // Without a parent or app id, the subscription and free-zip flags keep their earlier
        // values.
        if (parentCategory != null && parentCategory.getAppId() != null) {
            // Check whether the user is subscribed to the product for this book or not
            isUserSubcribedToProductForLibraryBook = !nomadPlusManager.isSingleProductConfigured() && nomadPlusManager.isUserSubscribedToProduct(libraryBookManager.getProductVendorIdForLibraryBook(parentCategory.getAppId()));
            // Check if the library book is downloaded in the free zip
            isInFreeZip = libraryBookManager.isLibraryBookDownloadedInFreeZip(parentCategory.getAppId());
        }
        LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> groupedItems = new LinkedHashMap<>();
        // Rebuilt on every pass, so the notification check sees only this pass's items.
        mainChaptersOfDisciplineItemsList = new ArrayList<>();
        List<Category> subDisciplineList = new ArrayList<>();
        List<Category> chapterList = new ArrayList<>();

        for (Category category : categoryList) {
            // Chapters (or annals when listing annals) belong to the discipline's own section
            if ((ChapterListType.ANNALS != chapterListType && ContentType.CHAPTER == category.getContentType()) || (ChapterListType.ANNALS == chapterListType && ContentType.ANNALS == category.getContentType())) {
                chapterList.add(category);
            } else if (ContentType.EXTRA == category.getContentType()) {
                subDisciplineList.add(category);
            } else if (ContentType.SUB_DISCIPLINE == category.getContentType()) {
                subDisciplineList.add(category);
            } else if (nomadPlusManager.isNomadPlusPurchasable() && (category.isSubDisciplineAnnals() || category.isSubDisciplineEssentials())) {
                subDisciplineList.add(category);
            }
        }

        List<CourseChapterListItem> chapterDisciplineItemsList = buildListItems(chapterList, parentCategory);
        // The discipline header goes in first and LinkedHashMap keeps insertion order, so its
        // section always leads. It is inserted even when it has no items.
        groupedItems.put(CourseChapterListItem.create(parentCategory, false), chapterDisciplineItemsList);
        mainChaptersOfDisciplineItemsList.addAll(chapterDisciplineItemsList);

        for (Category subDiscipline : subDisciplineList) {
            List<Category> subCategoryList = lbContentDataSource.getCategorySubcategories(subDiscipline);

            List<CourseChapterListItem> chapterSubDisciplineItemsList = buildListItems(subCategoryList, subDiscipline);
            // Sub-disciplines with no items get no section.
            if (!chapterSubDisciplineItemsList.isEmpty()) {
                CourseChapterListItem courseChapterListItem = CourseChapterListItem.create(subDiscipline, false);
                // Extra sections are shown but kept out of the main chapter list, so they do not
                // count toward the notification check.
                courseChapterListItem.setExtra(ContentType.EXTRA == subDiscipline.getContentType());

                groupedItems.put(courseChapterListItem, chapterSubDisciplineItemsList);
                if (!courseChapterListItem.isExtra()) {
                    mainChaptersOfDisciplineItemsList.addAll(chapterSubDisciplineItemsList);
                }
            }
        }

        return groupedItems;
    }

    private List<CourseChapterListItem> buildListItems(List<Category> categoryList, Category discipline) {

        List<CourseChapterListItem> chapterItemsList = new ArrayList<>();
        // An annals or essentials section always uses the annals builder, whatever the list type.
        if (discipline.isSubDisciplineAnnals() || discipline.isSubDisciplineEssentials()) {
            chapterItemsList.addAll(getAnnalsOrEssentialsItems(categoryList));
        } else {
            // Course mode builds course items; quiz and annals modes both build quiz items.
            if(ChapterListType.COURSE == chapterListType) {
                chapterItemsList.addAll(getCourseItems(categoryList));
            } else {
                chapterItemsList.addAll(getQuizItems(categoryList));
            }
        }
        return chapterItemsList;
    }

    private List<CourseChapterListItem> getCourseItems(List<Category> categoryList) {

        List<CourseChapterListItem> courseItemList = new ArrayList<>();

        Category category;
        CourseChapterListItem courseChapterListItem;

        Iterator<Category> li = categoryList.iterator();
        while (li.hasNext()) {
            category = li.next();
            Pair<Boolean, Boolean> booleanBooleanPair = lbContentDataSource.areCourseAndQuizAvailable(category);
            // When the first flag is true, the category is removed from the caller's list through
            // the iterator and no item is built.
            if((booleanBooleanPair.first != null && booleanBooleanPair.first)) {
                li.remove();
            } else {
                if (category != null) {
                    // The item's lock comes from isChapterLocked, and its favourite flag comes
                    // from the member data.
                    courseChapterListItem = CourseChapterListItem.create(category, isChapterLocked(category));
                    courseChapterListItem.setFavorite(memberSyncedDatasource.isFavorite(category));

                    courseItemList.add(courseChapterListItem);
                }
            }

        }

        ChapterCheckProgression chapterCheckProgression;
        boolean containsCourse = false;
        boolean containsCheckedCourse = false;
        for (CourseChapterListItem item : courseItemList) {
            chapterCheckProgression = contentProgressionManager.getChapterCheckProgression(item.category());
            // The checked state comes from the stored check progression; items without one keep
            // their default.
            if (chapterCheckProgression != null) {
                containsCheckedCourse = ChapterCheckProgressionStatus.CHECKED == chapterCheckProgression.status();
                item.setChecked(containsCheckedCourse);
                containsCourse = true;
            }

        }
        isCourseCheckedExists = true;
        // A course exists when any item was built, and otherwise when any item had a check
        // progression.
        isCourseExists = courseItemList.size() > 0 ? true : containsCourse;

        return courseItemList;
    }

    private List<CourseChapterListItem> getAnnalsOrEssentialsItems(List<Category> categoryList) {

        List<CourseChapterListItem> courseItemList = new ArrayList<>();
        // The list stays empty unless the offer can be purchased.
        if (nomadPlusManager.isNomadPlusPurchasable()) {
            for (Category category : categoryList) {

                if (ContentType.ANNALS == category.getContentType() || ContentType.ESSENTIAL == category.getContentType()) {
                    boolean isValidCategory = false;
                    List<Content> contentList = lbContentDataSource.getCategoryChildren(category);
                    if(contentList != null && !contentList.isEmpty()) {
                        for (Content content : contentList) {
                            // A category is listed when any child is a quiz or a post, or a
                            // subcategory with children; an empty subcategory does not qualify it.
                            if ( content instanceof Quiz|| (content instanceof Post) ) {
                                isValidCategory = true;
                                break;
                            } else if(content instanceof Category) {
                                Category categoryTmp = (Category)content;
                                if(categoryTmp.getChildList() != null && !categoryTmp.getChildList().isEmpty()) {
                                    isValidCategory = true;
                                    break;
                                }
                            }
                        }
                    }

                    if(isValidCategory) {
                        CourseChapterListItem courseChapterListItem = CourseChapterListItem.create(category, isChapterLocked(category));
                        // Each item carries the PDF of its first post, or null.
                        courseChapterListItem.setMediaFile(getChildPostSubjectPDFFile(category));
                        courseItemList.add(courseChapterListItem);
                    }
                }
            }
        }

        return courseItemList;
    }

    private List<CourseChapterListItem> getQuizItems(List<Category> categoryList) {
        int categoryCount = categoryList.size();
        Category category;
        Category lockedByCategory;
        // Both maps are keyed by category id. The first holds the whole progression, the second
        // the EXERCISE-only progression used to detect finished secondary quizzes.
        Map<String, CategoryContentProgression> categoryContentProgressionMap = new HashMap<>();
        Map<String, CategoryContentProgression> categoryQuizContentProgressionMap = new HashMap<>();
        for (Category catChild : categoryList) {
            // Once we get the child we need to get the count of the total quiz, not just the ones from that category
            categoryContentProgressionMap.put(catChild.id(), contentProgressionManager.getCategoryContentProgressionForCategory(catChild));
            categoryQuizContentProgressionMap.put(catChild.id(), contentProgressionManager.getCategoryContentProgressionForQuizType(catChild, ContentType.EXERCISE));
        }

        List<CourseChapterListItem> quizItemsList = new ArrayList<>(categoryCount);

        for (int i = 0; i < categoryCount; i++) {
            category = categoryList.get(i);

            // The previous chapter may lock this one
            lockedByCategory = i > 0 ? categoryList.get(i - 1) : null;

            Pair<Boolean, Boolean> booleanBooleanPair = lbContentDataSource.areCourseAndQuizAvailable(category);
            // Null availability flags count as false; the last two wrapper flags are always false
            // here.
            CourseAndQuizAvailabilityCategoryWrapper categoryAndQuizAvailability = CourseAndQuizAvailabilityCategoryWrapper.create(category, (booleanBooleanPair.first != null && booleanBooleanPair.first), (booleanBooleanPair.second != null && booleanBooleanPair.second) , false, false);
            CourseChapterListItem quizChapterListItem = createQuizChapterItem(categoryAndQuizAvailability, categoryContentProgressionMap, categoryQuizContentProgressionMap, lockedByCategory);
            // Categories without quizzes give null and are left out, so item positions may differ
            // from category positions.
            if (quizChapterListItem != null) {
                quizItemsList.add(quizChapterListItem);
            }
        }
        return quizItemsList;
    }

    private CourseChapterListItem createQuizChapterItem(CourseAndQuizAvailabilityCategoryWrapper categoryAndQuizAvailabilityWrapper, Map<String, CategoryContentProgression> categoryContentProgressionMap, Map<String, CategoryContentProgression> categoryQuizContentProgressionMap, Category previousCategory) {
        if(categoryAndQuizAvailabilityWrapper.hasQuizzes()) {
            Category category = categoryAndQuizAvailabilityWrapper.category();
            CategoryContentProgression categoryContentProgression = categoryContentProgressionMap.get(category.id());
            CategoryContentProgression secondaryCategoryContentProgression = categoryQuizContentProgressionMap.get(category.id());

			// Quiz can be locked by the previous quiz when it has a progression
			if (FlavorUtils.isAppConcoursAvenir() && previousCategory != null) {
                CategoryContentProgression prevCat = categoryContentProgressionMap.get(previousCategory.id());
                if(prevCat != null) {
                    int score = CalculationUtils.getScore(prevCat.getNumberOfContentCorrect(), prevCat.numberOfContentCompleted());
                    if (score >= FlavorUtils.getMinScoreToUnlockSecondaryQuiz()) {
                        previousCategory = null;
                    }
                } else {
                    previousCategory = null;
                }
            } else {
				previousCategory = null;
			}
            CourseChapterListItem courseChapterListItem = CourseChapterListItem.create(category, isChapterLocked(category));
            courseChapterListItem.setLockedByCategory(previousCategory);
            courseChapterListItem.setFavorite(memberSyncedDatasource.isFavorite(category));

            updateQuizItemWithProgression(courseChapterListItem, categoryContentProgression);

            // Checked only when every exercise content is completed. With 5 of 5 exercises done
            // and 8 contents done overall, 8 > 5 sets the flag to false; with 5 done overall, it
            // is set to true.
            if(secondaryCategoryContentProgression != null && secondaryCategoryContentProgression.numberOfContentCompleted() == secondaryCategoryContentProgression.getNumberOfContentTotal()) {
                boolean isPrimaryFinished = categoryContentProgression.numberOfContentCompleted() > secondaryCategoryContentProgression.numberOfContentCompleted();
                courseChapterListItem.setOnlyPrimaryContentFinished(!isPrimaryFinished);
            }
            // In an exam, a finished exam progression shows the item as fully completed, whatever
            // the per-content counts are.
            if(isInExam) {
                ExamProgression examProgression = contentProgressionManager.getExamProgression(courseChapterListItem.category());
                if(examProgression != null && ExamProgressionStatus.FINISHED == examProgression.getStatus()) {
                    courseChapterListItem.setNumberOfContentCompleted(courseChapterListItem.numberOfContentTotal());
                }
            }
            return courseChapterListItem;
        }
        return null;
    }

    private void updateQuizItemWithProgression(CourseChapterListItem courseChapterListItem, CategoryContentProgression categoryContentProgression) {
        // With no progression, the item keeps its default counts.
        if(courseChapterListItem != null && categoryContentProgression != null) {
            courseChapterListItem.setNumberOfContentCompleted(categoryContentProgression.numberOfContentCompleted());
            courseChapterListItem.setNumberOfContentTotal(categoryContentProgression.getNumberOfContentTotal());
            courseChapterListItem.setNumberOfContentCorrect(categoryContentProgression.getNumberOfContentCorrect());
            courseChapterListItem.setContentProgression(categoryContentProgression);
        }
    }

    @Override
    public void releaseSubscription() {
        releaseGroupingSubscription();
        // Also cancels a pending reset, so no quiz screen opens after release.
        if (resetDisposable != null && !resetDisposable.isDisposed()) {
            resetDisposable.dispose();
            resetDisposable = null;
        }
    }

    private void releaseGroupingSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            // The field is nulled after disposal, so a later call skips it.
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onButtonRandomQuizClicked() {
        // Opens a random quiz scoped to the current discipline.
        view.openRandomQuizFoDiscipline(parentCategory);
    }

    @Override
    public void onRetryButtonClicked(final Category category) {
        // Loading is shown until the reset completes.
        view.setLoading(true);
        Observable.<Boolean>create(emitter -> {
            // Only EXERCISE questions of the chapter are reset, on the io thread, before the quiz
            // restarts.
            contentProgressionManager.resetQuestions(category, ContentType.EXERCISE);
            emitter.onNext(true);
            emitter.onComplete();
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept apart from the grouping subscription so a refresh does not cancel it.
                        resetDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, the quiz screen is not opened.
                        resetDisposable = null;
                    }

                    @Override
                    public void onComplete() {
                        resetDisposable = null;
                        // Loading is cleared and the quiz opens only after the reset has finished.
                        view.setLoading(false);
                        onResetQuestionsCompleted(category);
                    }
                });
    }

    private void onResetQuestionsCompleted(final Category quizCategory) {
        view.launchQuizScreen(quizCategory);
    }

    @Override
    public void onDownloadPDFClicked(int itemPosition, CourseChapterListItem courseChapterListItem) {
        // A subscriber gets the PDF of an annals or essential item, and taps on other types do
        // nothing; a non-subscriber is sent to the annal screen instead.
        if (courseChapterListItem.category() == null) {
            return;
        } else if (nomadPlusManager.isUserSubscribed()) {
            if ((ContentType.ANNALS == courseChapterListItem.category().getContentType()) || (ContentType.ESSENTIAL == courseChapterListItem.category().getContentType())) {
                MediaWithFile mediaWithFile = courseChapterListItem.getMediaFile();
                downloadAnnalPDF(itemPosition, courseChapterListItem, mediaWithFile);
            }
        } else {
            view.launchAnnalOrEssentialScreen(courseChapterListItem.category());
        }
    }

    private void downloadAnnalPDF(final int itemPosition, final CourseChapterListItem courseChapterListItem, final MediaWithFile mediaWithFile) {
        lbContentDataSource.fetchMediaFile(mediaWithFile, fetchedMediaWithFile -> {
            // The fetched file, or null, is stored on the item before the view is checked, so the
            // item is updated even when the view is gone.
            courseChapterListItem.setMediaFile(fetchedMediaWithFile);

            if (view != null) {
                if (fetchedMediaWithFile == null) {
                    view.displayMediaDownloadError();
                } else {
                    // The position lets the view refresh that one row.
                    view.onDownloadedMedialFile(itemPosition, courseChapterListItem);
                }
            }
        });
    }

    private MediaWithFile getChildPostSubjectPDFFile(Category category) {
        List<Post> postList = lbContentDataSource.getCategoryPostChildren(category);
        // The first post's first media is looked up by id; null comes back when there are no posts
        // or no media.
        if (!postList.isEmpty()) {
            List<ContentChild> mediaList = postList.get(0).mediaList();
            if (mediaList != null && !mediaList.isEmpty()) {
                ContentChild media = mediaList.get(0);
                String mediaId = media.getId();
                return lbContentDataSource.getMediaWithFile(mediaId);
            }
        }
        return null;
    }

    @NonNull
    private String getCompleteFileName(Post post, String extension) {
        // The argument is passed as a MIME type and converted to its extension; "application/pdf"
        // with title "Bac" gives "Bac.pdf".
        String mimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(extension);
        return post.getTitle() + "." + mimeType;
    }

    @Override
    public void onFooterMoreClicked(Category category) {
        if (category == null) {
            return;
        }
        // Annals and essentials each open the matching library book; other categories, or a
        // missing book, do nothing.
        if (category.isSubDisciplineAnnals()) {
            LibraryItem libraryBook = libraryBookManager.getLibraryBookForType(CategoryLibraryType.ANNALS);
            if (libraryBook != null) {
                view.openLibraryBookPage(libraryBook, nomadPlusManager.isUserSubscribed());
            }
        } else if (category.isSubDisciplineEssentials()) {
            LibraryItem libraryBook = libraryBookManager.getLibraryBookForType(CategoryLibraryType.ESSENTIALS);
            if (libraryBook != null) {
                view.openLibraryBookPage(libraryBook, nomadPlusManager.isUserSubscribed());
            }
        }
    }

    @Override
    public boolean isNomadPlusSubcribed() {
        // True when any of three holds: a broad subscription, the book's own product, or the book
        // coming from the free zip.
        return nomadPlusManager.isUserSubscribed() || isUserSubcribedToProductForLibraryBook || isInFreeZip;
    }
}
