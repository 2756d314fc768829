/*
 * Computes and shows a quiz's results screen. It gathers correct, incorrect and total question
 * counts, turns them into a percentage and a mention, and decides which share, retry, course,
 * library-book and Next buttons the view shows. The counts come from one of three places: stored
 * progressions read on an io thread, the temporary progression list for random, non-saving or
 * customer-discipline quizzes, or a single annals quiz. The counters and mode flags are fields
 * shared by the loading path and the later click handlers, so setTrainingType and
 * setIsAdventureQuiz only affect loads that run after them. A retry goes from buildRetryOptions to
 * the view's dialog, then onRetryOptionSelected, resetQuizAsync and onResetQuestionsCompleted,
 * which reopens the quiz screen.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsConstants;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager;
import com.jaldevan.balthazar.android.core.localNotifications.LocalNotificationsService;
import com.jaldevan.balthazar.android.core.model.CategoryLibraryType;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryHighlighTag;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizContent;
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizRetryMode;
import com.jaldevan.balthazar.android.core.model.library.LibraryBook;
import com.jaldevan.balthazar.android.core.model.library.LibraryItem;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager;
import com.jaldevan.balthazar.android.core.ratingDialog.RatingDialogManager;
import com.jaldevan.balthazar.android.ui.core.SharingType;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;
import com.jaldevan.balthazar.android.utils.AppEventsManager;
import com.jaldevan.balthazar.android.utils.CalculationUtils;
import com.jaldevan.balthazar.android.utils.ContentUtils;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Overrides onCategoryLoaded from GetCategoryPresenter and relies on the inherited view,
 * parentCategory, contentDatasource and lbContentDataSource fields.
 */
class QuizResultsPresenter extends GetCategoryPresenter<QuizResultsMvp.IQuizResultsView> implements QuizResultsMvp.IQuizResultsPresenter {

    /**
     * Below this percentage, doUpdateViews offers the related course button if the course page is
     * available; at exactly 50 it is not offered.
     */
    private static final float MAX_SCORE_DISPLAY_COURSE_BUTTON = 50f;
    /**
     * At or above this percentage, for a discipline not tagged ACTU, doUpdateViews shows the
     * parent share button with the fixed link below instead of any challenge link.
     */
    private static final float MIN_SCORE_SHARING_PARENTS = 75f;
    /**
     * Fixed web link given to the parent share button once the score reaches
     * MIN_SCORE_SHARING_PARENTS.
     */
    private static final String LINK_SHARE_PARENT_GOOD_SCHORE = "https://edu-app.example/";

    private final IContentProgressionManager contentProgressionManager;
    private final RatingDialogManager ratingDialogManager;
    private final IAnalyticsManager analyticsManager;
    private final LocalNotificationsService localNotificationService;
    private final IStatsManager statsManager;
    private final ILoginDatasource loginDatasource;
    private final boolean isScreenshotMode;
    private final LibraryBookManager libraryBookManager;
    private final INomadPlusManager nomadPlusManager;
    private final AppEventsManager appEventsManager;

    /**
     * Question progressions taken from the temporary store by loadTemporaryResults;
     * updateProgressionViews recounts from this list, so it must be filled first.
     */
    private List<Progression> progressionList;
    /**
     * Result counters that feed the percentage, the share dialogs and the answer details;
     * getResultsAsync accumulates into them, while loadTemporaryResults and loadAnnalQuizResults
     * overwrite correct and total.
     */
    private int numberOfQuestionsCorrect;
    private int numberOfQuestionsIncorrect;
    private int numberOfQuestionTotal;
    private int numberOfExercicesFullyCorrect;
    /**
     * One-shot flag set by shouldTrackFinishQuizResult; doUpdateViews sends the finish analytics
     * event once and then clears it, so a later refresh does not send it again.
     */
    private boolean trackResult;
    /**
     * Holds the disposable of whichever async job started last, results loading or reset; each new
     * subscription overwrites it, and releaseSubscription disposes only this one.
     */
    private Disposable subscription;
    private TrainingType trainingType;
    /**
     * Set only by loadAnnalQuizResults; when present it takes the place of the category's quiz
     * list in getQuiz, resetQuizAsync and getQuizForAppEvent.
     */
    private Quiz annalsQuiz;
    /**
     * isAnnalsQuiz and isRandomQuiz are only ever set to true, by their load methods, and they
     * steer retry, share and notification handling.
     */
    private boolean isAnnalsQuiz;
    private boolean isRandomQuiz;
    private boolean isAdventureQuiz;
    private boolean hasSecondaryQuiz;
    /**
     * Exam duration from the stored exam progression; it stays null outside exams or when no exam
     * progression exists, and then no time is shown.
     */
    private Integer timeElapsed;
    /**
     * First non-empty challenge link among the category's quizzes, used by the special share
     * button when the parent-sharing condition does not apply.
     */
    private String challengeWebLink;
    /**
     * Discipline passed to loadTemporaryResults; for random quizzes a non-null value means a
     * custom quiz, which changes both the retry target and the sharing type.
     */
    private Category randomQuizDisciplineCategory;
    private Category disciplineCategory;
    /**
     * Ids collected by buildRetryOptions and consumed by resetQuizAsync; reset to null each time
     * the options are built.
     */
    private List<String> incorrectQuestionIdsForRetry;
    /**
     * Library book found by doUpdateViews for CULTURE or ACTU disciplines; null until that branch
     * runs.
     */
    private LibraryBook libraryBookAssociated;
    /**
     * Explicit quiz id for app events; when non-empty it takes precedence in getQuizForAppEvent.
     */
    private String appEventFromQuizId;


