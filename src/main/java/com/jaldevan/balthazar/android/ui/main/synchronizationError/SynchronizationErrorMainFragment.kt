/*
 * Shows the synchronization error screen: the message passed to newInstance, a retry button and a
 * logout link. newInstance stores the message in the arguments, and onViewCreated reads it back
 * and picks the text to show. A retry click goes from the error view to this fragment, then to the
 * presenter. The presenter calls retrySynchronization here, which hands it to activityListener.
 * The binding exists only between onCreateView and onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.databinding.FragmentMainSynchronizationErrorBinding
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.main.IMainActivity
import com.jaldevan.jaldevan.R

class SynchronizationErrorMainFragment: BaseMvpMainFragment<SynchronizationErrorMvp.IPresenter>(), SynchronizationErrorMvp.IView, ErrorView.ErrorButtonListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no reference to a
     * view hierarchy that has been destroyed.
     */
    private var _binding : FragmentMainSynchronizationErrorBinding? = null
    /**
     * Throws NullPointerException if read outside the onCreateView to onDestroyView window, for
     * example from a click that arrives late.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentMainSynchronizationErrorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the base class can still reach the views while it tears down.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar("", false)

        var synchroErrorMessage: String? = null

        // Arguments are null only when the fragment was built without newInstance. The message
        // then stays null and the default synchronization text is used. The same happens for
        // newInstance(null) or newInstance("").
        if(arguments != null){
            synchroErrorMessage = requireArguments().getString(EXTRA_ERROR)
        }

        // The generic webservice error is replaced by the synchronization-specific message
        if(!synchroErrorMessage.isNullOrEmpty() && synchroErrorMessage != getLabel(R.string.common_webserviceError_text)){
            binding.mainSynchronizationErrorview.setErrorText(synchroErrorMessage)
        }else{
            binding.mainSynchronizationErrorview.setErrorText(getLabel(R.string.synchronizationScreen_error_text))
        }
        // The fragment listens to the error button itself, so retry goes through the presenter
        // instead of straight to the activity.
        binding.mainSynchronizationErrorview.setErrorButtonListener(this)

        binding.mainSynchronizationLogoutTextview.setOnClickListener {
            activityListener?.onLogoutButtonClicked()
        }
    }

    override fun createPresenter(): SynchronizationErrorMvp.IPresenter {
        return SynchronizationErrorPresenter()
    }

    /**
     * If no presenter is attached, the safe call drops the click.
     */
    override fun onErrorButtonClicked() {
        presenter?.onRetryButtonClicked()
    }

    override fun retrySynchronization() {
        activityListener?.retrySynchronization()
    }

    companion object {

        private const val EXTRA_ERROR = "EXTRA_ERROR"

        /**
         * A null errorMessage is stored as-is and makes onViewCreated fall back to the default
         * text.
         */
        fun newInstance(errorMessage: String?): SynchronizationErrorMainFragment {
            val fragment = SynchronizationErrorMainFragment()
            val args = Bundle()
            args.putString(EXTRA_ERROR, errorMessage)
            fragment.arguments = args
            return fragment
        }
    }


}
