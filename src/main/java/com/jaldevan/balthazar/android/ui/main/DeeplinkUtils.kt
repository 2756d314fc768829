package com.jaldevan.balthazar.android.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createDeeplinkOpenedEvent
import com.jaldevan.balthazar.android.core.attribution.AttributionService
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.ui.core.CoreUIModuleConfiguration
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.jaldevan.R
import timber.log.Timber

/**
 * Reads the app's deeplinks (app_deeplink_scheme://app_deeplink_host/<path>, or an onelink that
 * carries one): which links need a logged-in member, the refresh a link may ask for, the links kept
 * for later (a deferred onelink, a link opened before login) and the screen a link opens.
 */
object DeeplinkUtils {

    /** Query parameter asking for a synchronization first; its value is the scope (myfuture, edito, all). */
    private const val PARAM_REFRESH_ALL = "refreshAll"

    /** Path segment of the sign-up links that the server answers a Google sign-in with. */
    private const val SIGNUP_PATH_SEGMENT = "signup"

    private const val UTM_PARAM_PREFIX = "utm_"

    private var appContext: Context? = null

    /** Link to open once the main screen is up: a deferred onelink, or a link opened before login. */
    private var pendingDeeplinkDiffered: String? = null

    /** Link whose "deeplink opened" app event waits for a logged-in member. */
    private var pendingDeeplinkAppEvent: String? = null

    fun attachApplicationContext(context: Context) {
        appContext = context.applicationContext
    }

    //region Reading links

    fun findQueryValue(deeplink: String?, key: String): String? {
        if (deeplink.isNullOrEmpty()) return null
        return IntentUtils.getQueryParamFromDeeplinkUri(Uri.parse(deeplink), key)
    }

    /** A link of the generic app_deeplink_scheme_prefix is rewritten to the scheme of this app. */
    fun transformNomadSchemeDeeplinkToCurrentAppScheme(context: Context, deeplink: String): String {
        val genericPrefix = context.getString(R.string.app_deeplink_scheme_prefix)
        val currentPrefix = "${CoreUIModuleConfiguration.appDeeplinkScheme}://"
        return if (deeplink.startsWith(genericPrefix)) currentPrefix + deeplink.removePrefix(genericPrefix) else deeplink
    }

    fun isDeeplinkAuthToken(context: Context?, deeplink: String?): Boolean {
        val resources = context ?: appContext ?: return false
        if (deeplink.isNullOrEmpty()) return false
        return IntentUtils.getIdFromDeeplinkUri(Uri.parse(deeplink), resources.getString(R.string.app_deeplink_auth_token_segment)) != null
    }

    fun isDeeplinkAuthToken(intent: Intent?, context: Context): Boolean = isDeeplinkAuthToken(context, intent?.dataString)

    fun isDeeplinkSignUp(context: Context?, deeplink: String?): Boolean {
        if (deeplink.isNullOrEmpty()) return false
        return linkUri(Uri.parse(deeplink)).pathSegments.contains(SIGNUP_PATH_SEGMENT)
    }

    /** Auth-token and sign-up links are the ones that are opened without a logged-in member. */
    fun isDeeplinkWithoutLoggedIn(intent: Intent?, context: Context): Boolean =
        isDeeplinkAuthToken(intent, context) || isDeeplinkSignUp(context, intent?.dataString)

    fun isShareDeeplink(context: Context, intent: Intent?): Boolean =
        intent?.dataString?.endsWith(context.getString(R.string.app_deeplink_appShare_path)) == true

    /** A link that names one of the main screen's tabs. */
    fun canRedirectToOtherTab(intent: Intent?): Boolean {
        val context = appContext ?: return false
        return IntentUtils.getContentTypeFromDeeplinkUri(context, intent?.data) != ContentType.UNKNOWN
    }