    QuizResultsPresenter(IContentDatasource contentDataSource,
                         ILibraryBookContentDatasource lbContentDataSource,
                         IContentProgressionManager contentProgressionManager,
                         RatingDialogManager ratingDialogManager,
                         IAnalyticsManager analyticsManager,
                         LocalNotificationsService localNotificationsService,
                         IStatsManager statsManager,
                         ILoginDatasource loginDatasource,
                         LibraryBookManager libraryBookManager,
                         INomadPlusManager nomadPlusManager,
                         boolean isScreenshotMode,
                         AppEventsManager appEventsManager) {
        // Passes both content sources to the parent presenter; the inherited lbContentDataSource
        // and contentDatasource fields are then used throughout.
        super(lbContentDataSource, contentDataSource);
        this.contentProgressionManager = contentProgressionManager;
        this.ratingDialogManager = ratingDialogManager;
        this.analyticsManager = analyticsManager;
        this.localNotificationService = localNotificationsService;
        this.statsManager = statsManager;
        this.isScreenshotMode = isScreenshotMode;
        this.loginDatasource = loginDatasource;
        this.libraryBookManager = libraryBookManager;
        this.nomadPlusManager = nomadPlusManager;
        this.appEventsManager = appEventsManager;
    }

    @Override
    protected void onCategoryLoaded(final Category category) {
        if (category != null) {
            // The discipline is the category itself when its type is DISCIPLINE, and otherwise its
            // parent discipline looked up in the content source.
            disciplineCategory = ContentType.DISCIPLINE == category.getContentType() ? category : lbContentDataSource.getParentDiscipline(category);
            // There are three paths. Flavors that cannot save progressions read the temporary list
            // with no discipline. Direct quizzes under a customer discipline read the temporary
            // list with this category. All others load stored progressions asynchronously.
            if (!FlavorUtils.canSaveProgressions()) {
                loadTemporaryResults(null);
            } else if(ContentUtils.INSTANCE.isDirectQuizUnderCustomerDiscipline(category)){
                loadTemporaryResults(category);
            }
            else {
                getResultsAsync(category);
            }

            // The title is set right away, while stored results arrive later on the main thread.
            if (view != null) {
                view.setToolbarTitle(category.getTitle());
            }
        }
    }

