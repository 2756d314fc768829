/*
 * Declares the closed set of navigation targets the app can request, each a subtype of one sealed
 * interface. Targets that need no arguments are singleton objects. The rest are data classes whose
 * constructor parameters carry what the target needs, with defaults so that callers can pass only
 * the values they use. Because the interface is sealed, a `when` expression over a
 * NavigableDestination can be exhaustive, and adding a subtype makes such expressions fail to
 * compile until the new case is handled. The types hold data and callbacks only; no member here
 * performs navigation.
 */
package com.jaldevan.balthazar.android.app.navigation

import androidx.compose.runtime.Composable
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.business.model.myfuture.Career
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.service.ContentLockConfig
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import java.io.File

/**
 * Data-class subtypes get equals, hashCode, toString, copy and componentN from their constructor
 * parameters, so two destinations built with equal arguments compare equal. Object subtypes are
 * single instances compared by identity. A destination of one subtype never equals one of another,
 * even when both hold the same fields. Model arguments such as Category or Post take part in
 * equality through their own equals.
 */
sealed interface NavigableDestination {
    /**
     * These are plain objects, not data objects, so toString on them gives the default class name
     * with a hash code rather than the bare name.
     */
    object AdInterstitial : NavigableDestination
    object ActionRequestDialog : NavigableDestination
    object ActivateNotificationsSettings : NavigableDestination
    /**
     * customAd is nullable but has no default, so a caller without an ad must still write it out,
     * as AdClick(null).
     */
    data class AdClick(val customAd: INomadAd?) : NavigableDestination
    data class AIChapter(val chapterCategory: Category?) : NavigableDestination
    /**
     * chapterCategoryId has no default and must be passed, even though it is nullable.
     * AIChapterById("c1") leaves taskId and libraryBookId null. Passing only a libraryBookId needs
     * the named form, AIChapterById("c1", libraryBookId = "b2"), to skip taskId.
     */
    data class AIChapterById(val chapterCategoryId: String?, val taskId: String? = null, val libraryBookId: String? = null) : NavigableDestination
    object AIChaptersListButton : NavigableDestination
    /**
     * relatedSubChapterIds is non-null but may be empty. List equality compares elements in order,
     * so the same ids in a different order make a different destination.
     */
    data class AISubChaptersMixed(
        val fromAIChapterCategory: Category?,
        val subChapterTitle: String?,
        val relatedSubChapterIds: List<String>
    ) : NavigableDestination
    object AIChapterIntro : NavigableDestination
    /**
     * Because of the default, AIChaptersList() and AIChaptersList(null) are equal.
     */
    data class AIChaptersList(val forDisciplineId: String? = null) : NavigableDestination
    object AIChapterChat : NavigableDestination
    /**
     * placement is required and non-null. checkIfMainContent defaults to true, so a caller must
     * pass false explicitly to turn it off.
     */
    data class AIChapterBanner(
        val placement: ContentType,
        val forDisciplineCategory: Category? = null,
        val checkIfMainContent: Boolean = true,
    ) : NavigableDestination
    /**
     * The category here is non-null, unlike most Category-taking destinations in this interface,
     * so a caller holding a Category? must resolve the null before building it.
     */
    data class AboutPage(val category: Category) : NavigableDestination
    /**
     * fromOriginEnumValue is typed as a plain String, so the compiler does not restrict it to any
     * set of values; whatever the caller passes is carried unchanged.
     */
    data class AdaptiveRecommendationsForChapter(
        val parentCategory: Category?,
        val fromOriginEnumValue: String,
    ) : NavigableDestination

    /**
     * All three parameters lack defaults. displayScore must always be given, and quizType may be
     * null.
     */
    data class AdaptiveRecommendationsForQuiz(
        val parentCategory: Category?,
        val quizType: ContentType?,
        val displayScore: Boolean,
    ) : NavigableDestination

    // Adventures
    data class AdventureIntro(
        val adventureCategory: Category?,
    ) : NavigableDestination
    /**
     * Adventure has the same single field as AdventureIntro, but the two are distinct types, so
     * Adventure(c) never equals AdventureIntro(c).
     */
    data class Adventure(
        val adventureCategory: Category?,
    ) : NavigableDestination

