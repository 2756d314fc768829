/*
 * Turns navigation requests, given as NavigableDestination values, into something the app can act
 * on. That can be an Intent for the caller to start, a Fragment, a Composable, or a direct effect
 * on the given context, such as showing a dialog, finishing an activity or switching a bottom tab.
 * getStartingIntent is the central dispatcher, and several of its branches call it again with a
 * derived destination, such as a paywall, a tab or a fallback screen. Locked content goes through
 * ContentLockedManager and then checkContentLockedIsFirstTry before its screen intent is released.
 * Services come lazily from ServiceProvider and are shared by every call.
 */
package com.jaldevan.balthazar.android.app.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment

import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.ContentLockConfig
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.SimpleFragmentActivity
import com.jaldevan.balthazar.android.ui.ads.interstitial.InterstitialAdActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.NomadComposeDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleHTMLDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedFirstTryDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent.ExerciseAsParentDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog.AppRatingDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.ui.debug.DebugOptionsActivity
import com.jaldevan.balthazar.android.ui.form.ExternalAppFormActivity
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.authToken.AuthTokenFromDeeplinkActivity
import com.jaldevan.balthazar.android.ui.login.profiling.ForceRefreshProfilingByStepActivity
import com.jaldevan.balthazar.android.ui.login.profiling.actionRequest.ActionRequestDialogFragment
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.android.ui.login.welcome.parent.FamilyWelcomeParentActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.about.AboutActivity
import com.jaldevan.balthazar.android.ui.main.about.AboutFragment
import com.jaldevan.balthazar.android.ui.main.adventure.AdventureActivity
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialActivity
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.AnnalsCorrectionDetailsActivity
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerActivity
import com.jaldevan.balthazar.android.ui.main.annals.locked.PostPDFLockedActivity
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingStatsDetailsActivity
import com.jaldevan.balthazar.android.ui.main.coaching.results.CoachingResultsSubScreenForMember
import com.jaldevan.balthazar.android.ui.main.coaching.results.CoachingStatsAndResultsActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizV2Fragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CourseActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.video.PostVideoOnDemandActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer.CustomerCategoriesActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.disabled.ExerciseProgressionsDisabledDialogFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.random.ExerciseRandomDisabledDialogFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseResultsActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.customer.ExerciseResultsCustomerActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.dailyQuiz.ExerciseDailyQuizResultDialogFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.lockedContentPreview.CategoryLockedContentPreviewActivity
import com.jaldevan.balthazar.android.ui.main.family.placeholder.FamilyCreatePlaceholderByStepActivity
import com.jaldevan.balthazar.android.ui.main.favorites.FavoritesFragment
import com.jaldevan.balthazar.android.ui.main.feed.FeedActivity
import com.jaldevan.balthazar.android.ui.main.foryou.ForYouFragment
import com.jaldevan.balthazar.android.ui.main.foryou.planning.detail.PlanningDetailActivity
import com.jaldevan.balthazar.android.ui.main.foryou.planning.selection.PlanningSelectionActivity
import com.jaldevan.balthazar.android.ui.main.home.HomeV2Fragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusVoucherDialogActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent.ChildSendEmailToParentActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent.ChildSendEmailToParentsBottomSheet
import com.jaldevan.balthazar.android.ui.main.nomadplus.subscriptionDetails.NomadPlusSubscriptionDetailsActivity
import com.jaldevan.balthazar.android.ui.main.practice.PracticeActivity
import com.jaldevan.balthazar.android.ui.main.practice.list.PracticeListActivity
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.DimensionTestResultsActivity
import com.jaldevan.balthazar.android.ui.main.results.mixed.pager.SimplePagerResultFragment
import com.jaldevan.balthazar.android.ui.main.survey.SurveyListActivity
import com.jaldevan.balthazar.android.ui.main.survey.SurveyResultsActivity
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity
import com.jaldevan.balthazar.android.ui.main.webview.WebviewFullScreenActivity
import com.jaldevan.balthazar.android.ui.oral.video.record.VideoRecordingActivity
import com.jaldevan.balthazar.android.ui.oral.video.record.VideoRecordingTutoActivity
import com.jaldevan.balthazar.android.ui.oral.video.review.VideoAutoReviewActivity
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity
import com.jaldevan.balthazar.android.ui.profile.UserProfileActivity
import com.jaldevan.balthazar.android.ui.profile.edit.intro.EditUserDisplayNameAndAvatarDialogFragment
import com.jaldevan.balthazar.android.ui.profile.menu.MyAccountActivity
import com.jaldevan.balthazar.android.ui.profile.menu.MyAccountFragment
import com.jaldevan.balthazar.android.ui.search.SearchActivity
import com.jaldevan.balthazar.android.ui.settings.UserPreferencesActivity
import com.jaldevan.balthazar.android.ui.timebomb.TimebombActivity
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.jaldevan.R

import timber.log.Timber

/**
 * Singleton provider whose only state is the lazily resolved service references below. Each
 * reference is looked up on first access and then reused by every caller, so a branch that never
 * touches a service never resolves it.
 */
object CoreNavigationProvider: INavigationProvider {

