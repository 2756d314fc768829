/*
 * Shows the user's profile summary and a secondary menu with account, subscription, sharing,
 * support, gamification, favorites and about entries. A presenter built in createPresenter from
 * services in ServiceProvider drives the screen. onResume and any successful activity result call
 * loadData, and the presenter answers through the IView display, hide, launch and open callbacks.
 * Taps are forwarded to the presenter. Yes/no dialogs report back through
 * SimpleDialogFragmentListener, keyed by the request-code fields. Edit-value dialogs use anonymous
 * listeners instead. The view binding exists only between onCreateView and onDestroyView, and
 * every callback that touches views depends on that window.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.AppServiceProvider
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.BitmapUtils
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.FragmentProfileAndSecondaryMenuBinding
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.gamification.service.IChampionshipService
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.SimpleFragmentActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.about.AboutActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusVoucherDialogActivity
import com.jaldevan.balthazar.android.ui.main.trophies.TrophiesAndChallengesActivity
import com.jaldevan.balthazar.android.ui.main.webview.WebviewFullScreenActivity
import com.jaldevan.balthazar.android.ui.profile.UserProfileActivity
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import com.jaldevan.jaldevan.R
import java.io.File
import timber.log.Timber

/**
 * Screen fragment acting as the MVP view. It also receives confirmation-dialog results as a
 * SimpleDialogFragmentListener.
 */
@Deprecated("Use MyAccountActivity instead")
class ProfileAndSecondaryMenuFragment: BaseMvpMainFragment<ProfileAndSecondaryMenuMvp.IPresenter>(), ProfileAndSecondaryMenuMvp.IView, SimpleDialogFragmentListener  {