    // Essential subjects & Annals subjects
    data class AnnalOrEssentialContent(
        val annalOrEssentialCategory: Category?,
        val subChapterCategory: Category?,
    ) : NavigableDestination

    /**
     * All four fields are nullable with no defaults, so every call site must list each one,
     * passing null where it has no value.
     */
    data class AnnalsCorrectionPost(
        val annalsCategoryId: String?,
        val correctionCategoryTitle: String?,
        val correction: Post?,
        val parentCategory: Category?,
    ) : NavigableDestination

    /**
     * onShareButtonClicked has a default but comes before the required additionalDataToSend,
     * onDismissed and onEmailSentWithSuccess. To keep its default, the later arguments must be
     * named. The callbacks take part in equals and hashCode and compare by reference, so two
     * instances built with fresh lambdas are normally unequal even when every other field matches.
     */
    data class BottomSheetShareParents(
        val showBottomSheet: Boolean,
        val sourceLocation: String?,
        val useGoodLabels: Boolean,
        val isUserSubscribed: Boolean,
        val onShareButtonClicked: (() -> Unit)? = null,
        val additionalDataToSend: Any?,
        val onDismissed: () -> Unit,
        val onEmailSentWithSuccess: () -> Unit,
    ) : NavigableDestination

    /**
     * AppRatingDialog() leaves onDismissed null, so the callback is optional. Holders of this
     * destination must allow for it being absent.
     */
    data class AppRatingDialog(
        val onDismissed: (() -> Unit)? = null,
    ) : NavigableDestination

    /**
     * battleId is a non-null String, so a battle destination cannot be built without an id.
     */
    data class BattleExercise(
        val battleId: String,
    ) : NavigableDestination

    // avatar
    object AvatarPicker : NavigableDestination

    // Careers
    object CareersBasket : NavigableDestination
    /**
     * career is non-null, so a Career must exist before this destination can be created.
     */
    data class CareerContent(val career: Career) : NavigableDestination

    // App rating
    object AppRating : NavigableDestination

    data class Chapter(val chapterCategory: Category?) : NavigableDestination
    data class CategoryLockedContentPreview(val category: Category?) : NavigableDestination

    object ChallengesList : NavigableDestination
    object CareersFavorites : NavigableDestination
    object Championship : NavigableDestination
    object CoachingStatsDetails : NavigableDestination
    object CoachingQuizResults : NavigableDestination

    /**
     * onAvatarSet is required, and as a lambda field it makes equality depend on the lambda
     * reference.
     */
    data class ChooseAvatarAndDisplayNameDialog(val onAvatarSet: () -> Unit) : NavigableDestination
    data class ChallengeExercise(val challengeId: String) : NavigableDestination
    /**
     * previousBestBadgeObtained is Int?, so null stays distinct from 0. This differs from
     * QuizChallengeResults, whose badgeObtained is a non-null Int.
     */
    data class ChallengeExerciseResults(
        val challengeId: String?,
        val previousBestBadgeObtained: Int?
    ) : NavigableDestination

    /**
     * Every parameter is required: both display flags and the click callback. The callback's
     * reference takes part in equality.
     */
    data class ChampionshipCard(
        val compactDisplay: Boolean,
        val displayPoolExtract: Boolean,
        val onCardClicked: () -> Unit
    ) : NavigableDestination

    data class CoachingQuizResultsForMember(
        val memberId: String?,
        val libraryBookId: String?,
        val isLoggedMember: Boolean?,
        val fakeResults: Boolean,
        val lastSyncRequestedForProgressionsV2Timestamp: Long?,
        val showReloadButton: Boolean,
        val onReloadButtonClicked: () -> Unit,
        val emptyStateComposable: @Composable () -> Unit
    ) : NavigableDestination

    /**
     * contentType is required and non-null. ContentLockedPopin(type, vendorId, contentId) leaves
     * forLockedContentValue null and finishCurrentPageOnClose true, so only a caller that wants
     * the page kept passes false.
     */
    data class ContentLockedPopin(
        val contentType: ContentType,
        val productVendorId: String?,
        val fromContentId: String?,
        val forLockedContentValue: String? = null,
        val finishCurrentPageOnClose: Boolean = true,
    ) : NavigableDestination