    //core services use
    private val userSessionManager by lazy {
        // Core services use a non-null cast. If ServiceProvider returns nothing, or an object of
        // another type, for this key, the cast throws on first access, inside whichever navigation
        // branch happens to use the service first.
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }
    private val libraryService by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
    }
    private val libraryBookContentService by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
    }
    private val exerciseProgressionService by lazy {
        ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService
    }
    private val contentLockedManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
    }

    //optional services use
    private val familyService by lazy {
        // Optional features use a nullable cast, so a missing feature leaves the property null.
        // Every use below goes through a safe call, which silently skips the related action or
        // yields null.
        ServiceProvider.getOptionalFeatureService(FeatureOptional.FAMILY) as IFamilyService?
    }
    private val pushNotificationService by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?
    }
    private val gamingService by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.GAMING) as IGamingService?
    }

    //common use
    private val sharedPreferenceUtils by lazy {
        // Holds the force-welcome-as-parent flag. The Welcome branch reads it and the
        // WelcomeAsFamilyParent branch sets it.
        ServiceProvider.getCoreService(FeatureCore.SHARED_PREFS) as SharedPreferencesUtils
    }

    /**
     * Returns the Intent the caller should start, or null. Null means one of three things: the
     * destination was handled in place (a dialog shown, an activity started or finished, a tab
     * selected), required data on the destination was missing, or the destination is not handled
     * by this provider.
     */
    override fun getStartingIntent(context: Context, destination: NavigableDestination): Intent? {
        // The when is used as a statement, so a branch that only performs a side effect falls
        // through to the final return null. Dialog branches such as HTMLDialog and InfoDialog cast
        // the context with as?. With a Context that is not a BaseActivity they do nothing. Both of
        // them register their dialog under the same literal tag.
        when (destination) {
            is NavigableDestination.Deeplink -> {
                // Opens the URL right away through IntentUtils instead of returning an intent, so
                // this branch yields null. The destination's external-browser flag is passed
                // through unchanged.
                IntentUtils.launchUrl(
                    context,
                    destination.url,
                    destination.openInUrlExternalWebBrowser
                )
            }
            is NavigableDestination.WebviewDialog -> {
                return WebviewDialogActivity.getStartingIntent(
                    context,
                    destination.url
                )
            }
            is NavigableDestination.HTMLDialog -> {
                (context as? BaseActivity)?.showDialogFragment(
                    SimpleHTMLDialogFragment.newInstance(
                        destination.title,
                        destination.messageHTML,
                        destination.openInUrlExternalWebBrowser
                    ), "javaClass", true
                )
            }
            is NavigableDestination.InfoDialog -> {
                (context as? BaseActivity)?.showDialogFragment(
                    NomadComposeDialogFragment.newInstance(
                        destination.title,
                        destination.message
                    ), "javaClass", true
                )
            }
            is NavigableDestination.AdClick -> {
                // Ad clicks are redirected immediately by SponsorsUtils using the destination's
                // custom ad. Nothing is returned.
                SponsorsUtils.onAdRedirect(context, destination.customAd)
            }
            is NavigableDestination.AdInterstitial -> {
                return InterstitialAdActivity.getInterstitialAdStartingIntent(context)
            }
            is NavigableDestination.CustomerBanner -> {
                // A banner without customer info does nothing. Otherwise the business feature is
                // fetched here on every call instead of being cached with the services above. When
                // that optional feature is absent, SponsorsUtils receives null for it together
                // with the sponsor id, link and colour.
                destination.customerInfo?.let { bannerInfo ->
                    val sponsorInfoId = bannerInfo.sponsorInfoId
                    val webLink = bannerInfo.webLink
                    val colorCode = bannerInfo.color
                    val businessService =
                        ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?
                    SponsorsUtils.onCustomerSponsorInfoRedirect(
                        context,
                        businessService,
                        sponsorInfoId,
                        webLink,
                        colorCode
                    )
                }
            }
            is NavigableDestination.Sharing -> {
                (context as? BaseActivity)?.displayShareDialog(
                    destination.sharingType,
                    destination.contentId,
                    destination.onDoneAppEvent,
                    *(destination.contentInfos?.toTypedArray() ?: arrayOf())
                )
            }
            is NavigableDestination.SharingFile -> {
                // Starts the file share flow directly from the public name, MIME type and file.
                // The branch returns null.
                IntentUtils.launchFileShareIntent(context,
                    destination.filePublicName,
                    destination.mimeType,
                    destination.file)
            }
            is NavigableDestination.Search -> {
                return SearchActivity.getStartingIntent(context)
            }
            // Singleton destinations such as SupportEmail are matched by equality rather than by
            // an is check, because they carry no data.
            NavigableDestination.SupportEmail -> {
                return IntentUtils.createEmailSupportIntent(context)
            }
            is NavigableDestination.ReportErrorEmail -> {
                // Builds a prefilled report email. Its body is a localized template filled, in
                // this order, with the exercise item, exercise, chapter, discipline and library
                // book titles. The user infos are passed to IntentUtils as a separate argument.
                return IntentUtils.createReportContentEmailIntent(
                    context,
                    getLabel(
                        context,
                        R.string.errorReporting_email_quiz_text,
                        destination.exerciseItemTitle,
                        destination.exerciseTitle,
                        destination.chapterTitle,
                        destination.disciplineTitle,
                        destination.libraryBookTitle
                    ), destination.userInfos
                )
            }
            is NavigableDestination.ImageFullScreen -> {
                // A colour code set on the destination wins. Without one, AppThemeManager derives
                // a colour code from the calling context, and the viewer uses it as its
                // background.
                val colorCode = destination.customBackgroundColorCode ?: AppThemeManager.getColorCodeForContext(
                    context
                )
                return PhotoViewerActivity.getStartingIntent(
                    context,
                    destination.url,
                    colorCode
                )
            }
            is NavigableDestination.ActivateNotificationsSettings -> {
                // Delegates the activation request to the push notification feature. When that
                // optional feature is absent nothing happens, and the branch returns null either
                // way.
                pushNotificationService?.requestNotificationsActivation(context)
            }
            is NavigableDestination.SynchronizationDialog -> {
                // Acts only on a BaseActivity, and only when there is something to do: a progress
                // value to show, or an explicit show == false to hide the dialog. A destination
                // with null progress whose show is not false is ignored entirely.
                if (context is BaseActivity && (destination.progress != null || destination.show == false)) {
                    // The progress, converted with toInt, must be above zero to open the dialog
                    // and display the value. A progress of zero or below closes the dialog
                    // instead. Hiding is also what happens for the show == false case, since its
                    // progress is null.
                    if (destination.progress != null && (destination.progress?.toInt() ?: 0) > 0) {
                        context.toggleSynchronizationDialog(true)
                        context.displaySynchronizationDialogProgress(destination.progress!!)
                    } else {
                        context.toggleSynchronizationDialog(false)
                    }
                }
            }
            is NavigableDestination.ActionRequestDialog -> {
                (context as? BaseActivity)?.showDialogFragment(
                    ActionRequestDialogFragment.newInstance(), "action-request-dialog", true)
            }
            is NavigableDestination.AppRatingDialog -> {
                // The rating dialog is built before the context check so that an optional dismiss
                // callback can be attached to it. The dialog is shown only on a BaseActivity that
                // does not report itself as a high-priority activity. Otherwise it is dropped.
                val dialog = AppRatingDialogFragment.newInstance()
                destination.onDismissed?.let {
                    dialog.onDialogDismissed = it
                }
                (context as? BaseActivity)?.let { baseActivity ->
                    if (!baseActivity.isHighPriorityActivity()) {
                        baseActivity.showDialogFragment(dialog,
                            "appRating-dialog",
                            true)
                    }
                }
            }
            is NavigableDestination.DebugSettings -> {
                // The debug options screen is started directly by DebugOptionsActivity, so null is
                // returned.
                DebugOptionsActivity.start(context)
            }
            //Timebomb
            is NavigableDestination.Timebomb -> {
                // The asNewNavigation flag is forwarded to TimebombActivity, which builds the
                // intent.
                return TimebombActivity.getTimebombIntent(context, destination.asNewNavigation)
            }
            //intro
            is NavigableDestination.Welcome -> {
                // When the build flavour supplies auto-login credentials, the welcome screen is
                // skipped. Main is started immediately for auto-login, the current activity is
                // finished if the context is one, and null is returned so the caller starts
                // nothing else.
                if (FlavorUtils.getAutoLoginCredentials() != null) {
                    context.startActivity(MainActivity.getHomeStartingIntentForAutoLogin(context))
                    (context as? Activity)?.finish()
                    return null
                } else if (sharedPreferenceUtils.forceWelcomeAsParent) {
                    // A stored force-welcome-as-parent flag reroutes to the parent welcome flow
                    // through a recursive call. That branch sets the flag again, which leaves it
                    // unchanged.
                    return this.getStartingIntent(context, NavigableDestination.WelcomeAsFamilyParent)
                } else {
                    // redirectToSignIn selects the sign-in variant of the welcome screen and
                    // ignores asNewNavigation. Otherwise asNewNavigation is forwarded to the plain
                    // welcome intent.
                    return if (destination.redirectToSignIn) {
                        WelcomeActivity.getStartingIntentForSignIn(context)
                    } else WelcomeActivity.getStartingIntent(
                        context,
                        destination.asNewNavigation
                    )
                }
            }
            is NavigableDestination.WelcomeAsFamilyParent -> {
                // The flag is persisted before the intent is returned, so later Welcome
                // destinations keep landing on the parent flow. Nothing in this provider resets it
                // to false.
                sharedPreferenceUtils.setForceWelcomeAsParent(true)
                return FamilyWelcomeParentActivity.getStartingIntent(context)
            }
            is NavigableDestination.Main -> {
                // asNewNavigation builds intents that start Main as a new navigation. With a
                // target tab, the tab content type, the selected content id and the exercise to
                // open travel with the intent. Without a tab, only the profiling school basket
                // option is passed.
                if (destination.asNewNavigation) {
                    return when {
                        destination.targetTabContentType != null -> {
                            MainActivity.getHomeStartingIntentAsNewNavigationToTab(
                                context = context,
                                contentType =  destination.targetTabContentType,
                                selectedContentId =  destination.selectedContentId,
                                exerciseId = destination.openExerciseId
                            )
                        }
                        else -> {
                            MainActivity.getHomeStartingIntentAsNewNavigation(
                                context = context,
                                openProfilingSchoolBasket =  destination.openProfilingSchoolBasket
                            )
                        }
                    }
                } else {
                    // Without asNewNavigation, a target tab is handled in two ways. From another
                    // screen, an intent to Main on that tab is returned. Inside MainActivity, the
                    // tab is switched in place. In that second case execution still continues to
                    // the plain home intent below. openExerciseId is only forwarded in the
                    // new-navigation form above.
                    when {
                        destination.targetTabContentType != null -> {
                            if (context !is MainActivity) {
                                return MainActivity.getHomeStartingIntentToTab(
                                    context = context,
                                    contentType = destination.targetTabContentType,
                                    selectedContentId = destination.selectedContentId
                                )
                            }
                            else {
                                context.selectMainBottomTab(destination.targetTabContentType)
                            }
                        }
                        else -> { }
                    }
                    // Reached when no tab was requested, or after the tab was switched inside
                    // MainActivity. The caller therefore receives a plain home intent in both
                    // cases.
                    return MainActivity.getHomeStartingIntent(context)
                }
            }
            is NavigableDestination.MainWithPopin -> {
                // The popin message is forwarded to Main in both the new-navigation form and the
                // regular form. Only the intent builder differs.
                if (destination.asNewNavigation) {
                    return MainActivity.getHomeStartingIntentAsNewNavigation(
                        context = context,
                        withMessagePopin = destination.message
                    )
                }
                else {
                    return MainActivity.getHomeStartingIntent(context, destination.message)
                }
            }
            is NavigableDestination.MainWithGiftCode -> {
                // The gift code travels to Main in its intent, and there is no new-navigation
                // variant here.
                return MainActivity.getHomeStartingIntentWithGiftCode(
                    context = context,
                    giftCode = destination.giftCode
                )
            }
            is NavigableDestination.Home -> {
                // Home, CourseAndQuiz, Training, CourseAndQuizForChildrenContent and ForYou share
                // one pattern. Outside MainActivity, an intent opening Main on that tab is
                // returned. Inside MainActivity, the tab is selected directly and the branch falls
                // through to null.
                if (context !is MainActivity) {
                    return MainActivity.getHomeStartingIntentToTab(context, ContentType.HOME)
                }
                else {
                    context.selectMainBottomTab(ContentType.HOME)
                }
            }
            // Sets RESULT_OK on the current activity before returning the new-navigation home
            // intent, so an activity that launched this one for a result sees success. This
            // activity is not finished here, unlike in the downloaded-library-book case below.
            NavigableDestination.MainAfterFreeLibraryBookSelected -> {
                (context as? Activity)?.setResult(Activity.RESULT_OK)
                return MainActivity.getHomeStartingIntentAsNewNavigationAfterFreeLibraryPicked(context)
            }
            NavigableDestination.MainAfterLibraryBookDownloaded -> {
                // The current activity is finished and the built intent returned, for the caller
                // to start.
                (context as? Activity)?.finish()
                // finish only marks the activity to end, so the context is still usable to build
                // this new-navigation intent to the course and quiz tab.
                return MainActivity.getHomeStartingIntentAsNewNavigationToTab(
                    context = context,
                    contentType = ContentType.COURSE_AND_QUIZ
                )
            }
            //login & profiling
            is NavigableDestination.Signup -> {
                // Only the PARENT access type takes the access-type signup. Any other access type,
                // including null, uses the generic signup with referral, family, first name and
                // gift codes, and in that case the access type is not forwarded.
                return if (MemberAccessType.PARENT == destination.forAccessType) {
                    LoginActivity.getSignupStartingIntentForAccessType(
                        context, destination.forAccessType
                    )
                } else {
                    LoginActivity.getSignupStartingIntent(
                        context,
                        destination.withReferralCode,
                        destination.withFamilyCode,
                        destination.withFirstName,
                        destination.withGiftCode
                    )
                }
            }
            is NavigableDestination.SignUpWithUserId -> {
                // Signup for an already known user id carries the id, the provider and the access
                // type to LoginActivity together.
                return LoginActivity.getSignUpStartingIntentWithUserId(
                    context,
                    destination.userId,
                    destination.provider,
                    destination.forAccessType
                )
            }
            is NavigableDestination.SignupFromDeeplink -> {
                return WelcomeActivity.getStartingIntentForSignUp(context)
            }
            is NavigableDestination.SignIn -> {
                // Uri.parse does not validate its input and does not throw on a malformed string.
                // The deeplink is therefore handed on as a Uri for AuthTokenFromDeeplinkActivity
                // to interpret, together with the welcome-screen origin flag.
                val uri = Uri.parse(destination.deeplink)
                return AuthTokenFromDeeplinkActivity.getSignInStartingIntent(
                    context,
                    uri,
                    destination.fromWelcomeScreen)
            }
            is NavigableDestination.ForgottenPassword -> {
                return LoginActivity.getForgottenPasswordStartingIntent(
                    context,
                    destination.email
                )
            }
            is NavigableDestination.Profiling -> {
                // Precedence is as follows. A first profiling wins. Next, a non-blank forced step
                // is handled, where the value all, compared case-insensitively (so ALL also
                // matches), refreshes every step through LoginActivity, and any other value opens
                // the single-step screen for that step. Otherwise the editable profiling opens.
                // The dismissable flag is forwarded on every path except first profiling.
                when {
                    destination.firstProfiling -> {
                        return LoginActivity.getFirstProfilingStartingIntent(context)
                    }
                    !destination.forForceRefreshProfilingStep.isNullOrBlank() -> {
                        return if (destination.forForceRefreshProfilingStep.equals("all", true)) {
                            LoginActivity.getForceRefreshProfilingStartingIntent(
                                context, destination.isDismissable
                            )
                        } else {
                            // The guard of this branch already rejected a null or blank step, so
                            // the step name given to the single-step screen is the requested one.
                            ForceRefreshProfilingByStepActivity.getStartingIntent(
                                context,
                                destination.forForceRefreshProfilingStep ?: ""
                            , destination.isDismissable)
                        }
                    }
                    else -> return LoginActivity.getEditProfilingStartingIntent(
                        context,
                        destination.isDismissable
                    )
                }
            }
            is NavigableDestination.EditProfiling -> {
                // Unlike the fallback of Profiling, EditProfiling passes no dismissable flag, so
                // the LoginActivity builder uses its own default.
                return LoginActivity.getEditProfilingStartingIntent(context)
            }
            is NavigableDestination.EditUserForm -> {
                // fromProfiling tells the user edit form whether it was opened from within
                // profiling.
                return LoginActivity.getEditUserStartingIntent(
                    context, destination.fromProfiling
                )
            }
            NavigableDestination.UserProfile -> {
                return UserProfileActivity.getStartingIntent(context)
            }
            is NavigableDestination.ExternalAppForm -> {
                return ExternalAppFormActivity.getStartingIntent(context)
            }
            is NavigableDestination.ChooseAvatarAndDisplayNameDialog -> {
                // Building and showing the avatar dialog are wrapped together, so any exception is
                // only logged and navigation carries on with null. The listener is built from the
                // destination itself.
                try {
                    val fragment = EditUserDisplayNameAndAvatarDialogFragment.newInstance()
                    fragment.listener = ChooseAvatarAndDisplayNameListener(destination)
                    (context as? BaseActivity)?.showDialogFragment(
                        fragment,
                        "dialog-avatar"
                    )
                } catch (ex: Exception) {
                    Timber.e("Could not display refresh avatar dialog")
                }
            }
            //Post by id
            is NavigableDestination.PostById -> {
                return SinglePostActivity.getSinglePostStartingIntent(context, destination.postId)
            }
            //user profile
            is NavigableDestination.MyAccount -> {
                return MyAccountActivity.getStartingIntent(context, destination.title)
            }
            // AvatarPicker and Favorites open the same SimpleFragmentActivity, and they differ
            // only in the localized title passed to it.
            NavigableDestination.AvatarPicker -> {
                return SimpleFragmentActivity.getStartingIntent(
                    context, getLabel(context, R.string.editUserProfileAvatarScreen_title_text))
            }
            NavigableDestination.Favorites -> {
                return SimpleFragmentActivity.getStartingIntent(
                    context, getLabel(context, R.string.favoritesScreen_navBar_title))
            }
            is NavigableDestination.UserPreferences -> {
                // The box name and the deeplink origin flag go to the preferences screen
                // unchanged.
                return UserPreferencesActivity.getStartingIntent(context, destination.boxName, destination.fromDeeplink)
            }
            //Support
            is NavigableDestination.Support -> {
                // The application label is read through safe calls on applicationInfo and
                // packageManager and then turned into a String. It fills both the subject template
                // and the body template, together with the member id.
                val appName = context.applicationInfo?.let {
                    context.packageManager?.getApplicationLabel(it)
                }.toString()
                val message = getLabel(
                    context,
                    R.string.support_menu_message,
                    appName,
                    destination.memberId
                )
                // The mail is addressed to the support address provided by IntentUtils. The
                // subject and body are separate localized templates with the same two arguments.
                return IntentUtils.createEmailIntent(
                    IntentUtils.getEmailSupportAddress(context),
                    getLabel(
                        context,
                        R.string.support_menu_subject,
                        appName,
                        destination.memberId
                    ),
                    message
                )
            }
            is NavigableDestination.FAQ -> {
                // The FAQ opens in the full-screen support web view only when a URL is present.
                // Without one the branch falls through to null.
                destination.faqUrl?.let {
                    return WebviewFullScreenActivity.getStartingIntentForSupport(context, it)
                }
            }
            //App rating
            NavigableDestination.AppRating -> {
                // The store intent targets this app's own package name, so ratings always go to
                // the installed app's listing.
                val appPackage = context.packageName
                return IntentUtils.createStoreIntent(context, appPackage)
            }
            //About
            is NavigableDestination.AboutPage -> {
                // The category is passed to the about screen. getFragment builds AboutFragment
                // from the same category.
                return AboutActivity.getStartingIntent(context, destination.category)
            }
            //Results & courseAndQuiz
            NavigableDestination.CoachingQuizResults -> {
                // CoachingQuizResults and Results both open CoachingStatsAndResultsActivity
                // without extra data. The menuCategory carried by Results is only used by
                // getFragment.
                return CoachingStatsAndResultsActivity.getStartingIntent(context)
            }
            is NavigableDestination.CoachingStatsDetails -> {
                return CoachingStatsDetailsActivity.getStartingIntent(context)
            }
            is NavigableDestination.Results -> {
                return CoachingStatsAndResultsActivity.getStartingIntent(context)
            }
            is NavigableDestination.CourseAndQuiz -> {
                if (context !is MainActivity) {
                    return MainActivity.getHomeStartingIntentToTab(context, ContentType.COURSE_AND_QUIZ)
                }
                else {
                    context.selectMainBottomTab(ContentType.COURSE_AND_QUIZ)
                }
            }
            is NavigableDestination.Training -> {
                if (context !is MainActivity) {
                    return MainActivity.getHomeStartingIntentToTab(context, ContentType.TRAINING)
                }
                else {
                    context.selectMainBottomTab(ContentType.TRAINING)
                }
            }
            is NavigableDestination.CourseAndQuizForChildrenContent -> {
                if (context !is MainActivity) {
                    return MainActivity.getHomeStartingIntentToTab(context, ContentType.COURSE_AND_QUIZ_CHILDREN_CONTENT)
                }
                else {
                    context.selectMainBottomTab(ContentType.COURSE_AND_QUIZ_CHILDREN_CONTENT)
                }
            }
            is NavigableDestination.DisciplinesList -> {
                // Discipline lists and chapter lists share getCategoryContentIntent, which can
                // send sponsored customer categories to the CustomerCategories page instead.
                return getCategoryContentIntent(context, destination.parentCategory)
            }
            is NavigableDestination.DisciplineChaptersList -> {
                return getCategoryContentIntent(context, destination.parentCategory)
            }
            is NavigableDestination.Chapter -> {
                // An AI-generated category of type CHAPTER is first offered to AppNavigation as an
                // AIChapter destination. The regular category screen opens only if that yields no
                // intent, or for any other category. A null chapterCategory returns null.
                destination.chapterCategory?.let { chapterCategory ->
                    if (chapterCategory.isAIGenerated() && ContentType.CHAPTER == chapterCategory.contentType) {
                        AppNavigation.getStartingIntentForDestination(
                            context, NavigableDestination.AIChapter(chapterCategory))?.let { intent ->
                            return intent
                        }
                    }
                    return CategoryContentActivity.getStartingIntent(context, chapterCategory)
                }
            }
            is NavigableDestination.CategoryLockedContentPreview -> {
                // The preview of locked content needs a category. Without one the branch returns
                // null.
                destination.category?.let {
                    return CategoryLockedContentPreviewActivity.getStartingIntent(context, it)
                }
            }
            is NavigableDestination.VideoRecording -> {
                // A category together with an intro post opens the recording tutorial first. A
                // category alone goes straight to recording. Without a category neither case
                // matches and null is returned.
                when {
                    destination.category != null && destination.withIntroPost != null -> {
                        return VideoRecordingTutoActivity.getStartingIntent(
                            context = context,
                            category = destination.category!!,
                            post = destination.withIntroPost
                        )
                    }
                    destination.category != null -> {
                        return VideoRecordingActivity.getStartingIntent( context, destination.category)
                    }
                }
            }
            is NavigableDestination.VideoRecordingResults -> {
                // Reopens the last saved recording of the given category for self-review. A null
                // category returns null.
                destination.category?.let {
                    return VideoAutoReviewActivity.getStartingIntentForLastSavedVideo(
                        context, it
                    )
                }
            }
            is NavigableDestination.AdventureIntro -> {
                // AdventureIntro does not open AdventureActivity. It starts Main as a new
                // navigation on the ADVENTURE tab, and getFragment maps this destination to the
                // course and quiz fragment for its adventure category.
                return MainActivity.getHomeStartingIntentAsNewNavigationToTab(
                    context = context,
                    contentType = ContentType.ADVENTURE
                )
            }
            is NavigableDestination.Adventure -> {
                // A specific adventure category opens that adventure. Otherwise the generic
                // adventure screen opens.
                when {
                    destination.adventureCategory != null -> {
                        return AdventureActivity.getStartingIntentForCategory(
                            context, destination.adventureCategory!!
                        )
                    }
                    else -> return AdventureActivity.getStartingIntent(context)
                }
            }
            is NavigableDestination.CustomerCategories -> {
                return CustomerCategoriesActivity.getStartingIntent(
                    context, destination.categoryId
                )
            }
            is NavigableDestination.Exercise -> {
                // A remote flag that disables exercise progressions blocks the exercise entirely.
                // An explanatory dialog is shown (only on a BaseActivity), and nothing is started.
                // ExerciseRandomGlobal and ExerciseResults apply the same gate first.
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.EXERCISE_PROGRESSIONS_DISABLED)) {
                    showExerciseProgressionDisabledDialog(context)
                    return null
                }
                // These params are built once and reused by both the native exercise intent and
                // the parent-mode modal, so both open the same exercise in the same mode.
                val exerciseParams = ExerciseScreenParams(
                    mode = destination.forceLocalExerciseMode,
                    exerciseId = destination.exerciseId,
                    parentCategory = destination.parentCategory,
                    inParentTestMode = destination.forParentTestMode
                )
                // This intent is the content to open when no lock rule or family rule intercepts
                // the request.
                val nativeExerciseIntent = ExerciseActivity.getStartingIntent(
                    context, exerciseParams
                )
                // Exercises without a parent category skip every lock check and family check and
                // open directly.
                return if (destination.parentCategory != null) {
                    // Lock rules are evaluated against the chapter. A SUB_CHAPTER parent is
                    // replaced by its parent category when the datasource finds one, and otherwise
                    // the sub-chapter itself is kept. The original parent is still passed
                    // alongside it.
                    var parentCategory = destination.parentCategory
                    if (ContentType.SUB_CHAPTER == destination.parentCategory?.contentType) {
                        parentCategory = libraryBookContentService.getParentCategory(destination.parentCategory as Content) ?: parentCategory
                    }
                    // The pair gives the lock status used for the decision and the lock config,
                    // whose locked value feeds the paywall and the record of free consumption.
                    val (lockStatus, lockConfig) = contentLockedManager.getExerciseLockedStatus(
                        parentCategory = destination.parentCategory!!,
                        chapterCategory = parentCategory!!,
                        exerciseId = destination.exerciseId
                    )
                    // In a library book synced as a family child's content, the user answers as a
                    // parent unless already in parent test mode. In that case a modal replaces the
                    // exercise and null is returned. The modal offers a free first try when the
                    // status is UNLOCKED_IS_FIRST_TRY or UNLOCKED_NO_FIRST_TRY_YET.
                    if (isInFamilyChildLibraryBook(destination.parentCategory) && !destination.forParentTestMode) {
                        showExerciseAsParentModal(context, exerciseParams, (ContentLockStatus.UNLOCKED_IS_FIRST_TRY == lockStatus || ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET == lockStatus))
                    } else {
                        // Otherwise the decision goes to checkContentLockedIsFirstTry. The
                        // callback records this exercise as the consumed free item, and it runs
                        // only when the user confirms the first-try dialog.
                        checkContentLockedIsFirstTry(
                            context,
                            lockStatus,
                            getMatchingPaywallForLockedContent(destination.exerciseId, ContentType.EXERCISE, lockConfig)
                            , { contentLockedManager.saveExerciseFreeConsumedId(destination.parentCategory, destination.exerciseId, lockConfig) },
                            nativeExerciseIntent,
                        )
                    }
                } else {
                    nativeExerciseIntent
                }
            }
            is NavigableDestination.ExerciseRandomDiscipline -> {
                // The returned ids only decide whether a random session is possible. They are not
                // forwarded, since the exercise screen receives only the RANDOM mode and the
                // discipline category.
                val shuffledExerciseItemIds = libraryBookContentService.getRandomExerciseItemsAlreadyAnsweredForDiscipline(
                    destination.disciplineCategory,
                    5,
                    10,
                    exerciseProgressionService
                )
                if (!shuffledExerciseItemIds.isNullOrEmpty()) {
                    val exerciseParams = ExerciseScreenParams(
                        mode = ExerciseMode.RANDOM,
                        parentCategory = destination.disciplineCategory
                    )
                    return ExerciseActivity.getStartingIntent(context, exerciseParams)
                }
                else {
                    // With nothing to draw from, a dialog saying random practice is unavailable is
                    // shown on a BaseActivity, and the branch returns null. Any error while
                    // showing it is logged and not thrown.
                    try {
                        (context as? BaseActivity)?.let { baseActivity ->
                            val fragmentManager = baseActivity.supportFragmentManager
                            val fragment = ExerciseRandomDisabledDialogFragment.newInstance(true)
                            fragment.show(fragmentManager, "SimpleDialogFragment")
                        }
                    } catch (ex: Exception) {
                        Timber.e("Error displaying QuizRandomDisabledDialogFragment ")
                    }
                }
            }
            is NavigableDestination.ExerciseRandomGlobal -> {
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.EXERCISE_PROGRESSIONS_DISABLED)) {
                    showExerciseProgressionDisabledDialog(context)
                    return null
                }
                // With the daily-quiz-for-main-content flag, the random quiz is bound to a library
                // book: the main one when requested, and otherwise the one currently displayed.
                // Requesting the main book while another is displayed switches back to the main
                // content as a side effect before the intent is returned.
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.DAILY_QUIZ_FOR_MAIN_CONTENT)) {
                    val mainLB = libraryService.getMainContentLibraryBookId()
                    val currentLB = libraryService.getCurrentLibraryBookDisplayed()
                    if (destination.forMainContentLibraryBook && currentLB != mainLB) {
                        libraryService.switchBackToMainContent()
                    }
                    val libraryToOpen = if (destination.forMainContentLibraryBook) mainLB else currentLB
                    return ExerciseActivity.getStartingIntent(context, ExerciseScreenParams(mode = ExerciseMode.RANDOM, forLibraryBookId = libraryToOpen))
                }
                else {
                    // Without that flag, the request falls back to the course and quiz tab through
                    // a recursive call. Inside MainActivity this selects the tab and returns null.
                    return this.getStartingIntent(context, NavigableDestination.CourseAndQuiz())
                }
            }
            is NavigableDestination.ExerciseResults -> {
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.EXERCISE_PROGRESSIONS_DISABLED)) {
                    showExerciseProgressionDisabledDialog(context)
                    return null
                }
                // Unlike Exercise, the params also carry whether the exercise was just finished,
                // which the results screen receives.
                val exerciseParams = ExerciseScreenParams(
                    mode = destination.forceExerciseMode,
                    exerciseId = destination.exerciseId,
                    parentCategory = destination.parentCategory,
                    inParentTestMode = destination.forParentTestMode,
                    exerciseWasJustFinished = destination.exerciseWasJustFinished
                )
                // This is the same family-child rule as for Exercise, but the modal never offers a
                // free first try and no lock check is made for results.
                if (isInFamilyChildLibraryBook(destination.parentCategory) && !destination.forParentTestMode) {
                    return showExerciseAsParentModal(context, exerciseParams, false)
                }
                // If the exercise belong to a customer, we can display the customer results or continue as normal
                val customerInfoId = destination.parentCategory?.customerInfoId
                // Customer handling needs all three conditions: a customer id on the category,
                // customer info known to the datasource, and an XP reward value from the gaming
                // feature. If the gaming feature is absent, the safe call yields null and the
                // standard results screen is used.
                if (customerInfoId != null
                    && libraryBookContentService.getCustomerInfo(customerInfoId) != null
                    && gamingService?.getGamingXPRewardValueForCustomerExercise(customerInfoId) != null) {

                    val exerciseId = destination.exerciseId
                    return when {
                        // User is opening the quiz from the progressions list, the quiz is retried
                        !destination.exerciseWasJustFinished && !exerciseId.isNullOrBlank() -> {
                            // An existing progression for this exercise is reset to NORMAL retry
                            // mode and saved before the exercise is reopened. When no progression
                            // is found, the exercise is reopened without a reset.
                            exerciseProgressionService.getExerciseProgression(
                                exerciceId = exerciseId,
                                forMemberId = null
                            )?.let {
                                exerciseProgressionService.resetExerciseProgressionForRetryMode(it, ExerciseRetryMode.NORMAL)
                                exerciseProgressionService.updateExerciseProgression(it, true)
                            }
                            // The exercise is resolved recursively, so the progression gate, the
                            // lock checks and the family checks apply again. Only the id and the
                            // parent category are forwarded, and the other Exercise parameters
                            // take their defaults.
                            getStartingIntent(context, NavigableDestination.Exercise(
                                destination.exerciseId,
                                destination.parentCategory))
                        }
                        // User just finished the quiz: the customer results are displayed
                        else -> {
                            getStartingIntent(context, NavigableDestination.ExerciseCustomerResults(
                                customerInfoId,
                                destination.exerciseId,
                                destination.parentCategory
                            ))
                        }
                    }
                }
                // Standard results screen, which receives the params together with the
                // end-of-exercise HTML and its external-browser flag.
                return ExerciseResultsActivity.getStartingIntent(
                    context,
                    exerciseParams,
                    destination.withEndOfExerciseHTML,
                    destination.withEndOfExerciseOpenInExternalBrowser
                )
            }
            is NavigableDestination.DimensionTestCategoryResults -> {
                // Dimension test results need the test category. The results category is optional,
                // and without a test category the branch returns null.
                destination.dimensionTestCategory?.let {
                    return DimensionTestResultsActivity.getStartingIntent(
                        context, it, destination.dimensionTestResultsCategory
                    )
                }
            }
            is NavigableDestination.ExerciseRandomResults -> {
                // With the gaming flag on and a BaseActivity, the daily quiz result dialog is
                // shown only when no fragment with that tag is present, which avoids stacking
                // duplicates. The lookup uses a literal tag and the show uses the class's simple
                // name, so the two match only while the class keeps its current name.
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)
                    && context is BaseActivity) {
                    val fragment =  context.supportFragmentManager.findFragmentByTag("ExerciseDailyQuizResultDialogFragment")
                    if (fragment == null) {
                        val dailyQuizDialog = ExerciseDailyQuizResultDialogFragment.newInstance(destination.progressionExistsForToday)
                        context.showDialogFragment(dailyQuizDialog, ExerciseDailyQuizResultDialogFragment::class.java.simpleName)
                        // Every other case falls through to null with no navigation, including
                        // gaming being off or the dialog already being shown.
                        return null
                    }
                }
            }
            is NavigableDestination.ExerciseCustomerResults -> {
                return ExerciseResultsCustomerActivity.getStartingIntent(
                    context,
                    destination.customerInfoId,
                    destination.exerciseId,
                    destination.parentCategory
                )
            }
            is NavigableDestination.Course -> {
                // A non-empty quiz session id means the course was opened from an exercise, so the
                // question id and the session id are carried. Otherwise only the chapter and the
                // default post are passed.
                return if (!destination.fromQuizSessionId.isNullOrEmpty()) {
                    CourseActivity.getCourseStartingIntentFromExercise(
                        context,
                        destination.chapterCategory,
                        destination.defaultPost,
                        destination.fromQuestionId,
                        destination.fromQuizSessionId
                    )
                } else {
                    CourseActivity.getCourseStartingIntent(
                        context,
                        destination.chapterCategory,
                        destination.defaultPost
                    )
                }.apply {
                    // apply runs the lock check on the intent just built (this). With a chapter
                    // category, the return inside let leaves getStartingIntent with the result of
                    // checkContentLockedIsFirstTry. Without a chapter category, the course intent
                    // is returned unchecked.
                    destination.chapterCategory?.let {
                        var category = it
                        // A sub-chapter is resolved to its parent category for the lock rules,
                        // falling back to the sub-chapter itself. The lock status call receives
                        // both the original chapter and the resolved category.
                        if (ContentType.SUB_CHAPTER == it.contentType) {
                            category = libraryBookContentService.getParentCategory(it as Content) ?: category
                        }
                        val (lockStatus, lockConfig) = contentLockedManager.getCourseLockedStatus(it, category, destination.defaultPost)
                        // The content id sent to the paywall prefers the default post's id and
                        // falls back to the chapter's id. For example, a default post p1 in
                        // chapter c1 gives p1, and no post gives c1.
                        val lockValue = when {
                            destination.defaultPost != null && (destination.defaultPost?.id != null) -> destination.defaultPost?.id
                            destination.chapterCategory != null -> destination.chapterCategory?.id
                            else -> null
                        }
                        // Courses record no free consumption. The first-try callback is empty, so
                        // confirming the dialog only starts the course.
                        return checkContentLockedIsFirstTry(context, lockStatus, getMatchingPaywallForLockedContent(lockValue, ContentType.POST, lockConfig), { }, this)
                    }
                }
            }
            is NavigableDestination.PostContent -> {
                // Same lock flow as Course, but keyed on the given post, which is also used for
                // the paywall content id before the chapter id.
                return CourseActivity.getCourseStartingIntentForPost(
                    context,
                    destination.chapterCategory,
                    destination.post
                ).apply {
                    destination.chapterCategory?.let {
                        var category = it
                        if (ContentType.SUB_CHAPTER == it.contentType) {
                            category = libraryBookContentService.getParentCategory(it as Content) ?: category
                        }
                        val (lockStatus, lockConfig) = contentLockedManager.getCourseLockedStatus(it, category, destination.post)
                        val lockValue = when {
                            destination.post != null && (destination.post?.id() != null) -> destination.post?.id()
                            destination.chapterCategory != null -> destination.chapterCategory?.id
                            else -> null
                        }
                        return checkContentLockedIsFirstTry(context, lockStatus, getMatchingPaywallForLockedContent(lockValue, ContentType.POST, lockConfig), { }, this)
                    }
                }
            }
            is NavigableDestination.PostVideoOnDemand -> {
                // Both the parent category and the post are required, and otherwise the branch
                // returns null. Confirming a first try records the post as the consumed free
                // video, using the lock config.
                if (destination.parentCategory != null && destination.post != null) {
                    val (lockStatus, lockConfig) = contentLockedManager.getPostVideoOnDemandLockStatus(destination.parentCategory!!, destination.post!!)
                    return checkContentLockedIsFirstTry(context,
                        lockStatus,
                        getMatchingPaywallForLockedContent(destination.post?.id(), ContentType.POST, lockConfig),
                        { contentLockedManager.savePostVideoOnDemandFreeConsumedId(destination.post?.id, lockConfig) },
                        PostVideoOnDemandActivity.getStartingIntent(context, destination.parentCategory, destination.post))
                }
                return null
            }
            is NavigableDestination.AnnalOrEssentialContent -> {
                // The category's own content type is used both for the lock lookup and for the
                // paywall, and the sub-chapter shown on the current screen is passed as context.
                // The resulting lock status also goes into the screen intent.
                if (destination.annalOrEssentialCategory != null) {
                    val (lockStatus, lockConfig) = contentLockedManager.getCategoryLockedStatus(destination.annalOrEssentialCategory!!, destination.annalOrEssentialCategory!!.contentType, parentCategoryInCurrentScreen = destination.subChapterCategory)
                    return checkContentLockedIsFirstTry(context, lockStatus, getMatchingPaywallForLockedContent(destination.annalOrEssentialCategory?.id(), destination.annalOrEssentialCategory!!.contentType, lockConfig), { contentLockedManager.saveOnAnnalsOrEssentialFreeConsumed(destination.annalOrEssentialCategory!!, lockConfig) }, AnnalOrEssentialActivity.getStartingIntent(context, destination.annalOrEssentialCategory, false, lockStatus))
                }
                return null
            }
            is NavigableDestination.ContentPDF -> {
                // A PDF post needs both its parent and the post itself. The paywall type falls
                // back to CONTENT_PDF when the post has no content type. The lock status is passed
                // into the viewer, and missing data falls through to null.
                if (destination.parentCategory != null && destination.postWithPDF != null) {
                    val (lockStatus, lockConfig) = contentLockedManager.getPostPDFLockStatus(destination.parentCategory!!, destination.postWithPDF!!, destination.parentCategory)
                    return checkContentLockedIsFirstTry(context, lockStatus, getMatchingPaywallForLockedContent(destination.postWithPDF?.id(), destination.postWithPDF?.contentType ?: ContentType.CONTENT_PDF, lockConfig),{ contentLockedManager.saveContentPDFFreeConsumedId(destination.postWithPDF, lockConfig) }, PDFViewerActivity.getStartingIntentForPost(context, destination.postWithPDF, destination.parentCategory, lockStatus))
                }
            }
            is NavigableDestination.LockedPDF -> {
                // With the force-paywall flag, the content type is the category's when it is
                // ESSENTIAL or ANNALS, and otherwise the post's. The lock value prefers the post
                // id, then the category id. The paywall destination is resolved recursively.
                // Without the flag, a dedicated locked-PDF screen opens.
                return if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FORCE_PAYWALL_FOR_LOCKED_CONTENT)) {
                    val category = destination.category
                    val post = destination.postWithPDF
                    val contentType = if (category?.contentType == ContentType.ESSENTIAL || category?.contentType == ContentType.ANNALS) category.contentType else post?.contentType
                    val lockValue = when {
                        post != null && (post.id != null) -> post.id
                        category != null -> category.id
                        else -> null
                    }
                    this.getStartingIntent(context, getMatchingPaywallForLockedContent(lockValue, contentType, destination.lockConfig))
                } else {
                    PostPDFLockedActivity.getStartingIntent(context, destination.category, destination.postWithPDF)
                }
            }
            is NavigableDestination.AnnalsCorrectionPost -> {
                // Opens the correction details, identified by the annals category id and carrying
                // the correction title, the correction and the parent category.
                return AnnalsCorrectionDetailsActivity.getStartingIntent(
                    context,
                    destination.annalsCategoryId,
                    destination.correctionCategoryTitle,
                    destination.correction,
                    destination.parentCategory
                )
            }
            is NavigableDestination.PostNeedRefreshNotAvailableYet -> {
                // Only on a BaseActivity. A non-empty content message is shown as HTML with an
                // empty title, and otherwise a generic no-content title is shown. Errors while
                // showing are logged, and the branch returns null.
                try {
                    (context as? BaseActivity)?.let { baseActivity ->
                        val fragmentManager = baseActivity.supportFragmentManager
                        val message = destination.contentMessage

                        if (!message.isNullOrEmpty()) {
                            val fragment =
                                SimpleHTMLDialogFragment.newInstance(
                                    "",
                                    destination.contentMessage
                                )
                            fragment.show(fragmentManager, "SimpleDialogFragment")
                        } else {
                            val fragment = SimpleDialogFragment.newInstance(
                                context.getLabel(R.string.common_errorView_noContentError_title)
                            )
                            fragment.show(fragmentManager, "SimpleDialogFragment")
                        }
                    }
                } catch (ex: Exception) {
                    Timber.e("Error displaying Post needRefresh no media yet")
                }
            }
            NavigableDestination.PostNeedRefreshNotFound -> {
                try {
                    (context as? BaseActivity)?.let { baseActivity ->
                        val fragmentManager = baseActivity.supportFragmentManager
                        // The error text depends on connectivity at that moment. Online, it shows
                        // the no-content title. Offline, it shows the no-internet text under a
                        // generic error title.
                        val message = if (ConnectivityUtils.isOnline(context)) {
                            context.getLabel(R.string.common_errorView_noContentError_title)
                        } else {
                            context.getLabel(R.string.common_noInternet_text)
                        }
                        val fragment =
                            SimpleDialogFragment.newInstance(
                                context.getLabel(R.string.common_errorView_title_text),
                                message
                            )
                        fragment.show(fragmentManager, "SimpleDialogFragment")
                    }
                } catch (ex: Exception) {
                    Timber.e("Error displaying Post needRefresh not found")
                }
            }
            is NavigableDestination.PracticeCategory -> {
                // A category with any post among its children opens the pager directly, with no
                // initial post. Otherwise, one with sub-categories opens the list. With neither
                // kind of child, or a null category, null is returned. Posts win when both kinds
                // exist.
                if (destination.praticeCategory?.childList?.any { it.type == ContentChildType.POST } == true) {
                    return this.getStartingIntent(
                        context,
                        NavigableDestination.PracticePager(destination.praticeCategory, null)
                    )
                } else if (destination.praticeCategory?.childList?.any { it.type == ContentChildType.CATEGORY } == true) {
                    return PracticeListActivity.getStartingIntent(
                        context,
                        destination.praticeCategory
                    )
                }
            }
            is NavigableDestination.PracticePager -> {
                // The lock check runs only when a category exists, and confirming records the
                // category as the consumed free practice item. With a null category, the pager
                // intent is returned unchecked.
                return if (destination.praticeCategory != null) {
                    val (lockStatus, lockConfig) = contentLockedManager.getPracticePDFLockStatus(destination.praticeCategory!!)
                    checkContentLockedIsFirstTry(context,
                        lockStatus,
                        getMatchingPaywallForLockedContent(destination.praticeCategory?.id(), ContentType.PRACTICE, lockConfig),
                        { contentLockedManager.savePracticePDFFreeConsumedId(destination.praticeCategory, lockConfig) },
                        PracticeActivity.getStartingIntent(context, destination.praticeCategory, destination.initialPost))
                } else {
                    PracticeActivity.getStartingIntent(context, destination.praticeCategory, destination.initialPost)
                }
            }
            NavigableDestination.SurveysList -> {
                return SurveyListActivity.getStartingIntent(context)
            }
            is NavigableDestination.SurveyQuizMultichoice -> {
                // Surveys reuse the exercise screen in SURVEY mode, with the exercise id and the
                // parent category.
                val exerciseParams = ExerciseScreenParams(
                    mode = ExerciseMode.SURVEY,
                    exerciseId = destination.exerciseId,
                    parentCategory = destination.parentCategory
                )
                return ExerciseActivity.getStartingIntent(context, exerciseParams)
            }
            is NavigableDestination.SurveyFinished -> {
                return SurveyResultsActivity.getStartingIntent(
                    context, destination.parentCategory, destination.exerciseId,
                    destination.withEndOfExerciseHTML,
                    destination.withEndOfExerciseOpenInExternalBrowser
                )
            }
            is NavigableDestination.ContentLockedPopin -> {
                // The lock popin is displayed directly through the activity's fragment manager,
                // with the content type, the vendor id, the origin content, the locked value and
                // the close behaviour. No intent is returned.
                if (context is BaseActivity) {
                    ContentLockedDialogFragment.display(context.supportFragmentManager, destination.contentType, destination.productVendorId, destination.fromContentId, destination.forLockedContentValue, destination.finishCurrentPageOnClose)
                }
            }
            is NavigableDestination.NomadPlusPaywallForProduct -> {
                // Without a product vendor id, the request falls back to the default global
                // placement through a recursive call, keeping the same source.
                return if (!destination.productVendorId.isNullOrEmpty()) {
                    NomadPlusPurchaseActivity.getStartingIntent(context, destination.productVendorId, destination.source)
                } else {
                    this.getStartingIntent(context, NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.DEFAULT_GLOBAL, destination.source))
                }
            }
            is NavigableDestination.NomadPlusPaywallForPlacement -> {
                // Placement-based paywall, with an optional content id and the source forwarded to
                // the purchase screen.
                return NomadPlusPurchaseActivity.getStartingIntentForPlacement(context, destination.placement, destination.contentId, destination.source)
            }
            is NavigableDestination.NomadPlusPaywallForPlacementId -> {
                return NomadPlusPurchaseActivity.getStartingIntentForPlacementId(context, destination.placementId, destination.contentId, destination.source)
            }
            is NavigableDestination.NomadPlusPaywallForPresentation -> {
                return NomadPlusPurchaseActivity.getStartingIntentForPresentation(context, destination.presentationId, destination.source)
            }
            is NavigableDestination.NomadPlusPaywallForRevisionPack -> {
                return NomadPlusPurchaseActivity.getStartingIntentFromRevisionPack(context, destination.fromContentId)
            }
            is NavigableDestination.NomadPlusPaywallForLockScreen -> {
                // Lock-screen paywall, which receives the vendor id, the origin content id and
                // type, and the locked value built by getMatchingPaywallForLockedContent.
                return NomadPlusPurchaseActivity.getStartingIntentFromLockScreen(context, destination.forProductVendorId, destination.fromContentId, destination.fromContentType, destination.forLockedContentValue)
            }
            is NavigableDestination.NomadPlusSubscriptionDetails -> {
                return NomadPlusSubscriptionDetailsActivity.getStartingIntent(context, destination.title)
            }
            NavigableDestination.NomadPlusVoucher -> {
                return NomadPlusVoucherDialogActivity.getStartingIntent(context)
            }
            is NavigableDestination.NomadPlusChildSendEmailToParent -> {
                // The template choice and the source location are forwarded to the screen that
                // lets a child email a parent.
                return ChildSendEmailToParentActivity.getStartingIntent(context, destination.forTemplateSolo, destination.sourceLocation)
            }
            is NavigableDestination.ForYou -> {
                if (context !is MainActivity) {
                    return MainActivity.getHomeStartingIntentToTab(context, ContentType.FOR_YOU)
                }
                else {
                    context.selectMainBottomTab(ContentType.FOR_YOU)
                }
            }
            is NavigableDestination.PlanningAddEvaluation -> {
                return PlanningSelectionActivity.getStartingIntent(context)
            }
            is NavigableDestination.PlanningDetailEvaluation -> {
                return PlanningDetailActivity.getStartingIntent(context, destination.assessmentId)
            }
            is NavigableDestination.FamilyCreatePlaceholder -> {
                // With checkFamilyFirst, a placeholder flow opens only when the family has a code
                // and fewer members than its maximum. For example, a maximum of 4 with 3 members
                // opens it, while 4 members returns null. A missing family service or missing
                // family info also returns null.
                if (destination.checkFamilyFirst) {
                    val familyInfos = familyService?.getFamilyInformation(false)
                    val members = familyService?.getFamilyMembers(false)
                    if (familyInfos?.code != null && (familyInfos.maxMemberCount > (members?.size ?: 0))) {
                        return FamilyCreatePlaceholderByStepActivity.getStartingIntent(context)
                    }
                    return null
                }
                return FamilyCreatePlaceholderByStepActivity.getStartingIntent(context)
            }
            is NavigableDestination.FamilyRefreshProfiling -> {
                // Missing step, profiling or placeholder ids become empty strings, and a missing
                // mandatory flag becomes false, before the refresh intent is built.
                return ForceRefreshProfilingByStepActivity.getFamilyRefreshProfilingIntent(
                    context,
                    destination.step ?: "",
                    destination.profilingId ?: "",
                    destination.placeholderId ?: "",
                    destination.mandatory ?: false
                )
            }
            is NavigableDestination.FeedCenter -> {
                return FeedActivity.getStartingIntent(context, destination.filterOnType)
            }
            else -> return null
        }
        // Reached by every branch that did not return, including the side-effect-only branches and
        // guards whose data was missing.
        return null
    }

    /**
     * Fragment counterpart for destinations hosted inside another screen, and every other
     * destination gives null. The course and quiz, training and adventure-intro destinations share
     * one fragment type, and the boolean is true only for the two children-content destinations.
     */
    override fun getFragment(destination: NavigableDestination): Fragment? {
        return when (destination) {
            is NavigableDestination.Home -> HomeV2Fragment.newInstance()
            is NavigableDestination.CourseAndQuiz -> CourseAndQuizV2Fragment.newInstance(destination.category, false)
            is NavigableDestination.Training -> CourseAndQuizV2Fragment.newInstance(destination.category, false)
            is NavigableDestination.AdventureIntro -> CourseAndQuizV2Fragment.newInstance(destination.adventureCategory, false)
            is NavigableDestination.CourseAndQuizForChildrenContent -> CourseAndQuizV2Fragment.newInstance(destination.category, true)
            is NavigableDestination.TrainingForChildrenContent -> CourseAndQuizV2Fragment.newInstance(destination.category, true)
            // Favorites and ForYou are matched by equality as single instances, like the singleton
            // branches of getStartingIntent.
            NavigableDestination.Favorites -> FavoritesFragment.newInstance()
            NavigableDestination.ForYou -> ForYouFragment.newInstance()
            is NavigableDestination.MyAccount -> MyAccountFragment.newInstance(destination.title ?: "")
            is NavigableDestination.AboutPage -> {
                AboutFragment.newInstance(destination.category)
            }
            is NavigableDestination.Results -> {
                // Results without a menu category yields null, so the host gets no fragment for
                // it.
                destination.menuCategory?.let {
                    SimplePagerResultFragment.newInstance(it)
                }
            }
            else -> null
        }
    }

    /**
     * Composable counterpart, where every other destination emits nothing.
     */
    @Composable
    override fun buildComposable(destination: NavigableDestination, modifier: Modifier) {
        when (destination) {
            is NavigableDestination.CoachingQuizResultsForMember -> {
                // isLoggedMember is compared with true, so a null value counts as false. The other
                // fields, including the callbacks and the empty-state composable, are forwarded
                // unchanged.
                CoachingResultsSubScreenForMember(
                    destination.memberId,
                    destination.libraryBookId,
                    destination.isLoggedMember == true,
                    destination.fakeResults,
                    destination.lastSyncRequestedForProgressionsV2Timestamp,
                    destination.showReloadButton,
                    destination.onReloadButtonClicked,
                    destination.emptyStateComposable
                )
            }
            is NavigableDestination.BottomSheetShareParents -> {
                // Every field of the destination is forwarded by name, including the visibility
                // flag and all callbacks, so the caller keeps control of showing and dismissing
                // the sheet.
                ChildSendEmailToParentsBottomSheet(
                    showBottomSheet = destination.showBottomSheet,
                    onDismissed = destination.onDismissed,
                    sourceLocation = destination.sourceLocation,
                    additionalDataToSend = destination.additionalDataToSend,
                    onEmailSentWithSuccess = destination.onEmailSentWithSuccess,
                    onShareButtonClicked = destination.onShareButtonClicked,
                    useGoodLabels = destination.useGoodLabels,
                    isUserSubscribed = destination.isUserSubscribed
                )
            }
            else -> {}
        }
    }

    /**
     * Only RESULT_OK results are inspected. A non-empty end-of-exercise content extra with a
     * non-null context is reopened as an HTML dialog with no title. The companion boolean extra,
     * false when absent, is passed along with it.
     */
    override fun handleActivityResult(context: Context?, activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            val endOfExerciseContent = activityResult.data?.getStringExtra("RESULT_END_OF_EXERCISE_CONTENT")
            if (endOfExerciseContent != null && endOfExerciseContent.isNotEmpty() && context != null) {
                val url = activityResult.data?.getBooleanExtra("RESULT_END_OF_EXERCISE_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER", false) == true
                context.navigateTo(NavigableDestination.HTMLDialog(null, endOfExerciseContent, url))
            }
        }
    }
    /**
     * True when the category's library book is among the user's synced content of type
     * CHILDREN_CONTENT. A null category gives a null id, which matches only an entry whose library
     * book id is also null.
     */
    private fun isInFamilyChildLibraryBook(category: Category?) : Boolean {
        val categoryLibraryBookId = category?.fromLibraryBookId
        // The sync list is read on every call with no caching, so it reflects the current synced
        // content each time an exercise or its results are opened.
        val librariesInFamilyForChild = libraryService.getUserContentToSync().filter {
            it.type == UserSynchroContentType.CHILDREN_CONTENT
        }
        librariesInFamilyForChild.forEach {
            if (it.libraryBookId == categoryLibraryBookId) {
                // User is currently in a library book related to a family member, he must answer as parent
                return true
            }
        }
        return false
    }

    /**
     * Displays the first try popin or returns the paywall intent when needed before opening the content
     */
    private fun checkContentLockedIsFirstTry(context: Context, lockStatus: ContentLockStatus, paywallForLockScreen: NavigableDestination.NomadPlusPaywallForLockScreen, onFirstTryValidated: () -> Unit, intentToOpenContent: Intent?): Intent? {
        // There are three outcomes. UNLOCKED_NO_FIRST_TRY_YET shows a confirmation dialog on a
        // BaseActivity and returns null, which defers the start. LOCKED, when the force-paywall
        // flag is on, returns the paywall intent. Any other status, including LOCKED without the
        // flag and UNLOCKED_IS_FIRST_TRY, returns the content intent unchanged.
        if (ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET == lockStatus) {
            (context as? BaseActivity)?.let { baseActivity ->
                baseActivity.supportFragmentManager.let { fragmentManager ->
                    val firstTryFragment = ContentLockedFirstTryDialogFragment.newInstance().apply {
                        // On confirmation, the free-consumption callback runs before the content
                        // activity is started, so the record is written first.
                        onDialogValidateButtonClicked = {
                            onFirstTryValidated()
                            (context as BaseActivity).startActivity(intentToOpenContent)
                        }
                    }
                    firstTryFragment.show(fragmentManager, "ContentLockedFirstTryDialogFragment")
                }
            }
            // Null is also returned when the context is not a BaseActivity, in which case no
            // dialog appears and nothing opens.
            return null
        } else if (ContentLockStatus.LOCKED == lockStatus && userSessionManager.getFeatureFlagEnabled(
                RemoteFeatureFlag.FORCE_PAYWALL_FOR_LOCKED_CONTENT)) {
            // Resolved recursively through the NomadPlusPaywallForLockScreen branch of
            // getStartingIntent.
            return this.getStartingIntent(context, paywallForLockScreen)
        }
        return intentToOpenContent
    }

    fun getMatchingPaywallForLockedContent(contentId: String?, contentType: ContentType?, lockConfig: ContentLockConfig?): NavigableDestination.NomadPlusPaywallForLockScreen  {
        // No vendor id is set, a null content id becomes an empty string, and the locked value is
        // taken from the config when there is one.
        return NavigableDestination.NomadPlusPaywallForLockScreen(forProductVendorId = null, fromContentId = contentId ?: "", fromContentType = contentType, forLockedContentValue = lockConfig?.lockContentValue)
    }

    /**
     * Always returns null, so callers can return its result directly. The dialog is only displayed
     * when the context is a BaseActivity.
     */
    private fun showExerciseAsParentModal(context: Context, exerciseScreenParams: ExerciseScreenParams, freeFirstTry: Boolean): Intent? {
        (context as? BaseActivity)?.let { baseActivity ->
            val fragmentManager = baseActivity.supportFragmentManager
            ExerciseAsParentDialogFragment.display(
                fragmentManager = fragmentManager,
                exerciseParams = exerciseScreenParams,
                freeFirstTry = freeFirstTry)
        }
        return null
    }

    private fun showExerciseProgressionDisabledDialog(context: Context) {
        (context as? BaseActivity)?.let { baseActivity ->
            val loggedUser = userSessionManager.loggedUser
            // The logged user's first name, possibly null when no user is logged, personalizes the
            // dialog.
            baseActivity.showDialogFragment(
                ExerciseProgressionsDisabledDialogFragment.newInstance(loggedUser?.firstname),
                "exerciseProgressionsDisabled")
        }
    }

    private fun getCategoryContentIntent(context: Context, parentCategory: Category?): Intent? {
        // A category with a non-empty customer id opens the sponsored CustomerCategories page in
        // either of two cases. In the first, the customer has a sponsored page enabled and the
        // category's inheritedCustomerInfo is explicitly false, since null does not count. In the
        // second, a migrated customer info asks for it for retro-compatibility and the category is
        // a DISCIPLINE.
        parentCategory?.let {
            it.customerInfoId?.let { customerInfoId ->
                if (customerInfoId.isNotEmpty()) {
                    val customerInfo = libraryBookContentService.getCustomerInfo(customerInfoId)
                    val needDisplayCustomerAsSponsorizedPage =  customerInfo?.isSponsoredPageEnabled == true &&
                            parentCategory.inheritedCustomerInfo != null && parentCategory.inheritedCustomerInfo == false
                    val displayMigratedCustomerAsSponsorizedPage = customerInfo?.isMigratedCustomerInfo == true &&
                            customerInfo.shouldDisplayAsSponsorizedPageForRetroCompat() && ContentType.DISCIPLINE == parentCategory.contentType
                    if (needDisplayCustomerAsSponsorizedPage || displayMigratedCustomerAsSponsorizedPage) {
                        return getStartingIntent(context, NavigableDestination.CustomerCategories(parentCategory.id()))
                    }
                }
            }
        }
        // Every other case opens the regular category screen, including a null category, a missing
        // customer id and an empty customer id.
        return CategoryContentActivity.getStartingIntent(context, parentCategory)
    }
}
