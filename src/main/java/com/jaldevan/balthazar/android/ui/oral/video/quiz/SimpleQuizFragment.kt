/*
 * Runs a dimension test quiz as a pager of questions. onViewCreated builds a
 * QuestionListPagerAdapter and asks the presenter, made in createPresenter from services in
 * ServiceProvider, to load the category passed through the arguments. The presenter then drives
 * the screen through the QuizMvp.IView callbacks: filling the pager, moving between pages, showing
 * the progress count and error views, and opening the results screen. User actions flow back the
 * other way: page focus comes from the adapter listener, the start of a drag comes from the
 * ViewPager listener, and answers come from onQuestionAnswered. Lifecycle events are forwarded to
 * the presenter. Many view callbacks have empty bodies, so those presenter requests have no effect
 * on this screen.
 */
package com.jaldevan.balthazar.android.ui.oral.video.quiz

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.AppServiceProvider
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.databinding.FragmentQuizBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.ui.core.CurrentFragmentPagerAdapter
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.IQuestionItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragmentActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionItemFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionListPagerAdapter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizData
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMvp
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizPresenter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.ad.QuestionAdItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.question.QuestionItem
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import timber.log.Timber

/**
 * Fragment displaying a dimension test quiz as a pager of questions.
 */