    /**
     * Reads stored progressions on the io scheduler and delivers them on the Android main thread;
     * the counters, hasSecondaryQuiz, timeElapsed and challengeWebLink are written inside the
     * background block before onNext, so doUpdateViews sees them.
     */
    private void getResultsAsync(final Category category) {
        Observable.<List<CategoryContentProgression>>create(emitter -> {
            getChallengeWebLink(category);
            final List<CategoryContentProgression> progressionList = new ArrayList<>();

            // For chapters with secondary quizzes, one progression per quiz type is gathered and
            // only fully finished ones add to the counters; e.g. a finished 10-question quiz with
            // 7 correct plus an unfinished one adds 7 correct and 10 total.
            hasSecondaryQuiz = lbContentDataSource.isChapterContainsSecondaryQuizzes(category);
            if (hasSecondaryQuiz) {

                List<CategoryContentProgression> secondaryQuizProgressions = contentProgressionManager.getCategoryContentProgressionByQuizType(category);

                progressionList.addAll(secondaryQuizProgressions);

                for (CategoryContentProgression mySecondq : secondaryQuizProgressions) {

                    //Ne compter dans les stats que les quiz terminés
                    if (mySecondq != null && mySecondq.numberOfContentCompleted() == mySecondq.getNumberOfContentTotal()) {
                        numberOfQuestionsCorrect += mySecondq.getNumberOfContentCorrect();
                        numberOfQuestionsIncorrect += mySecondq.getNumberOfContentIncorrect();
                        numberOfQuestionTotal += mySecondq.getNumberOfContentTotal();
                        numberOfExercicesFullyCorrect += mySecondq.getNumberOfExercicesFullyCorrect();
                    }
                }

            } else {
                // For a single-quiz chapter, correct and total are taken directly from the
                // category progression.
                final CategoryContentProgression categoryContentProgression = contentProgressionManager.getCategoryContentProgressionForCategory(category);
                numberOfQuestionTotal = categoryContentProgression.getNumberOfContentTotal();
                numberOfQuestionsCorrect = categoryContentProgression.getNumberOfContentCorrect();
                numberOfQuestionsIncorrect += categoryContentProgression.getNumberOfContentIncorrect();
                numberOfExercicesFullyCorrect += categoryContentProgression.getNumberOfExercicesFullyCorrect();
                // In exam mode the elapsed time comes from the exam progression of parentCategory.
                if (isExam()) {
                    final ExamProgression examProgression = contentProgressionManager.getExamProgression(parentCategory);
                    if (examProgression != null) {
                        timeElapsed = examProgression.timeElapsed();
                    }
                }
                progressionList.add(categoryContentProgression);
            }
            emitter.onNext(progressionList);
            emitter.onComplete();

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CategoryContentProgression>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;

                    }

                    @Override
                    public void onError(Throwable e) {
                        releaseSubscription();
                    }

                    @Override
                    public void onComplete() {
                        releaseSubscription();
                    }

                    @Override
                    public void onNext(List<CategoryContentProgression> categoryContentProgressions) {
                        // The views are updated from the counters first; with more than one quiz
                        // type, the per-type scores replace the reset button.
                        doUpdateViews();

                        if (categoryContentProgressions.size() > 1) {
                            List<Integer> scores = new ArrayList<>();
                            List<ContentType> quizTypes = new ArrayList<>();
                            for (CategoryContentProgression categoryContentProgression : categoryContentProgressions) {
                                // Null or empty progressions are skipped in both lists, so scores
                                // and quizTypes stay aligned index by index.
                                if (categoryContentProgression != null && categoryContentProgression.getNumberOfContentTotal() > 0) {
                                    scores.add(getScoreForSecondaryQuiz(categoryContentProgression));
                                    quizTypes.add(categoryContentProgression.getQuizType());
                                }
                            }
                            view.displayMultiQuizScore(scores, quizTypes, parentCategory);
                            view.hideResetButton();
                        } else {
                            view.showResetButton();
                        }
                    }
                });
    }

    /**
     * Scans the category's quizzes in order and keeps the first non-empty link; if none has one,
     * the field keeps its earlier value.
     */
    private void getChallengeWebLink(final Category category) {
        List<Quiz> quizzes = lbContentDataSource.getCategoryQuizzesChildren(category);
        for (Quiz quiz : quizzes) {
            if (!TextUtils.isEmpty(quiz.getChallengeWebLink())) {
                challengeWebLink = quiz.getChallengeWebLink();
                break;
            }
        }
    }

    /**
     * Returns the CalculationUtils score only when every question of that quiz type is completed;
     * an unfinished quiz, e.g. 6 completed of 10, yields -1.
     */
    private int getScoreForSecondaryQuiz(final CategoryContentProgression categoryContentProgression) {
        return categoryContentProgression.numberOfContentCompleted() == categoryContentProgression.getNumberOfContentTotal() ?
                CalculationUtils.getScore(categoryContentProgression.getNumberOfContentCorrect(), categoryContentProgression.getNumberOfContentTotal()) : -1;

    }

    @Override
    public void releaseSubscription() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    public void setTrainingType(final TrainingType trainingType) {
        // Read by isExam and onShareButtonClicked; it must be set before results load to change
        // exam handling.
        this.trainingType = trainingType;
    }

    @Override
    public void onRetryButtonClicked() {
        // A non-random retry needs a parent category; quiz type -1 stands for the main quiz, which
        // getQuiz maps to EXERCISE. If parentCategory is null and the quiz is not random, nothing
        // happens.
        if (parentCategory != null && !isRandomQuiz) {

            buildRetryOptions(-1);

            // The reset analytics event is skipped for annals quizzes and when no parent
            // discipline is found.
            if(!isAnnalsQuiz){

                final Category discipline = lbContentDataSource.getParentDiscipline(parentCategory);
                if (discipline != null) {

                    AnalyticsUtils.trackResetQuizEvent(analyticsManager, discipline, parentCategory);
                }
            }

        } else if (isRandomQuiz) {
            // Random quizzes are not reset here; they reopen the custom quiz screen for the stored
            // discipline, or the random quiz screen when there is none.
            if (randomQuizDisciplineCategory != null) {
                view.launchQuizPersoScreen(randomQuizDisciplineCategory);
            } else {
                view.launchRandomQuizScreen();
            }
        }
    }

    /**
     * NORMAL is always offered, SHUFFLED when the first quiz mixes questions, and
     * INCORRECT_ANSWERS_ONLY when at least one incorrect question id is found; direct quizzes
     * under a customer discipline get NORMAL only. The quiz type is handed to the dialog along
     * with the modes.
     */
    private void buildRetryOptions(int quizType) {
        // Cleared first so that ids from an earlier dialog never reach resetQuizAsync when this
        // category yields none.
        incorrectQuestionIdsForRetry = null;

        List<Quiz> quizzes = getQuiz(quizType);

        List<QuizRetryMode> retryModes = new ArrayList<>();
        retryModes.add(QuizRetryMode.NORMAL);

        if (!ContentUtils.INSTANCE.isDirectQuizUnderCustomerDiscipline(parentCategory)) {
            if (quizzes != null && !quizzes.isEmpty() && quizzes.get(0) != null && quizzes.get(0).getMixQuestions()) {
                retryModes.add(QuizRetryMode.SHUFFLED);
            }
            incorrectQuestionIdsForRetry = ContentUtils.INSTANCE.getQuestionsIncorrectIds(contentProgressionManager, parentCategory, quizzes);

            if (incorrectQuestionIdsForRetry != null && !incorrectQuestionIdsForRetry.isEmpty()) {
                retryModes.add(QuizRetryMode.INCORRECT_ANSWERS_ONLY);
            }
        }
        view.displayRetryOptionsDialog(retryModes, quizType);
    }


    /**
     * An annals quiz is returned on its own; otherwise the result is the category's quizzes of the
     * content type mapped from quizType.
     */
    private List<Quiz> getQuiz(int quizType) {
        if(annalsQuiz!=null){
            return Collections.singletonList(annalsQuiz);
        }
        return  lbContentDataSource.getCategoryQuizzesChildren(parentCategory, getContentTypeForQuiz(quizType));
    }

    @Override
    public void onShareButtonClicked() {
        // Annals quizzes share raw counts. Random quizzes use RESULT_QUIZ_CUSTOM with a discipline
        // and RESULT_QUIZ_OF_DAY without one. Other quizzes follow the training type: EXAM,
        // TESTING, or else RESULT_QUIZ.
        final SharingType sharingType;
        // The annals branch needs both the category and the quiz; if either is missing, the
        // generic branch runs instead.
        if (isAnnalsQuiz && parentCategory != null && annalsQuiz != null) {
            sharingType = SharingType.RESULT_ANNALS_QUIZ;
            view.displayShareDialog(
                    sharingType,
                    annalsQuiz.id(),
                    parentCategory.getTitle()+" : "+annalsQuiz.getTitle(),
                    String.valueOf(numberOfQuestionsCorrect),
                    String.valueOf(numberOfQuestionTotal)
            );

            AnalyticsUtils.trackShareAnnalContentEvent(analyticsManager, contentDatasource, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.ANNAL_QUIZ_RESULT);
        } else {
            if(isRandomQuiz){
                if(randomQuizDisciplineCategory!=null){
                    sharingType = SharingType.RESULT_QUIZ_CUSTOM;
                }
                else {
                    sharingType = SharingType.RESULT_QUIZ_OF_DAY;
                }

            }
            else {
                if (TrainingType.EXAM.equals(trainingType)) {
                    sharingType = SharingType.RESULT_EXAM;
                } else if (TrainingType.TESTING.equals(trainingType)) {
                    sharingType = SharingType.RESULT_TESTING;
                } else {
                    sharingType = SharingType.RESULT_QUIZ;
                }
            }
            // Without a parent category the dialog still opens, with a null id and title.
            if(parentCategory!=null) {
                view.displayShareDialog(
                        sharingType,
                        parentCategory.id(),
                        parentCategory.getTitle(),
                        FlavorUtils.getDisplayScore(CalculationUtils.getScore(numberOfQuestionsCorrect, numberOfQuestionTotal))
                );
            }
            else {
                view.displayShareDialog(
                        sharingType,
                        null,
                        null,
                        FlavorUtils.getDisplayScore(CalculationUtils.getScore(numberOfQuestionsCorrect, numberOfQuestionTotal))
                );
            }

            AnalyticsUtils.trackShareContentEvent(analyticsManager, contentDatasource, loginDatasource, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.QUIZ_RESULT);
        }
        // The discipline is looked up again into a local that shadows the field, for the app event
        // sent after every share.
        final Category disciplineCategory = lbContentDataSource.getParentDiscipline(parentCategory);
        appEventsManager.trackAppEvent(appEventsManager.createShareAppEvent(getQuizForAppEvent(), sharingType, parentCategory, disciplineCategory));

    }

    @Override
    public void onCloseToolbarButtonClicked() {
        view.finishScreen();
    }


    @Override
    public void shouldTrackFinishQuizResult() {

        // Consumed by the next doUpdateViews run.
        trackResult = true;
    }


    @Override
    public void loadRandomQuizResults(Category category) {
        // The random flag is set before loading so that the retry and share handlers treat this
        // result as a random quiz.
        this.isRandomQuiz = true;
        loadTemporaryResults(category);
    }

    /**
     * Each QuestionProgression adds to the total, and only a CORRECT status adds to correct; other
     * progression types are ignored, and the incorrect count is not recomputed here.
     */
    private void loadTemporaryResults(final Category category){
        view.showResetButton();
        randomQuizDisciplineCategory = category;

        progressionList = contentProgressionManager.getTemporaryQuestionProgressionList();
        numberOfQuestionsCorrect = 0;
        numberOfQuestionTotal = 0;
        for (int i = 0, max = progressionList.size(); i < max; i++) {
            final Progression progression = progressionList.get(i);
            if (progression instanceof QuestionProgression) {
                QuestionProgressionStatus status = ((QuestionProgression) progression).status();
                if (status != null) {
                    if (QuestionProgressionStatus.CORRECT == status) {
                        numberOfQuestionsCorrect++;
                    }
                }
                numberOfQuestionTotal++;
            }
        }
        // Rounded percentage, zero when there are no questions; e.g. 2 correct of 3 gives 66.67,
        // shown as 67.
        final int percentCorrectAnswers = numberOfQuestionTotal > 0 ? Math.round(((float) numberOfQuestionsCorrect / (float) numberOfQuestionTotal) * 100) : 0;
        view.setCorrectAnswersPercentage(percentCorrectAnswers);
        updateMention(percentCorrectAnswers);
        // The temporary list is cleared once its counts are taken.
        contentProgressionManager.clearTemporaryQuestionsProgression();
    }

    @Override
    public void onSecondaryQuizClicked(int quizType, int score) {

        // Tracked before the unlock check, so every click is counted, locked or not.
        AnalyticsUtils.trackClickSecondaryQuiz(analyticsManager, disciplineCategory);

        // The secondary quiz opens when the passed score reaches the flavor's minimum; otherwise
        // the locked dialog gets that minimum as an int and quizType minus one, e.g. quizType 2
        // gives 1.
        if (score >= FlavorUtils.getMinScoreToUnlockSecondaryQuiz()) {
            view.launchSecondaryQuizScreen(parentCategory, trainingType, getContentTypeForQuiz(quizType));
        } else {
            view.showSecondaryQuizLocked((int) FlavorUtils.getMinScoreToUnlockSecondaryQuiz(), quizType - 1);
            AnalyticsUtils.trackPopinSecondaryQuizLocked(analyticsManager, disciplineCategory);
        }
    }

    /**
     * Maps quizType 1 to 5 onto the exercise content types; any other value, including -1 and 0,
     * falls back to EXERCISE.
     */
    private ContentType getContentTypeForQuiz(int quizType) {
        ContentType quizContentType = ContentType.EXERCISE;
        switch (quizType) {
            case 1:
                quizContentType = ContentType.EXERCISE;
                break;
            case 2:
                quizContentType = ContentType.SECONDARY_EXERCICE;
                break;
            case 3:
                quizContentType = ContentType.THIRD_EXERCICE;
                break;
            case 4:
                quizContentType = ContentType.FOURTH_EXERCICE;
                break;
            case 5:
                quizContentType = ContentType.FIFTH_EXERCICE;
                break;
        }
        return quizContentType;
    }

    @Override
    public void onRetryButtonClicked(int quizType) {
        buildRetryOptions(quizType);
    }


    @Override
    public void onRetryButtonToAccessSecondaryQuizClicked(int quizType) {

        // The analytics event is tracked first; the flow is then the same as onRetryButtonClicked
        // with a quiz type.
        AnalyticsUtils.trackPopinSecondaryQuizLockedRetry(analyticsManager, disciplineCategory);
        buildRetryOptions(quizType);
    }

    @Override
    public void setIsAdventureQuiz(boolean isAdventureQuiz) {
        this.isAdventureQuiz = isAdventureQuiz;
    }

    @Override
    public void onNextButtonClicked() {
        view.finishScreen();
    }

    @Override
    public void onButtonSnapchatClicked() {
        // Uses the discipline field set by onCategoryLoaded, which may still be null for annals or
        // random results.
        AnalyticsUtils.trackSnapQuizEvent(analyticsManager, contentDatasource, loginDatasource, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.QUIZ_RESULT);
        appEventsManager.trackAppEvent(appEventsManager.createShareAppEvent(getQuizForAppEvent(), SharingType.SNAP_QUIZ_RESULTS, parentCategory, disciplineCategory));
    }

    @Override
    public void onShareWebLinkButtonClicked(String webLink, boolean isActuQuiz) {
        // With no view, neither the dialog nor the analytics event is produced, but the app event
        // below is still sent, always with QUIZ_WEB_LINK as its type.
        if (view != null) {
            // In doUpdateViews the challenge link is shown with true and the parent link with
            // false.
            if (isActuQuiz) {
                view.doDisplayWebShareDialog(SharingType.QUIZ_WEB_LINK, webLink, parentCategory.getTitle(), FlavorUtils.getDisplayScore(CalculationUtils.getScore(numberOfQuestionsCorrect, numberOfQuestionTotal)));
                AnalyticsUtils.trackShareActuQuizWithParents(analyticsManager, parentCategory);
            } else {
                view.doDisplayWebShareDialog(SharingType.QUIZ_PARENTS_GOOD_SCORE, webLink, parentCategory.getTitle(), FlavorUtils.getDisplayScore(CalculationUtils.getScore(numberOfQuestionsCorrect, numberOfQuestionTotal)));
                AnalyticsUtils.trackShareResultsWithParentsEvent(analyticsManager, contentDatasource, loginDatasource, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.QUIZ_RESULT);
            }

        }
        appEventsManager.trackAppEvent(appEventsManager.createShareAppEvent(getQuizForAppEvent(), SharingType.QUIZ_WEB_LINK, parentCategory, disciplineCategory));
    }

    @Nullable
    @Override
    public Category getDiscipline() {
        // Null until onCategoryLoaded sets it, e.g. for annals or random results loaded directly.
        return disciplineCategory;
    }

    /**
     * Direct quizzes under a customer discipline skip persistence and relaunch at once; the others
     * show a progress bar, save the retry mode and reset progressions on the io scheduler.
     */
    private void resetQuizAsync(final QuizRetryMode quizRetryMode, final  int quizType) {

        if(ContentUtils.INSTANCE.isDirectQuizUnderCustomerDiscipline(parentCategory)){
            onResetQuestionsCompleted(quizType);
        }
        else {
            view.displayProgressbar();

            Observable.<Boolean>create(emitter -> {
                // A quiz type of 0 or less gives a null content type here, unlike getQuiz, which
                // maps it to EXERCISE.
                final ContentType quizContentType  = quizType >0 ? getContentTypeForQuiz(quizType) : null;
                //Use the annals quiz id if any, otherwise the first quiz of the category

                String quizId = annalsQuiz != null ? annalsQuiz.id() : null;
                // The id stays null when there is neither an annals quiz nor any child quiz, and
                // it is still passed to saveQuizRetryMode.
                if (quizId == null) {
                    final List<Quiz> quices = lbContentDataSource.getCategoryQuizzesChildren(parentCategory, quizContentType);
                    if (quices != null && !quices.isEmpty()) {
                        quizId = quices.get(0).id();
                    }
                }
                contentProgressionManager.saveQuizRetryMode(quizId, quizRetryMode, incorrectQuestionIdsForRetry);

                // An incorrect-only reset needs the ids from buildRetryOptions; if they are null,
                // the full reset runs instead.
                if (QuizRetryMode.INCORRECT_ANSWERS_ONLY == quizRetryMode && incorrectQuestionIdsForRetry != null) {
                    //Reset only the incorrect questions
                    contentProgressionManager.resetQuestions(parentCategory, incorrectQuestionIdsForRetry);
                } else {
                    //Reset all the questions
                    if (annalsQuiz != null) {
                        contentProgressionManager.resetQuestionsForQuiz(parentCategory, annalsQuiz);
                    } else {
                        contentProgressionManager.resetQuestions(parentCategory, quizContentType);
                    }
                }

                emitter.onNext(true);
                emitter.onComplete();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            subscription = d;
                        }

                        @Override
                        public void onNext(Boolean o) {
                            // The quiz relaunches on success and also on error, so a failed reset
                            // still reopens the quiz screen.
                            onResetQuestionsCompleted(quizType);
                        }

                        @Override
                        public void onError(Throwable e) {
                            releaseSubscription();
                            onResetQuestionsCompleted(quizType);

                        }

                        @Override
                        public void onComplete() {
                            releaseSubscription();
                        }
                    });
        }


    }

    /**
     * Recounts correct and incorrect from progressionList by status, leaving the total untouched,
     * then refreshes the views; null statuses and non-question progressions count for neither.
     */
    private void updateProgressionViews() {
        numberOfQuestionsCorrect = 0;
        numberOfQuestionsIncorrect = 0;
        for (int i = 0, max = progressionList.size(); i < max; i++) {
            final Progression progression = progressionList.get(i);
            if (progression instanceof QuestionProgression) {
                QuestionProgressionStatus status = ((QuestionProgression) progression).status();
                if (status != null) {
                    switch (status) {
                        case CORRECT:
                            numberOfQuestionsCorrect++;
                            break;
                        case INCORRECT:
                            numberOfQuestionsIncorrect++;
                            break;
                    }
                }
            }
        }
        doUpdateViews();
    }

    /**
     * Turns the counters into percentage, mention, answer details, finish analytics, and the Next,
     * share, library and course buttons. The mention, share and course decisions all use the real
     * percentage, even when a flavor then hides it with -1.
     */
    private void doUpdateViews() {
        if (isExam()) {
            // In an exam, unanswered questions count as incorrect; e.g. 20 total with 12 correct
            // gives 8 incorrect, whatever the stored incorrect count was.
            numberOfQuestionsIncorrect = numberOfQuestionTotal - numberOfQuestionsCorrect;
        }
        final CategoryWithIconContentProgression categoryContentProgression = new CategoryWithIconContentProgression(
                new CategoryWithIcon(parentCategory, null),
                numberOfQuestionsCorrect, numberOfQuestionsIncorrect, numberOfQuestionTotal, null, null);
        categoryContentProgression.setProgressionFinished(true);
        if (isExam() && timeElapsed != null) {
            view.setTimeElapsedToScoreExtraView(timeElapsed);
            categoryContentProgression.setElapsedTime(timeElapsed);
        }
        float percent = 0f;
        // With zero questions the percentage stays at 0 instead of calling the flavor score.
        if (numberOfQuestionTotal > 0) {
            percent = FlavorUtils.getScore(categoryContentProgression);
        }
        //screenshot store android
        if (isScreenshotMode) {
            // Screenshot mode fixes the shown score at 83 regardless of the counters.
            percent = 83;
        }
        view.setCorrectAnswersPercentage(percent);
        final Quiz.QUIZ_MENTION quizMention = updateMention((int) percent);
        if (trackResult) {
            if (!isAdventureQuiz) {
                AnalyticsUtils.trackFinishQuizResult(analyticsManager, parentCategory, (int) percent);
            } else {
                AnalyticsUtils.trackFinishAdventureQuizResult(analyticsManager, (int) percent);
            }
            trackResult = false;
        }

        // Adventure quizzes show Next unless the mention is REPEAT_A_YEAR.
        if (isAdventureQuiz && quizMention != Quiz.QUIZ_MENTION.REPEAT_A_YEAR) {
            view.showNextButton();
        }

        if (FlavorUtils.isAppPuissanceAlpha()) {
            if(!isExam()){
                // This flavor hides the percentage outside exams by sending -1, after the mention
                // has been set from the real value.
                view.setCorrectAnswersPercentage(-1f);
            }

        }

        view.setAnswersDetails(categoryContentProgression);


        // The parent share button wins over the challenge link; e.g. 80 percent in a non-ACTU
        // discipline shows the parent link even when a challenge link exists.
        if (disciplineCategory != null && CategoryHighlighTag.ACTU != disciplineCategory.getHighlightTag() && percent >= MIN_SCORE_SHARING_PARENTS) {
            view.displaySpecialShareButton(LINK_SHARE_PARENT_GOOD_SCHORE, false);
        } else if (!TextUtils.isEmpty(challengeWebLink)) {
            view.displaySpecialShareButton(challengeWebLink, true);
        }


        // The library book button needs a discipline not in a force-synced library book, a
        // purchasable offer and a CULTURE or ACTU library type; the book is kept for
        // onMoreFromLibraryBookButtonClicked.
        if (!libraryBookManager.isInForceSyncedLibraryBook(disciplineCategory)
                && nomadPlusManager.isNomadPlusPurchasable()
                && disciplineCategory != null
                && disciplineCategory.getLibraryType() != null
                && (disciplineCategory.getLibraryType() == CategoryLibraryType.CULTURE || disciplineCategory.getLibraryType() == CategoryLibraryType.ACTU)) {

            LibraryItem libraryItem = libraryBookManager.getLibraryBookForType(disciplineCategory.getLibraryType());
            if (libraryItem instanceof LibraryBook) {
                libraryBookAssociated = (LibraryBook) libraryItem;
                view.displayMoreFromLibraryBookButton(disciplineCategory.getLibraryType());
            }
        }

        if (parentCategory != null) {
            // The course button appears only below 50 percent, and only when the first value from
            // areCourseAndQuizAvailable is true; a null value counts as unavailable.
            if (percent < MAX_SCORE_DISPLAY_COURSE_BUTTON) {
                final Boolean isCoursePageAvailable = lbContentDataSource.areCourseAndQuizAvailable(parentCategory).first;
                if (isCoursePageAvailable != null && isCoursePageAvailable) {
                    view.displayButtonCourse();
                }
            }
        }
    }

    @Override
    public void loadAnnalQuizResults(Category category, Quiz quiz) {
        // The result is marked as annals before anything else, so retry, share and app events use
        // annalsQuiz.
        view.showResetButton();
        this.isAnnalsQuiz = true;
        this.parentCategory = category;
        this.annalsQuiz = quiz;
        if (parentCategory != null && quiz != null) {
            // The quiz takes the category's library book id before its progression is read.
            quiz.setFromLibraryBookId(parentCategory.getFromLibraryBookId());
            CategoryContentProgression categoryContentProgression = contentProgressionManager.getCategoryContentProgressionForQuiz(parentCategory, quiz);
            numberOfQuestionsCorrect = categoryContentProgression.getNumberOfContentCorrect();
            numberOfQuestionTotal = categoryContentProgression.getNumberOfContentTotal();
            // Rounded to the nearest percent, e.g. 7 of 9 gives 77.78, shown as 78.
            final int percentCorrectAnswers = Math.round(((float) numberOfQuestionsCorrect / (float) numberOfQuestionTotal) * 100);
            view.setCorrectAnswersPercentage(percentCorrectAnswers);
            updateMention(percentCorrectAnswers);
        }

    }

    /**
     * Asks FlavorUtils for the mention of the percentage, maps it to a string resource for the
     * current flavor and returns it, so doUpdateViews can decide on the Next button.
     */
    private Quiz.QUIZ_MENTION updateMention(final int percent) {
        final Quiz.QUIZ_MENTION quizMention = FlavorUtils.getMention(percent);
        int mentionResId;
        if (FlavorUtils.isAppCahier()) {
            // In this flavor only VERY_WELL and PERFECT get their own text; every other mention
            // shares the lowest message.
            switch (quizMention) {
                case VERY_WELL:
                    mentionResId = R.string.cahier_quizMention_50_70_percent;
                    break;
                case PERFECT:
                    mentionResId = R.string.cahier_quizMention_80_100_percent;
                    break;
                default:
                    mentionResId = R.string.cahier_quizMention_0_40_percent;
                    break;
            }
        } else {
            switch (quizMention) {
                case PERFECT:
                    mentionResId = R.string.quizMention_100_percent;
                    break;
                case REPEAT_A_YEAR:
                    mentionResId = R.string.quizMention_0_25_percent;
                    break;
                case RETAKE:
                    mentionResId = R.string.quizMention_25_50_percent;
                    break;
                case GOOD_ENOUGH:
                    mentionResId = R.string.quizMention_50_60_percent;
                    break;
                case WELL:
                    mentionResId = R.string.quizMention_60_80_percent;
                    break;
                // Any mention not listed above, VERY_WELL included, uses the top-range message.
                default:
                    mentionResId = R.string.quizMention_80_100_percent;
                    break;
            }
        }
        view.setMention(mentionResId);
        return quizMention;
    }

    private void onResetQuestionsCompleted(final int quizType) {
        // Does nothing once the view is gone.
        if (view != null) {
            view.hideProgressbar();
            // Annals quizzes reopen the same annals quiz; the others first update the last-quiz
            // notification, then open the main quiz for a quizType below 1 or the matching
            // secondary quiz.
            if (isAnnalsQuiz) {
                view.launchAnnalQuizScreen(parentCategory, annalsQuiz);
            } else {
                checkIsSecondLastQuizInDiscipline();
                if(quizType < 1){
                    view.launchQuizScreen(parentCategory, trainingType);
                }
                else {
                    view.launchSecondaryQuizScreen(parentCategory, trainingType, getContentTypeForQuiz(quizType));
                }

            }
        }
    }

    /**
     * Planify a notification for the last quiz
     */
    @Deprecated
    private void checkIsSecondLastQuizInDiscipline() {
        //Only for quizzes that are neither annals nor random
        if (!isAnnalsQuiz && !isRandomQuiz && disciplineCategory != null) {
            // Called from onResetQuestionsCompleted for non-annals quizzes, so the notification is
            // rescheduled or removed each time such a quiz restarts.
            QuizContent missingQuizContent = contentDatasource.getMissingQuizContent(disciplineCategory);
            //1 quizContent missing => planify notification for last quiz
            if (missingQuizContent != null) {
                localNotificationService.scheduleLastQuizInFieldNotification(missingQuizContent.id(), disciplineCategory.getTitle());
            }
            //0 quizContent missing => remove last quiz notification
            else {
                localNotificationService.removeLastQuizInDisiciplineNotFinishedNotification(disciplineCategory.getTitle());
            }
        }

    }

    /**
     * A null training type is not an exam, since equals is called on the constant.
     */
    private boolean isExam() {
        return TrainingType.EXAM.equals(trainingType);
    }

    @Override
    public void onMoreFromLibraryBookButtonClicked(CategoryLibraryType libraryType) {
        // Shows libraryBookAssociated, which is null if doUpdateViews found no matching book.
        view.displayLibraryBook(libraryBookAssociated);
    }

    @Override
    public void onButtonRelatedCourseClicked() {
        // Nothing opens when no parent category is set.
        if (parentCategory != null) {
            view.openCoursePage(parentCategory);
        }
    }

    @Override
    public void onRetryOptionSelected(QuizRetryMode quizRetryMode, int quizType) {
        // Starts the reset and relaunch flow for the chosen mode.
        resetQuizAsync(quizRetryMode, quizType);
    }

    @Override
    public void setQuizIdForAppEvent(String quizId) {
        this.appEventFromQuizId = quizId;
    }

    /**
     * Order of precedence: the explicit id from setQuizIdForAppEvent, then the annals quiz, then
     * the first quiz of the parent category.
     */
    private String getQuizForAppEvent(){
        if (!TextUtils.isEmpty(appEventFromQuizId)) {
            return appEventFromQuizId;
        }
        if(annalsQuiz!=null){
            return annalsQuiz.id();
        }
        return ContentUtils.INSTANCE.getFirstQuizId(lbContentDataSource, parentCategory, null);
    }
}
