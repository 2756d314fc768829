/*
 * Shows one quiz question as a flipping card: one face holds the wording and choices webviews, the
 * other the explanation webview, all filled from the same mustache item. The static factories pack
 * arguments into a Bundle, onCreate unpacks them into fields, and onViewCreated hands them to the
 * presenter before calling loadQuestion; the presenter then drives the screen through the
 * QuestionMvp.IView methods (displayQuestion, displayAnswer, the button methods). Webview client
 * listeners report page loads and choice clicks back, and the wording and choices only become
 * visible once both pages have reported finished loading. Swiping and navigation go to whichever
 * parent fragment or activity implements QuestionFragmentActivity. The fragment also shows an exam
 * timer from EventBus events, plays sounds in adventure mode, and slides an ad image in and out by
 * animating its translation and the bottom padding.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager;
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.service.AdsUtils;
import com.jaldevan.balthazar.android.core.ads.cloudinary.CloudinaryCropType;
import com.jaldevan.balthazar.android.core.service.FeatureCore;
import com.jaldevan.balthazar.android.core.service.ServiceProvider;
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource;
import com.jaldevan.balthazar.android.core.ads.cloudinary.CloudinaryManager;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.progressions.model.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpFragment;
import com.jaldevan.balthazar.android.ui.core.views.AudioMediaPlayerView;
import com.jaldevan.balthazar.android.ui.core.views.CircularProgressBar;
import com.jaldevan.balthazar.android.ui.core.views.CustomerBannerView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarQuestionWebViewClient;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate;
import com.jaldevan.balthazar.android.content.model.TrainingType;
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.wording.QuizWordingFragment;
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils;
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager;
import com.jaldevan.balthazar.android.app.FlavorUtils;
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils;
import com.jaldevan.balthazar.android.core.utils.IntentUtils;
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class QuestionFragment extends BaseMvpFragment<QuestionMvp.IPresenter>
        implements QuestionMvp.IView, QuestionItemFragment, ForegroundLifecycleCallback.Listener {

    // ----------------------------------
    // VARIABLES
    // ----------------------------------

    /**
     * Delay in milliseconds before question card starts to flip after a question is validated
     */
    public static final int DELAY_FLIP_MS = 1000;
    /**
     * Duration used by hideAd for both the ad translation and the bottom padding animator; at 0
     * both jump straight to their end values.
     */
    public static final int HIDE_AD_ANIMATION_DURATION = 0;
    /**
     * Duration of the AnimatorSet in showAd; at 0 the ad lands at translation 0 and the full
     * padding at once.
     */
    public static final int SHOW_AD_ANIMATION_DURATION = 0;


    /**
     * Its presence in the arguments is what makes onCreate read any of the other keys at all.
     */
    private static final String QUESTION_ID_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.questionId";
    private static final String QUIZ_ID_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.quizId";
    /**
     * Key for the parcelled Quiz, which create puts in the Bundle even when the quiz is null.
     */
    public static final String EXTRA_QUIZ = "EXTRA_QUIZ";
    private static final String QUESTION_INDEX_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.indexQuestion";
    private static final String QUESTION_TOTAL_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.totalQuestions";
    /**
     * Key for the session id that onViewCreated passes to the presenter together with quizId.
     */
    private static final String QUIZ_SESSION_ID = "QUIZ_SESSION_ID";
    /**
     * Only written by create when a training type is given, so onCreate can tell "absent" from a
     * stored value.
     */
    private static final String TRAINING_TYPE_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.trainingType";
    private static final String RANDOM_QUESTIONS_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.isRandomQuestions";
    private static final String ADVENTURE_QUESTIONS_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.isAdventureMode";
    /**
     * Key for the parent sponsor info id, stored as-is even when null.
     */
    private static final String SPONSORINFO_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.sponsorInfoId";


    /**
     * Filled in onCreate from the arguments and handed to the presenter in onViewCreated.
     */
    private String questionId;
    /**
     * Null unless the factory was called with a non-null quiz and hasToPassQuizId true.
     */
    private String quizId;
    private Quiz quiz;
    private TrainingType trainingType;
    /**
     * Null when the fragment came from the random-question factory, which passes no category.
     */
    private Category category;
    /**
     * Zero-based position; onViewCreated shows it plus one, so index 0 of 10 reads "1" and "/10".
     */
    private int indexQuestion;
    private int totalQuestion;
    private String quizSessionId;


    /**
     * Set in onCreateView and unbound in onDestroyView; ButterKnife's unbind nulls the bound view
     * fields, which is why several delayed callbacks below check a view for null first.
     */
    private Unbinder unbinder;

    /**
     * Nullable because the layout may not contain it; every use is guarded.
     */
    @Nullable
    @BindView(com.jaldevan.jaldevan.R.id.customer_banner_view)
    CustomerBannerView customerBannerView;
    @BindView(R.id.group_bottom)
    ViewGroup groupBottom;
    /**
     * Base bottom padding that the ad animations add on top of the animated ad height when padding
     * groupBottom.
     */
    @BindDimen(R.dimen.question_group_bottom_padding_bottom)
    int questionGroupBottomPaddingBottom;
    @BindView(R.id.bottom_overlay)
    View bottomOverlay;
    @BindView(R.id.img_next)
    View btnNext;
    @BindView(R.id.btn_pause)
    View btnPauseExam;
    @BindView(R.id.btn_stop_exam)
    View btnEndExam;
    @BindView(R.id.btn_explanation)
    TextView btnExplication;
    /**
     * Hidden debug label that displayRightAnwsers fills with the right choice indexes.
     */
    @BindView(R.id.debug_right_answers)
    TextView debugRightAnwsers;
    @BindView(R.id.question_choices_mathjaxwebview)
    BalthazarWebView questionChoicesWebView;
    @BindView(R.id.question_wording_webview)
    BalthazarWebView questionWordingWebView;
    @BindView(R.id.question_explanation)
    BalthazarWebView questionExplanationWebivew;
    /**
     * Shown at the start of onViewCreated and hidden by onWebviewContentReady once both the
     * wording and choices pages are ready.
     */
    @Nullable
    @BindView(com.jaldevan.jaldevan.R.id.loader_view)
    View loaderView;
    @BindView(com.jaldevan.jaldevan.R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.scroll_content)
    ViewGroup scrollContent;
    /**
     * Flipped once in onViewCreated before content loads, after which the code treats reaching
     * BACK_SIDE as returning to the question face.
     */
    @BindView(R.id.card)
    EasyFlipView cardFlipGroup;
    @BindView(com.jaldevan.jaldevan.R.id.btn_related_course)
    View btnCourse;
    @BindView(R.id.group_audio)
    AudioMediaPlayerView audioMediaPlayerView;
    @BindView(R.id.txt_exercice_index)
    TextView txtExerciceIndex;
    /**
     * Ad banner image; its drawable's intrinsic height drives both the show and hide animations.
     */
    @BindView(R.id.item_list_ad_imageview)
    ImageView imageViewAd;
    /**
     * Updated by timer events delivered while the fragment is registered on EventBus.
     */
    @BindView(R.id.quiz_toolbar_duration_textview)
    TextView examDurationTextView;
    @BindView(R.id.icon_sound)
    ImageView iconSound;

    // Quiz progression
    @BindView(R.id.question_quiz_progression_container)
    View questionProgressionContainer;
    @BindView(R.id.question_quiz_progression_current_textview)
    TextView questionProgressionCurrentTextView;
    @BindView(R.id.question_quiz_progression_total_textview)
    TextView questionProgressionTotalTextView;
    @BindView(R.id.question_quiz_progression_progressbar)
    CircularProgressBar questionProgressionProgressBar;

    // Buttons
    @BindView(R.id.question_wording_exercise_button_textview)
    TextView wordingExerciseButton;
    /**
     * Its text doubles as state: hideValidateButon compares it with the validate label to decide
     * whether to hide it.
     */
    @BindView(R.id.quiz_validate_current_question_textview)
    TextView validateQuestionButton;

    /**
     * Set by displayQuestion and then by displayAnswer; onWebviewContentReady uses it to pick the
     * icon on the explanation button.
     */
    private QuestionProgressionStatus questionStatus;
    /**
     * Raised by displayExplanationButton and set from the isError flag of displayEndQuizButton;
     * onWebviewContentReady reads it.
     */
    private boolean showButtonExplanation = false;
    /**
     * Set to true only by the wording page-finished callback and not cleared anywhere in this
     * class.
     */
    private boolean webviewWordingReady = false;
    /**
     * Set to true only by the choices page-finished callback and not cleared anywhere in this
     * class.
     */
    private boolean webviewChoicesReady = false;
    /**
     * Makes flipCard schedule the scroll back to the wording on the first flip only.
     */
    private boolean cardFlippedOnce = false;
    private boolean isRandomQuizQuestion;
    private boolean isAdventureQuestion;
    private String parentSponsorInfoId;

    /**
     * Computed in displayQuestion; when true, the choices page has its touch disabled as soon as
     * it finishes loading.
     */
    private boolean questionAnswered;
    /**
     * Last positive growth of the scroll content height seen by flipCard, used to size the scroll
     * before flipping.
     */
    private int diffHeightBetweenCards;
    /**
     * Largest measured scroll content height seen by flipCard, used as a minimum height so both
     * faces occupy the same space.
     */
    private int maxScrollHeight;
    private MediaPlayerManager mediaPlayerManager;
    /**
     * Players started through mediaPlayerManager for this fragment, stopped and released together
     * in onDestroyView.
     */
    private List<MediaPlayer> mediaPlayerList;
    private AnimatorSet showAdAnimation;
    /**
     * Last ad passed to displayAdImage; re-shown when the explanation button is clicked and
     * destroyed in releaseAd.
     */
    private NativeCustomTemplateAd nativeCustomTemplateAd;
    /**
     * Remembered so doDisplayNextButton can re-apply the related course button state.
     */
    private boolean canDisplayRelatedCourseButton = false;
    /**
     * Set by displayCustomerBanner; the banner is only made visible once the choices page has
     * loaded.
     */
    private boolean customerBannerViewToDisplay;

    // ----------------------------------
    // FACTORY METODHS
    // ----------------------------------

    public static QuestionFragment newInstance(Category category,
                                               boolean isAdventureMode,
                                               Question question,
                                               Quiz quiz,
                                               int questionIndex,
                                               boolean hasToPassQuizId,
                                               int totalQuestions,
                                               TrainingType trainingType,
                                               String parentSponsorInfoId,
                                               String quizSessionId) {
        // Category variant: isRandomQuestions is passed as false; note this overload takes
        // questionIndex before hasToPassQuizId, the reverse of the other one.
        return create(category, question, quiz, hasToPassQuizId, questionIndex, totalQuestions, trainingType, false, isAdventureMode, parentSponsorInfoId, quizSessionId);
    }

    /**
     * Random or adventure variant with no category; parameters hasToPassQuizId and questionIndex
     * come in the opposite order from the first overload.
     */
    public static QuestionFragment newInstance(boolean isRandomQuestions,
                                               boolean isAdventureMode,
                                               Question question,
                                               Quiz quiz,
                                               boolean hasToPassQuizId,
                                               int questionIndex,
                                               int totalQuestions,
                                               TrainingType trainingType,
                                               String parentSponsorInfoId,
                                               String quizSessionId) {
        return create(null, question, quiz, hasToPassQuizId, questionIndex, totalQuestions, trainingType, isRandomQuestions, isAdventureMode, parentSponsorInfoId, quizSessionId);
    }

    /**
     * Builds the argument Bundle read back in onCreate. question must not be null because its id
     * is read unconditionally; the category and training type are only written when non-null, and
     * the quiz id only when a quiz exists and hasToPassQuizId is true, while the quiz parcel
     * itself is written either way.
     */
    private static QuestionFragment create(Category category,
                                           Question question,
                                           Quiz quiz,
                                           boolean hasToPassQuizId,
                                           int questionIndex,
                                           int totalQuestions,
                                           TrainingType trainingType,
                                           boolean isRandomQuizExtra,
                                           boolean isAdventureQuizExtra,
                                           String parentSponsorInfoId, String quizSessionId) {
        Bundle args = new Bundle();
        if (category != null) {
            args.putParcelable("EXTRA_CATEGORY", category);
        }
        // This key is the one onCreate checks before reading anything else, so it has to be
        // present.
        args.putString(QUESTION_ID_BUNDLE_KEY, question.id());
        if (quiz != null && hasToPassQuizId) {
            args.putString(QUIZ_ID_BUNDLE_KEY, quiz.id());
        }
        args.putParcelable(EXTRA_QUIZ, quiz);
        args.putInt(QUESTION_INDEX_BUNDLE_KEY, questionIndex);
        args.putInt(QUESTION_TOTAL_BUNDLE_KEY, totalQuestions);
        if (trainingType != null) {
            args.putSerializable(TRAINING_TYPE_EXTRA_KEY, trainingType);
        }
        args.putBoolean(RANDOM_QUESTIONS_EXTRA_KEY, isRandomQuizExtra);
        args.putBoolean(ADVENTURE_QUESTIONS_EXTRA_KEY, isAdventureQuizExtra);
        args.putString(SPONSORINFO_EXTRA_KEY, parentSponsorInfoId);
        args.putString(QUIZ_SESSION_ID, quizSessionId);

        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // ----------------------------------
    // BaseView METHODS
    // ----------------------------------

    @Override
    protected QuestionMvp.IPresenter createPresenter() {
        // Builds the presenter from the datasource factories, the debug manager's cheat-mode flag
        // and the shared preferences instance, all obtained from this fragment's context.
        Context context = getContext();
        return new QuestionPresenter(
                DatasourceFactory.contentDatasource(context),
                DatasourceFactory.libraryBookContentDatasource(context),
                DatasourceFactory.contentProgressionManager(context),
                DatasourceFactory.businessDataSource(context),
                DatasourceFactory.analyticsManager(context),
                DatasourceFactory.adsManager(context),
                DebugModeManager.Companion.getInstance(getContext()).isCheatModeEnabled(),
                SharedPreferencesUtils.getInstance(getContext()),
                DatasourceFactory.appEventsManager(getContext()));
    }

    // ----------------------------------
    // FRAGMENT LIFECYCLE METHODS
    // ----------------------------------

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        // Binds the @BindView and @BindDimen fields against the inflated layout; the Unbinder is
        // kept to undo it in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Restores the factory arguments; when the question id key is missing, every argument-backed
     * field keeps its default (null, 0 or false) and the presenter receives those.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared MediaPlayerManager; the list beside it collects this fragment's own players so
        // they can be released without touching others.
        mediaPlayerManager = MediaPlayerManager.getInstance(getContext());
        mediaPlayerList = new ArrayList<>();

        Bundle args = getArguments();
        if (args != null && args.containsKey(QUESTION_ID_BUNDLE_KEY)) {
            category = args.getParcelable("EXTRA_CATEGORY");
            questionId = args.getString(QUESTION_ID_BUNDLE_KEY);
            // Null default because create leaves this key out unless hasToPassQuizId was true.
            quizId = args.getString(QUIZ_ID_BUNDLE_KEY, null);
            quiz = args.getParcelable(EXTRA_QUIZ);
            indexQuestion = args.getInt(QUESTION_INDEX_BUNDLE_KEY);
            totalQuestion = args.getInt(QUESTION_TOTAL_BUNDLE_KEY);
            isRandomQuizQuestion = args.getBoolean(RANDOM_QUESTIONS_EXTRA_KEY, false);
            isAdventureQuestion = args.getBoolean(ADVENTURE_QUESTIONS_EXTRA_KEY, false);
            parentSponsorInfoId = args.getString(SPONSORINFO_EXTRA_KEY);
            quizSessionId = args.getString(QUIZ_SESSION_ID);
            // Absent key means no training type was given, so the field is reset to null rather
            // than left over.
            if (args.containsKey(TRAINING_TYPE_EXTRA_KEY)) {
                trainingType = (TrainingType) args.getSerializable(TRAINING_TYPE_EXTRA_KEY);
            } else {
                trainingType = null;
            }
        }
    }

    /**
     * Order matters here: styling and webview clients are set up, the card is flipped to its
     * starting face, interaction is disabled, all fields are handed to the presenter, and only
     * then is loadQuestion called.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Custom design for bottom buttons
        Drawable bottomOverlayBkg = bottomOverlay.getBackground();
        // Only a GradientDrawable background gets the theme gradient, from the lighter main color
        // to fully transparent white; any other background is kept unchanged.
        if (bottomOverlayBkg instanceof GradientDrawable) {
            ((GradientDrawable) bottomOverlayBkg).setColors(new int[]{AppThemeManager.INSTANCE.getLighterMainColor(), Color.parseColor("#00FFFFFF")});
        }
        // Reassigns the same drawable after its colors were changed.
        bottomOverlay.setBackground(bottomOverlayBkg);
        groupBottom.setBackgroundTintList(ColorStateList.valueOf(AppThemeManager.INSTANCE.getLighterMainColor()));

        // Custom padding
        if (getParentFragment() != null) {
            // When nested in a parent fragment, the wording container takes the scroll view's side
            // and bottom paddings but a spacing_large top padding.
            ViewGroup container = view.findViewById(R.id.question_wording_container);
            container.setPadding(
                    scrollView.getPaddingLeft(),
                    getResources().getDimensionPixelSize(R.dimen.spacing_large),
                    scrollView.getPaddingRight(),
                    scrollView.getPaddingBottom()
            );
        }

        // Initialize webviews
        if (loaderView != null) {
            loaderView.setVisibility(View.VISIBLE);
        }
        // The wording page reports to wordingWebviewListener, the choices page to
        // choiceSelectionListener and the explanation page to explanationWebviewListener.
        questionWordingWebView.setWebViewClient(new BalthazarWebViewClient(wordingWebviewListener));
        questionChoicesWebView.setWebViewClient(new BalthazarQuestionWebViewClient(choiceSelectionListener));
        questionExplanationWebivew.setWebViewClient(new BalthazarQuestionWebViewClient(explanationWebviewListener));

        // Prepare for entering
        cardFlipGroup.flipTheView();
        // Counter and progress bar use the zero-based index: index 2 of 10 shows "3", "/10" and a
        // bar at 2 of 10.
        questionProgressionCurrentTextView.setText(String.valueOf(indexQuestion + 1));
        questionProgressionTotalTextView.setText(String.format("/%s", String.valueOf(totalQuestion)));
        questionProgressionProgressBar.setMax(totalQuestion);
        questionProgressionProgressBar.setProgress(indexQuestion);

        // Disable interactions with the question
        disableInteraction(false);

        // Pass fields to the presenter
        presenter.setTrainingType(trainingType);
        presenter.setQuestionIndex(indexQuestion);
        presenter.setTotalNumberOfQuestion(totalQuestion);
        presenter.onCategoryReady(category);
        presenter.setIsRandomQuizQuestion(isRandomQuizQuestion);
        presenter.setQuizId(quizId, quizSessionId);
        presenter.setQuestionId(questionId);
        presenter.setQuiz(quiz);
        presenter.setParentSponsorInfo(parentSponsorInfoId);
        // Load the question
        presenter.loadQuestion();
        // The sound toggle icon is only refreshed under this flavor check, and refreshIconSound
        // only shows it for adventure questions.
        if (FlavorUtils.isAppCahier()) {
            refreshIconSound();
        }
    }

    /**
     * Registers for app foreground and background changes; onDestroyView removes the listener
     * again.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            ForegroundLifecycleCallback.get(getActivity().getApplication()).addListener(this);
        }
    }

    /**
     * Sounds and the audio view are released before unbinding; after unbind the bound views are
     * null, then the ad is destroyed, the presenter is told the question disappeared and the
     * foreground listener is removed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mediaPlayerManager != null) {
            mediaPlayerManager.stopAndReleaseCurrentPlayingSounds(mediaPlayerList);
        }
        if (audioMediaPlayerView != null) {
            audioMediaPlayerView.release();
        }
        unbinder.unbind();
        unbinder = null;

        releaseAd();

        if (presenter != null) {
            presenter.questionDisappeared();
        }
        ForegroundLifecycleCallback.get(getActivity().getApplication()).removeListener(this);
    }

    /**
     * Leaving the screen stops any audio the question was playing.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopAudioMedia();
    }

    // ----------------------------------
    // QuestionMvp.IView methods
    // ----------------------------------

    @Override
    public void displayQuestion(Question question, List<Integer> rightChoiceIndexes, QuestionProgressionStatus questionStatus, List<Integer> questionSelectedChoices, boolean hasMultipleRightAnswers, boolean isExamMode) {
        // Prepare view model for question displaying in mustache templates
        QuestionMustacheItem mustacheItem = QuestionMustacheItem.create(
                "file:///android_asset/MathJax",
                "file:///android_asset/fonts/Avenir",
                question,
                getString(R.string.courseAndQuiz_quizScreen_answer_right_title_text),
                getString(R.string.courseAndQuiz_quizScreen_answer_wrong_title_text),
                "", // givenAnswerTitle
                questionStatus,
                getJavascriptArray(rightChoiceIndexes),
                getJavascriptArray(questionSelectedChoices),
                hasMultipleRightAnswers,
                getCorrectAnswerWording(question, rightChoiceIndexes));
        // Kept so the explanation button icon and later updates from displayAnswer share one
        // status.
        this.questionStatus = questionStatus;

        // A question counts as already answered only outside exam mode, outside the bilan flavor,
        // and with a CORRECT or INCORRECT status; for example, not exam and INCORRECT gives true,
        // exam mode gives false.
        questionAnswered = !isExamMode && !FlavorUtils.isAppBilanCompetences() && (QuestionProgressionStatus.CORRECT == questionStatus ||
                QuestionProgressionStatus.INCORRECT == questionStatus);

        // For the PuissanceAlpha flavor, an exam-mode question with a CORRECT or INCORRECT status
        // is also treated as answered, overriding the false computed above.
        if (FlavorUtils.isAppPuissanceAlpha())
            if (isExamMode && (QuestionProgressionStatus.CORRECT == questionStatus ||
                    QuestionProgressionStatus.INCORRECT == questionStatus)) questionAnswered = true;

        // Display question choices
        questionChoicesWebView.setVisibility(View.INVISIBLE);
        // All three webviews are filled from the same mustache item and start invisible. Wording
        // and choices are made visible again by onWebviewContentReady; the explanation, on the
        // back of the card, once its own page has loaded.
        questionChoicesWebView.loadMustacheTemplate(BalthazarWebViewTemplate.QUESTION_CHOICES, mustacheItem);
        // Transparent so the card background shows behind the rendered template.
        questionChoicesWebView.setBackgroundColor(Color.TRANSPARENT);

        // Display question wording
        questionWordingWebView.setVisibility(View.INVISIBLE);
        questionWordingWebView.loadMustacheTemplate(BalthazarWebViewTemplate.QUESTION_WORDING, mustacheItem);
        questionWordingWebView.setBackgroundColor(Color.TRANSPARENT);

        // Display question explanation
        questionExplanationWebivew.setVisibility(View.INVISIBLE);
        questionExplanationWebivew.loadMustacheTemplate(BalthazarWebViewTemplate.QUESTION_EXPLANATION, mustacheItem);
        questionExplanationWebivew.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Builds the "correct answer" line: two or more indexes give the plural prefix plus the choice
     * texts joined by " / ", one index gives the single prefix and that choice, and null or empty
     * gives "". For indexes [0, 2] over choices A, B, C the result is the plural prefix, a space,
     * then "A / C".
     */
    private String getCorrectAnswerWording(Question question, List<Integer> rightChoiceIndexes) {
        String correctAnswerWording = "";
        if (rightChoiceIndexes != null) {
            // An index outside the choice list is caught and logged; the text built so far
            // (possibly just the prefix) is returned.
            try {
                if (rightChoiceIndexes.size() > 1) {
                    correctAnswerWording = getString(R.string.courseAndQuiz_quizScreen_correct_answer_prefix_plural_text) + " ";
                    List<String> rightChoiceWordings = new ArrayList<>(rightChoiceIndexes.size());
                    for (Integer index : rightChoiceIndexes) {
                        rightChoiceWordings.add(question.getChoices().get(index).getContent());
                    }
                    correctAnswerWording += android.text.TextUtils.join(" / ", rightChoiceWordings);
                } else if (rightChoiceIndexes.size() == 1) {
                    correctAnswerWording = getString(R.string.courseAndQuiz_quizScreen_correct_answer_prefix_single_text) + " ";
                    correctAnswerWording += question.getChoices().get(rightChoiceIndexes.get(0)).getContent();
                }
            } catch (Exception e) {
                Timber.e("Right answer indexes do not match questions choices !");
            }
        }
        return correctAnswerWording;
    }

    /**
     * Turns both lists into JavaScript array literals, e.g. [1, 3] and [1] give the call
     * highlightRightAnswer([1, 3], [1]) on the choices page.
     */
    @Override
    public void highlightRightAnswer(List<Integer> rightChoiceIndexes, List<Integer> selectedIndex) {
        String rightChoiceIndexesJavascriptArray = getJavascriptArray(rightChoiceIndexes);
        String selectedChoiceIndexesJavascriptArray = getJavascriptArray(selectedIndex);
        questionChoicesWebView.evaluateJavascriptCompat(String.format("highlightRightAnswer(%s, %s)",
                rightChoiceIndexesJavascriptArray, selectedChoiceIndexesJavascriptArray));
    }

    /**
     * Swiping to the next question is blocked while the validate button is offered.
     */
    @Override
    public void displayValidateQuestionButton() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().disableSwipingNextQuestion();
        }
        doDisplayValidateQuestionButton();
    }

    @Override
    public void disableTouchOnQuestion() {
        // Page-side call that stops the choices from reacting to taps.
        questionChoicesWebView.evaluateJavascriptCompat("disableTouchOnQuestion()");
    }

    /**
     * The explanation page shows the correct or incorrect outcome, the status is updated for the
     * explanation button icon, and a sound is played in adventure mode.
     */
    @Override
    public void displayAnswer(boolean isValidated) {
        questionExplanationWebivew.evaluateJavascriptCompat(String.format("displayAnswer(%b)", isValidated));
        if (isValidated) {
            questionStatus = QuestionProgressionStatus.CORRECT;
        } else {
            questionStatus = QuestionProgressionStatus.INCORRECT;
        }

        playSound(isValidated);
    }

    /**
     * Plays only for adventure questions when both the right and wrong sound lists are non-empty;
     * the sound is picked by cycling through the right list's size, e.g. question 7 with 3 right
     * sounds uses index 7 % 3 = 1.
     */
    private void playSound(boolean isCorrect) {
        if (isAdventureQuestion && !FlavorUtils.getQuizAnwserRightSounds().isEmpty() && !FlavorUtils.getQuizAnwserWrongSounds().isEmpty()) {
            // Must start at 0
            int indexSound = indexQuestion % FlavorUtils.getQuizAnwserRightSounds().size();
            if (isCorrect) {
                mediaPlayerManager.playSound(FlavorUtils.getQuizAnwserRightSounds().get(indexSound), mediaPlayerList);
            } else {
                mediaPlayerManager.playSound(FlavorUtils.getQuizAnwserWrongSounds().get(indexSound), mediaPlayerList);
            }
        }
    }

    /**
     * Hides both validate and next buttons and blocks swiping.
     */
    @Override
    public void hideBottomButton() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().disableSwipingNextQuestion();
        }
        doHideBottomButton();
    }

    /**
     * Blocks swiping and hides only the next arrow, leaving the validate button as it is.
     */
    @Override
    public void hideNextButton() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().disableSwipingNextQuestion();
        }
        doHideNextButton();
    }

    /**
     * For random questions the label is reset, since the same fragment may be showing an updated
     * question.
     */
    @Override
    public void displayQuizWordingButton() {
        wordingExerciseButton.setVisibility(View.VISIBLE);
        if (isRandomQuizQuestion) {
            // Reset wording button text (for a random updated question)
            wordingExerciseButton.setText(R.string.courseAndQuiz_quizOfDay_wording_exercise_button_text);
        }
    }

    /**
     * Debug aid: lists the right indexes, e.g. "Réponses : [0, 2]"; a null list leaves the label
     * hidden.
     */
    @Override
    public void displayRightAnwsers(List<Integer> indexList) {
        if (indexList != null) {
            debugRightAnwsers.setVisibility(View.VISIBLE);
            debugRightAnwsers.setText("Réponses : " + indexList.toString());
        }
    }

    /**
     * Looks for the host first in the parent fragment, then in the activity, and returns null if
     * neither implements QuestionFragmentActivity, so every caller checks for null.
     */
    private QuestionFragmentActivity getQuestionFragmentParent() {
        if ((getParentFragment() != null) && (getParentFragment() instanceof QuestionFragmentActivity)) {
            return (QuestionFragmentActivity) getParentFragment();
        } else if (getActivity() != null && getActivity() instanceof QuestionFragmentActivity) {
            return (QuestionFragmentActivity) getActivity();
        }
        return null;
    }


    /**
     * Re-allows swiping and enables the validate button; disableBottomButton below is its
     * counterpart.
     */
    @Override
    public void enableBottomButton() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().allowSwipingNextQuestion();
        }
        validateQuestionButton.setEnabled(true);
    }

    /**
     * Allows swiping, shows the next arrow and re-applies the remembered related course button
     * state.
     */
    @Override
    public void displayNextButton() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().allowSwipingNextQuestion();
        }
        doDisplayNextButton();
    }

    @Override
    public void disableBottomButton() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().disableSwipingNextQuestion();
        }
        validateQuestionButton.setEnabled(false);
    }

    /**
     * Opens the wording dialog with the quiz looked up again by id from the library book content
     * service, not the quiz object passed in.
     */
    @Override
    public void displayQuizWordingDialog(Quiz quiz) {
        QuizWordingFragment fragment = QuizWordingFragment.Companion.newInstance(ServiceProvider.INSTANCE.<ILibraryBookContentDatasource>getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT).getQuiz(quiz.id()), true, -1);
        fragment.show(getFragmentManager(), "QuizWordingFragment");
    }

    /**
     * Host moves on by user request; jumpToNextQuestion below instead passes this fragment to
     * autoDisplayNextQuestion.
     */
    @Override
    public void displayNextQuestion() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().displayNextQuestion();
        }
    }

    @Override
    public void jumpToNextQuestion() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().autoDisplayNextQuestion(this);
        }
    }

    /**
     * Hides the button only while it carries the validate label (compared ignoring case), so the
     * finish label set by doDisplayEndQuizButton keeps it visible.
     */
    @Override
    public void hideValidateButon() {
        if (getString(R.string.courseAndQuiz_quizScreen_validate_question_button_text)
                .equalsIgnoreCase(validateQuestionButton.getText().toString())) {
            validateQuestionButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the finish label, stores isError as the explanation-button flag and re-runs
     * onWebviewContentReady so the button can appear at once.
     */
    @Override
    public void displayEndQuizButton(boolean isError) {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().onDisplayEndQuizButton();
        }

        doDisplayEndQuizButton();
        showButtonExplanation = isError;
        onWebviewContentReady();


    }

    /**
     * Shows the end exam button and routes its click to the presenter.
     */
    @Override
    public void displayValidateExamButton() {
        doDisplayValidateExamButton();
    }

    /**
     * Exam validation is handled by the host; with no host nothing happens.
     */
    @Override
    public void validateExam() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().onValidateExamClicked();
        }
    }

    @Override
    public void refreshBottomButton() {
        if (presenter != null) {
            presenter.refreshBottomButton();
        }
    }

    /**
     * Shown only when the exercise has more than one part, e.g. index 2 of 3; a single exercise
     * leaves the label hidden.
     */
    @Override
    public void displayExerciceIndex(int indexExercice, int totalExercices) {
        if (totalExercices > 1) {
            txtExerciceIndex.setVisibility(View.VISIBLE);
            txtExerciceIndex.setText(getString(R.string.courseAndQuiz_quizScreen_wording_exercise_index_text,
                    indexExercice, totalExercices));
        }
    }

    /**
     * Overwrites the counter set in onViewCreated, e.g. (2, 5) shows "2" and "/5"; the circular
     * progress bar is not changed.
     */
    @Override
    public void displayPositionInExercice(int indexExercice, int indexPositionInExercice) {
        questionProgressionCurrentTextView.setText(String.valueOf(indexExercice));
        questionProgressionTotalTextView.setText(String.format("/%s", String.valueOf(indexPositionInExercice)));
    }


    // ----------------------------------
    // QuestionItemFragment methods
    // ----------------------------------

    @Override
    public void onBottomButtonClicked() {
        // Also reached from the validate button through onValidateButtonClicked; the click sound
        // only plays in adventure mode.
        playClickSound();
        presenter.onValidateButtonClicked();
    }

    /**
     * Raises the flag and re-checks so the button appears if the question face is already showing.
     */
    @Override
    public void displayExplanationButton() {
        showButtonExplanation = true;
        onWebviewContentReady();
    }

    @Override
    public void getSelectedIndexes() {
        // Triggers the page function and returns nothing to the caller.
        questionChoicesWebView.evaluateJavascriptCompat("getSelectedIndexes()");
    }

    /**
     * Informs the host with the question fetched again by id; when the answer validates the
     * question, the card flips after DELAY_FLIP_MS (1000 ms), otherwise the explanation button is
     * hidden.
     */
    @Override
    public void onQuestionAnswered(Question question, boolean isValidateButtonEnabled, boolean isCorrectAnswer) {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().onQuestionAnswered(ServiceProvider.INSTANCE.<ILibraryBookContentDatasource>getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT).getQuestion(question.id()), isCorrectAnswer);
        }

        // Check if the choice clicked is validating question
        if (isValidateButtonEnabled) {
            // Delayed on the current thread's looper; the fragment may be gone by then, hence the
            // null check on the bound view.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    // Does not crash if another fragment has been fliped off screen and is finally destroyed
                    if (cardFlipGroup != null) {
                        flipCard();
                    }
                }
            }, DELAY_FLIP_MS);
        } else {
            btnExplication.setVisibility(View.GONE);
        }
    }

    /**
     * Removing the touch listener gives taps back to the choices page; questionAppeared is only
     * reported when this is not the end of a flip.
     */
    @Override
    public void enableInteraction(boolean isFlipping) {
        if (getView() != null) {
            // Enable control back on the question scrollview
            questionChoicesWebView.setOnTouchListener(null);
            wordingExerciseButton.setEnabled(true);

            //Track event when we finished flipping a card
            if (!isFlipping) {
                presenter.questionAppeared();
            }
        }
    }

    @Override
    public void disableInteraction(boolean isFlipping) {
        if (getView() != null) {
            // Disable the question choices click while the card is flipping to avoid UI visual bugs!
            questionChoicesWebView.setOnTouchListener((v, event) -> true);
            wordingExerciseButton.setEnabled(false);
            //Track event when we started flipping a card
            if (!isFlipping) {
                // Only reported for the non-flip case, mirroring enableInteraction.
                presenter.questionDisappeared();
            }
            if (presenter != null) {
                presenter.stopAudioMedia();
            }
        }
    }

    // ----------------------------------
    // Methods
    // ----------------------------------

    /**
     * Webview can be in pause state or even not visible during loading and its height is hard to evaluate
     */
    private void onWebviewContentReady() {
        // Both pages must have finished loading before either is shown, since one finishing alone
        // would show a half-built card.
        if ((getView() != null) && webviewChoicesReady && webviewWordingReady) {
            // Show Webviews and hide loader
            questionWordingWebView.setVisibility(View.VISIBLE);
            questionChoicesWebView.setVisibility(View.VISIBLE);

            if (loaderView != null) {
                loaderView.setVisibility(View.GONE);
            }
        }

        // Display button explanation with CorrectIcon
        if (showButtonExplanation && cardFlipGroup.isBackSide()) {
            // Fades the button in over 500 ms; CORRECT gets the like icon, INCORRECT a
            // white-tinted dislike icon, and any other status keeps the current icon.
            AnimateUtils.INSTANCE.showFadeIn(btnExplication, 500);
            if (QuestionProgressionStatus.CORRECT == questionStatus) {
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(btnExplication, R.drawable.ic_like_white_24dp, 0, 0, 0);
            } else {
                if (QuestionProgressionStatus.INCORRECT == questionStatus) {
                    Drawable like_white = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_dislike)).mutate();
                    DrawableCompat.setTint(like_white, Color.WHITE);
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(btnExplication, like_white, null, null, null);
                }
            }
        }
    }

    /**
     * Compares the content height plus the scroll view's vertical padding with the viewport:
     * content 1200 with 16 + 16 padding gives 1232, which scrolls in a 1000-high view.
     */
    private boolean canScroll() {
        int contentHeight = scrollContent.getHeight() + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
        int scrollViewHeight = scrollView.getHeight();
        return scrollViewHeight < contentHeight;
    }

    /**
     * Flips to the explanation and re-shows the stored ad, if there is one.
     */
    @OnClick(R.id.btn_explanation)
    public void onButtonExplicationClicked() {
        playClickSound();
        flipCard();
        if (nativeCustomTemplateAd != null) {
            showAd(nativeCustomTemplateAd);
        }
    }

    @OnClick({R.id.question_wording_exercise_button_textview})
    public void onShowQuizWordingButtonClicked() {
        presenter.onShowQuizWordingButtonClicked();
    }

    /**
     * Writes a JavaScript array literal: Strings are wrapped in single quotes, other items use
     * their string form, and a null list gives "[]"; [0, 2] gives "[0, 2]" and ["a", "b"] gives
     * "['a', 'b']".
     */
    @NonNull
    private <T> String getJavascriptArray(List<T> list) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                T listObject = list.get(i);
                if (i > 0) {
                    stringBuilder.append(", ");
                }
                if (listObject instanceof String) {
                    stringBuilder.append("'");
                    stringBuilder.append(listObject);
                    stringBuilder.append("'");
                } else {
                    stringBuilder.append(listObject);
                }
            }
        }
        stringBuilder.append("]");

        return stringBuilder.toString();
    }


    /**
     * GONE rather than INVISIBLE, so the hidden player takes no space.
     */
    @Override
    public void setQuestionQuizSoundButtonVisible(boolean isVisible) {
        if (isVisible) {
            audioMediaPlayerView.setVisibility(View.VISIBLE);
        } else {
            audioMediaPlayerView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops audio when the page becomes hidden and forwards the change to the presenter once one
     * exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            stopAudioMedia();
        }

        if (presenter != null) {
            presenter.onFragmentIsVisibleChanged(isVisibleToUser);
        }
    }

    /**
     * Wraps the local file URI in the content-model MediaWithFile, with the remaining fields null
     * and false.
     */
    private void initMediaPlayer(Uri uri) {
        audioMediaPlayerView.setAudioMedia(new com.jaldevan.balthazar.android.content.model.MediaWithFile(null, null, uri, false));
    }

    @Override
    public void stopAudioMedia() {
        if (audioMediaPlayerView != null) {
            audioMediaPlayerView.stopAudio();
        }
    }

    /**
     * A missing or non-existent file leaves the audio player untouched.
     */
    @Override
    public void setAudioMedia(MediaWithFile media) {
        File audioFile = media.getMediaFile();
        if (audioFile != null && audioFile.exists()) {
            initMediaPlayer(Uri.fromFile(audioFile));
        }
    }

    /**
     * Click sound first, then the presenter decides what the next step is.
     */
    @OnClick(R.id.img_next)
    public void onNextButtonClicked() {
        playClickSound();
        presenter.onNextButtonClicked();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so timer events reach onTimeEvent while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Delivered on the main thread, so the view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeEvent(QuizActivity.TimerElapsedEvent event) {
        updateTimerView(event.getDurationLeft());
    }

    /**
     * A negative duration means extra time and turns the text red; the absolute value is
     * formatted, so -65 is shown like 65, in red.
     */
    private void updateTimerView(int duration) {
        if (getContext() == null) {
            return;
        }

        //When we are in extra time, we change the color of the text
        @ColorRes int color = duration >= 0 ? R.color.colorWhite : R.color.colorRed;
        examDurationTextView.setTextColor(ContextCompat.getColor(getContext(), color));

        String durationLabel = getString(R.string.common_timer_separator);
        String durationStr = FormatUtils.getHoursMinutesAndSecondsDurationString(Math.abs(duration), durationLabel, durationLabel);
        examDurationTextView.setText(durationStr);
        examDurationTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Exam mode adds the pause and end exam buttons.
     */
    @Override
    public void displayExamMode() {
        btnPauseExam.setVisibility(View.VISIBLE);
        btnEndExam.setVisibility(View.VISIBLE);
    }

    /**
     * Pausing is handled by the host; with no host the click does nothing.
     */
    @OnClick(R.id.btn_pause)
    public void onPauseExamClicked() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().onPauseExamClicked();
        }
    }

    /**
     * Evens out the heights of both faces, scrolls as needed, flips with animation and installs a
     * listener that toggles interaction when the flip ends; bails out when the views are already
     * unbound.
     */
    private void flipCard() {
        if (scrollContent == null || questionChoicesWebView == null) return;

        // Get the new desired height
        int cardsDiffHeight = scrollContent.getMeasuredHeight() - maxScrollHeight;
        if (cardsDiffHeight > 0) diffHeightBetweenCards = cardsDiffHeight;
        maxScrollHeight = Math.max(maxScrollHeight, scrollContent.getMeasuredHeight());

        // Make explanation button invisible for a better UX
        if(cardFlipGroup.isBackSide()) {
            // Leaving the question face: the button is hidden during the flip and the view scrolls
            // back to the wording.
            btnExplication.setVisibility(View.INVISIBLE);
            scrollToWordingForExplanation();
        }

        // True when the explanation is taller than the choices.
        boolean diffHeightCards = questionExplanationWebivew.getMeasuredHeight() > questionChoicesWebView.getMeasuredHeight();

        // Pinning the minimum height to the tallest content seen keeps the scroll range stable
        // across faces.
        if (diffHeightCards && canScroll()) {
            // Set back view height the same as the front view if cards have not the same height
            scrollContent.setMinimumHeight(maxScrollHeight);
        }

        // Scroll before flipping from the front side
        if(cardFlipGroup.isFrontSide()) {
            // If the back of the card is bigger than the front, we scroll that we can see just a little bottom of the card
            if (diffHeightBetweenCards > 0 && diffHeightCards) {
                // Scrolls up by the recorded growth minus three quarters of the button height;
                // growth 300 with an 80-high button scrolls by -300 + 60 = -240.
                scrollView.smoothScrollBy(0, (int) (-diffHeightBetweenCards + btnExplication.getHeight() * 0.75));
            } else {
                //Otherwise we scroll to bottom of the back of the card
                scrollView.smoothScrollTo(0, btnExplication.getBottom());
            }
        }

        // Start flip the card
        cardFlipGroup.flipTheView(true);

        // On the first flip, scroll back to the question wording shortly after the flip started
        if (!cardFlippedOnce) {
            // 200 ms after the first flip starts, the view scrolls to the wording; the flag stops
            // this from repeating.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    // Does not crash if another fragment has been fliped off screen and is finally destroyed
                    if (getView() != null) {
                        scrollToWordingForExplanation();
                    }
                }
            }, 200);
            cardFlippedOnce = true;
        }

        // Disable interaction (buttons clicks) while the card is flipping with animation
        cardFlipGroup.setOnFlipListener(new EasyFlipView.OnFlipAnimationListener() {
            @Override
            public void onViewFlipCompleted(EasyFlipView easyFlipView, EasyFlipView.FlipState newCurrentSide) {
                // Reaching BACK_SIDE gives interaction back without reporting questionAppeared,
                // hides the ad and passes false to the presenter; the other side passes true and
                // disables interaction.
                if (EasyFlipView.FlipState.BACK_SIDE == newCurrentSide) {
                    enableInteraction(true);
                    if (cardFlippedOnce) {
                        hideAd();
                    }
                    if (presenter != null) {
                        presenter.onExplanationVisibilityChanged(false);
                    }
                } else {
                    if (presenter != null) {
                        presenter.onExplanationVisibilityChanged(true);
                    }
                    disableInteraction(true);
                }
            }
        });
    }

    /**
     * Scrolls so the wording sits just below a fifth of the counter's height: top 400 with a
     * 50-high counter gives 390.
     */
    private void scrollToWordingForExplanation() {
        if (getView() != null) {
            scrollView.smoothScrollTo(0, questionWordingWebView.getTop() - questionProgressionCurrentTextView.getHeight() / 5);
        }
    }

    /**
     * Outside adventure mode clicks stay silent.
     */
    private void playClickSound() {
        if (isAdventureQuestion) {
            // Click sound is only played in adventure mode
            mediaPlayerManager.playClickSound();
        }
    }

    /**
     * Same path as onBottomButtonClicked: click sound, then the presenter.
     */
    @OnClick(R.id.quiz_validate_current_question_textview)
    public void onValidateButtonClicked() {
        onBottomButtonClicked();
    }

    // ----------------------------------
    // Inner and Anonymous Classes
    // ----------------------------------

    private BalthazarQuestionWebViewClient.QuestionChoiceSelectionListener choiceSelectionListener = new BalthazarQuestionWebViewClient.QuestionChoiceSelectionListener() {
        // Choices page callbacks: links open through an intent built from the URL, images open in
        // the photo viewer, and choice events go to the presenter while it exists.
        @Override
        public void launchUrlIntent(String url, boolean openInExternalWebBrowser) {
            // Empty URLs are ignored; the external-browser flag is not used here.
            if (!TextUtils.isEmpty(url)) {
                startActivity(IntentUtils.createUrlIntent(url));
            }
        }

        @Override
        public void openImageUrl(String url) {
            startActivity(PhotoViewerActivity.Companion.getStartingIntent(getActivity(), url, null));
        }

        @Override
        public void onBackClicked() {
        }

        @Override
        public void onChoiceClicked(int choiceText, int index) {
            // Does not crash if another fragment has been fliped off screen and is finally destroyed
            if (presenter != null) {
                presenter.onChoiceClicked(choiceText, index);
            }
        }

        @Override
        public void onChoiceSelected(List<Integer> selectedIndexes) {
            // Does not crash if another fragment has been fliped off screen and is finally destroyed
            if (presenter != null) {
                presenter.onChoiceSelected(selectedIndexes);
            }
        }

        // Marks the choices page ready and tries to reveal both pages, then blocks taps if the
        // question was already answered and shows the customer banner if displayCustomerBanner
        // asked for it.
        @Override
        public void onPageFinishedLoading() {
            if (getView() != null) {
                webviewChoicesReady = true;
                onWebviewContentReady();
                //If question is answered then disable click on web view
                if (questionAnswered) {
                    disableTouchOnQuestion();
                }

                if (customerBannerView != null) {
                    if (customerBannerViewToDisplay == true)
                        customerBannerView.setVisibility(View.VISIBLE);
                }
            }
        }

    };

    private BalthazarQuestionWebViewClient.QuestionChoiceSelectionListener explanationWebviewListener = new BalthazarQuestionWebViewClient.QuestionChoiceSelectionListener() {
        // The explanation page takes no choice input, so both choice callbacks do nothing.
        @Override
        public void onChoiceClicked(int choiceIndex, int choiceTextArray) {
        }

        @Override
        public void onChoiceSelected(List<Integer> selectedIndexes) {
        }

        @Override
        public void launchUrlIntent(String url, boolean openInExternalWebBrowser) {
            if (!TextUtils.isEmpty(url)) {
                startActivity(IntentUtils.createUrlIntent(url));
            }
        }

        @Override
        public void openImageUrl(String url) {
            startActivity(PhotoViewerActivity.Companion.getStartingIntent(getActivity(), url, null));
        }

        // The back control inside the explanation page flips the card back to the question.
        @Override
        public void onBackClicked() {
            playClickSound();
            flipCard();
        }

        // The explanation becomes visible as soon as its own page loads, independent of the two
        // readiness flags.
        @Override
        public void onPageFinishedLoading() {
            if (getView() != null) {
                questionExplanationWebivew.setVisibility(View.VISIBLE);
            }
        }
    };

    private BalthazarWebViewClient.WebViewClientListener wordingWebviewListener = new BalthazarWebViewClient.WebViewClientListener() {
        // The wording page hands links to the base fragment's launchUrlIntent, unlike the other
        // two listeners.
        @Override
        public void launchUrlIntent(String url, boolean openInExternalWebBrowser) {
            QuestionFragment.super.launchUrlIntent(url, openInExternalWebBrowser);
        }

        @Override
        public void openImageUrl(String url) {
            startActivity(PhotoViewerActivity.Companion.getStartingIntent(getActivity(), url, null));
        }

        // Marks the wording page ready; the pages are only shown once the choices page is ready as
        // well.
        @Override
        public void onPageFinishedLoading() {
            if (getView() != null) {
                webviewWordingReady = true;
                onWebviewContentReady();
            }
        }
    };

    private void doHideNextButton() {
        // INVISIBLE keeps the arrow's space in the layout.
        btnNext.setVisibility(View.INVISIBLE);
    }


    /**
     * Does nothing while the button is unbound; otherwise the flag is stored so
     * doDisplayNextButton can re-apply it, and the click goes to the host.
     */
    void displayRelatedCourseButton(boolean canDisplay) {
        if (btnCourse == null) {
            return;
        }
        //Save this boolean to display the round button has desired.
        canDisplayRelatedCourseButton = canDisplay;

        if (canDisplayRelatedCourseButton) {
            btnCourse.setVisibility(View.VISIBLE);
            btnCourse.setOnClickListener(view -> {
                // Does not crash if another fragment has been fliped off screen and is finally destroyed
                if (getQuestionFragmentParent() != null) {
                    getQuestionFragmentParent().onRelatedCourseButtonClicked();
                }
            });
        } else {
            btnCourse.setVisibility(View.GONE);
        }
    }

    private void doHideBottomButton() {
        validateQuestionButton.setVisibility(View.INVISIBLE);
        btnNext.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the validate label that hideValidateButon compares against, then shows the button and
     * the next arrow.
     */
    private void doDisplayValidateQuestionButton() {
        validateQuestionButton.setText(R.string.courseAndQuiz_quizScreen_validate_question_button_text);
        validateQuestionButton.setVisibility(View.VISIBLE);
        validateQuestionButton.setOnClickListener(view -> onValidateButtonClicked());
        btnNext.setVisibility(View.VISIBLE);
    }

    private void doDisplayNextButton() {
        btnNext.setVisibility(View.VISIBLE);

        displayRelatedCourseButton(canDisplayRelatedCourseButton);
    }

    /**
     * The finish label makes hideValidateButon leave this button visible.
     */
    private void doDisplayEndQuizButton() {
        validateQuestionButton.setText(R.string.courseAndQuiz_quizScreen_finish_question_button_text);
        validateQuestionButton.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.VISIBLE);
    }

    private void doDisplayValidateExamButton() {
        btnEndExam.setVisibility(View.VISIBLE);
        // Ending the exam is decided by the presenter.
        btnEndExam.setOnClickListener(v -> presenter.onEndExamButtonClicked());
    }

    /**
     * Only for adventure questions; the icon mirrors the shared sound-enabled setting.
     */
    private void refreshIconSound() {
        if (isAdventureQuestion) {
            iconSound.setVisibility(View.VISIBLE);
            if (MediaPlayerManager.getInstance(getContext()).isSoundEnabled()) {
                iconSound.setImageResource(R.drawable.icon_quiz_sound_on);
            } else {
                iconSound.setImageResource(R.drawable.icon_quiz_sound_off);
            }
        }
    }

    @OnClick(R.id.icon_sound)
    public void onToggleSound() {
        // The click is played before the toggle, then the icon is refreshed to the new setting.
        MediaPlayerManager.getInstance(getContext()).playClickSound();
        MediaPlayerManager.getInstance(getContext()).toggleSound();
        refreshIconSound();
    }


    @Override
    public void displayCustomerBanner(CategoryWithIcon disciplineWithIcon) {
        if (customerBannerView != null) {
            // The banner is prepared now but only shown once the choices page has loaded.
            customerBannerViewToDisplay = true;
            // The category with icon is looked up again by id through the library book content
            // service.
            customerBannerView.initForDiscipline(ServiceProvider.INSTANCE.<ILibraryBookContentDatasource>getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT).getCategoryWithIcon(disciplineWithIcon.getCategory().id()), false, false);
            // The click hands the original discipline object to the presenter.
            customerBannerView.setOnClickListener(view -> presenter.onCustomerBannerClicked(disciplineWithIcon));
        }
    }

    //Release the loaded Advertisement
    private void releaseAd() {
        // Any exception from destroy is logged and otherwise ignored.
        if (nativeCustomTemplateAd != null) {
            try {
                nativeCustomTemplateAd.destroy();
            } catch (Exception e) {
                Timber.e("Could not release Ad");
            }
        }
    }

    //Load the Advertisement image, then show it
    @Override
    public void displayAdImage(final NativeCustomTemplateAd nativeCustomTemplateAd, int duration) {
        // Does not crash if another fragment has been fliped off screen and is finally destroyed
        if (nativeCustomTemplateAd == null || imageViewAd == null) return;
        // Stored before the image loads, so a later explanation click can try showAd again.
        this.nativeCustomTemplateAd = nativeCustomTemplateAd;
        //We save the ad, then we display it.
        final CharSequence cloudinaryId = AdsUtils.INSTANCE.getCloudinaryId(nativeCustomTemplateAd);
        // An ad without a Cloudinary id is stored but no image is requested.
        if (!TextUtils.isEmpty(cloudinaryId)) {
            //For a better user experience, we ask Cloudinary with the same width has imageView. The width is very important to the accuracy of displayed banner
            String imageUrl = CloudinaryManager.Companion.getInstance(getContext()).getListUrl(cloudinaryId.toString(), imageViewAd.getWidth(), CloudinaryCropType.SCALE);
            //Load Picasso, load the Ad only if Ad is successfully loaded
            Picasso.get().load(imageUrl).into(imageViewAd, new Callback() {
                @Override
                public void onSuccess() {
                    // The ad is only shown once Picasso has put the image in the view; load errors
                    // are ignored.
                    showAd(nativeCustomTemplateAd);
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    /**
     * Needs a drawable in the image view; the ad starts one image-height below, slides to 0, and
     * groupBottom's bottom padding grows from 0 to that height plus the base dimension.
     */
    private void showAd(final NativeCustomTemplateAd nativeCustomTemplateAd) {
        // Does not crash if another fragment has been fliped off screen and is finally destroyed
        if (nativeCustomTemplateAd == null || imageViewAd == null || imageViewAd.getDrawable() == null)
            return;
        //Define the height
        final int height = imageViewAd.getDrawable().getIntrinsicHeight();
        //Set the padding of Scroll View
        scrollContent.setPadding(scrollContent.getPaddingLeft(), scrollContent.getPaddingTop(), scrollContent.getPaddingRight(), (int) (height * 1.2F));
        //Set the banner translation
        imageViewAd.setTranslationY(height);

        //Animate
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(imageViewAd, "translationY", height, 0);
        ValueAnimator scrollAnimator = ValueAnimator.ofInt(0, height);
        scrollAnimator.addUpdateListener(valueAnimator -> {
            int padding = (Integer) scrollAnimator.getAnimatedValue();
            if (groupBottom != null) {
                groupBottom.setPadding(0, 0, 0, padding + questionGroupBottomPaddingBottom); // padding explained in dimen
            }
        });
        showAdAnimation = new AnimatorSet();
        showAdAnimation.playTogether(translateAnimator, scrollAnimator);
        showAdAnimation.setDuration(SHOW_AD_ANIMATION_DURATION);
        showAdAnimation.setInterpolator(AnimateUtils.INSTANCE.getFAST_OUT_SLOW_IN_INTERPOLATOR());
        showAdAnimation.start();

        // Each click on the ad is reported to the presenter with this ad.
        imageViewAd.setOnClickListener(view -> {
            presenter.onAdClicked(nativeCustomTemplateAd);
        });

        /* Track event*/
        presenter.onAdImageLoaded(nativeCustomTemplateAd);

    }

    /**
     * Reverses showAd: the ad slides down by its height and groupBottom's padding shrinks back to
     * the base dimension.
     */
    private void hideAd() {
        // Does not crash if another fragment has been fliped off screen and is finally destroyed
        if (imageViewAd == null || imageViewAd.getDrawable() == null) return;
        final int height = imageViewAd.getDrawable().getIntrinsicHeight();

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageViewAd, "translationY", 0, height);
        objectAnimator.setDuration(HIDE_AD_ANIMATION_DURATION);
        objectAnimator.start();

        ValueAnimator scrollAnimator = ValueAnimator.ofInt(height, 0);
        scrollAnimator.addUpdateListener(valueAnimator -> {
            int padding = (Integer) scrollAnimator.getAnimatedValue();
            if (groupBottom != null) {
                groupBottom.setPadding(0, 0, 0, padding + questionGroupBottomPaddingBottom); // padding explained in dimen
            }
        });
        scrollAnimator.setDuration(HIDE_AD_ANIMATION_DURATION);
        scrollAnimator.start();
    }

    /**
     * Session id as the presenter reports it, or null before a presenter exists.
     */
    String getQuizSessiondId() {
        if (presenter != null) {
            return presenter.getAppEventQuizSessionId();
        }
        return null;
    }

    /**
     * Question id as the presenter reports it, or null before a presenter exists.
     */
    String getQuestionId() {
        if (presenter != null) {
            return presenter.getQuestionId();
        }
        return null;
    }

    /**
     * App-level foreground changes are forwarded to the presenter when one exists.
     */
    @Override
    public void onBecameForeground() {
        if (presenter != null) {
            presenter.onFragmentBecameForeground();
        }
    }

    @Override
    public void onBecameBackground() {
        if (presenter != null) {
            presenter.onFragmentBecameBackground();
        }
    }

    /**
     * Hides the progression counter and circular bar, if bound.
     */
    @Override
    public void hideQuestionCounter() {
        if (questionProgressionContainer != null) {
            questionProgressionContainer.setVisibility(View.GONE);
        }
    }
}
