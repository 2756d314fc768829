/*
 * Shows the account screen as a Compose view inside a fragment, with a toolbar title taken from
 * the fragment arguments or a default label. The view model is subscribed to common observers once
 * in onCreate and reloaded on every resume.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.jaldevan.R

class MyAccountFragment : BaseMvvmMainFragment() {
    private val viewModel: MyAccountViewModel by viewModels { LoginViewModelsFactory(context) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The toolbar is set only when activityListener is non-null; without an "EXTRA_TITLE"
        // argument, such as when the fragment is built directly, the default label is used.
        activityListener?.let {
            it.setupToolbar(
                arguments?.getString("EXTRA_TITLE") ?: getLabel(R.string.profileUserScreen_title_text),
                true
            )
        }
        return ComposeView(requireContext()).apply {
            init {
                MyAccountScreen(viewModel)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in onCreate also refreshes the screen when the user returns
        // to it.
        viewModel.loadData()
    }



    companion object {
        fun newInstance(
            title: String
        ): MyAccountFragment {
            // The title is stored under the same "EXTRA_TITLE" key that onCreateView reads, so the
            // two strings must match.
            return MyAccountFragment().apply {
                arguments = Bundle().apply {
                    putString("EXTRA_TITLE", title)
                }
            }
        }

    }
}