    data class ContentPDF(
        val postWithPDF: Post?,
        val parentCategory: Category?,
        val subChapterCategory: Category?,
    ) : NavigableDestination

    /**
     * Only chapterCategory must be passed; Course(cat) leaves defaultPost, fromQuestionId and
     * fromQuizSessionId all null.
     */
    data class Course(
        val chapterCategory: Category?,
        val defaultPost: Post? = null,
        val fromQuestionId: String? = null,
        val fromQuizSessionId: String? = null,
    ) : NavigableDestination

    /**
     * Every parameter has a default, so CourseAndQuiz() is valid and equals CourseAndQuiz(null,
     * false, null). isTablet is carried per instance, and nothing here derives it from the device.
     */
    data class CourseAndQuiz(
        val category: Category? = null,
        val isTablet: Boolean = false,
        val initialSelectedContentId: String? = null,
    ) : NavigableDestination

    /**
     * CourseAndQuizForChildrenContent has the same first two fields as CourseAndQuiz but no
     * initialSelectedContentId, and being a separate type it never equals a CourseAndQuiz.
     */
    data class CourseAndQuizForChildrenContent(
        val category: Category? = null,
        val isTablet: Boolean = false,
    ) : NavigableDestination

    data class CustomerBanner(
        val customerInfo: CustomerInfo?,
    ) : NavigableDestination

    data class CustomerCategories(
        val categoryId: String?,
    ) : NavigableDestination

    object DebugSettings : NavigableDestination

    /**
     * url may be null. openInUrlExternalWebBrowser defaults to false, so Deeplink("x") and
     * Deeplink("x", false) are equal.
     */
    data class Deeplink(
        val url: String?,
        val openInUrlExternalWebBrowser: Boolean = false,
    ) : NavigableDestination

    data class DimensionTestCategoryResults(
        val dimensionTestCategory: Category?,
        val dimensionTestResultsCategory: Category?,
    ) : NavigableDestination

    /**
     * sponsorInfoId is non-null here, while EventDetails accepts a null eventId. sponsorInfoColor
     * is a free String with no format check in this type.
     */
    data class EventsListForSponsorInfo(
        val sponsorInfoId: String,
        val sponsorInfoColor: String? = null,
    ) : NavigableDestination

    data class EventDetails(
        val eventId: String?,
        val sponsorInfoColor: String? = null,
    ) : NavigableDestination

    object EventsAgenda : NavigableDestination

    object EditProfiling : NavigableDestination

    data class EditUserDataForLeadConfirmation(
        val source: String?,
        val emailNotDeliverable: String?,
    ) : NavigableDestination

    data class EditUserForm(
        val fromProfiling: Boolean = false,
    ) : NavigableDestination

    /**
     * Exercise("e1") leaves parentCategory null, forParentTestMode false and
     * forceLocalExerciseMode null. Only exerciseId must be passed, and it may itself be null.
     */
    data class Exercise(
        val exerciseId: String?,
        val parentCategory: Category? = null,
        val forParentTestMode: Boolean = false,
        val forceLocalExerciseMode: ExerciseMode? = null,
    ) : NavigableDestination

    data class DisciplinesList (
        val parentCategory: Category?,
        val disciplineCategoryId: String? = null,
    ) : NavigableDestination

    data class DisciplineChaptersList (
        val parentCategory: Category?,
    ) : NavigableDestination

	/**
	 * ExerciseRandomGlobal() equals ExerciseRandomGlobal(true); only passing false produces a
	 * different destination.
	 */
	data class ExerciseRandomGlobal(
		val forMainContentLibraryBook: Boolean = true,
	) : NavigableDestination

	data class ExerciseRandomDiscipline(
		val disciplineCategory: Category?,
	) : NavigableDestination

	data class ExerciseRandomResults(
		val progressionExistsForToday: Boolean,
	) : NavigableDestination

	/**
	 * Six of the seven parameters have defaults. The order differs from Exercise: here
	 * forceExerciseMode precedes forParentTestMode, while Exercise has the reverse. Positional
	 * arguments copied between the two therefore fail to compile, because ExerciseMode? and
	 * Boolean do not match. Named arguments avoid the mismatch.
	 */
	data class ExerciseResults(
		val exerciseId: String?,
		val parentCategory: Category? = null,
		val forceExerciseMode: ExerciseMode? = null,
		val forParentTestMode: Boolean = false,
		val withEndOfExerciseHTML: String? = null,
		val withEndOfExerciseOpenInExternalBrowser: Boolean = false,
		val exerciseWasJustFinished: Boolean = false,
	) : NavigableDestination

