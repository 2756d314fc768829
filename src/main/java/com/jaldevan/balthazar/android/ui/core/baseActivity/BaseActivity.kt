/*
 * Serves as the common base for the app's screens. On create, a screen that needs a signed-in user
 * is checked for login and completed profiling, and the user is redirected when either is missing.
 * Lifecycle callbacks and new intents are passed on to pluggable behaviors in priority order. The
 * view model's data state drives the token-expired dialog and the logout redirect. The base also
 * hosts shared services: a synchronization progress dialog, share choosers with an optional
 * deeplink and a selection callback, ad redirects, and a queue that shows one DialogFragment at a
 * time.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.BaseContextWrappingDelegate
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.receiver.ChooserSelectionReceiver
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.CoreUIModuleConfiguration
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.ActivityBehaviorsProviders
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.ActivityState
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehavior
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.dialogs.SynchronizationProgressDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.sharing.SharingUtils
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.core.utils.TimebombUtils
import java.util.LinkedList
import java.util.MissingFormatArgumentException
import timber.log.Timber

/**
 * Subclasses must say whether they require a signed-in user. They inherit the ad-redirect, sharing
 * and simple-dialog listener behavior defined here.
 */
abstract class BaseActivity: AppCompatActivity(), IAdRedirectView, ISharingView, SimpleDialogFragmentListener {

    companion object {
        /**
         * onPositiveButtonClicked matches this code, so only the token-expired dialog's OK button
         * reaches the view model.
         */
        private const val TOKEN_EXPIRED_DIALOG_FRAGMENT_REQUEST_CODE = 779
        /**
         * The dialog is shown only when no fragment with this tag is attached. This keeps at most
         * one token-expired dialog, even if TokenExpired is emitted again.
         */
        private const val FRAGMENT_TAG_TOKEN_EXPIRED_DIALOG = "dialog-token-expired"

        /**
         * forceCloseDialogOverActivity looks up and dismisses the fragment with this tag.
         */
        const val FRAGMENT_TAG_DIALOG_OVER_ACTIVITY = "dialog-over-activity"
        const val TAG_DIALOG_ERROR = "dialog-error"
    }

