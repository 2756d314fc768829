/*
 * Shows a no-content error screen with a support-contact button, a retry button and, only when
 * created with the refresh flag, a profiling button. Each click goes to the presenter. The
 * presenter answers by calling openEmailForSupport, launchProfileRefreshAllScreen or
 * relaunchMainActivity on this fragment. The presenter is built with the synchronization service
 * taken from ServiceProvider. As in the other error screen, the binding is valid only between
 * onCreateView and onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError.noContent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.FragmentErrorNoAppContentBinding
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import timber.log.Timber

class BookNoContentErrorFragment : BaseMvpMainFragment<BookNoContentErrorMvp.IPresenter>(), BookNoContentErrorMvp.IView {

    private var _binding : FragmentErrorNoAppContentBinding? = null
    /**
     * Throws NullPointerException if read after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentErrorNoAppContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar("", false)

        // The drawable comes from the app's own R class, while the texts below use the
        // com.jaldevan.jaldevan R strings.
        binding.mainSynchronizationErrorview.setErrorIcon(R.drawable.sad)
        binding.mainSynchronizationErrorview.setErrorText(getLabel(com.jaldevan.jaldevan.R.string.courseAndQuizDisciplineListScreen_no_content_error_details))
        // This overload also sets the button label. The listener is an anonymous object rather
        // than the fragment, so support clicks reach the presenter directly.
        binding.mainSynchronizationErrorview.setErrorButtonListener(
            getLabel(com.jaldevan.jaldevan.R.string.courseAndQuizDisciplineListScreen_no_content_error_contactButton_text),
            object : ErrorView.ErrorButtonListener {
                override fun onErrorButtonClicked() {
                    presenter?.onSupportEmailButtonClicked()
                }
            })

        // A missing key reads as false. When the flag is false, the profiling button keeps the
        // visibility from its layout and gets no click listener.
        if(arguments != null && requireArguments().getBoolean(EXTRA_WITH_REFRESH_PROFILING, false)){
            binding.btnProfiling.visibility = View.VISIBLE
            binding.btnProfiling.setOnClickListener {
                presenter?.onProfilingButtonClicked()
            }
        }

        binding.btnRetry.setOnClickListener {
            presenter?.onRetryButtonClicked()
        }
    }

    override fun createPresenter(): BookNoContentErrorMvp.IPresenter {
        // The `as` cast throws ClassCastException if the SYNCHRONIZATION entry is not a
        // SynchronizationService.
        return BookNoContentErrorPresenter(appSynchronizationService = ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService)
    }

    override fun openEmailForSupport() {
        // Any exception from building or starting the email intent, such as no app handling it, is
        // logged and swallowed, so the screen stays in place.
        try{
            startActivity(IntentUtils.createEmailEmptyContentSupportIntent(requireContext(), ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager))
        }catch (e: Exception){
            Timber.e("Could not open email app")
        }
    }

    override fun launchProfileRefreshAllScreen() {
        startActivity(LoginActivity.getForceRefreshProfilingStartingIntent(context))
    }

    override fun relaunchMainActivity() {
        // Reached only through retry, after the presenter has invalidated the last
        // synchronization.
        startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(context))
    }

    companion object {

        private const val EXTRA_WITH_REFRESH_PROFILING = "EXTRA_WITH_REFRESH_PROFILING"

        /**
         * The flag is the only argument, and it decides in onViewCreated whether the profiling
         * button is shown.
         */
        fun newInstance(withRefreshProfiling: Boolean): BookNoContentErrorFragment {
            val args = Bundle()
            val fragment = BookNoContentErrorFragment()
            args.putBoolean(EXTRA_WITH_REFRESH_PROFILING, withRefreshProfiling)
            fragment.arguments = args
            return fragment
        }
    }
}