	/**
	 * customerInfoId is non-null and required. parentCategory defaults to null, as in
	 * ExerciseResults.
	 */
	data class ExerciseCustomerResults(
		val customerInfoId: String,
		val exerciseId: String?,
		val parentCategory: Category? = null,
	) : NavigableDestination

	data class FAQ(val faqUrl: String?) : NavigableDestination

	object ExternalAppForm : NavigableDestination

	/**
	 * Family() and Family(null) are equal, and a non-null invitationCode gives a distinct
	 * destination.
	 */
	data class Family(
		val invitationCode: String?=null,
	) : NavigableDestination

	data class FamilyCreatePlaceholder(
		val checkFamilyFirst: Boolean = false,
	) : NavigableDestination

	data class FamilyChildActivatedShareResultsDialog(
		val childMemberName: String?,
		val childMemberId: String?
	) : NavigableDestination

    // Friend
    object FriendsList : NavigableDestination
    object FriendsAdd : NavigableDestination
    /**
     * refreshData defaults to false, so FriendDetails("f1") does not equal FriendDetails("f1",
     * true).
     */
    data class FriendDetails(
        val friendId: String,
        val refreshData: Boolean = false,
    ) : NavigableDestination
    data class FriendInvitationConfirmDialog(val friendId: String) : NavigableDestination
    object FriendInvitationToParentsErrorDialog : NavigableDestination
    data class FriendMutual(val friendId: String) : NavigableDestination
    object FriendsQRCode : NavigableDestination
    object FriendsHomeDialog : NavigableDestination

    // Family
    data class FamilyOnboarding(val invitationCode: String? = null) : NavigableDestination
    /**
     * All four fields are nullable but none has a default. mandatory is Boolean?, so null is a
     * third state beside true and false.
     */
    data class FamilyRefreshProfiling(
        val step: String?,
        val profilingId: String?,
        val placeholderId: String?,
        val mandatory: Boolean?,
    ) : NavigableDestination
    data class FamilyMemberDetails(val memberId: String? = null) : NavigableDestination
    object FamilyJoinedDialog : NavigableDestination
    object FamilyMembersPage : NavigableDestination

    // Gaming
    object GamingLevels : NavigableDestination
    /**
     * bonusExpirationDateString is kept as a String and is not parsed here, so its format is
     * whatever the caller supplies.
     */
    data class GamingAutomaticBonusActivated(
        val bonusType: String,
        val bonusExpirationDateString: String,
    ) : NavigableDestination

    // for you
    object ForYou : NavigableDestination

    // favorites
    object Favorites : NavigableDestination

    // Feed
    data class FeedCenter(
        val filterOnType: String? = null,
    ) : NavigableDestination

    // free library
    data class FreeLibrary(
        val freeLibrarySelectionMode: LibrarySelectionMode,
        val overrideBoxDescription: String? = null,
    ) : NavigableDestination

    // Account
    data class ForgottenPassword(val email: String?) : NavigableDestination
    data class BirthdayAndGenderEdit(val boxId: String) : NavigableDestination
    data class BirthdayAndGenderReadOnlyDialog(val boxId: String) : NavigableDestination

    object Library: NavigableDestination
    data class LibraryBookContentAsParent(val libraryBookId: String?, val memberId: String?): NavigableDestination
    data class LibraryBookExtraContentHome(val libraryBook: LibraryBook): NavigableDestination
    data class LibraryBookFromOutsideOfLibrary(val libraryBook: LibraryBook): NavigableDestination
    data class LibraryBoxDetails(val libraryBox: LibraryBox): NavigableDestination

    /**
     * GamingRoom() leaves preselectedTab null, and GamingRoom(tab) carries the chosen
     * FeatureOptional.
     */
    data class GamingRoom(val preselectedTab: FeatureOptional? = null): NavigableDestination
    object GamingStreakDetails: NavigableDestination
    /**
     * The constructor accepts any Int values, including negatives. isLevelMax is passed separately
     * and is not derived from newUserLevel or newUserXP.
     */
    data class GamingUserLevelChanged(val newUserLevel: Int, val newUserXP: Int, val isLevelMax: Boolean): NavigableDestination
    data class GamingUserStreakChanged(val newUserStreak: Int): NavigableDestination

