package com.jaldevan.balthazar.android.ui.main.jobs

import android.app.Activity.RESULT_OK
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleHTMLDialogFragment
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactMvvmFragment
import timber.log.Timber

class JobContentFragment : BaseSponsorInfoWithContactMvvmFragment() {
    companion object {
        const val EXTRA_CONTENT = "EXTRA_CONTENT"

        fun newInstance(jobContent: SponsorInfoContent): JobContentFragment {
            return JobContentFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_CONTENT, jobContent)
                }
            }
        }
    }

    private val viewModel: JobContentViewModel by viewModels { MyFutureViewModelsFactory() }

    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * as registerForActivityResult requires.
     */
    private val startQuizActivityForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            val endOfQuizContent = data?.getStringExtra("RESULT_END_OF_QUIZ_CONTENT")
            // A missing extra and an empty string both count as no content, so no popin is
            // scheduled.
            if (endOfQuizContent?.isNotEmpty() == true) {
                // The tag "javaClass" is a literal string, used both to check for an open popin
                // and to show one, so a second quiz result never stacks a second dialog while one
                // is still shown.
                if (activity?.supportFragmentManager?.findFragmentByTag("javaClass") == null) {
                    // Display end of quiz content in a popin after a short delay
                    Handler().postDelayed({
                        // The delayed block may run after the fragment has left its activity; the
                        // forced unwraps then throw, and the catch turns that into a log line
                        // instead of a crash.
                        try {
                            val openExternalWebBrowser = data!!.getBooleanExtra("RESULT_END_OF_QUIZ_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER", false)
                            SimpleHTMLDialogFragment.newInstance(null, endOfQuizContent, openExternalWebBrowser)
                                .show(activity?.supportFragmentManager!!, "javaClass")
                        } catch (e: Exception) {
                            Timber.e("Could not display endOfQuizContent popin")
                        }
                    }, 400)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are bound to the fragment lifecycle in onCreate, so they are attached once per
        // fragment instance, not once per view.
        subscribeSponsorInfoContactObservers(viewModel)
        viewModel.navigationDataState.observe(this) { navigationData ->
            // handle navigation
            navigateToDestination(navigationData)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            init {
                JobContentScreen(
                    content = arguments?.getParcelable(EXTRA_CONTENT),
                    childFragmentManager = childFragmentManager,
                    viewModel = viewModel,
                    changeStatusBarColor = { customColorCode ->
                        // Change status bar color
                        if (this@JobContentFragment.activity is ColorableContext) {
                            (this@JobContentFragment.activity as? JobContentActivity)?.let { activity ->
                                activity.customColorCode = customColorCode
                                try {
                                    this@JobContentFragment.activity?.let { currentActivity ->
                                        // White status bar with dark status bar icons
                                        currentActivity.window?.statusBarColor = Color.WHITE
                                        // The light-status-bar flag gives dark icons, which stay
                                        // readable on the white bar set just above.
                                        activity.window.decorView.systemUiVisibility =
                                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                    }
                                } catch (e: Exception) {
                                    Timber.e("Could not recolor app bar/status bar")
                                }
                            }
                        }
                    },
                    closeActivity = {
                        // Close activity
                        this@JobContentFragment.activity?.finish()
                    },
                    shareContent = { text: String? ->
                        super.onShareSponsorInfoClicked(text.orEmpty())
                    }
                )
            }
        }
    }

    private fun navigateToDestination(destination: NavigableDestination?) {
        // Only a quiz destination with a quizId goes through the result launcher, so its
        // end-of-quiz content can come back here; a quiz without an id falls through to plain
        // navigation.
        if (destination is NavigableDestination.SponsorInfoQuiz && destination.quizId != null) {
            // Special case to open the quiz content page with a quiz activity for result
            openJobQuizPage(destination.quizId!!, destination.sponsorInfoId)
        } else {
            // A null destination from the observer is ignored.
            destination?.let { navigateTo(it) }
        }
    }

    /**
     * The color code is read from the current activity at launch time, so the quiz screen reuses
     * whatever color JobContentScreen last set.
     */
    private fun openJobQuizPage(quiz: String, sponsorinfoId: String?) {
        AppNavigation.getStartingIntentForDestination(
            requireContext(),
            NavigableDestination.SponsorInfoQuiz(
                quizId = quiz,
                sponsorInfoId = sponsorinfoId,
                customColorCode = (activity as? ColorableContext)?.customColorCode
            )
        )?.let { intent ->
            startQuizActivityForResult.launch(intent)
        }
    }

    /**
     * Deliberately empty: a confirmed lead needs no action on this screen.
     */
    override fun onLeadSentConfirmed() {}

}