class SimpleQuizFragment : BaseMvpFragment<QuizMvp.IQuizPresenter>(), QuizMvp.IView, QuestionFragmentActivity,
  CurrentFragmentPagerAdapter.OnPageChangeListener, ViewPager.OnPageChangeListener {

  /**
   * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the fragment's
   * view exists.
   */
  private var _binding: FragmentQuizBinding? = null
  /**
   * The !! makes any access outside the view's lifetime throw a NullPointerException.
   */
  private val binding get() = _binding!!

  /**
   * Assigned in onViewCreated. A presenter callback reaching a method that uses it before then
   * throws UninitializedPropertyAccessException.
   */
  private lateinit var questionsViewPager: DirectionAllowedViewPager
  private lateinit var emptyErrorView: ErrorView
  private var contentContainer: ViewGroup? = null
  /**
   * Only read in this class, never assigned after construction. It is passed to
   * displayRelatedCourseButton, which has an empty body.
   */
  private var displayRelatedCourseButton = false

  /**
   * Holds the last position reported by onPageSelected.
   */
  private var mCurrentFragmentPosition = 0

  /**
   * Created in onViewCreated. Several callbacks dereference it with !!, so they require
   * onViewCreated to have run first.
   */
  private var viewPagerAdapter: QuestionListPagerAdapter? = null

  companion object {
    /**
     * Stores the category under "EXTRA_CATEGORY", the key onViewCreated reads back. A null
     * category is accepted, but then no data is ever loaded.
     */
    fun newInstace(category: Category?): SimpleQuizFragment {
      val bundle = Bundle()
      bundle.putParcelable("EXTRA_CATEGORY", category)

      val fragment = SimpleQuizFragment()
      fragment.arguments = bundle
      return fragment
    }
  }

  /**
   * Navigates only when the test category is non-null. The result category is passed on as given,
   * even when null.
   */
  override fun startDimensionTestResultsScreen(dimensioNTestCategory: Category?, dimensionTestResultCategory: Category?) {
    dimensioNTestCategory?.let {
      navigateTo(NavigableDestination.QuizResultsDimensionTest(
  dimensioNTestCategory,
  dimensionTestResultCategory
))
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // attachToRoot is false because the fragment framework attaches the returned root itself.
    _binding = FragmentQuizBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    contentContainer = binding.quizScreenContainer
    questionsViewPager = binding.quizQuestionsViewpager
    emptyErrorView = binding.quizContentErrorview

    // Setup ViewPager with question list
    viewPagerAdapter = QuestionListPagerAdapter(childFragmentManager, QuizMode.NORMAL)
    // The adapter reports each page change, together with its fragment, to onPageChanged. That
    // method tells the presenter which question is focused.
    viewPagerAdapter!!.setOnPageChangeListener(this)
    // Keeps one page on each side of the current one alive in memory.
    questionsViewPager.offscreenPageLimit = 1
    questionsViewPager.adapter = viewPagerAdapter
    // Registered as a second listener so the fragment also receives selection and scroll-state
    // events directly from the ViewPager.
    questionsViewPager.addOnPageChangeListener(this)

    // Init and start presenter
    val category = arguments?.getParcelable<Category>("EXTRA_CATEGORY")
    // Without a category, loadData is never called and the pager stays empty.
    category?.let {
      // The data is loaded in DIMENSION_TEST mode, while the adapter above was built with
      // QuizMode.NORMAL.
      presenter?.loadData(QuizData(quizMode = QuizMode.DIMENSION_TEST, parentCategory = it))
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops the binding because the fragment can outlive its view. Keeping it would hold on to
    // destroyed views.
    _binding = null
  }

  //region LIFECYCLE
  override fun onDestroy() {
    // Ads are released before the presenter hears of the destruction, and super.onDestroy runs
    // last.
    viewPagerAdapter?.releaseAds()
    presenter.onScreenDestroyed()
    super.onDestroy()
  }

  override fun onResume() {
    super.onResume()
    presenter.onScreenResumed()
  }

  override fun onPause() {
    super.onPause()
    presenter.onScreenPaused()
  }

  //endregion

  //region IQuizView


  override fun onAdFailedToLoad(indexAd: Int) {
    // The adapter maps the ad index to a pager position. A negative result means the ad is not in
    // the pager, so nothing changes.
    val posInViewPager = viewPagerAdapter!!.getAdPosition(indexAd)
    if (posInViewPager >= 0) {
      // Step back one page if the failed ad is at or before the current item
      var currentPos = questionsViewPager.currentItem
      // Example: the ad is at 3 and the current page is 5. The pager moves to 4, and after the
      // removal shifts later pages down by one, index 4 holds the page the user was on. If the ad
      // itself is the current page, the pager steps back one page.
      if (posInViewPager <= currentPos) {
        questionsViewPager.currentItem = --currentPos
      }
      // Remove the failed ad from the pager
      viewPagerAdapter?.removeAd(indexAd)
    }
  }

  override fun autoDisplayNextQuestion(currentFragment: Fragment) {
    // The next page exists only while the index stays below the adapter count. Past the last page,
    // the presenter is told the quiz finished.
    val newItem = questionsViewPager.currentItem + 1

    if (newItem < viewPagerAdapter!!.count) {
      // The move runs 200 ms later on the current thread's looper. Any exception it throws is
      // logged at debug level and swallowed.
      Handler().postDelayed({
        try {
          questionsViewPager.setCurrentItem(newItem, true)
        } catch (exception: Exception) {
          Timber.d("Could not auto swipe to next question")
        }
      }, 200)
    } else {
      presenter.onQuizFinished(true)
    }
  }

  /**
   * Same logic as autoDisplayNextQuestion, but without a fragment argument.
   */
  override fun displayNextQuestion() {
    val newItem = questionsViewPager.currentItem + 1

    if (newItem < viewPagerAdapter!!.count) {
      Handler().postDelayed({
        try {
          questionsViewPager.setCurrentItem(newItem, true)
        } catch (exception: Exception) {
          Timber.d("Could not auto swipe to next question")
        }
      }, 200)
    } else {
      presenter.onQuizFinished(true)
    }
  }

  override fun displayPreviousQuestion() {
    // Both reads here go through binding, so they need the view to exist at call time.
    val newItem = binding.quizQuestionsViewpager.currentItem - 1

    // Does nothing on the first page.
    if (newItem >= 0) {
      Handler().postDelayed({
        try {
          // If the view is destroyed within the 200 ms delay, the binding getter throws here. The
          // catch below logs that.
          binding.quizQuestionsViewpager.setCurrentItem(newItem, true)
        } catch (exception: Exception) {
          Timber.d("Could not auto swipe to previous question")
        }
      }, 200)
    }
  }

  override fun finishScreen() {
    activity?.finish()
  }

  /**
   * Both arguments are ignored; the method only finishes the hosting activity.
   */
  override fun finishScreenWithoutResultPage(endOfQuizContent: String?, endOfQuizOpenUrlInExternalBrowser: Boolean) {
    activity?.finish()
  }

  override fun refreshQuestionCount(questionIndex: Int, total: Int) {
    // A negative index hides the whole progression group instead of showing a count.
    if (questionIndex >= 0) {
      // The text is one-based but the bar is zero-based. Example: index 2 of 10 shows "3" and
      // "/10", while the bar sits at 2 of 10.
      binding.groupProgression.questionQuizProgressionCurrentTextview.text = (questionIndex + 1).toString()
      binding.groupProgression.questionQuizProgressionCurrentTextview.visibility = View.VISIBLE

      binding.groupProgression.questionQuizProgressionTotalTextview.text = "/".plus(total)
      binding.groupProgression.questionQuizProgressionTotalTextview.visibility = View.VISIBLE

      binding.groupProgression.questionQuizProgressionProgressbar.max = total
      binding.groupProgression.questionQuizProgressionProgressbar.progress = questionIndex

      binding.groupProgression.groupProgression.visibility = View.VISIBLE
    } else {
      hideQuestionCount()
    }
  }

  override fun hideQuestionCount() {
    // INVISIBLE keeps the group's layout space, unlike GONE.
    binding.groupProgression.groupProgression.visibility = View.INVISIBLE
  }

  override fun fillViewPagerWithQuestionList(parentCategory: Category?, questionList: List<IQuestionItem?>?, nbQuestions: Int, displayLocked: Boolean, productVendorId: String?, firstQuizId: String?) {
    questionsViewPager.visibility = View.VISIBLE
    // Null entries are dropped before the list reaches the adapter. A null list is passed through
    // as null.
    viewPagerAdapter?.setQuestionItemList(parentCategory, questionList?.filterNotNull(), nbQuestions)
  }

  override fun hideContentView() {
    questionsViewPager.visibility = View.GONE
  }

  override fun setFirstUnansweredQuestionIndex(firstUnansweredQuestionIndex: Int) {
    viewPagerAdapter?.setFirstUnansweredQuestion(firstUnansweredQuestionIndex)
  }

  override fun focusQuestion(indexToFocus: Int) {
    // Animated jump straight to the given index.
    questionsViewPager.setCurrentItem(indexToFocus, true)
  }

  override fun allowSwipingNextQuestion() {
    // Reopens swiping in every direction, then calls the related-course callback, which has an
    // empty body.
    questionsViewPager.setAllowedSwipeDirection(DirectionAllowedViewPager.SwipeDirection.ALL)
    displayRelatedCourseButton(displayRelatedCourseButton)
  }

  override fun displayAdsNextButton() {
    // setToolbarTitle has an empty body here, so only the swipe change below takes effect.
    setToolbarTitle("")
    questionsViewPager.setAllowedSwipeDirection(DirectionAllowedViewPager.SwipeDirection.ALL)
  }

  override fun disableSwipingNextQuestion() {
    // Restricts swiping to SwipeDirection.LEFT until allowSwipingNextQuestion or
    // displayAdsNextButton sets it back to ALL.
    questionsViewPager.setAllowedSwipeDirection(DirectionAllowedViewPager.SwipeDirection.LEFT)
  }

  override fun enableInteractionWithCurrentQuestion() {
    // Unlike the disable variant below, this uses !!, so calling it before onViewCreated throws.
    // Ad pages are not QuestionItemFragment, so they are skipped.
    val item = viewPagerAdapter!!.currentPrimaryItem
    if (item is QuestionItemFragment)
      item.enableInteraction(false)
    displayRelatedCourseButton(displayRelatedCourseButton)
  }

  /**
   * Empty body, so every call that passes the flag leaves the screen unchanged.
   */
  override fun displayRelatedCourseButton(display: Boolean) {
  }

  override fun disableInteractionWithCurrentQuestion() {
    val item = viewPagerAdapter?.currentPrimaryItem
    if (item is QuestionItemFragment)
      item.disableInteraction(false)
  }

  override fun pauseTimer() {
  }

  override fun refreshBottomButton() {
    // Only question pages are refreshed; any other primary item is ignored.
    val item = viewPagerAdapter?.currentPrimaryItem
    if (item is QuestionItemFragment)
      item.refreshBottomButton()
  }

  override fun onDisplayEndQuizButton() {
    displayRelatedCourseButton(displayRelatedCourseButton)
  }

  override fun displayExamDurationElapsedDialog() {}

  override fun hideToolbarMenu() {

  }

  override fun displayToolbarMenu() {

  }

  override fun displayConfirmValidateExamDialog() {
  }

  override fun setToolbarTitle(title: String?) {
  }

  override fun showSignupMandatoryPage() {
  }

  override fun openEmailToReportContent(disciplineTitle: String?, chapterTitle: String?, quizTitle: String?, questionTitle: String?, libraryBookTitle: String?,
                                        userInfo: String?, isAnnalQuiz: Boolean) {
  }

  override fun hideErrorView() {
    emptyErrorView.visibility = View.GONE
  }

  /**
   * Shows white-text error labels with an info icon. The null listener leaves the error button
   * without an action.
   */
  override fun displayNoQuestionsErrorView() {
    emptyErrorView.visibility = View.VISIBLE

    val textColor = ContextCompat.getColor(requireContext(), R.color.colorWhite)
    emptyErrorView.setErrorIcon(R.drawable.img_infoview)
    emptyErrorView.setErrorTitle(getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_noContentError_title))
    emptyErrorView.setErrorTitleColor(textColor)
    emptyErrorView.setErrorText(getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_noContentError_detailText))
    emptyErrorView.setErrorTextColor(textColor)
    emptyErrorView.setErrorButtonListener(null)
  }

  override fun launchQuizResultsScreen(quizCategory: Category?, trainingType: TrainingType?, firstTime: Boolean,
                                       secondaryQuizType: ContentType?, quizIdForAppEvent: String?, isAdventureQuiz: Boolean, inParentTestMode: Boolean) {
  }

  override fun launchCourseScreen(chapterCategory: Category?) {
  }

  override fun launchRandomQuizResultsScreen(quizIdForAppEvent: String?) {
  }

  override fun launchChallengeQuizResultsScreen(challengeId: String?, challengeBadgeObtained: Int) {
  }

  override fun launchAnnalsQuizResultsScreen(annalsCategory: Category?, quiz: Quiz?, quizAnnalId: String?, inParentTestMode: Boolean) {}

  override fun launchSurveyQuizResults(surveyCategory: Category?) {
  }

  override fun updateTimerView(durationLeft: Int) {
  }

  override fun startTimer(timeAlreadyElapsed: Int) {
  }

  /**
   * Configures the error view exactly as displayNoQuestionsErrorView does.
   */
  override fun displayNoCategoryErrorView() {

    emptyErrorView.visibility = View.VISIBLE
    val textColor = ContextCompat.getColor(requireContext(), R.color.colorWhite)
    emptyErrorView.setErrorIcon(R.drawable.img_infoview)
    emptyErrorView.setErrorTitle(getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_noContentError_title))
    emptyErrorView.setErrorTitleColor(textColor)
    emptyErrorView.setErrorText(getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_noContentError_detailText))
    emptyErrorView.setErrorTextColor(textColor)
    emptyErrorView.setErrorButtonListener(null)
  }
  //endregion

  override fun checkOnline(): Boolean {
    // Always reports the device as offline to the presenter.
    return false
  }

  override fun onQuestionAnswered(questionAnswered: Question?, isAnswerCorrect: Boolean) {
    // Null questions are dropped, so the presenter only sees real answers.
    if (questionAnswered != null) {
      presenter.onQuestionAnswered(questionAnswered, isAnswerCorrect)
    }
  }

  override fun onInterstitialAdNextButtonClicked() {
    presenter.onAdsNextButtonClicked()
  }

  /**
   * Items are not added one at a time here; the pager receives whole lists through
   * fillViewPagerWithQuestionList.
   */
  override fun addQuestionItemToList(nextQuestionItem: QuestionItem?) {
    // Do nothing
  }

  override fun addAdItemToList(adItem: QuestionAdItem?) {
    // Do nothing
  }

  override fun onValidateExamClicked() {
    // displayConfirmValidateExamDialog has an empty body, so this click has no effect.
    displayConfirmValidateExamDialog()
  }

  override fun onPauseExamClicked() {
  }

  override fun onRelatedCourseButtonClicked() {
  }

  override fun displayConfirmPauseExamDialog() {}

  override fun onPageChanged(position: Int, currentItem: Fragment?) {
    // Forwards the adapter's position so the presenter can track the focused question.
    presenter.onQuestionFocused(position)
  }

  override fun refreshOptionMenu() {}

  //region OnPageChangeListener

  override fun onPageSelected(position: Int) {
    mCurrentFragmentPosition = position
  }

  override fun onPageScrollStateChanged(state: Int) {
    // Only the start of a drag is reported; idle and settling states are ignored.
    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
      presenter.onStartDraggingQuestion()
    }
  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    //Nothing to do
  }
  //endregion

  /**
   * Instantiate the presenter for this Fragment and give its dependencies as parameters of the Presenter.
   */
  override fun createPresenter(): QuizMvp.IQuizPresenter {
    // requireContext throws if the fragment is not attached. Core services are cast to concrete
    // types, so a mismatched registration fails with ClassCastException. Optional features are
    // cast to nullable types, so an absent feature reaches the presenter as null.
    val context = requireContext()
    val libraryBookContentDatasource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
    return QuizPresenter(libraryBookContentDatasource,
                         ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_QUIZ) as QuizProgressionsService,
                         ServiceProvider.getCoreService(FeatureCore.ADS) as AdsService,
                         ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
                         AppServiceProvider.counterManager(),
                         ServiceProvider.getCoreService(FeatureCore.FAVORITES) as IFavoriteService,
                         ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager,
                         ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
                         SharedPreferencesUtils.getInstance(context),
                         ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
                         ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager,
                         ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService?,
                         ServiceProvider.getOptionalFeatureService(FeatureOptional.CHALLENGE) as IChallengeService?,
                         ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService,
                         ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?,
                         DebugModeManager.getInstance(context))
  }
}