    /**
     * getDelegate fills this on its first call and returns it on every later call.
     */
    private var baseContextWrappingDelegate: AppCompatDelegate? = null
    /**
     * Registration happens in a property initializer, during construction, because AndroidX
     * requires launchers to be registered before the activity is started. Every result is handed
     * to AppNavigation together with this activity.
     */
    val startActivityForResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result -> AppNavigation.handleActivityResult(this, result) }

    abstract fun isConnectedActivity(): Boolean

    /**
     * Created lazily; subscribeObservers in onCreate touches it first, and the same instance then
     * answers the login, profiling and tracking queries.
     */
    private val viewModel: BaseActivityViewModel by viewModels {
        BaseActivityViewModelFactory()
    }

    /**
     * A LinkedHashSet, so iteration follows insertion order: the priority-sorted behaviors from
     * onCreate, then any added through addBehavior. Adding the same behavior twice has no effect.
     */
    private val additionalBehaviors = mutableSetOf<IActivityBehavior>()

    /**
     * Each entry pairs a fragment tag with its fragment. The head is the dialog that
     * showDialogFragment displayed; the other entries wait until the dialog ahead of them is
     * dismissed.
     */
    private var dialogsToShowQueue: LinkedList<Pair<String, DialogFragment>> = LinkedList()

    /**
     * Compose snapshot state, so composables that read it recompose when a subclass changes it.
     */
    protected var currentScrollY by mutableFloatStateOf(0f)

        //region LIFE_CYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        CoreUIModuleConfiguration.initializeOnce(this.applicationContext)

        subscribeObservers()

        additionalBehaviors.clear()
        // Behaviors are sorted highest priority first; for example, priorities 1, 5 and 3 become
        // 5, 3, 1. That order is the notification order for every later lifecycle callback.
        val currentSortedBehaviors = ActivityBehaviorsProviders.getAdditionalBehaviorsForActivity(this).sortedByDescending { it.priority }
        additionalBehaviors.addAll(currentSortedBehaviors)
        additionalBehaviors.forEach { behavior ->
            behavior.onActivityState(ActivityState.CREATE)
        }

        // Only connected screens are gated. A logged-out user is sent to Welcome and this activity
        // finishes. A logged-in user without submitted profiling gets Profiling opened on top, and
        // this activity stays.
        if (isConnectedActivity()) {
            if (!viewModel.isUserLoggedIn()) {
                navigateTo(NavigableDestination.Welcome(
                    asNewNavigation = true
                ))
                // When the launch intent carries a push URL, the web view dialog is opened with
                // that URL after the welcome screen, so the notification's target is still shown.
                if ((intent != null) && (intent.hasExtra("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW"))) {
                    // this way we will keep the push notification intent's extras, but remove the intent
                    intent.putExtra(
                        "EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW",
                        intent.getStringExtra("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW")
                    )
                    navigateTo(NavigableDestination.WebviewDialog(intent.getStringExtra(
                        "EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW"
                    )))
                }
                // finish() only schedules teardown, so the status bar colour and orientation steps
                // below still run.
                finish()
            } else if (!viewModel.isProfilingAlreadySubmitted()) {
                navigateTo(NavigableDestination.Profiling())
            }
        }
        window.statusBarColor = AppThemeManager.getToolbarBackgroundColorForContext(this.applicationContext)

        // The default is true, so every subclass is locked to the orientation from TabletUtils
        // unless it overrides hasForcedOrientation.
        if (hasForcedOrientation()) {
            forceOrientation(TabletUtils.getRequestedOrientation(this))
        }
    }

    override fun onStart() {
        super.onStart()
        // Behaviors hear START and RESUME after the framework callback, and STOP and DESTROY
        // before it, so they act while the activity is in the live state concerned.
        additionalBehaviors.forEach { behavior ->
            behavior.onActivityState(ActivityState.START)
        }
    }

    override fun onStop() {
        additionalBehaviors.forEach { behavior ->
            behavior.onActivityState(ActivityState.STOP)
        }
        super.onStop()
    }

    override fun onDestroy() {
        additionalBehaviors.forEach { behavior ->
            behavior.onActivityState(ActivityState.DESTROY)
        }
        // Emptying the behavior set and the dialog queue leaves no references to them once the
        // activity is destroyed.
        additionalBehaviors.clear()
        dialogsToShowQueue.clear()

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only behaviors see the new intent. getIntent() is not updated here, so it keeps
        // returning the launch intent unless a subclass calls setIntent.
        additionalBehaviors.forEach { behavior ->
            behavior.onActivityNewIntent(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        additionalBehaviors.forEach { behavior ->
            behavior.onActivityState(ActivityState.PAUSE)
        }
        // For coaching tracking, a pause counts as leaving the content page. The interaction
        // report in onResume is its counterpart.
        onContentPageLeft()
    }

    override fun onResume() {
        super.onResume()
        additionalBehaviors.forEach { behavior ->
            behavior.onActivityState(ActivityState.RESUME)
        }

        isConnectedActivity()

        // After the first resume, a push-launched intent is set to null, so later reads of intent
        // in this activity get null.
        if ((intent != null) && (intent.hasExtra("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW"))) {
            // this way we will keep the push notification intent's extras, but remove the intent
            intent = null
        }
        onContentPageInteractedWith()
    }

    //endregion LIFE_CYCLE

    //region OBSERVERS

    private fun subscribeObservers() {
        // TokenExpired shows the blocking dialog. UserLoggedOutAfterTokenExpired opens Welcome as
        // a new navigation and finishes this screen.
        viewModel.dataState.observe(this) { dataState ->
            when (dataState) {
                is BaseActivityDataState.TokenExpired -> displayTokenExpiredDialog()
                is BaseActivityDataState.UserLoggedOutAfterTokenExpired -> redirectToWelcomeScreen()
            }
        }
    }

    /**
     * AppCompat can ask for the delegate many times. The super delegate is wrapped once and
     * cached, so each call returns the same wrapper.
     */
    override fun getDelegate(): AppCompatDelegate {
        if (baseContextWrappingDelegate == null) {
            baseContextWrappingDelegate = BaseContextWrappingDelegate(super.getDelegate())
        }
        return baseContextWrappingDelegate!!
    }

    //endregion OBSERVERS

    //region NAVIGABLE

    open fun isHighPriorityActivity(): Boolean {
        // Open so that a subclass can override the view model's answer.
        return viewModel.isHighPriorityActivity()
    }

    //endregion NAVIGABLE

    protected fun initToolbar(toolbar: Toolbar, onClickAction: (() -> Unit)?=null) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // When onClickAction exists, invoke() returns Unit, which is not null. The
        // supportFinishAfterTransition fallback therefore runs only when no action was passed.
        toolbar.setNavigationOnClickListener {
            onClickAction?.invoke() ?: supportFinishAfterTransition()
        }
    }

    protected open fun hasForcedOrientation(): Boolean {
        return true
    }

    /**
     * Any exception from setRequestedOrientation is logged at debug level and swallowed, leaving
     * the orientation unchanged.
     */
    protected fun forceOrientation(requestedOrientation: Int) {
        try {
            setRequestedOrientation(requestedOrientation)
        } catch (e: Exception) {
            Timber.d(e, "Impossible to force orientation")
        }
    }

    //region ACITIVITY BEHAVIORS

    protected fun addBehavior(newBehavior: IActivityBehavior) {
        // A behavior added after onCreate misses CREATE and every earlier state, and it is
        // notified after the priority-sorted behaviors.
        this.additionalBehaviors.add(newBehavior)
    }

    //endregion ACITIVITY BEHAVIORS

    //region WELCOME

    fun redirectToWelcomeScreen() {
        // Welcome starts as a new navigation and finish() follows, so this screen does not stay
        // behind it.
        navigateTo(NavigableDestination.Welcome(
            asNewNavigation = true
        ))
        finish()
    }

    //endregion WELCOME

    //region MAIN

    protected fun launchMainScreenAsNewNavigation() {
        // Unlike redirectToWelcomeScreen, this does not finish the current activity; the caller
        // decides that.
        navigateTo(NavigableDestination.Main(
            asNewNavigation = true)
        )
    }

    //endregion MAIN

    //region PROFILING

    protected fun redirectToFirstActivityAndFinish(fromActivity: Intent?) {
        var intent: Intent? = null
        // A timebomb destination marked asNewNavigation takes over entirely: navigate to it,
        // finish, and stop. When it is present but not a new navigation, it is opened after the
        // normal start screen, on top of it.
        val timebombDestination = TimebombUtils.checkTimebomb()
        if (timebombDestination?.asNewNavigation == true) {
            navigateTo(timebombDestination)
            finish()
            return
        }
        // The start screen is chosen as follows: logged in and profiled gives Main; logged in but
        // not profiled gives Profiling with firstProfiling; logged out gives Welcome. None of
        // these is a new navigation.
        if (viewModel.isUserLoggedIn()) {
            if (viewModel.isProfilingAlreadySubmitted()) {
                intent = AppNavigation.getStartingIntentForDestination(this, NavigableDestination.Main(
                    asNewNavigation = false)
                )
            } else {
                // Redirection to profiling
                intent = AppNavigation.getStartingIntentForDestination(this, NavigableDestination.Profiling(
                    firstProfiling = true)
                )
            }
        } else {
            intent = AppNavigation.getStartingIntentForDestination(this, NavigableDestination.Welcome(
                asNewNavigation = false
            ))
        }

        // The caller's data URI and extras are copied onto the chosen intent, so a link or push
        // payload reaches the next screen. Assigning data replaces any data already set, with null
        // when the source has none. putExtras overwrites keys that have the same name.
        intent?.let { keepGoingWithIntents ->
            fromActivity?.let {
                keepGoingWithIntents.data = fromActivity.data
                fromActivity.extras?.let {
                    keepGoingWithIntents.putExtras(it)
                }
            }
            startActivity(keepGoingWithIntents)
        }
        timebombDestination?.let { navigateTo(it) }
        // Reached on every path except the timebomb early return, which finishes on its own.
        finish()
    }

    //endregion PROFILING

    //region TOKEN_EXPIRED

    fun displayTokenExpiredDialog() {
        if(supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_TOKEN_EXPIRED_DIALOG) ==  null){
            try {
                // The dialog is not cancellable, so the OK button is the only way out. A failure
                // to show it is only logged.
                SimpleDialogFragment.newInstance(
                    getLabel(this, R.string.tokenExpiredPopup_title_text),
                    getLabel(this, R.string.tokenExpiredPopup_message_text),
                    getLabel(this, R.string.common_alert_OkButton_text),
                    canCancel = false,
                    requestCode = TOKEN_EXPIRED_DIALOG_FRAGMENT_REQUEST_CODE
                ).show(supportFragmentManager, FRAGMENT_TAG_TOKEN_EXPIRED_DIALOG)
            } catch (e: Exception) {
                Timber.e("Error displaying dialng")
            }
        }
    }

    /**
     * A subclass that overrides this for its own request codes must call super, or the
     * token-expired confirmation never reaches the view model.
     */
    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        if (TOKEN_EXPIRED_DIALOG_FRAGMENT_REQUEST_CODE == requestCode) viewModel.onTokenExpiredDialogConfirmed()
    }

    override fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {
        // Nothing to do - cannot be cancelled
    }

    //endregion TOKEN_EXPIRED

    //region CONTENT_PAGE_TRACKING (COACHING)

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Touch, key and trackball events all count as interaction on the content page.
        onContentPageInteractedWith()
    }

    /**
     * The default is false, which makes both tracking hooks no-ops unless a subclass opts in.
     */
    protected open fun isCoachingTrackable(): Boolean {
        return false
    }

    protected open fun onContentPageInteractedWith() {
        if (isCoachingTrackable()) viewModel.onContentPageInteractedWith()
    }

    protected open fun onContentPageLeft() {
        if (isCoachingTrackable()) viewModel.onContentPageLeft()
    }

    //endregion CONTENT_PAGE_TRACKING (COACHING)

    //region SYNCHRONIZATION_PROGRESS_DIALOG

    fun toggleSynchronizationDialog(show: Boolean) {
        if (show) {
            try {
                // showNow commits synchronously, so a second show request right after this one
                // finds the tag and does not stack another dialog. Being non-cancellable, the
                // dialog is removed only by toggleSynchronizationDialog(false).
                if(supportFragmentManager.findFragmentByTag("SynchronizationProgressDialogFragment") == null) {
                    SynchronizationProgressDialogFragment.newInstance().apply {
                        isCancelable = false
                        showNow(supportFragmentManager, "SynchronizationProgressDialogFragment")
                    }
                }
                // The options menu is refreshed on every show request, even when the dialog was
                // already visible.
                supportInvalidateOptionsMenu()
            } catch (e: Exception) {
                Timber.e("Could not display synchronization dialog")
            }
        } else {
            // Allowing state loss lets the hide work after onSaveInstanceState. Nothing happens
            // when no dialog with this tag exists.
            supportFragmentManager.findFragmentByTag("SynchronizationProgressDialogFragment")?.let { synchronizationProgressDialog ->
                (synchronizationProgressDialog as? SynchronizationProgressDialogFragment)?.dismissAllowingStateLoss()
            }
        }
    }

    fun displaySynchronizationDialogProgress(progressPercentage: Int) {
        // Does nothing when the dialog is absent; for example, a 40% update sent before
        // toggleSynchronizationDialog(true) is dropped.
        supportFragmentManager.findFragmentByTag("SynchronizationProgressDialogFragment")?.let { synchronizationProgressDialog ->
            (synchronizationProgressDialog as? SynchronizationProgressDialogFragment)?.setProgressPercentage(progressPercentage)
        }
    }

    //endregion SYNCHRONIZATION_PROGRESS_DIALOG

    //region ADS

    override fun launchSponsorScreen(sponsorInfoId: String, content: SponsorInfoWithMedias, sourceType: SponsorLeadEngagmentType, customColorCode: String?) {
        sponsorInfoId?.let {
            // The sponsor page receives the id, the content and the optional custom colour.
            navigateTo(
                NavigableDestination.SponsorInfoPage(
                    sponsorInfoId = sponsorInfoId,
                    sponsorInfo = content,
                    sponsorInfoColor = customColorCode
                )
            )
        }
    }

    override fun hideAdClickedProgress() {
        // Nothing To do
    }

    override fun launchUrlIntent(redirectUrl: String, openInExternalBrowser: Boolean) {
        // Redirect URLs go through the Deeplink destination, with the external-browser flag passed
        // along unchanged.
        navigateTo(NavigableDestination.Deeplink(
            url = redirectUrl,
            openInUrlExternalWebBrowser = openInExternalBrowser))
    }

    //endregion ADS

    //region SHARING

    override fun displayShareDialog(deepLinkType: SharingType, contentId: String?, onDoneAppEvent: AppEvent?, vararg contentInfos: Any?) {
        val labelWithoutDeeplink = getTextToShare(deepLinkType, *contentInfos) // Don't apply ".trimIndent()" here, we want it as is

        val onelinkUrl: String =
            if (CoreUIModuleConfiguration.isSharingWithDeeplinkEnabled && !isDeeplinkAlreadyInTheLabel(labelWithoutDeeplink)
                && (deepLinkType.customSharingText.isNullOrEmpty()
                        || (SharingType.SHARE_CUSTOM == deepLinkType
                        && deepLinkType.customSharingText?.contains("http") != true
                        && deepLinkType.customSharingText?.contains("www.") != true))) {
                SharingUtils.getAppsflyerDeeplink(this, deepLinkType, contentId)
            } else {
                ""
            }

        // A blank line separates the label from the link. trimIndent on the joined text strips
        // indentation common to all lines, plus a blank first or last line.
        val labelToShare = (if (onelinkUrl.isNotEmpty()) "$labelWithoutDeeplink\n\n$onelinkUrl" else labelWithoutDeeplink).trimIndent()

        // Callback pour le choix
        val callbackIntent = Intent(this, ChooserSelectionReceiver::class.java).apply {
            // The event travels to ChooserSelectionReceiver under "pending_app_event"; a null
            // event is stored as a null extra.
            putExtra("pending_app_event", onDoneAppEvent as Parcelable?)
        }
        // Mutable so that the chooser can fill in the selected target
        val callbackPendingIntent = PendingIntent.getBroadcast(
            this, 23333, callbackIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )


        // Passing the IntentSender makes the system notify that pending intent with the target the
        // user picks in the chooser.
        startActivity(
            Intent.createChooser(
                SharingUtils.createShareIntent(this, deepLinkType.sharingSubjectResId, labelToShare),
                getLabel(this, R.string.sharingScreen_others_button_text),
                //setting up a pending intent to wait until the user chooses a target
                callbackPendingIntent.intentSender
            )
        )
    }

    private fun isDeeplinkAlreadyInTheLabel(label: String): Boolean {
        return (label.contains(getString(R.string.appsflyer_deeplink_host_onelink))
                ||
                label.contains("http")
                ||
                label.contains("www."))
    }

    /**
     * Unlike displayShareDialog, the weblink is always appended, with no deeplink checks and no
     * selection callback.
     */
    open fun displayWebShareDialog(deepLinkType: SharingType, weblink: String, vararg contentInfos: String) {
        // trimIndent removes the raw string's blank first and last lines and its shared
        // indentation, leaving the text, a blank line, then weblink.
        val labelWithoutContinueLink = """
            ${getTextToShare(deepLinkType, *contentInfos)}
            
            $weblink
            """.trimIndent()
        startActivity(Intent.createChooser(
            SharingUtils.createShareIntent(labelWithoutContinueLink),
            getLabel(this, R.string.sharingScreen_others_button_text)
        ))
    }

    private fun getTextToShare(deepLinkType: SharingType, vararg contentInfos: Any?): String {
        return when {
            // Non-empty custom text wins and is returned as is, ignoring contentInfos. Otherwise
            // the string resource is formatted with them.
            !deepLinkType.customSharingText.isNullOrEmpty() ->
                deepLinkType.customSharingText ?: ""
            else -> try {
                // A format needing more arguments than given, such as one with %1$s and %2$s but a
                // single info, gives "" instead of throwing. Extra arguments are ignored by the
                // formatter.
                getString(deepLinkType.sharingTextResId, *contentInfos)
            } catch (missingFormatArgumentException: MissingFormatArgumentException) {
                Timber.d(
                    missingFormatArgumentException,
                    "Impossible to create text to share with type %s and infos : %s",
                    deepLinkType.toString(),
                    contentInfos
                )
                ""
            }
        }
    }

    //endregion SHARING

    //region FRAGMENT DIALOG QUEUE

    fun forceCloseDialogOverActivity() {
        try {
            // The tagged dialog is dismissed first, then every queued fragment that is still
            // added. Each step's failure is only logged, and the queue is emptied whenever it held
            // entries.
            val dialogOverActivity = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_DIALOG_OVER_ACTIVITY)
            if (dialogOverActivity is DialogFragment) {
                dialogOverActivity.dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            Timber.e("Error dismissing dialog over activity")
        }
        if (dialogsToShowQueue.isNotEmpty()) {
            try {
                dialogsToShowQueue.forEach { (_, dialogFragment) ->
                    if (dialogFragment.isAdded) {
                        dialogFragment.dismissAllowingStateLoss()
                    }
                }
            } catch (e: Exception) {
                Timber.e("Error dimissing & clearing all dialogsToShow")
            }
            dialogsToShowQueue.clear()
        }
    }

    /**
     * Uses a queue to ensure correct level overlay and avoid showing multiple DialogFragments at the same time
     */
    fun showDialogFragment(dialogFragment: BaseDialogFragment, tag: String, onlyOneDialogInstanceAllowed: Boolean=false) {
        // Only an empty queue shows the dialog at once; otherwise it waits its turn. When show
        // throws, the dialog is neither shown nor queued.
        if (dialogsToShowQueue.isEmpty()) {
            try {
                dialogFragment.show(supportFragmentManager, tag)
            } catch (e: Exception) {
                Timber.e("Cannot display DialogFragment $tag")
                return
            }
        }

        // With onlyOneDialogInstanceAllowed, a tag that is already queued is not added again. If
        // the queue was non-empty at the call, that dialog is then neither shown nor queued.
        val hasToAddDialogToQueue = if (onlyOneDialogInstanceAllowed) {
            dialogsToShowQueue.none { (dialogTag, _) ->
                dialogTag == tag
            }
        } else {
            true
        }
        if (hasToAddDialogToQueue) {
            dialogsToShowQueue.add(Pair(tag, dialogFragment))
        }
        // On dismissal, this entry is removed by tag-and-fragment equality and the new head is
        // shown. For example, with A shown and B and C waiting, dismissing A leaves B and C in the
        // queue and shows B.
        dialogFragment.onDialogDismissed = {
            try {
                dialogsToShowQueue.remove(Pair(tag, dialogFragment))
                // If there's still more DialogFragment to show
                if (dialogsToShowQueue.isNotEmpty()){
                    val nextDialog = dialogsToShowQueue.peek()
                    nextDialog?.second?.show(supportFragmentManager, nextDialog.first)
                }
            } catch (e: Exception) {
                Timber.e("Cannot display next DialogFragment")
            }
        }
    }

    //endregion FRAGMENT DIALOG QUEUE

    /**
     * We can add a default toolbar extension Composable function to make our design easier
     */
    fun setupDefaultToolbarExtension() {
        // Nothing happens when the current layout has no view with this id.
        findViewById<ComposeView>(R.id.compose_view_toolbar_bottom_rounded)?.init(content = ComposableSingletonsBaseActivityKt.roundedToolbarContent)
    }
}