    data class GradeSimulator(val formGradeSimulatorId: String?): NavigableDestination

    /**
     * title is nullable but has no default, so Home(null) must be written out.
     */
    data class Home(val title: String?): NavigableDestination

    data class ImageFullScreen(val url: String?, val customBackgroundColorCode: String? = null): NavigableDestination

    data class InfoDialog(val title: String?, val message: String?): NavigableDestination

    data class HTMLDialog(val title: String?, val messageHTML: String?, val openInUrlExternalWebBrowser: Boolean): NavigableDestination

    /**
     * Only asNewNavigation is required. Main(true) leaves targetTabContentType, selectedContentId
     * and openExerciseId null and openProfilingSchoolBasket false. Main(true) equals another
     * Main(true), but not Main(false).
     */
    data class Main(
        val asNewNavigation: Boolean,
        val targetTabContentType: ContentType? = null,
        val selectedContentId: String? = null,
        val openExerciseId: String? = null,
        val openProfilingSchoolBasket: Boolean = false
    ) : NavigableDestination

    /**
     * Unlike Main, message is a required non-null String, and there are no optional targeting
     * fields.
     */
    data class MainWithPopin(
        val asNewNavigation: Boolean,
        val message: String
    ) : NavigableDestination

    data class MainWithGiftCode(val giftCode: String) : NavigableDestination

    object MainAfterLibraryBookDownloaded : NavigableDestination
    object MainAfterFreeLibraryBookSelected : NavigableDestination

    data class LibraryBoxShelf(
        val libraryBox: LibraryBox
    ) : NavigableDestination
    /**
     * LibraryItemInShelf holds the same LibraryBox type as LibraryBoxShelf, but as a separate type
     * it never equals it, even for the same box.
     */
    data class LibraryItemInShelf(
        val fromLibraryBox: LibraryBox
    ) : NavigableDestination
    /**
     * openAsUndownloadedContent defaults to false, so LibraryItemDetails(item) and
     * LibraryItemDetails(item, true) are different destinations.
     */
    data class LibraryItemDetails(
        val libraryItem: LibraryItem,
        val openAsUndownloadedContent: Boolean = false
    ) : NavigableDestination

    data class MyAccount(val title: String?) : NavigableDestination
    data class MyFuture(val title: String? = null, val fromDeeplink: Boolean = false) : NavigableDestination
    /**
     * All three fields are nullable with no defaults; lockConfig may be null even when a post is
     * given.
     */
    data class LockedPDF(
        val category: Category?,
        val postWithPDF: Post?,
        val lockConfig: ContentLockConfig?
    ) : NavigableDestination

    data class MyFutureBoxContent(val myFutureBoxId: String?) : NavigableDestination
    object MyFutureBoxSearchContent : NavigableDestination

    data class NomadPlusChildSendEmailToParent(
        val forTemplateSolo: Boolean,
        val sourceLocation: String?
    ) : NavigableDestination
    data class NomadPlusSubscriptionDetails(val title: String) : NavigableDestination
    /**
     * fromContentType is nullable here, whereas ContentLockedPopin requires its contentType.
     * forLockedContentValue defaults to null in both.
     */
    data class NomadPlusPaywallForLockScreen(
        val forProductVendorId: String?,
        val fromContentId: String?,
        val fromContentType: ContentType?,
        val forLockedContentValue: String? = null
    ) : NavigableDestination
    data class NomadPlusPaywallForRevisionPack(val fromContentId: String?) : NavigableDestination
    data class NomadPlusPaywallForProduct(val productVendorId: String?, val source: String? = null) : NavigableDestination
    data class NomadPlusPaywallForPresentation(val presentationId: String?, val source: String? = null) : NavigableDestination
    /**
     * placement is a PurchasePlacement? object, while NomadPlusPaywallForPlacementId below carries
     * only a String id. Both default source and contentId to null, and
     * NomadPlusPaywallForPlacement(null) is allowed.
     */
    data class NomadPlusPaywallForPlacement(
        val placement: PurchasePlacement?,
        val source: String? = null,
        val contentId: String? = null
    ) : NavigableDestination
    data class NomadPlusPaywallForPlacementId(
        val placementId: String?,
        val source: String? = null,
        val contentId: String? = null
    ) : NavigableDestination
    object NomadPlusVoucher : NavigableDestination

