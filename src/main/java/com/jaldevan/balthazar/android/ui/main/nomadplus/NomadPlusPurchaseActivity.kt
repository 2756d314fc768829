/*
 * Builds launch intents for a purchase paywall screen and, once started, hands the request to the
 * INomadPlusManager service, which displays the paywall. The companion factories pick one of two
 * routes: a placement route, marked by the EXTRA_PLY_PLACEMENT_ID extra, or a product route that
 * carries a product vendor id and an optional presentation id. On first creation, onCreate calls
 * initPurchases, which checks for the placement extra and dispatches to doInitForPlacement or
 * doInitForProduct. Callbacks from the manager then end the activity: a loaded paywall finishes it
 * after a delay, a closed paywall finishes it, and a load failure shows an error dialog whose OK
 * button finishes it. onDestroy then posts a sticky PaywallClosedEvent.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivityFentenoBinding
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.events.PaywallClosedEvent
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import unnamed.createLockScreenFentenoPlacementLoadedEvent
import unnamed.createFentenoPlacementLoadedEvent

class NomadPlusPurchaseActivity : BaseMvpActivity<Mvp.IPresenter<*>>(), SimpleDialogFragmentListener {

    companion object {
        /**
         * Request code given to the error dialog, so onPositiveButtonClicked can tell that
         * dialog's OK click apart from others and finish only for it.
         */
        private const val ERROR_DIALOG_REQUEST_CODE = 1037
        private const val USE_FENTENO_DISPLAY_MODE = true

        /**
         * Intent extra keys. initPurchases checks only whether EXTRA_PLY_PLACEMENT_ID is present,
         * and that alone decides between the placement route and the product route.
         */
        private const val EXTRA_PRODUCT_VENDOR_ID = "EXTRA_PRODUCT_VENDOR_ID"
        private const val EXTRA_PLY_PLACEMENT_ID = "EXTRA_PLY_PLACEMENT_ID"
        private const val EXTRA_PURCHASE_PLACEMENT = "EXTRA_PURCHASE_PLACEMENT"
        private const val EXTRA_PLY_CONTENT_ID = "EXTRA_PLY_CONTENT_ID"
        private const val EXTRA_PLY_PRESENTATION_ID = "EXTRA_PLY_PRESENTATION_ID"
        private const val EXTRA_SOURCE_FOR_ANALYTICS = "EXTRA_SOURCE_FOR_ANALYTICS"

        /**
         * Extras describing the locked content the user came from. Only doInitForPlacement reads
         * them, to choose which analytics event to track.
         */
        private const val EXTRA_FROM_CONTENT_ID = "EXTRA_FROM_CONTENT_ID"
        private const val EXTRA_FROM_CONTENT_TYPE = "EXTRA_FROM_CONTENT_TYPE"

        /**
         * When the fenteno_placement_id resource is non-empty, this delegates to the placement
         * route with DEFAULT_GLOBAL. Otherwise it returns an intent with no extras, which runs the
         * product route; there the activity finishes unless the manager reports a single
         * configured product.
         */
        fun getStartingIntent(context: Context): Intent {
            var placeholderForAndroid = context.resources.getString(R.string.fenteno_placement_id)
            if (placeholderForAndroid.isNotEmpty()){
                //A placement id is configured : use the default global placement
                return NomadPlusPurchaseActivity.getStartingIntentForPlacement(context,
                    PurchasePlacement.DEFAULT_GLOBAL,
                    sourceForAnalytics = PurchasePlacement.DEFAULT_GLOBAL.analyticsSource)
            }
            return Intent(context, NomadPlusPurchaseActivity::class.java)
        }
        /**
         * The placement-resource check runs first, so whenever a placement id is configured,
         * productVendorId and sourceForAnalytics are dropped and DEFAULT_GLOBAL is used. The
         * intent built above is returned only when the resource is empty.
         */
        fun getStartingIntent(context: Context,
                              productVendorId : String?,
                              sourceForAnalytics : String? = null): Intent {

            val intent = Intent(context, NomadPlusPurchaseActivity::class.java)
            var placeholderForAndroid = context.resources.getString(R.string.fenteno_placement_id)
            if (placeholderForAndroid.isNotEmpty()){
                //A placement id is configured : use the default global placement
                return NomadPlusPurchaseActivity.getStartingIntentForPlacement(context,
                    PurchasePlacement.DEFAULT_GLOBAL,
                    sourceForAnalytics = PurchasePlacement.DEFAULT_GLOBAL.analyticsSource)
            }
            if (productVendorId != null) {
                intent.putExtra(EXTRA_PRODUCT_VENDOR_ID, productVendorId)
            }
            // The source extra is written even when it is null, and doInitForProduct then reads
            // null.
            intent.putExtra(EXTRA_SOURCE_FOR_ANALYTICS, sourceForAnalytics)

            return intent
        }
        /**
         * The placement's own placementId wins, and the fenteno_placement_id resource is the
         * fallback. The placement itself is also stored as a Serializable extra, so
         * doInitForPlacement can use it directly instead of mapping back from the id. The
         * placement-id extra is always put here, even as an empty string, so this intent always
         * takes the placement route.
         */
        fun getStartingIntentForPlacement(context: Context,
                                          placement: PurchasePlacement?,
                                          contentId : String? = null,
                                          sourceForAnalytics : String?): Intent {
            //Construct intent from Fenteno switch on placement passed and construct corresponding placement id
            if (placement==null){
                // There is no loop: getStartingIntent calls back into this method only with the
                // non-null DEFAULT_GLOBAL.
                return getStartingIntent(context)
            }
            val intent = Intent(context, NomadPlusPurchaseActivity::class.java)
            var placementId = placement.placementId
            if(placementId==null){
                placementId = context.resources.getString(R.string.fenteno_placement_id)
            }
            intent.putExtra(EXTRA_PLY_PLACEMENT_ID, placementId)
            intent.putExtra(EXTRA_PURCHASE_PLACEMENT, placement)
            intent.putExtra(EXTRA_PLY_CONTENT_ID, contentId)
            intent.putExtra(EXTRA_SOURCE_FOR_ANALYTICS, sourceForAnalytics)

            return intent
        }


        /**
         * Carries only the literal id and no placement object, so doInitForPlacement derives the
         * placement with PurchasePlacement.fromPlacementId. A null or empty id falls back to
         * getStartingIntent.
         */
        fun getStartingIntentForPlacementId(context: Context,
                                          placementId: String?,
                                          contentId : String? = null,
                                          sourceForAnalytics : String? =null): Intent {
            //Construct intent from literal placement id passed
            if (placementId.isNullOrEmpty()){
                return getStartingIntent(context)
            }
            val intent = Intent(context, NomadPlusPurchaseActivity::class.java)
            intent.putExtra(EXTRA_PLY_PLACEMENT_ID, placementId)
            intent.putExtra(EXTRA_PLY_CONTENT_ID, contentId)
            intent.putExtra(EXTRA_SOURCE_FOR_ANALYTICS, sourceForAnalytics)

            return intent
        }

        /**
         * No placement-id extra is set, so this intent runs doInitForProduct. There the
         * presentation id overrides the user's profile value, and the product id comes from the
         * single configured product, because no vendor id extra is put.
         */
        fun getStartingIntentForPresentation(context: Context,
                                             plyPresentationId: String?,
                                              sourceForAnalytics : String?): Intent {
            //Construct intent from literal presentation id passed
            if (plyPresentationId.isNullOrEmpty()){
                return getStartingIntent(context)
            }
            val intent = Intent(context, NomadPlusPurchaseActivity::class.java)
            intent.putExtra(EXTRA_PLY_PRESENTATION_ID, plyPresentationId)
            intent.putExtra(EXTRA_SOURCE_FOR_ANALYTICS, sourceForAnalytics)

            return intent
        }

        /**
         * No content type is added here, so doInitForPlacement tracks the general placement event
         * rather than the lock-screen one.
         */
        fun getStartingIntentFromRevisionPack(context: Context,
                                            fromContentId: String?): Intent {
            val placement = PurchasePlacement.REVISION_LOCK_CONTENT
            val intent = getStartingIntentForPlacement(
                context = context,
                placement = placement,
                sourceForAnalytics = placement.analyticsSource
            )
            intent.putExtra(EXTRA_FROM_CONTENT_ID, fromContentId)

            return intent
        }

        /**
         * @param forLockedContentValue API value of the locked content (exercise item type or content type)
         */
        fun getStartingIntentFromLockScreen(context: Context,
                                            productVendorId : String?,
                                            fromContentId : String?,
                                            fromContentType : ContentType?,
                                            forLockedContentValue : String?): Intent {
            // For the unique flavor, the content type is mapped to a lock-screen placement. Other
            // flavors use the product route with the LOCK_SCREEN analytics source. A null
            // fromContentType reaches the else branch and gives LOCK_SCREEN.
            if (FlavorUtils.isAppUnique()) {
                //UNIQUE : ne propose que des placements Fenteno

                //Construct intent from Fenteno switch on placement passed and construct corresponding placement id
                var placementToUse = when (fromContentType) {
                    ContentType.ESSENTIAL -> {
                        PurchasePlacement.LOCK_SCREEN_ESSENTIAL
                    }
                    ContentType.ANNALS -> {
                        PurchasePlacement.LOCK_SCREEN_ANNAL
                    }
                    ContentType.PRACTICE -> {
                        PurchasePlacement.LOCK_SCREEN_PRACTICE
                    }
                    ContentType.MIND_MAP -> {
                        PurchasePlacement.LOCK_SCREEN_MIND_MAP
                    }
                    ContentType.ADAPTIVE -> {
                        PurchasePlacement.LOCK_SCREEN_ADAPTIVE
                    }
                    ContentType.CHALLENGE -> {
                        // Ie Colles
                        PurchasePlacement.LOCK_SCREEN_CHALLENGE
                    }
                    ContentType.EXERCISE -> {
                        // Exercises are split further by item type. For example, EXERCISE with
                        // forLockedContentValue equal to ExerciseItemType.FLASHCARD.apiValue gives
                        // LOCK_SCREEN_EXERCISE_FLASHCARD, and any other value gives LOCK_SCREEN.
                        if (ExerciseItemType.PAIRING.apiValue == forLockedContentValue) {
                            PurchasePlacement.LOCK_SCREEN_EXERCISE_PAIRING
                        } else if (ExerciseItemType.FLASHCARD.apiValue == forLockedContentValue) {
                            PurchasePlacement.LOCK_SCREEN_EXERCISE_FLASHCARD
                        } else
                            PurchasePlacement.LOCK_SCREEN
                    }
                    ContentType.EXERCISE_RETRY -> {
                        PurchasePlacement.LOCK_SCREEN_RETRY_QUIZ
                    }
                    ContentType.AI_CHAPTERS -> {
                        // Chapitres IA
                        PurchasePlacement.LOCK_SCREEN_AI_CHAPTERS
                    }
                    // The three PDF content types share the practice lock-screen placement.
                    ContentType.PRACTICE_CORRECTION_PDF,
                    ContentType.PRACTICE_SUBJECT_PDF,
                    ContentType.PRACTICE_TOOLKIT_PDF,
                     -> {
                        // Révisions par Thématique
                         PurchasePlacement.LOCK_SCREEN_PRACTICE
                    }
                    else -> {
                        //Default
                        PurchasePlacement.LOCK_SCREEN
                    }
                }
                // This check runs after the when and overrides it for any content type. For
                // example, ESSENTIAL with forLockedContentValue equal to
                // ContentType.DICTATION.apiValue() ends as LOCK_SCREEN_DICTATION.
                if (ContentType.AI_CHAPTERS.apiValue() == forLockedContentValue) {
                    //Special case : placement forced by locked content value
                    placementToUse = PurchasePlacement.LOCK_SCREEN_AI_CHAPTERS
                } else if (ContentType.DICTATION.apiValue() == forLockedContentValue) {
                    //Special case : placement forced by locked content value
                    placementToUse = PurchasePlacement.LOCK_SCREEN_DICTATION
                }
                val intent = getStartingIntentForPlacement(
                    context = context,
                    placement = placementToUse,
                    sourceForAnalytics = placementToUse.analyticsSource
                )
                // The content type is stored as a Serializable extra. doInitForPlacement reads it
                // back with an as? cast and tracks the lock-screen event only when the result is
                // non-null.
                intent.putExtra(EXTRA_FROM_CONTENT_ID, fromContentId)
                intent.putExtra(EXTRA_FROM_CONTENT_TYPE, fromContentType)

                return intent
            }
            else {
                // When fenteno_placement_id is non-empty, getStartingIntent switches to
                // DEFAULT_GLOBAL, so productVendorId and the LOCK_SCREEN source are both dropped.
                return getStartingIntent(context, productVendorId,
                    sourceForAnalytics = PurchasePlacement.LOCK_SCREEN.analyticsSource
                )
            }
        }
    }

    /**
     * Set in onCreate before initPurchases runs. Every later step and callback reaches the
     * progress bar and paywall container through it.
     */
    private lateinit var binding : ActivityFentenoBinding

    //region Activity Lifecycle


    //Specific Lifecycle methods
    override fun isConnectedActivity(): Boolean {
        return !ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION).isLoggedIn
    }

    override fun isHighPriorityActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {

        // The open animation is turned off before super.onCreate. API 34 and above use
        // overrideActivityTransition, and older versions use the deprecated call. finish does the
        // same for closing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, 0, 0)
        }else{
            @Suppress("DEPRECATION")
            overridePendingTransition(0, 0)
        }

        super.onCreate(savedInstanceState)

        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setStatusBarColor(Color.TRANSPARENT)
        binding = ActivityFentenoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // After a recreation, savedInstanceState is non-null, so the manager is not asked again to
        // configure itself or display a paywall.
        if (savedInstanceState == null) {
            initPurchases()
        }
    }


    //endregion

    //region Specific to NomadPlusPurchaseActivity

    /**
     * Get product vendor id from intent and retrieve the corresponding Paywall View
     */
    private fun initPurchases(){
        // Configuration and the login refresh are requested before either route asks for a
        // paywall.
        val nomadPlusManager = ServiceProvider.getCoreService<INomadPlusManager>(FeatureCore.NOMAD_PLUS)
        nomadPlusManager.initConfiguration()
        nomadPlusManager.onUserLoggedIn(force = false)

        // This local function shadows the member of the same name. Its explicit
        // this.displayError() call resolves to the member, so it does not call itself.
        fun displayError(){
            binding.progressBar.visibility = View.GONE
            Timber.d("Error displaying products")
            this.displayError()
        }
        // Exceptions thrown while either route runs here hide the progress bar and show the error
        // dialog. Failures reported later through callbacks go to onPaywallViewLoaded instead.
        try {
            // run is inline, so return exits initPurchases. The check tests only for presence, so
            // even an empty placement id takes the placement route.
            intent?.run {
                if (this.hasExtra(EXTRA_PLY_PLACEMENT_ID)){
                    doInitForPlacement(nomadPlusManager)
                    return
                }
            }
            doInitForProduct(nomadPlusManager)
            return
        }catch (e: Exception){
            displayError()
        }
    }
    private fun doInitForProduct(nomadPlusManager :INomadPlusManager){
        val loggedUser = ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION).loggedUser
        // The profile value is used later only if it is a String.
        val fieldFentenoOfferId =
            UserProfileUtils.getValueIdForField(loggedUser, "fentenoOffer")
        var presentationId = intent?.getStringExtra(EXTRA_PLY_PRESENTATION_ID)
        // An empty presentation id is treated as absent. The order used is the intent extra, then
        // the user's "fentenoOffer" profile value when it is a String, then "default".
        if(presentationId.isNullOrEmpty()){
            presentationId = null
        }
        if(presentationId==null){
            presentationId = if (fieldFentenoOfferId is String)
                fieldFentenoOfferId
            else
                //Default
                "default"
        }
        // The configured single product is the default, and a vendor id extra replaces it. For
        // example, getStartingIntent(context, "abc") with an empty placement resource loads "abc".
        // With no extra and no single product, the id is null and the activity finishes.
        var priceProductId = if(nomadPlusManager.isSingleProductConfigured())
            getString(R.string.fenteno_product_id)
        else
            null
        var accountProductVendorId = priceProductId
        if (intent?.hasExtra(EXTRA_PRODUCT_VENDOR_ID) == true) {
            accountProductVendorId = intent.getStringExtra(EXTRA_PRODUCT_VENDOR_ID)!!
        }
        // Finishing here shows neither the paywall nor the error dialog, but onDestroy still posts
        // PaywallClosedEvent.
        if (accountProductVendorId.isNullOrEmpty()) {
            //Special treatment if no Product Vendor Id passed
            Timber.e("No Product vendor id specified !!")
            finish()
            return
        }
        val sourceForAnalytics = intent?.getStringExtra(EXTRA_SOURCE_FOR_ANALYTICS)
        Timber.i("Load paywall Product = $accountProductVendorId , presentation = $presentationId, source (for Amplitude) = $sourceForAnalytics")

        if (isReleaseBuild()) {
            //New implementation using display Paywall
            binding.progressBar.visibility = View.VISIBLE
            // The progress bar stays visible until onPaywallViewLoaded hides it. A purchase or
            // restore only notifies the manager; closing the activity is left to the closed and
            // loaded callbacks.
            nomadPlusManager.displayPurchasePaywallForProductAndPresentation(
                context = this,
                productId = accountProductVendorId,
                presentationId = presentationId,
                onPaywallClosed = { onPaywallViewClosed() },
                onPurchasedOrRestored = { purchasedProductId ->
                    //Callback on purchase
                    Timber.i("User purchased or restored plan from NomadPlusPurchaseActivity $purchasedProductId")
                    nomadPlusManager.onReturnFromPurchasePage()
                },
                source = sourceForAnalytics,
                onPaywallLoaded = { onPaywallViewLoaded(it) }
            )
        }
        else {
            //Staging build
            binding.progressBar.visibility = View.GONE
            val textView = TextView(this)
            textView.setTextColor(Color.RED)
            textView.gravity = Gravity.CENTER
            textView.text = "Fenteno SDK Paywalls \nnot available for Staging BUILD"
            textView.append("\n\n PRODUCT = " + accountProductVendorId)
            binding.containerPaywall.addView(textView)           }
    }
    private fun doInitForPlacement(nomadPlusManager :INomadPlusManager){

        val placementId = intent?.getStringExtra(EXTRA_PLY_PLACEMENT_ID)
        val placementContentId = intent?.getStringExtra(EXTRA_PLY_CONTENT_ID)
        // The stored placement wins when it is present and of the right type. Otherwise the
        // placement comes from the id, as happens for intents from
        // getStartingIntentForPlacementId. The declared non-null type requires that fallback to
        // yield a placement.
        val placement : PurchasePlacement = intent?.getSerializableExtra(EXTRA_PURCHASE_PLACEMENT)?.let { it as? PurchasePlacement}
                                                ?: PurchasePlacement.fromPlacementId(placementId)

        // An explicit source extra wins, and only a missing or null one falls back to the
        // placement's analyticsSource.
        var sourceForAnalytics = intent?.getStringExtra(EXTRA_SOURCE_FOR_ANALYTICS) ?:
                                 placement.analyticsSource

        Timber.i("Load paywall for Placement = $placementId , contentId = $placementContentId, source (for Amplitude) = $sourceForAnalytics")

        // Both events report fromUserClick as the negation of the placement's isAuto.
        val feature_open = placement.isAuto

        //region Lock screen Events
        val appEventsService = ServiceProvider.getCoreService<AppEventsService>(FeatureCore.APP_EVENTS)

        val fromContentId = intent?.getStringExtra(EXTRA_FROM_CONTENT_ID)
        val fromContentType = (intent?.getSerializableExtra(EXTRA_FROM_CONTENT_TYPE) as? ContentType)

        // This is tracked before the display request, so the event is recorded even when the
        // paywall later fails to load.
        if (fromContentType != null) {
            //Locked content user is coming from
            appEventsService.trackAppEvent(
                appEventsService.createLockScreenFentenoPlacementLoadedEvent(
                    placementId,
                    fromUserClick = !feature_open,
                    lockScreenType = fromContentType,
                    lockScreenContentId = fromContentId
                )
            )
        } else {
            // Without a content type, the general event uses the placement's appEventSource as the
            // source screen.
            appEventsService.trackAppEvent(
                appEventsService.createFentenoPlacementLoadedEvent(
                    placementId,
                    fromUserClick = !feature_open,
                    sourceScreen = placement.appEventSource
                )
            )
        }

        if (isReleaseBuild()) {
            binding.progressBar.visibility = View.VISIBLE
            // Unlike the product route, only the placement id and content id are passed. The
            // callbacks are handled the same way.
            nomadPlusManager.displayPurchasePaywallForPlacement(
                context = this,
                placementId = placementId,
                contentId = placementContentId,
                onPaywallClosed = { onPaywallViewClosed() },
                onPurchasedOrRestored = { purchasedProductId ->
                    //Callback on purchase
                    Timber.i("User purchased or restored plan from NomadPlusPurchaseActivity $purchasedProductId")
                    nomadPlusManager.onReturnFromPurchasePage()
                },
                source = sourceForAnalytics,
                onPaywallLoaded = { onPaywallViewLoaded(it) }
            )
        }
        else {
            //Staging build
            binding.progressBar.visibility = View.GONE
            val textView = TextView(this)
            textView.setTextColor(Color.RED)
            textView.gravity = Gravity.CENTER
            textView.text = "Fenteno SDK Paywalls \nnot available for Staging BUILD"
            textView.append("\n\n PLACEMENT = " + placementId)
            textView.append(if (placementContentId.isNullOrBlank()) "" else "\n\n CONTENT ID = " + placementContentId)
            binding.containerPaywall.addView(textView)
        }

    }

    /**
     * The event is sticky, so subscribers that register after this activity is gone still receive
     * it. It is posted on every destroy, including an early finish and a configuration-change
     * recreation.
     */
    override fun onDestroy() {
        //Signal to the rest of the app that paywall is not displayed anymore
        EventBus.getDefault().postSticky(PaywallClosedEvent())

        super.onDestroy()
    }

    /**
     * On success, finish is scheduled 1000 ms later. On failure, the error dialog is shown, and
     * its OK button finishes the activity. Both catch blocks only log, so a failure leaves the
     * activity open.
     */
    private fun onPaywallViewLoaded(success : Boolean){
        binding.progressBar.visibility = View.GONE
        if (success) {
            //Paywall is correctly displayed
            try {
                //Auto Close activity after a delay when paywall view has been loaded
                Handler().postDelayed(Runnable {
                    // Inside this lambda, this is the activity, so the delayed call runs the
                    // finish override.
                    kotlin.run {
                        //Call event Paywall has been closed
                        try {this.finish() }
                        catch (e: Exception){Timber.e("Could not close Fenteno Activity")}
                    }
                }, 1000)
            }catch (e: Exception){
                Timber.e("Could not close Fenteno Activity")
            }
        }
        else {
            //Error which loading the paywall
            displayError()
        }
    }
    /**
     * A paywall closed by the user ends the activity. If finishing throws, the error is only
     * logged.
     */
    private fun onPaywallViewClosed(){
        //Close Activity
        try { supportFinishAfterTransition() }
        catch (e: Exception){
            Timber.e("Could finish PurchaseActivity after paywall view was closed")
        }
    }
    /**
     * Title, message and button text come from the com.jaldevan.jaldevan resources. The request
     * code routes the OK click to onPositiveButtonClicked, which finishes the activity.
     */
    private fun displayError(){
        try {
            SimpleDialogFragment.newInstance(getString(com.jaldevan.jaldevan.R.string.common_errorView_title_text),
                getString(com.jaldevan.jaldevan.R.string.common_webserviceError_text),
                getString(com.jaldevan.jaldevan.R.string.common_alert_OkButton_text),
                requestCode = ERROR_DIALOG_REQUEST_CODE)
                .show(supportFragmentManager, "SimpleDialogFragment")
        }
        catch (e: Exception){
            Timber.e("Could not display error dialog in PurchaseActivity")
        }
    }

    @Deprecated(message = "Before display() method()")
    private fun replacePaywallView(newPaywallView: View){
        binding.containerPaywall.addView(newPaywallView)
        binding.containerPaywall.removeViewAt(0)
    }


    /**
     * No presenter is created; the activity and INomadPlusManager hold all the logic.
     */
    override fun createPresenter(): Mvp.IPresenter<*>? = null

    /**
     * super runs for every dialog, and only the error dialog's request code finishes the activity.
     */
    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        super.onPositiveButtonClicked(dialog, requestCode)

        if (ERROR_DIALOG_REQUEST_CODE == requestCode) {
            finish()
        }
    }

    /**
     * The override is applied after super.finish, so closing has no animation, matching the open
     * transition turned off in onCreate.
     */
    override fun finish() {
        super.finish()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, 0, 0)
        }else{
            @Suppress("DEPRECATION")
            overridePendingTransition(0, 0)
        }
    }
    private fun isReleaseBuild() : Boolean {
        return true
    }
    //endregion
}
