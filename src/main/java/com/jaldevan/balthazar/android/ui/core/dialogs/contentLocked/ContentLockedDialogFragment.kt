/*
 * Shows a full-screen dialog saying a piece of content is locked, and offers to subscribe, share,
 * or email an invitation to a parent. Callers go through display, which packs the arguments in
 * newInstance. onCreateView reads them back and either jumps straight to the paywall or inflates a
 * layout that hosts a Compose UI fed by two view models. A global layout listener measures the
 * keyboard into bottomPadding; it is added in onViewCreated and removed in dismiss. Between
 * onStart and onStop the fragment is registered on EventBus, so a subscription-change event can
 * restart the main activity.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.DialogsViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.dpToPx
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent.ChildSendEmailToParentViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class ContentLockedDialogFragment : BaseMvvmDialogFragment() {

    /**
     * Both view models come from the same factory and are scoped to this fragment; the second one
     * handles checking and posting the parent email.
     */
    private val viewModel by viewModels<ContentLockedDialogViewModel> { DialogsViewModelsFactory() }
    private val emailViewModel by viewModels<ChildSendEmailToParentViewModel> { DialogsViewModelsFactory() }

    /**
     * Set in onCreateView from the arguments. It stays null if the key is missing or the value is
     * not a ContentType; isEmbeddedDialog then returns true.
     */
    private var contentType: ContentType? = null
    /**
     * Bottom padding in pixels, read by ContentLockedComposeView. Writing it from the layout
     * listener recomposes the UI.
     */
    private val bottomPadding = mutableStateOf(0)
    /**
     * Runs on every global layout pass. It estimates the keyboard height as the root view height
     * minus the visible frame height, e.g. 2000 - 1200 = 800. Any result at or below the medium
     * padding (including a negative one when view is null) is raised to that padding.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val rect = Rect()
        activity?.window?.decorView?.getWindowVisibleDisplayFrame(rect)
        val keyboardHeight = (view?.rootView?.height ?: 0) - rect.height()
        val paddingValueDp = dpToPx(context, paddingMedium.value)
        val value = if (keyboardHeight <= paddingValueDp) {
            paddingValueDp
        } else {
            keyboardHeight
        }
        bottomPadding.value = value
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // These keys are the ones written by newInstance; the other three values may be null.
        contentType = arguments?.getSerializable(EXTRA_CONTENT_TYPE) as? ContentType
        val productVendorId = arguments?.getString(EXTRA_PRODUCT_VENDOR_ID)
        val fromContentId = arguments?.getString(EXTRA_FROM_CONTENT_ID)
        val forLockedContentValue = arguments?.getString(EXTRA_FOR_LOCKED_CONTENT_VALUE)

        // In bypass mode no dialog UI is built: the user goes to the paywall with the same
        // arguments. Returning null means onViewCreated never runs, so the layout listener is not
        // added. The overridden dismiss still applies, so the host activity may finish.
        if (viewModel.shouldByPassContentLockedPopin()) {
            navigateTo(
                destination = NavigableDestination.NomadPlusPaywallForLockScreen(
                    forProductVendorId = productVendorId,
                    fromContentId = fromContentId,
                    fromContentType = contentType,
                    forLockedContentValue = forLockedContentValue
                )
            )
            dismiss()
            return null
        }

        // The app event is initialised and tracked only when a content type was supplied.
        contentType?.let {
            viewModel.initializeAppEvent(it, productVendorId, fromContentId)
            viewModel.trackEventStarted()
        }

        // Inflated with a null parent, which the InflateParams suppression covers; if activity is
        // null, view stays null and null is returned.
        val view: View? = activity?.layoutInflater?.inflate(R.layout.dialog_content_locked_fullscreen, null)
        view?.let {
            it.findViewById<ComposeView>(R.id.content_locked_compose_view)?.run {
                // Ties the composition's disposal to the destruction of the view tree lifecycle,
                // so it is released with the dialog's view.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    AppTheme {
                        // onSubscribe does two things: it starts the view model's subscription
                        // flow, bound to the activity lifecycle and skipped if there is no
                        // activity, and it also navigates to the paywall. onInviteParent sends the
                        // source location "aiChapterContent" when either the content type is
                        // AI_CHAPTERS or the locked value equals its apiValue, and "content"
                        // otherwise. Its local contentType is that string and shadows the field.
                        ContentLockedComposeView(
                            displayInviteParent = viewModel.displayInviteParents,
                            forContentType = contentType,
                            forLockedContentValue = forLockedContentValue,
                            postParentEmailState = emailViewModel.postParentEmailState,
                            bottomPadding = bottomPadding,
                            emailValidState = emailViewModel.emailValidState,
                            onDismiss = {
                                dismiss()
                            },
                            onShare = { sharedMessage ->
                                viewModel.onShareClicked(sharedMessage)
                            },
                            onSubscribe = {
                                activity?.let { activity ->
                                    viewModel.launchSubscriptionPage(
                                        lifecycleOwner = activity,
                                        contentType = contentType,
                                        fromContentId = fromContentId,
                                        productVendorId = productVendorId,
                                    )
                                }
                                navigateTo(
                                    destination = NavigableDestination.NomadPlusPaywallForLockScreen(
                                        forProductVendorId = productVendorId,
                                        fromContentId = fromContentId,
                                        fromContentType = contentType,
                                        forLockedContentValue = forLockedContentValue
                                    )
                                )
                            },
                            onInviteParent = { childEmail ->
                                viewModel.trackEventSentParent()
                                val contentType =
                                    if (contentType == ContentType.AI_CHAPTERS || ContentType.AI_CHAPTERS.apiValue() == forLockedContentValue) {
                                        "aiChapterContent"
                                    } else {
                                        "content"
                                    }
                                emailViewModel.onValidateButtonClicked(
                                    email = childEmail,
                                    forTemplateSolo = true,
                                    withSourceLocation = contentType
                                )
                            },
                            checkEmail = { email, isEnabled ->
                                emailViewModel.checkEmail(email, isEnabled)
                            },
                            onShareParentOpened = {
                                viewModel.trackEventOpenSendParent()
                            }
                        )
                    }
                }
            }
        }

        //handle response to API post invitation
        emailViewModel.postParentEmailState.observe(this) { response ->
            when (response) {
                is RemoteDataState.Failure -> displayInviteError(response.error)
                is RemoteDataState.Success -> displayConfirmationSuccess()
                else -> Unit
            }
        }
        // The postParentEmailState observer above uses this fragment as its lifecycle owner and
        // routes Failure and Success to the two display helpers. Other states are ignored.
        subscribeCommonObservers(viewModel)
        return view
    }

    /**
     * Called when posting the parent email fails. It shows an error dialog as a child of this
     * dialog, leaving this dialog open.
     */
    private fun displayInviteError(error: Error?) {
        // Any exception while building or showing the error dialog is logged and swallowed, so the
        // user then sees no error.
        @Suppress("TooGenericExceptionCaught")
        try {
            val dialog = BigDialogFragment.newInstanceSimple(
                title = getLabel(com.jaldevan.jaldevan.R.string.common_errorView_title_text),
                message = ErrorUtils.getErrorMessage(context, error),
                confirmButtonText = getLabel(com.jaldevan.jaldevan.R.string.common_alert_OkButton_text),
            )
            dialog.show(childFragmentManager, "error-dialog")
        } catch (e: Exception) {
            Timber.e("Error displaying error dialog")
        }
    }

    /**
     * Called when the email post succeeds. It shows a title-less confirmation dialog.
     */
    private fun displayConfirmationSuccess() {
        val dialog = BigDialogFragment.newInstanceSimple(
            title = null,
            message = getLabel(com.jaldevan.balthazar.android.ui.core.R.string.family_childParentInvitation_validation),
            confirmButtonText = getLabel(com.jaldevan.jaldevan.R.string.common_alert_OkButton_text),
        )
        // Set before show, so closing the confirmation also closes this dialog through the
        // overridden dismiss, which may finish the activity.
        dialog.setDismissListener { dismiss() }
        @Suppress("TooGenericExceptionCaught")
        try {
            dialog.show(childFragmentManager, "confirm-dialog")
        } catch (e: Exception) {
            Timber.e("Error displaying confirmation dialog")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener goes on the root view's observer, the same one dismiss removes it from.
        view.rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun dismiss() {
        // Removed first so keyboard measurement stops before the dialog or activity goes away.
        view?.rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        // getBoolean defaults to true when the key is absent. If arguments is null, the safe call
        // yields null, the comparison gives false, and only the dialog is dismissed.
        val finishCurrentPage = arguments?.getBoolean(EXTRA_FINISH_CURRENT_PAGE_ON_CLOSE, true) == true
        // Example: contentType CHALLENGE is not embedded, so only the dialog closes whatever the
        // flag says. A type outside the four listed with the flag true finishes the host activity.
        if (isEmbeddedDialog() && finishCurrentPage) {
            activity?.finish()
        } else {
            dismissAllowingStateLoss()
        }
    }

    /**
     * True for every content type other than these four, and for null.
     */
    private fun isEmbeddedDialog() = ContentType.ADAPTIVE != contentType
            && ContentType.CHALLENGE != contentType
            && ContentType.ADVENTURE != contentType
            && ContentType.EXERCISE_RETRY != contentType

    override fun onStart() {
        super.onStart()
        // The guard keeps the registration single: EventBus rejects registering the same
        // subscriber twice, and onStart can run many times.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Stretches the dialog window to full screen and makes both the decor view and the window
        // background transparent, so only the inflated layout's own drawing shows.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart, so events are received only while the dialog is
        // started.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, where starting an activity and dismissing must happen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNomadPlusSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent?) {
        // Only TRUE triggers a restart; FALSE, any other state, and a null event are ignored.
        if (event?.subscribed == BooleanThreeState.TRUE) {
            launchNewMainActivity()
        }
    }

    /**
     * Starts the home screen as a new navigation, finishes the host activity, and dismisses this
     * dialog allowing state loss. The generic dismiss is not used, so the layout listener is not
     * removed here.
     */
    private fun launchNewMainActivity() {
        startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(requireContext()))
        activity?.finish()
        dismissAllowingStateLoss()
    }

    companion object {
        private const val EXTRA_CONTENT_TYPE = "EXTRA_CONTENT_TYPE"
        private const val EXTRA_PRODUCT_VENDOR_ID = "EXTRA_PRODUCT_VENDOR_ID"
        private const val EXTRA_FROM_CONTENT_ID = "EXTRA_FROM_CONTENT_ID"
        private const val EXTRA_FOR_LOCKED_CONTENT_VALUE = "EXTRA_FOR_LOCKED_CONTENT_VALUE"
        private const val EXTRA_FINISH_CURRENT_PAGE_ON_CLOSE = "EXTRA_FINISH_CURRENT_PAGE_ON_CLOSE"

        internal fun display(
            fragmentManager: FragmentManager,
            contentType: ContentType,
            productVendorId: String?,
            fromContentId: String?,
            forLockedContentValue: String? = null,
            finishCurrentPageOnClose: Boolean = true,
        ) {
            // The lookup uses the same tag as show below, so a dialog already attached to this
            // manager blocks a second one.
            if (fragmentManager.findFragmentByTag("ContentLockedDialogFragment") == null) {
                @Suppress("TooGenericExceptionCaught")
                try {
                    // A failure to show is logged and swallowed; the caller gets no signal.
                    newInstance(
                        contentType = contentType,
                        productVendorId = productVendorId,
                        fromContentId = fromContentId,
                        forLockedContentValue = forLockedContentValue,
                        finishCurrentPageOnClose = finishCurrentPageOnClose
                    ).show(fragmentManager, "ContentLockedDialogFragment")
                } catch (e: Exception) {
                    Timber.e("Error displaying Adaptive locked dialog")
                }
            }
        }

        private fun newInstance(
            contentType: ContentType,
            productVendorId: String?,
            fromContentId: String?,
            forLockedContentValue: String? = null,
            finishCurrentPageOnClose: Boolean = true,
        ): ContentLockedDialogFragment {
            // A fresh instance with every value in the arguments bundle, which onCreateView and
            // dismiss read back.
            val fragment = ContentLockedDialogFragment()
            val args = Bundle().apply {
                putSerializable(EXTRA_CONTENT_TYPE, contentType)
                putString(EXTRA_PRODUCT_VENDOR_ID, productVendorId)
                putString(EXTRA_FROM_CONTENT_ID, fromContentId)
                putString(EXTRA_FOR_LOCKED_CONTENT_VALUE, forLockedContentValue)
                putBoolean(EXTRA_FINISH_CURRENT_PAGE_ON_CLOSE, finishCurrentPageOnClose)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