    data class PostById(val postId: String?) : NavigableDestination

    object PostNeedRefreshNotFound : NavigableDestination

    data class PostContent(val chapterCategory: Category?, val post: Post?) :
        NavigableDestination

    data class PostVideoOnDemand(val parentCategory: Category?, val post: Post?) :
        NavigableDestination

    data class PostNeedRefreshNotAvailableYet(val contentMessage: String?) : NavigableDestination

    /**
     * initialPost defaults to null, so PracticePager(cat) carries no starting post.
     */
    data class PracticePager(val praticeCategory: Category?,
                             val initialPost: Post? = null) : NavigableDestination

    data class PracticeCategory(val praticeCategory: Category?) : NavigableDestination

    data class ParcoursupFormationDetails(val formationId: String) : NavigableDestination

    /**
     * formationIds defaults to an empty list. List equality compares contents, so
     * ParcoursupAcceptanceResults() equals ParcoursupAcceptanceResults(listOf()).
     */
    data class ParcoursupAcceptanceResults(val formationIds: List<String> = emptyList(),
                                           val fromForm: Boolean = false,
                                           val fromDeeplink: Boolean = false) :
        NavigableDestination

    /**
     * The three flags are independent Booleans, all false by default. Nothing in this type stops
     * more than one from being true.
     */
    data class ParcoursupAcceptanceForm(val returnToAverageGradeStep: Boolean = false,
                                        val returnToSearchFormationStep: Boolean = false,
                                        val returnToRGPDStep: Boolean = false) : NavigableDestination

    object PlanningAddEvaluation : NavigableDestination
    data class PlanningDetailEvaluation(val assessmentId: String?) : NavigableDestination

    data class Results(
        val menuCategory: Category? = null
    ) : NavigableDestination

    object Search : NavigableDestination
    /** An annal's quiz from the older annals quiz list (type only: no provider opens a screen for it). */
    data class QuizAnnals(val parentCategory: Category?, val quiz: com.jaldevan.balthazar.android.content.model.Quiz?) : NavigableDestination

    object ShareToParentsBanner : NavigableDestination

    data class SchoolBasket(val fromDeeplink: Boolean = false) : NavigableDestination

    object ProfilingSchoolBasket : NavigableDestination

    /**
     * Every field defaults to null, so Ranking() is valid; each value passed makes a distinct
     * destination.
     */
    data class Ranking(
        val customerInfoId: String? = null,
        val title: String? = null,
        val rankingType: String? = null
    ) : NavigableDestination

    /** The older full ranking list (coaching/ranking); a type only, no provider opens it. */
    data class RankingFullList(
        val rankingType: String?,
        val rankingTypeLabel: String?,
        val rankingData: ApiRankingData?,
        val customerSponsorId: String?
    ) : NavigableDestination

    /** The older customer ranking (chapter list banner); a type only, no provider opens it. */
    data class RankingCustomer(val customerRankingType: String?, val customerSponsorId: String?, val customColor: String?) : NavigableDestination

    /**
     * Profiling() gives firstProfiling false, forForceRefreshProfilingStep null and isDismissable
     * true, so a non-dismissable profiling needs isDismissable = false passed explicitly.
     */
    data class Profiling(
        val firstProfiling: Boolean = false,
        val forForceRefreshProfilingStep: String? = null,
        val isDismissable: Boolean = true
    ) : NavigableDestination

    object ReferralPresentation : NavigableDestination

    /**
     * contentInfos is List<Any>?, so null and an empty list are different values in equality.
     * Elements compare through their own equals, and onDoneAppEvent may be null.
     */
    data class Sharing(
        val sharingType: SharingType,
        val contentId: String?,
        val onDoneAppEvent: AppEvent?,
        val contentInfos: List<Any>?
    ) : NavigableDestination