    /**
     * For a link carrying refreshAll=<scope>: the scope and the link without that parameter, to open
     * once the synchronization has ended; null when the link asks for no refresh.
     */
    fun checkParamRefreshAllBatchDeeplink(deeplink: String?): Pair<String, String>? {
        if (deeplink.isNullOrEmpty()) return null
        val uri = Uri.parse(deeplink)
        val scope = uri.getQueryParameter(PARAM_REFRESH_ALL) ?: return null
        val withoutRefresh = uri.buildUpon().clearQuery()
        uri.queryParameterNames.filter { it != PARAM_REFRESH_ALL }.forEach { name ->
            uri.getQueryParameters(name).forEach { withoutRefresh.appendQueryParameter(name, it) }
        }
        return Pair(scope, withoutRefresh.build().toString())
    }

    fun checkParamRefreshAll(intent: Intent?): Pair<String, String>? = checkParamRefreshAllBatchDeeplink(intent?.dataString)

    /** False when the link names a category or an exercise that the stored content does not hold. */
    fun checkDeeplinkContentAvailable(deeplink: String): Boolean {
        val context = appContext ?: return true
        val uri = Uri.parse(deeplink)
        val contentDatasource = ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT)
        IntentUtils.getCategoryIdFromDeeplinkUri(context, uri)?.let { categoryId ->
            return contentDatasource.getCategoryById(categoryId) != null
        }
        IntentUtils.getIdFromDeeplinkUri(uri, EXERCISE_PATH_SEGMENT)?.let { exerciseId ->
            return contentDatasource.getExercise(exerciseId, false) != null
        }
        return true
    }

    //endregion

    //region Links kept for later

    /** Asks the attribution SDK for the link a fresh install was made from, kept for the main screen. */
    fun checkHasOnelinkDeferred(activity: Activity) {
        try {
            ServiceProvider.getOptionalFeatureService<AttributionService>(FeatureOptional.ATTRIBUTION)
                ?.checkDeeplinkDeferred { deeplink ->
                    Timber.d("Deferred deeplink found: $deeplink")
                    pendingDeeplinkDiffered = deeplink
                    pendingDeeplinkAppEvent = deeplink
                }
        } catch (e: Exception) {
            Timber.e("Could not check deferred deeplink")
        }
    }

    /** Keeps a link opened before login, to open and track once a member is logged in. */
    fun setPendingDeeplinkAfterLoggedInIfNecessary(deeplink: String?) {
        if (!deeplink.isNullOrEmpty() && !isUserLoggedIn()) {
            pendingDeeplinkDiffered = deeplink
            pendingDeeplinkAppEvent = deeplink
        }
    }

    /** Tracks the "deeplink opened" app event of the kept link, now that a member is logged in. */
    fun consumePendingDeeplinkAppEvent() {
        val deeplink = pendingDeeplinkAppEvent ?: return
        pendingDeeplinkAppEvent = null
        trackDeeplinkOpened(deeplink)
    }

    /** Opens the kept link from the main screen. */
    fun consumePendingDeeplinkDiffered(activity: Activity) {
        val deeplink = pendingDeeplinkDiffered ?: return
        pendingDeeplinkDiffered = null
        IntentUtils.launchUrl(activity, deeplink)
    }

    //endregion

    //region Opening links

    /**
     * Opens the screen the intent's link names: a tab of the main screen, or a content, event, partner,
     * product... screen. When the link names a content that is not stored yet, [onDeeplinkContentNotAvailable]
     * gets the link (a synchronization may fetch it). Returns true when a screen was opened.
     */
    fun processDeeplinkForActivity(intent: Intent?, activity: Activity, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean {
        val deeplink = intent?.dataString
        val uri = intent?.data
        if (deeplink.isNullOrEmpty() || uri == null) return false
        if (isUserLoggedIn()) trackDeeplinkOpened(deeplink) else pendingDeeplinkAppEvent = deeplink
        if (!checkDeeplinkContentAvailable(deeplink)) {
            onDeeplinkContentNotAvailable(deeplink)
            return false
        }

        val contentDatasource = ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT)
        IntentUtils.getCategoryIdFromDeeplinkUri(activity, uri)?.let { categoryId ->
            val category = contentDatasource.getCategoryById(categoryId) ?: return false
            val categoryNavigation: ViewModelWithCategoryNavigation = ViewModelWithCategoryNavigationDelegate()
            categoryNavigation.getNavigableDestinationForCategory(category, null) { destination ->
                destination?.let { navigateTo(activity, it) }
            }
            return true
        }
        val destination = getDestinationForIds(activity, uri) ?: getTabDestination(activity, uri) ?: return false
        if (activity is MainActivity && destination is NavigableDestination.Main) {
            activity.selectMainBottomTab(destination.targetTabContentType, destination.selectedContentId)
        } else {
            navigateTo(activity, destination)
        }
        return true
    }

    private fun getDestinationForIds(context: Context, uri: Uri): NavigableDestination? {
        fun id(segmentRes: Int) = IntentUtils.getIdFromDeeplinkUri(uri, context.getString(segmentRes))
        IntentUtils.getIdFromDeeplinkUri(uri, EXERCISE_PATH_SEGMENT)?.let { return NavigableDestination.Exercise(it) }
        id(R.string.app_deeplink_event_path_segment)?.let { return NavigableDestination.EventDetails(it) }
        id(R.string.app_deeplink_sponsorinfos_path_segment)?.let { return NavigableDestination.SponsorInfoPageById(it) }
        id(R.string.app_deeplink_myfuturebox_path_segment)?.let { return NavigableDestination.MyFutureBoxContent(it) }
        id(R.string.app_deeplink_challenge_by_id_path_segment)?.let { return NavigableDestination.ChallengeExercise(it) }
        id(R.string.app_deeplink_course_path_segment)?.let { return NavigableDestination.PostById(it) }
        IntentUtils.getNomadPlusProductIdFromDeeplinkUri(context, uri)?.let {
            return NavigableDestination.NomadPlusPaywallForProduct(it, IntentUtils.getSourceParamFromDeeplinkUri(uri))
        }
        val path = linkUri(uri).path ?: return null
        return when {
            linkUri(uri).pathSegments.contains(context.getString(R.string.app_deeplink_challenges_path_segment)) -> NavigableDestination.ChallengesList
            path.endsWith(context.getString(R.string.app_deeplink_events_path)) -> NavigableDestination.EventsAgenda
            path.endsWith(context.getString(R.string.app_deeplink_settings_path)) -> NavigableDestination.UserPreferences(fromDeeplink = true)
            path.endsWith(context.getString(R.string.app_deeplink_game_path)) -> NavigableDestination.GamingRoom()
            else -> null
        }
    }

    /** A link naming a tab opens the main screen on it, with the selectedUserContent the link may carry. */
    private fun getTabDestination(context: Context, uri: Uri): NavigableDestination? {
        val contentType = IntentUtils.getContentTypeFromDeeplinkUri(context, uri)
        if (contentType == ContentType.UNKNOWN) return null
        return NavigableDestination.Main(
            asNewNavigation = false,
            targetTabContentType = contentType,
            selectedContentId = IntentUtils.getQueryParamFromDeeplinkUri(uri, "selectedUserContent")
        )
    }

    //endregion

    private const val EXERCISE_PATH_SEGMENT = "exercise"

    /** The link an onelink carries (af_dp, then deep_link_value), else the link itself. */
    private fun linkUri(uri: Uri): Uri = IntentUtils.getDeeplinkParamFromOnelink(uri)?.let { Uri.parse(it) } ?: uri

    private fun isUserLoggedIn(): Boolean = try {
        ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION).isLoggedIn
    } catch (e: Exception) {
        false
    }

    private fun trackDeeplinkOpened(deeplink: String) {
        try {
            val uri = linkUri(Uri.parse(deeplink))
            val utmParams = uri.queryParameterNames.filter { it.startsWith(UTM_PARAM_PREFIX) }
                .associateWith { uri.getQueryParameter(it) ?: "" }
            val appEventsService = ServiceProvider.getCoreService<AppEventsService>(FeatureCore.APP_EVENTS)
            appEventsService.trackAppEvent(appEventsService.createDeeplinkOpenedEvent(deeplink, utmParams))
        } catch (e: Exception) {
            Timber.e("Could not track deeplink opened")
        }
    }
}