    companion object {
        /**
         * Without arguments no toolbar is set up in onViewCreated.
         */
        fun newInstance(): ProfileAndSecondaryMenuFragment {
            return ProfileAndSecondaryMenuFragment()
        }

        /**
         * The category is stored under "EXTRA_CATEGORY", the same key onViewCreated reads to set
         * the toolbar title. A null category is stored as null, so no toolbar is set up.
         */
        fun newInstance(secondaryMenuCategory: Category?): ProfileAndSecondaryMenuFragment {
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", secondaryMenuCategory)
            val fragment = ProfileAndSecondaryMenuFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // View binding
    private var _binding: FragmentProfileAndSecondaryMenuBinding? = null
    /**
     * Non-null view of _binding. It throws if read before onCreateView or after onDestroyView, so
     * presenter callbacks that arrive while no view exists would fail here.
     */
    private val binding get() = _binding!!

    /**
     * Holds the running pop animation of the favorite icon, so displayFavoritesButton can cancel
     * it before starting a new one.
     */
    private var animatorFavorite: AnimatorSet? = null

    /**
     * The three dialog request codes are matched in onPositiveButtonClicked and
     * onNegativeButtonClicked, so they must stay distinct from each other.
     */
    private val LOGOUT_WARNING_DIALOG_REQUEST_CODE = 71
    private val SYNC_CONTENT_REQUEST_CODE = 72
    private val RESET_PROGRESSIONS_REQUEST_CODE = 73
    private val REQUEST_CODE_EDIT = 105
    /**
     * Keeps the delete-user-data dialog open behind its confirmation, so the confirmation's
     * dismiss listener can close it.
     */
    private var deleteDialog: EditValueDialogFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentProfileAndSecondaryMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy. After this the binding getter throws
        // until the next onCreateView.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            // Every tap is handed to the presenter. The safe call skips the tap when no presenter
            // is attached.
            userProfileInfosNameContainer.setOnClickListener { presenter?.onImageClicked() }
            txtVersion.text = "v9.17.0"
            familyProfileInfo.setOnClickListener { presenter?.informationButtonClicked() }
            cardGamecenter.setOnClickListener { presenter?.gameCardClicked() }
            cardSubscriptionCode.setOnClickListener { presenter?.subscriptionClicked() }
            cardShareApp.setOnClickListener { presenter?.shareAppClicked() }
            cardLogout.setOnClickListener { presenter?.onLogoutButtonClicked() }
            cardSupport.setOnClickListener { presenter?.supporButtontClicked() }
            cardRateApp.setOnClickListener { presenter?.onAppRatingButtonClicked() }
        }

        // These two flavors hide the static settings button. displayAdditionalEntries can still
        // add a settings row to the dynamic list.
        if (FlavorUtils.isAppPuissanceAlpha() ||
            FlavorUtils.isAppConcoursAvenir()) {
            binding.btnSettings.visibility = View.GONE
        }

        // The listener is attached even when the button is hidden, so showing it again later needs
        // no extra wiring.
        binding.btnSettings.setOnClickListener { launchSettingsPage() }
        initRestorePurchasesButton()

        // Registers a DebugModeManager callback on the user name. When it fires, the scroll view
        // stops scrolling and the name container is set up through initUnlockableForView.
        DebugModeManager.getInstance(requireContext()).setupAfterTouchDuration(binding.userName) {
            binding.scrollView.setScrollingEnabled(false)
            DebugModeManager.getInstance(requireContext()).initUnlockableForView(binding.userProfileInfosNameContainer, false)
        }

        // The toolbar is set only when newInstance received a non-null category. A null title
        // becomes an empty string.
        arguments?.getParcelable<Category>("EXTRA_CATEGORY")?.let { category ->
            setupToolbar(category.title.orEmpty(), true)
        }

        // Accounts with educator access never see the share card.
        if ((ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager).isEducatorAccessType()) {
            binding.cardShareApp.visibility = View.GONE
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK reloads the data, whatever the request code. Other results leave the
        // screen as it is.
        if (Activity.RESULT_OK == resultCode) {
            presenter?.loadData(FlavorUtils.isFavoriteListAvailable())
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the fragment resumes, so changes made in screens launched from here
        // show up on return.
        presenter?.loadData(FlavorUtils.isFavoriteListAvailable())
    }

    /**
     * Looks up each dependency through the service locator and passes them in the order the
     * presenter's constructor declares. Reordering arguments of the same type, such as the two
     * ILoginService values, would still compile but change meaning.
     */
    override fun createPresenter(): ProfileAndSecondaryMenuMvp.IPresenter {
        val userSessionService = ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
        val loginService = ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
        val userManager = ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
        val familyService = ServiceProvider.getOptionalFeatureService<IFamilyService>(FeatureOptional.FAMILY) as IFamilyService
        val nomadPlusService = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
        val appEventsService = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        val libraryBookDatasource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        val appConfigService = ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService
        val contestService = ServiceProvider.getOptionalFeatureService<IChampionshipService>(FeatureOptional.CHAMPIONSHIP) as IChampionshipService
        val rankingService = ServiceProvider.getOptionalFeatureService<IRankingService>(FeatureOptional.RANKING) as IRankingService
        val trophyService = ServiceProvider.getOptionalFeatureService<ITrophyService>(FeatureOptional.TROPHIES) as ITrophyService
        val challengeService = ServiceProvider.getOptionalFeatureService<IChallengeService>(FeatureOptional.CHALLENGE) as IChallengeService
        val prefUtils = SharedPreferencesUtils.getInstance(requireContext())
        // Menu builder taken from AppServiceProvider rather than ServiceProvider.
        val menuBuilder = AppServiceProvider.appMenuBuilder()

        return ProfileAndSecondaryMenuPresenter(userSessionService, loginService,
            userManager, familyService, nomadPlusService, appEventsService,
            libraryBookDatasource, appConfigService, contestService,
            rankingService, trophyService, challengeService, prefUtils, menuBuilder)
    }

    /**
     * Shows the display name, or builds one from the user's names, and shows the email where the
     * flavor allows it. Fields that don't qualify keep their previous text.
     */
    override fun displayUserInfo(
        currentUser: User,
        userDisplayName: String,
        userAvatar: File?,
    ) {
        userAvatar?.length()

        // Name priority: a non-empty userDisplayName wins. Otherwise first and last name are
        // joined with a space when either is set. For example firstname "Ana" with a null lastname
        // gives "Ana " with a trailing space.
        if (!userDisplayName.isNullOrEmpty()) {
            binding.userName.text = userDisplayName
        } else {
            if (currentUser != null && (!currentUser.firstname.isNullOrEmpty() || !currentUser.lastname.isNullOrEmpty())) {
                binding.userName.text = "${currentUser.firstname.orEmpty()} ${currentUser.lastname.orEmpty()}"
            }
        }

        // The email is never shown in the CNED or GAR flavors, and it is skipped when empty.
        if (currentUser != null
            && !currentUser.email.isNullOrEmpty()
            && !FlavorUtils.isAppCNED()
            && !FlavorUtils.isAppGAR()) {
            binding.txtEmail.text = currentUser.email
        }
    }

    /**
     * setTargetFragment routes the button result back to this fragment's onPositiveButtonClicked
     * or onNegativeButtonClicked with LOGOUT_WARNING_DIALOG_REQUEST_CODE. The dialog is not shown
     * if the fragment has no fragment manager.
     */
    override fun displayLogoutWarningDialog() {
        val dialog = SimpleDialogFragment.newInstance(null, getLabel(R.string.profileUserScreen_logout_warning_popup_message), getLabel(R.string.common_alert_yesButton_text), getLabel(R.string.common_alert_cancelButton_text), LOGOUT_WARNING_DIALOG_REQUEST_CODE)
        dialog.setTargetFragment(this, LOGOUT_WARNING_DIALOG_REQUEST_CODE)
        val fm = fragmentManager
        if (fm != null) {
            dialog.show(fm, "SimpleDialogFragment")
        }
    }

    /**
     * The school row is visible only when schoolName is non-empty, userRank is non-empty and
     * schoolRank is not null. For example userRank "12" and schoolRank 250 display "12 / 250".
     * Every other case hides it.
     */
    override fun displayRankingInfo(schoolName: String, userRank: String, schoolRank: Int?) {
        if (TextUtils.isEmpty(schoolName)) {
            binding.schoolView.visibility = View.GONE
        } else if (!userRank.isNullOrEmpty() && schoolRank != null) {
            binding.schoolView.visibility = View.VISIBLE
            binding.userSchool.text = schoolName
            binding.userRanking.text = "$userRank / $schoolRank"
            // The click listener is attached only in the visible branch.
            binding.schoolView.setOnClickListener { presenter?.onSchoolRankingViewClicked() }
        } else {
            binding.schoolView.visibility = View.GONE
        }
    }

    override fun launchSupportEmail(memberID: String) {
        // Context is nullable here. If it is missing, applicationName stays null and toString()
        // turns it into the text "null" in the subject and body.
        val applicationInfo = context?.applicationInfo
        val appManager = context?.packageManager
        val applicationName = if (applicationInfo != null && appManager != null) appManager.getApplicationLabel(applicationInfo) else null

        val content = applicationName.toString()
        val emailAddress = IntentUtils.getEmailSupportAddress(requireContext())
        // The app name and member ID are formatted into both the subject and the message strings.
        val emailSubject = getLabel(R.string.support_menu_subject, content, memberID)
        val emailContent = getLabel(R.string.support_menu_message, content, memberID)
        val emailIntent = IntentUtils.createEmailIntent(emailAddress, emailSubject, emailContent)
        startActivity(emailIntent)
    }

    override fun toInformationSection() {
        startActivity(UserProfileActivity.getStartingIntent(requireContext()))
    }

    override fun toNomadPlusSection() {
        startActivity(NomadPlusVoucherDialogActivity.getStartingIntent(requireContext()))
    }

    /**
     * Parents share with the APPLICATION_AS_PARENT type, everyone else with APPLICATION. No extra
     * payload is passed.
     */
    override fun toShareSection(isParent: Boolean) {
        if (isParent) {
            displayShareDialog(SharingType.APPLICATION_AS_PARENT, null, null)
        } else {
            displayShareDialog(SharingType.APPLICATION, null, null)
        }
    }

    /**
     * The dialog is dismissed first, then the request code picks the presenter action. A code not
     * listed only closes the dialog.
     */
    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        dialog.dismiss()

        when (requestCode) {
            LOGOUT_WARNING_DIALOG_REQUEST_CODE -> {
                presenter.onConfirmLogoutWarningDialog()
            }
            SYNC_CONTENT_REQUEST_CODE -> {
                presenter?.onSyncContentConfirmed()
            }
            RESET_PROGRESSIONS_REQUEST_CODE -> {
                presenter?.onResetProgressionsConfirmed()
            }
        }
    }

    override fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {
        dialog.dismiss()
        // Only the logout dialog reports a cancel to the presenter. The reset and sync dialogs
        // just close.
        if (requestCode == LOGOUT_WARNING_DIALOG_REQUEST_CODE) {
            presenter?.onCancelLogoutWarningDialog()
        }
    }

    override fun redirectToWelcomeScreen() {
        // Finishing the host activity after starting the welcome screen means Back cannot return
        // to this menu.
        WelcomeActivity.start(requireContext(), true)
        activity?.finish()
    }

    override fun displayFamilyButton() {
        binding.familyProfileFamily.apply {
            visibility = View.VISIBLE
            // The click is wired on each call, so repeated calls replace the previous listener.
            setOnClickListener { presenter?.familyButtonClicked() }
        }
    }

    override fun toFamilySection() {
        // Do nothing
    }

    override fun openRakingPage() {
        // Despite its name, this opens the ranking destination through the navigation helper.
        navigateTo(NavigableDestination.Ranking())
    }

    override fun displayGooglePlayGamesButton() {
        binding.cardGamecenter.visibility = View.VISIBLE
    }

    override fun toGameCenterSection() {
        // Do nothing
    }

    override fun openAppRatingPage() {
        // Opens the store page for this app's own package name.
        val intent = IntentUtils.createStoreIntent(requireContext(), requireContext().packageName)
        startActivity(intent)
    }

    /**
     * The restore button always forwards taps to the presenter. The live purchase observer is
     * registered only when purchases are configured for the app.
     */
    private fun initRestorePurchasesButton() {
        val nomadPlusService = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager

        binding.cardRestoreSubscription.setOnClickListener {
            presenter?.onRestorePurchasesButtonClicked()
        }

        if (nomadPlusService.isPurchaseConfiguredForApp()) {
            try {
                // Each reported product vendor ID is routed to onPurchased, which ignores nulls.
                nomadPlusService.addLiveObserverForPurchase(this) { productVendorId ->
                    onPurchased(productVendorId)
                }
            }
            catch (e: Exception) {
                // A failure to register is logged and swallowed, so the rest of onViewCreated
                // still runs and the restore button still works.
                Timber.e("Could not init Fenteno.livePurchase")
            }
        }
    }

    override fun displayRestorePurchaseErrorMessage(errorMessage: String) {
        Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
    }

    /**
     * Three states. Subscribed: default text color, theme-tinted icon, no background tint, and a
     * tap opens subscription details titled like the button. Not subscribed with a single product:
     * white text and icon on the theme color, and a tap opens the paywall for the MY_ACCOUNT
     * placement. Not subscribed with multiple products: the button is hidden.
     */
    override fun displayNomadPlusButtonWithSubscribedStatus(isSubscribed: Boolean, multipleProducts: Boolean) {
        if (isSubscribed) {
            val buttonTitle = getLabel(R.string.menuScreen_subscription_single_title)
            binding.btnNomadplus.text = buttonTitle
            binding.btnNomadplus.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.defaultTextColor)))
            TextViewCompat.setCompoundDrawableTintList(binding.btnNomadplus, AppThemeManager.getMainColorStateList())
            // Clearing the background tint undoes the theme background that the unsubscribed
            // branch may have set on an earlier call.
            binding.btnNomadplus.backgroundTintList = null
            binding.btnNomadplus.setOnClickListener { navigateTo(NavigableDestination.NomadPlusSubscriptionDetails(buttonTitle)) }
            binding.btnNomadplus.visibility = View.VISIBLE
        } else {
            if (!multipleProducts) {
                binding.btnNomadplus.text = getLabel(R.string.menuScreen_subscription_none_title)
                binding.btnNomadplus.setTextColor(ColorStateList.valueOf(Color.WHITE))
                TextViewCompat.setCompoundDrawableTintList(binding.btnNomadplus, ColorStateList.valueOf(Color.WHITE))
                binding.btnNomadplus.backgroundTintList = AppThemeManager.getMainColorStateList()
                binding.btnNomadplus.visibility = View.VISIBLE
                binding.btnNomadplus.setOnClickListener { navigateTo(NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.MY_ACCOUNT)) }
            } else {
                binding.btnNomadplus.visibility = View.GONE
            }
        }
    }

    /*
    * Called when a live purchase is reported.
    * It will restore purchase linked to user account
    */
    private fun onPurchased(productVendorId: String?) {
        // Null vendor IDs are dropped. A non-null ID is passed to the presenter as a restored
        // purchase.
        if (productVendorId != null) {
            Timber.i("User live purchased from FamilyProfile fragment : $productVendorId")
            presenter.onPurchaseRestored(productVendorId)
        }
    }

    override fun editProfile() {
    }

    /**
     * Hides the profile header, school row, info card and logout card together.
     */
    override fun hideUserInfoAndLogout() {
        binding.userProfileInfosNameContainer.visibility = View.GONE
        binding.schoolView.visibility = View.GONE
        binding.familyProfileInfo.visibility = View.GONE
        binding.cardLogout.visibility = View.GONE
    }

    /**
     * Hides all three purchase entry points: restore, subscription code and the subscription
     * button.
     */
    override fun hidePurchaseButtons() {
        binding.cardRestoreSubscription.visibility = View.GONE
        binding.cardSubscriptionCode.visibility = View.GONE
        binding.btnNomadplus.visibility = View.GONE
    }

    /**
     * Rebuilds the dynamic list: about categories first, then settings, share, reset, resync and
     * support, in that order, each only when requested. Where a dynamic row replaces a static card
     * (settings, share, support), the static one is hidden.
     */
    override fun displayAdditionalEntries(aboutCategories: List<CategoryWithIcon>, displayShareButtonWithTitle: String?,
        displayResetProgressionsButton: Boolean, displaySyncContentButton: Boolean,
        displaySupportButton: Boolean, displaySettingsButton: Boolean) {

        // Cleared on every call, because loadData runs on each resume and would otherwise append
        // duplicate rows.
        binding.groupDynamicEntries.removeAllViews()
        val arrowIconSize = UIUtils.dpToPx(requireContext(), 32)
        val arrowRightDrawable = ContextCompat.getDrawable(requireContext(), com.jaldevan.balthazar.android.R.drawable.ic_arrow_right)
        // Compound drawables set with setCompoundDrawablesRelative are drawn with their own
        // bounds, so the arrow gets its intrinsic size here. The icons get the 32dp size.
        arrowRightDrawable?.setBounds(0, 0, arrowRightDrawable.intrinsicWidth, arrowRightDrawable.intrinsicHeight)

        for (catWithIcon in aboutCategories) {
            val category = catWithIcon.category

            val title = category?.title.orEmpty()
            // The icon resource is 0, so addDynamicEntry sets no drawables. A category row gets
            // its icon and arrow only in the media-file branch below.
            val tv = addDynamicEntry(title, 0, arrowIconSize, arrowRightDrawable)

            if (catWithIcon.icon?.mediaFile  != null) {
                val file = catWithIcon.icon?.mediaFile
                // The bitmap is read from the category's media file, scaled to the 32dp icon size.
                val bitmap = BitmapUtils.readBitmapFromFile(file!!, arrowIconSize, arrowIconSize)
                val drawable = BitmapDrawable(resources, bitmap)
                drawable.setBounds(0, 0, arrowIconSize, arrowIconSize)

                TextViewCompat.setCompoundDrawablesRelative(tv, getTintedDrawable(drawable), null, arrowRightDrawable, null)
            }

            tv.setOnClickListener {
                // A null category makes the lambda return early, so the row does nothing when
                // tapped.
                presenter?.onAboutPageButtonClicked(catWithIcon.category ?: return@setOnClickListener)
            }
        }

        if (displaySettingsButton) {
            binding.btnSettings.visibility = View.GONE
            addDynamicEntry(getLabel(R.string.settings_title), com.jaldevan.balthazar.android.R.drawable.ic_menu_settings, arrowIconSize, arrowRightDrawable)
                .setOnClickListener { launchSettingsPage() }
        }

        // Share appears only with a non-empty title, and that title becomes the row text.
        if (!displayShareButtonWithTitle.isNullOrEmpty()) {
            binding.cardShareApp.visibility = View.GONE
            addDynamicEntry(displayShareButtonWithTitle, com.jaldevan.balthazar.android.R.drawable.ic_share_white_24dp, arrowIconSize, arrowRightDrawable)
                .setOnClickListener { presenter?.shareAppClicked() }
        }

        if (displayResetProgressionsButton) {
            // Reset and resync use the same icon. Each opens its own confirmation dialog, and
            // nothing happens until it is confirmed.
            addDynamicEntry(getLabel(R.string.common_reset), com.jaldevan.balthazar.android.R.drawable.ic_resync_content, arrowIconSize, arrowRightDrawable)
                .setOnClickListener { showResetProgressionsConfirmationDialog() }
        }

        if (displaySyncContentButton) {
            addDynamicEntry(getLabel(R.string.menuScreen_resync_title), com.jaldevan.balthazar.android.R.drawable.ic_resync_content, arrowIconSize, arrowRightDrawable)
                .setOnClickListener { showSyncContentConfirmDialog() }
        }

        if (displaySupportButton) {
            binding.cardSupport.visibility = View.GONE
            addDynamicEntry(getLabel(R.string.common_alert_support_text), com.jaldevan.balthazar.android.R.drawable.ic_menu_support, arrowIconSize, arrowRightDrawable)
                .setOnClickListener { presenter?.supporButtontClicked() }
        }
    }

    /**
     * Inflates one menu row without attaching it, then appends it to groupDynamicEntries. Rows
     * appear in call order. The layout root must be a TextView, or the cast fails. Icon and arrow
     * are set only for a positive resource id. The row is returned so the caller can attach its
     * click.
     */
    private fun addDynamicEntry(title: String, @DrawableRes staticIconResId: Int,
            iconSize: Int, drawableRight: Drawable?): TextView {

        val view = LayoutInflater.from(requireContext()).inflate(
            com.jaldevan.balthazar.android.R.layout.item_secondary_menu_horizontal, binding.groupDynamicEntries, false)

        val tv = view as TextView
        tv.text = title

        if (staticIconResId > 0) {
            val drawable = ContextCompat.getDrawable(requireContext(), staticIconResId)
            drawable?.setBounds(0, 0, iconSize, iconSize)
            TextViewCompat.setCompoundDrawablesRelative(tv, getTintedDrawable(drawable), null, drawableRight, null)
        }

        binding.groupDynamicEntries.addView(tv)
        return tv
    }

    /**
     * Theme tint is applied only in the PuissanceAlpha and ConcoursAvenir flavors. Other flavors
     * get the drawable unchanged, including null.
     */
    private fun getTintedDrawable(originalDrawable: Drawable?): Drawable? {
        return if (FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppConcoursAvenir()) {
            AppThemeManager.getThemeTintedDrawable(requireContext(), originalDrawable)
        } else {
            originalDrawable
        }
    }

    /**
     * Opens the about screen for the tapped category.
     */
    override fun openAboutPage(category: Category) {
        startActivity(AboutActivity.getStartingIntent(requireContext(), category))
    }

    override fun launchMainScreen() {
        // Opens the home screen as a new navigation start.
        startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(requireContext()))
    }

    override fun hideAppRatingButton() {
        binding.cardRateApp.visibility = View.GONE
    }

    private fun showResetProgressionsConfirmationDialog() {
        // The negative label is null. The dialog result still comes back with
        // RESET_PROGRESSIONS_REQUEST_CODE, and only a positive answer triggers the reset.
        val dialog = SimpleDialogFragment.newInstance(null,
            getLabel(R.string.menuScreen_reset_popup_message_text),
            getLabel(R.string.common_reset),
            null, RESET_PROGRESSIONS_REQUEST_CODE)
        dialog.setTargetFragment(this, RESET_PROGRESSIONS_REQUEST_CODE)
        val fm = fragmentManager
        if (fm != null) {
            dialog.show(fm, "SimpleDialogFragment")
        }
    }

    private fun showSyncContentConfirmDialog() {
        // Reuses the profiling-edit warning texts. A confirmation reaches the presenter through
        // SYNC_CONTENT_REQUEST_CODE.
        val dialog = SimpleDialogFragment.newInstance(
            getLabel(R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
            getLabel(R.string.profileUserScreen_profiling_infos_edit_warning_popup_message),
            getLabel(R.string.profileUserScreen_profiling_infos_edit_warning_popup_validate_button),
            getLabel(R.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button),
            SYNC_CONTENT_REQUEST_CODE)
        dialog.setTargetFragment(this, SYNC_CONTENT_REQUEST_CODE)
        val fm = fragmentManager
        if (fm != null) {
            dialog.show(fm, "SimpleDialogFragment")
        }
    }

    override fun displayDeleteAccountWarningDialog() {
        // Confirmation dialog built with a keyword label. The typed value goes to the presenter
        // unchanged, which decides whether it matches.
        val fragment = EditValueDialogFragment.newInstanceForConfirmation(
            getLabel(R.string.menuScreen_deleteaccount_title),
            getLabel(R.string.menuScreen_deleteaccount_alert_message),
            getLabel(R.string.menuScreen_deleteaccount_alert_confirm),
            getLabel(R.string.menuScreen_deleteaccount_alert_keyword_confirm))

        fragment.setListener(object: EditValueDialogFragmentListener {
            override fun onValueValidated(value: String) {
                presenter?.onDeleteAccountConfirmed(value)
            }

            override fun onCanceled() {
                // Do nothing
            }
        })
        // Shown in the parent fragment manager, unlike the yes/no dialogs that use fragmentManager
        // with a target fragment.
        fragment.show(parentFragmentManager, "dialog-delete")
    }

    override fun hideSupportButton() {
        binding.cardSupport.visibility = View.GONE
    }

    override fun hideEditUser() {
        binding.userProfileInfosNameContainer.setOnClickListener(null)
        // Removing the listener makes the name header no longer tappable, and the edit icon is
        // hidden to match.
        binding.iconEdit.visibility = View.GONE
    }

    override fun launchFAQPage(faqUrl: String?) {
        // The FAQ URL is passed on as given, including null.
        WebviewFullScreenActivity.startForSupport(requireContext(), faqUrl, getLabel(R.string.common_alert_support_text))
    }

    /**
     * An empty message falls back to the OK label as the text. Closing the dialog tells the
     * presenter that the deletion success was acknowledged.
     */
    override fun displayDeleteAccountConfirmation(deleteAccountConfirmationMessage: String) {
        try {
            BigDialogFragment.newInstanceSimple(
                null,
                if (deleteAccountConfirmationMessage.isNullOrEmpty()) getLabel(R.string.common_alert_OkButton_text) else deleteAccountConfirmationMessage,
                getLabel(R.string.common_alert_OkButton_text))
                .apply {
                    setDismissListener { presenter?.onDeleteAccountSuccessClosed() }
                    show(childFragmentManager, "confirm-dialog")
                }
        } catch (e: Exception) {
            // Any failure while building or showing the dialog is logged, so the
            // onDeleteAccountSuccessClosed step never runs in that case.
            Timber.e("Error displaying delete account confirm")
        }
    }

    /**
     * Error text comes from ErrorUtils for the given error. The dialog is shown in the child
     * fragment manager.
     */
    override fun displayError(error: Error) {
        try {
            BigDialogFragment.newInstanceSimple(
                getLabel(R.string.common_errorView_title_text),
                ErrorUtils.getErrorMessage(context, error),
                getLabel(R.string.common_alert_OkButton_text))
                .show(childFragmentManager, "error-dialog")
        } catch (e: Exception) {
            Timber.e("Error displaying delete account error")
        }
    }

    override fun displayTrophyAndChallengeButton(trophiesAvailable: Boolean, challengesAvailable: Boolean) {
        // The guideline is moved to the middle each time this runs, splitting the row in two.
        binding.guidelineVertical.setGuidelinePercent(0.5f)
        // The title follows which features are available. If neither is available, the button
        // still becomes visible with its previous title.
        if (trophiesAvailable && challengesAvailable) {
            binding.btnTrophyTitle.text = getLabel(R.string.trophiesAndChallenges_title)
        } else if (trophiesAvailable) {
            binding.btnTrophyTitle.text = getLabel(R.string.trophyList_title)
        } else if (challengesAvailable) {
            binding.btnTrophyTitle.text = getLabel(R.string.challengeList_title)
        }
        binding.btnTrophy.visibility = View.VISIBLE
        binding.btnTrophy.setOnClickListener { presenter?.onTrophyAndChallengeButtonClicked() }
    }

    override fun launchTrophyListPage() {
        val intent = TrophiesAndChallengesActivity.getStartingIntent(requireContext())
        startActivity(intent)
    }

    override fun launchChampionshipPage() {
        val intent = MainActivity.getHomeStartingIntentToTab(requireContext(), ContentType.CHAMPIONSHIP)
        startActivity(intent)
        activity?.finish()
    }

    /**
     * Shows the favorites entry. The NEW tag and its bouncing icon animation follow
     * displayNewIndicator.
     */
    override fun displayFavoritesButton(displayNewIndicator: Boolean) {
        binding.groupFavorite.apply {
            setOnClickListener {
                presenter?.onFavoriteButtonClicked()
            }
            visibility = View.VISIBLE
        }
        binding.txtNewTag.visibility = if (!displayNewIndicator) View.GONE else View.VISIBLE
        if (displayNewIndicator) {
            // The previous animator is cancelled before a new one starts, so repeated loads don't
            // stack loops.
            animatorFavorite?.cancel()
            animateFavoriteIcon()
        } else {
            animatorFavorite?.cancel()
        }
    }

    /**
     * Loops by calling itself again from onAnimationEnd while txtNewTag is visible. Once the tag
     * is hidden, the next end stops the loop. The try also catches the binding getter throwing if
     * a cycle ends after the view is destroyed.
     */
    private fun animateFavoriteIcon() {
        try {
            if (binding.txtNewTag.visibility == View.VISIBLE) {
                animatorFavorite = AnimateUtils.createPopAnimation(binding.iconFavorite, 1.2f, object : AnimatorListener() {
                    override fun onAnimationEnd(animator: Animator) {
                        animateFavoriteIcon()
                    }
                })
                animatorFavorite?.interpolator = BounceInterpolator()
                // Each bounce cycle lasts 600 ms.
                animatorFavorite?.duration = 600
                animatorFavorite?.start()
            }
        } catch (e: Exception) {
            Timber.e("Error animating")
        }
    }

    override fun launchFavoritesPage() {
        // Favorites open in the generic fragment host activity, identified only by the title
        // label.
        startActivity(SimpleFragmentActivity.getStartingIntent(requireContext(),
            getLabel(R.string.favoritesScreen_navBar_title)))
    }

    override fun displayDeleteAccountButton() {
        // The leading icon is sized to 28dp. The arrow is passed as loaded.
        val iconSize = UIUtils.dpToPx(requireContext(), 28)
        val errorIcon = ContextCompat.getDrawable(requireContext(), R.drawable.img_error)
        errorIcon?.setBounds(0, 0, iconSize, iconSize)
        val arrorRightIcon = ContextCompat.getDrawable(requireContext(), com.jaldevan.balthazar.android.R.drawable.ic_arrow_right)
        TextViewCompat.setCompoundDrawablesRelative(binding.cardDeleteAccount, errorIcon, null, arrorRightIcon, null)
        binding.cardDeleteAccount.setOnClickListener {
            presenter?.onDeleteAccountClicked()
        }
        binding.cardDeleteAccount.visibility = View.VISIBLE
    }

    private fun launchSettingsPage() {
        startActivity(SimpleFragmentActivity.getStartingIntent(requireContext(),
            getLabel(R.string.settings_title)))
    }

    /**
     * Reuses cardDeleteAccount with a new text, theme-tinted icons and a tap that opens the
     * data-deletion dialog. Whichever of this method and displayDeleteAccountButton runs last sets
     * the card's click.
     */
    override fun displayDeleteUserDataButton(emailPreviouslySubmitted: String) {
        val iconSize = UIUtils.dpToPx(requireContext(), 28)
        val warningIcon = ContextCompat.getDrawable(requireContext(), R.drawable.img_error)
        warningIcon?.setBounds(0, 0, iconSize, iconSize)
        val arrowRightIcon = ContextCompat.getDrawable(requireContext(), com.jaldevan.balthazar.android.R.drawable.ic_arrow_right)

        val arrowTintColorList = AppThemeManager.getMainColorStateList()

        TextViewCompat.setCompoundDrawablesRelative(binding.cardDeleteAccount, warningIcon, null, arrowRightIcon, null)
        TextViewCompat.setCompoundDrawableTintList(binding.cardDeleteAccount, arrowTintColorList)
        binding.cardDeleteAccount.text = getLabel(R.string.menuScreen_deleteuserdata_title)
        binding.cardDeleteAccount.setOnClickListener { displayDeleteUserDataDialog(emailPreviouslySubmitted) }
        binding.cardDeleteAccount.visibility = View.VISIBLE
    }

    private fun displayDeleteUserDataDialog(emailPreviouslySubmitted: String?) {
        // The message variant depends on whether an email was submitted before. That email is also
        // passed to the dialog as its initial value.
        val message = if (emailPreviouslySubmitted.isNullOrEmpty()) getLabel(R.string.menuScreen_deleteaccount_alert_message_withoutemail)
            else getLabel(R.string.menuScreen_deleteaccount_alert_message_withemail)

        val requestTitle = getLabel(R.string.menuScreen_deleteuserdata_title)

        val fragment = EditValueDialogFragment.newInstance(
            null, message, emailPreviouslySubmitted,
            false, true, requestTitle, false)

        fragment.setListener(object: EditValueDialogFragmentListener {
            override fun onValueValidated(value: String) {
                presenter?.onDeleteUserDataValidated(value)
            }

            override fun onCanceled() {
                // Do nothing
            }
        })
        // Kept so displayDeleteUserDataConfirmation can close this dialog once the request
        // succeeds.
        deleteDialog = fragment
        deleteDialog?.show(parentFragmentManager, "EditValueDialogFragment")
    }

    /**
     * An empty message falls back to the OK label. Closing the confirmation also dismisses the
     * pending delete-user-data dialog, allowing state loss so it works after state is saved.
     */
    override fun displayDeleteUserDataConfirmation(message: String) {
        try {
            BigDialogFragment.newInstanceSimple(
                null,
                message.ifEmpty { getLabel(R.string.common_alert_OkButton_text) },
                getLabel(R.string.common_alert_OkButton_text))
                .apply {
                    setDismissListener { deleteDialog?.dismissAllowingStateLoss() }
                    show(childFragmentManager, "confirm-dialog")
                }
        } catch (e: Exception) {
            // A failure is only logged, and the delete dialog then stays open.
            Timber.e("Error displaying delete user data confirm")
        }
    }

    override fun displayChampionshipNoDivisionYet() {
        // Do nothing
    }

    override fun displayMemberDivisionView(divisionName: String, divisionIconMediaId: String, secondsLeft: Long) {
        // Do nothing
    }

}