    /**
     * All six fields are required non-null Strings with no defaults and no content check in this
     * type.
     */
    data class ReportErrorEmail(
        val exerciseItemTitle: String,
        val exerciseTitle: String,
        val chapterTitle: String,
        val disciplineTitle: String,
        val libraryBookTitle: String,
        val userInfos: String
    ) : NavigableDestination

    data class QuizResultsAsParent(val libraryBookId: String?, val memberId: String?) : NavigableDestination

    /**
     * java.io.File compares by abstract pathname. Two SharingFile values naming the same path and
     * with equal other fields are equal whatever the file holds or whether it exists.
     * filePublicName is kept separately from the File's own name.
     */
    data class SharingFile(
        val filePublicName: String,
        val mimeType: String?,
        val file: File
    ) : NavigableDestination

    /**
     * Both fields are required. deeplink may be null, but fromWelcomeScreen must always be given.
     */
    data class SignIn(
        val deeplink: String?,
        val fromWelcomeScreen: Boolean
    ) : NavigableDestination

    /**
     * provider is required but follows the defaulted userId. Keeping the userId default needs the
     * named form, as in SignUpWithUserId(provider = "p").
     */
    data class SignUpWithUserId(
        val userId: String? = null,
        val provider: String,
        val forAccessType: MemberAccessType? = null
    ) : NavigableDestination

    /**
     * Every field defaults to null, so Signup() is valid. Any combination of the codes and the
     * access type may be supplied.
     */
    data class Signup(
        val withReferralCode: String? = null,
        val withFamilyCode: String? = null,
        val withFirstName: String? = null,
        val withGiftCode: String? = null,
        val forAccessType: MemberAccessType? = null
    ) : NavigableDestination

    object SignupFromDeeplink : NavigableDestination

    object SponsorInfoContactedList : NavigableDestination

    // Fully qualified: the nested SponsorInfoContent destination shadows the business model class.
    data class SponsorInfoContentPDF(
        val sponsorContent: com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent,
        val sponsorInfoColor: String?,
        val openedFromCareer: Boolean = false
    ) : NavigableDestination

    /**
     * openedFromCareer defaults to false. sponsorInfo is nullable with no default, so callers pass
     * null when they have no media-bearing info.
     */
    data class SponsorInfoContent(
        val sponsorInfoContent: com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent,
        val sponsorInfo: SponsorInfoWithMedias?,
        val openedFromCareer: Boolean = false
    ) : NavigableDestination

    data class Support(val memberId: String?) : NavigableDestination

    object SupportEmail : NavigableDestination

    data class SponsorInfoUrlInFullScreenWebview(val sponsorInfoTitle: String?, val sponsorInfoUrl: String?) : NavigableDestination
    /**
     * sponsorInfoId is nullable here, unlike SponsorInfoPageById, which requires a non-null id.
     * SponsorInfoPageById carries no SponsorInfoWithMedias.
     */
    data class SponsorInfoPage(val sponsorInfoId: String?, val sponsorInfo: SponsorInfoWithMedias?, val sponsorInfoColor: String? = null) : NavigableDestination
    data class SponsorInfoExercise(val exerciseId: String?, val sponsorInfoId: String?, val sponsorInfoColor: String? = null) : NavigableDestination
    /** The older job test quiz of a sponsor info (type only: no provider opens it). */
    data class SponsorInfoQuiz(val quizId: String?, val sponsorInfoId: String?, val customColorCode: String? = null) : NavigableDestination
    data class SponsorInfoPageById(val sponsorInfoId: String, val sponsorInfoColor: String? = null) : NavigableDestination

    object SponsorStoriesCard : NavigableDestination
    /**
     * All three fields default to null. storiesOrderered is compared element by element in order,
     * so reordered ids give a different destination.
     */
    data class SponsorStoryBasket(val startWithStoryId: String? = null, val storiesOrderered: List<String>? = null, val startWithMediaId: String? = null) : NavigableDestination

    /**
     * Holds the same end-of-exercise pair as ExerciseResults, but with no defaults: all four
     * values must be passed.
     */
    data class SurveyFinished(val parentCategory: Category?, val exerciseId: String?, val withEndOfExerciseHTML: String?, val withEndOfExerciseOpenInExternalBrowser: Boolean) : NavigableDestination

