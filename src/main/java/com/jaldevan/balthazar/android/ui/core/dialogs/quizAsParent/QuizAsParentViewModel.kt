/*
 * ViewModel for a dialog that shows a parent a quiz taken by a family member. loadData must run
 * first: it stores the category, type, mode and quiz, then finds the child content to sync for the
 * book. When that content's member resolves, it records that member's id and login token and
 * publishes a display mode, the subscription flag and the first name to dataState. The click
 * handlers then read those fields and dataState to post a navigation destination: retry the quiz,
 * open the paywall, request result sharing, or log into the child account through the token
 * delegate. getQuestionsAndAnswers builds the answers view from the quiz content and the member's
 * saved progression.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.quizAsParent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CompleteQuiz
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.quiz.answers.QuestionAnswerUtils
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthToken
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthTokenDelegate
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch

/**
 * familyService may be null; in that case loadData never publishes to dataState, and the family
 * button does nothing.
 */
class QuizAsParentViewModel(private val userSessionManager: UserSessionManager,
                            private val familyService: IFamilyService?,
                            private val nomadPlusService: INomadPlusManager,
                            private val libraryService: LibraryService,
                            private val contentDatasource: ILibraryBookContentDatasource,
                            private val quizProgressionsService: QuizProgressionsService)
    : BaseViewModel(),
    ViewModelLoginAuthToken, IViewModelWithRemoteDataState {

    /**
     * Set only when loadData resolves a family member; while null, getQuestionsAndAnswers asks for
     * progression with a null member id.
     */
    private var familyMemberId: String? = null
    /**
     * Read by loginToChildAccount; while it is null, that login does nothing.
     */
    private var familyMemberToken: String? = null
    private var loggedParentToken: String? = null
    private var quiz: Quiz? = null
    private var quizMode: QuizMode? = null
    private var quizParentCategory: Category? = null
    private var quizType: ContentType? = null
    private val viewModelLoginAuthTokenDelegate = ViewModelLoginAuthTokenDelegate()
    /**
     * Stays empty until loadData resolves a family member, so onFamilyActionButtonClicked falls to
     * its empty branch before that.
     */
    private val _dataState = MutableLiveData<QuizAsParentUIData>()
    /**
     * Returns the same LiveData instance as the backing field, so observers see every value
     * loadData writes.
     */
    val dataState: MutableLiveData<QuizAsParentUIData>
        get() = _dataState

    fun loadData(libraryBookId  : String?,
                 quizParentCategory: Category?,
                 quizType: ContentType?,
                 quizMode: QuizMode?,
                 quiz: Quiz?) {
        this.quizParentCategory = quizParentCategory
        this.quizType = quizType
        this.quizMode = quizMode
        val currentChildrenContentSelected = libraryService.getCurrentChildrenContentSelected()
        val selectedMemberId = currentChildrenContentSelected?.memberId
        // With no quiz passed in, falls back to the first quiz among the category's complete
        // quizzes of the given type.
        this.quiz = quiz ?: ContentUtils.extractFirstQuiz(contentDatasource.getCategoryCompleteQuizzesChildren(quizParentCategory, quizType))
        // Prefer the selected child's content for this book, otherwise any child content for this book
        val childrenContentToSync = libraryService.getUserContentToSync().find {
            // All three must match; when no child is selected, selectedMemberId is null and only
            // entries with a null memberId match here.
            it.type == UserSynchroContentType.CHILDREN_CONTENT && it.libraryBookId == libraryBookId && it.memberId == selectedMemberId
        } ?: libraryService.getUserContentToSync().find {
            // The fallback ignores the member and takes the first matching entry in list order.
            it.type == UserSynchroContentType.CHILDREN_CONTENT && it.libraryBookId == libraryBookId
        }
        childrenContentToSync?.let {
            val hasNomadPlusSubscription = nomadPlusService.isUserSubscribed()
            // A null or empty memberId leaves every field and dataState untouched.
            if (!it.memberId.isNullOrEmpty()) {
                // If no member is found for the id, nothing is stored or published.
                familyService?.getFamilyMemberById(it.memberId, false)?.let { familyMember ->
                    familyMemberId = it.memberId
                    familyMemberToken = familyMember.loginToken
                    loggedParentToken = familyService.getLoginTokenForFamilyMemberId(userSessionManager.getLoggedMemberId())
                    // Branch order matters: a placeholder member always gets a placeholder mode,
                    // even if it shares results. For example, a member that is not a placeholder,
                    // with a subscription and shareResultsWithFamily null, maps to
                    // CHILD_NOMAD_PLUS_NO_SHARE_RESULTS. Without a subscription, a member that is
                    // not a placeholder maps to CHILD_NO_NOMAD_PLUS whatever its sharing flag.
                    val familyMemberDisplayMode = when {
                        familyMember.isPlaceholder == true && hasNomadPlusSubscription -> FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS
                        familyMember.isPlaceholder == true && !hasNomadPlusSubscription -> FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS
                        hasNomadPlusSubscription && familyMember.shareResultsWithFamily == true -> FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS
                        hasNomadPlusSubscription && familyMember.shareResultsWithFamily != true -> FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS
                        else -> FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS
                    }
                    // A null first name becomes an empty string.
                    _dataState.value = QuizAsParentUIData(hasNomadPlusSubscription,
                            familyMemberDisplayMode,
                            familyMember.firstName ?: "")
                }
            }
        }
    }

    fun onFirstTryClicked() {
        // EXAM navigates with the category only, ANNALS also passes the quiz, and any other mode,
        // including null, opens the plain quiz with the stored type.
        val navigableDestination = when (quizMode) {
            QuizMode.ANNALS -> NavigableDestination.QuizAnnals(quizParentCategory, quiz)
            QuizMode.EXAM -> NavigableDestination.QuizExam(quizParentCategory)
            else -> NavigableDestination.Quiz(quizParentCategory, quizType)
        }
        postNavigationDestination(navigableDestination)
    }

    fun onFamilyActionButtonClicked() {
        // Dispatches on the mode computed in loadData; a null state matches the empty else branch.
        val familyMemberDisplayMode = _dataState.value?.familyMemberDisplayMode
        when (familyMemberDisplayMode) {
            FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS, FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS -> {
                postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.DEFAULT_GLOBAL))
            }
            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> {
                // Falls back to an empty name when dataState holds none.
                val memberName = _dataState.value?.memberName ?: ""
                postNavigationDestination(NavigableDestination.Sharing(
                        SharingType.FAMILY_REQUEST_SHARE_RESULTS, null, null, listOf(memberName)))
            }
            // Both modes with a subscription but no pending request switch into the child account.
            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS,
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS -> { loginToChildAccount() }
            else -> {}
        }
    }

    private fun loginToChildAccount() {
        // loginWithToken suspends, so it runs in viewModelScope. The Main destination is posted
        // only from the success callback.
        viewModelScope.launch {
            familyMemberToken?.let {
                // Passes the parent's logged member id as the account being left and null as the
                // target member.
                loginWithToken(it, userSessionManager.getLoggedMemberId(), null) {
                    postNavigationDestination(NavigableDestination.Main(true,
                            ContentType.COURSE_AND_QUIZ,
                            quizParentCategory?.fromLibraryBookId))
                }
            }
        }
    }

    fun onShareClicked(childName: String?) {
        val categoryId = quizParentCategory?.id
        // Without a category id no share destination is posted.
        if (categoryId == null) return
        val sharingType = when (quizMode) {
            QuizMode.ANNALS -> SharingType.AS_PARENT_ANNALS
            QuizMode.EXAM -> SharingType.AS_PARENT_EXAM
            else -> SharingType.AS_PARENT_QUIZ
        }
        postNavigationDestination(NavigableDestination.Sharing(sharingType,
                categoryId,
                null,
                listOf(childName ?: "")))
    }

    override fun onPostDataErrorDialogDismissed() {
        // Resets the shared login state to null after its error dialog is dismissed.
        postAuthTokenState.value = null
    }

    fun getQuestionsAndAnswers(): BaseMustacheData? {
        val questionList = mutableListOf<Question>()
        val responsesIndexes = mutableMapOf<String, List<Int>>()
        // Returns null when loadData has not stored a category.
        val quizParentCategory = this.quizParentCategory ?: return null
        val quizzes = ContentUtils.loadQuizContent(contentDatasource, quizParentCategory, quiz, quizType)
        quizzes.forEach {
            // Only CompleteQuiz entries add questions; others are skipped.
            if (it is CompleteQuiz){
                questionList.addAll(it.questionList)
            }
        }
        // Questions with a null id are dropped, so this list can be shorter than questionList.
        val questionIds = questionList.mapNotNull { it.id }
        // An empty id is used when the content holds no quiz.
        val quizId = ContentUtils.extractFirstQuiz(quizzes)?.id ?: ""
        val quizProgression = quizProgressionsService.getQuizProgression(quizId, familyMemberId)
        // With no saved progression, a temporary one is sized by the id count. For example, 10
        // questions with 2 null ids give a size of 8.
        val questionsProgressions = (quizProgression ?: quizProgressionsService.getTemporaryQuizProgression(questionIds.count())).questionsProgressions
        questionsProgressions.forEach { questionProgression ->
            responsesIndexes[questionProgression.key] = questionProgression.value.responsesIndexes
        }
        return QuestionAnswerUtils.getQuestionsAnswersMustacheItem(questionList, responsesIndexes,
                emptyMap(),
                true,
                QuizProgressionStatus.FINISHED == quizProgression?.status)
    }

    /**
     * Login state lives in the delegate; this view model only exposes it.
     */
    override val postAuthTokenState: MutableLiveData<RemoteDataState<User?>?>
        get() = viewModelLoginAuthTokenDelegate.postAuthTokenState

    override suspend fun loginWithToken(token: String, fromAnotherAccountMemberId: String?, toMemberId: String?, afterSuccess: () -> Unit) {
        // The delegate performs the token login and calls afterSuccess.
        viewModelLoginAuthTokenDelegate.loginWithToken(token, fromAnotherAccountMemberId, toMemberId, afterSuccess)
    }
}