    data class SurveyQuizMultichoice(
            val parentCategory: Category?,
            val exerciseId: String?
    ): NavigableDestination

    object SurveysList : NavigableDestination

    /**
     * progress is Int? with default null and no range check here. SynchronizationDialog(true) and
     * SynchronizationDialog(true, 0) are different values.
     */
    data class SynchronizationDialog(
            val show: Boolean,
            val progress: Int? = null
    ): NavigableDestination

    /**
     * asNewNavigation is the only field and has no default, so every call states it.
     */
    data class Timebomb(
            val asNewNavigation: Boolean
    ): NavigableDestination

    data class Training(
            val category: Category? = null
    ): NavigableDestination

    data class TrainingForChildrenContent(
            val category: Category? = null
    ): NavigableDestination

    object TrophiesList : NavigableDestination

    /**
     * trophyId is a non-null String and must always be supplied.
     */
    data class TrophyUnlocked(
            val trophyId: String
    ): NavigableDestination

    /**
     * Both fields have defaults, so UserPreferences() is valid. A boxName or fromDeeplink = true
     * each make a distinct destination.
     */
    data class UserPreferences(
            val boxName: String? = null,
            val fromDeeplink: Boolean = false
    ): NavigableDestination

    object UserProfile : NavigableDestination

    /**
     * withIntroPost defaults to null, and category is nullable but must be passed.
     */
    data class VideoRecording(
            val category: Category?,
            val withIntroPost: Post? = null
    ): NavigableDestination

    data class VideoRecordingResults(
            val category: Category?
    ): NavigableDestination

    data class WebviewDialog(val url: String?): NavigableDestination

    /**
     * redirectToSignIn defaults to false, so Welcome(true) does not equal Welcome(true, true).
     */
    data class Welcome(
            val asNewNavigation: Boolean,
            val redirectToSignIn: Boolean = false
    ): NavigableDestination

    object WelcomeAsFamilyParent : NavigableDestination

    /**
     * The older quiz screens' destinations: types only, which no navigation provider opens.
     */
    data class Quiz(val parentCategory: Category?, val quizType: ContentType? = null) : NavigableDestination
    data class QuizExam(val parentCategory: Category?) : NavigableDestination
    /**
     * Only parentCategory is required. QuizResults(cat) leaves quizType null and both flags false.
     */
    data class QuizResults(
        val parentCategory: Category?,
        val quizType: ContentType? = null,
        val quizJustFinished: Boolean = false,
        val inParentTestMode: Boolean = false
    ) : NavigableDestination
    data class QuizExamResults(val parentCategory: Category?) : NavigableDestination
    data class QuizChapterResults(val parentCategory: Category?) : NavigableDestination
    data class QuizChallenge(val challengeId: String?) : NavigableDestination
    /**
     * annalsQuiz is fully qualified because inside this interface the simple name Quiz resolves to
     * the nested Quiz destination, not to the content model class.
     */
    data class QuizRetry(
        val mode: String?,
        val parentCategory: Category?,
        val previousQuizType: ContentType?,
        val annalsQuiz: com.jaldevan.balthazar.android.content.model.Quiz? = null
    ) : NavigableDestination
    data class QuizRandomDiscipline(val disciplineCategory: Category?) : NavigableDestination
    data class QuizRandomGlobal(val parentCategory: Category?) : NavigableDestination
    data class QuizAdventure(val parentCategory: Category?) : NavigableDestination
    data class QuizResultsAdventure(val parentCategory: Category?) : NavigableDestination
    data class QuizResultsDimensionTest(val dimensionTestCategory: Category?, val resultsCategory: Category?) : NavigableDestination
    data class QuizRandomResults(val parentCategory: Category?) : NavigableDestination
    data class QuizAnnalsResults(
        val parentCategory: Category?,
        val quiz: com.jaldevan.balthazar.android.content.model.Quiz?,
        val inParentTestMode: Boolean = false
    ) : NavigableDestination
    /**
     * badgeObtained is a non-null Int, so a value must be given. This differs from
     * ChallengeExerciseResults, where null is allowed.
     */
    data class QuizChallengeResults(val challengeId: String?, val badgeObtained: Int) : NavigableDestination
    data class SurveyQuizFinished(val surveyCategory: Category?) : NavigableDestination
}
