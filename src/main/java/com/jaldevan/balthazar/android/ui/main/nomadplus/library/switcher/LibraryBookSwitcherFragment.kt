package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.LibraryViewModelsFactory

class LibraryBookSwitcherFragment : BaseMvvmFragment() {

    companion object {
        private const val EXTRA_DISPLAY_MODE = "EXTRA_DISPLAY_MODE"
        fun newInstance() = LibraryBookSwitcherFragment()

        fun newInstanceForDisplayMode(displayMode: LibraryBookSwitcherMode): LibraryBookSwitcherFragment {
            val argsBundle = Bundle()
            // The mode is stored in the arguments bundle rather than a field so it survives the
            // fragment being recreated by the system.
            argsBundle.putSerializable(EXTRA_DISPLAY_MODE, displayMode)
            val fragment = LibraryBookSwitcherFragment()
            fragment.arguments = argsBundle
            return fragment
        }
    }

    /**
     * The view model is scoped to this fragment and built by LibraryViewModelsFactory; every
     * recomposition shares the same instance.
     */
    private val viewModel: LibraryBookSwitcherViewModel by viewModels { LibraryViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are subscribed in onCreate, once per fragment instance, rather than per
        // created view.
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return ComposeView(requireContext()).apply {
            init {
                // A missing or unrecognised argument falls back to NORMAL, so newInstance() and
                // newInstanceForDisplayMode(NORMAL) render the same layout.
                val displayMode: LibraryBookSwitcherMode = arguments?.getSerializable(EXTRA_DISPLAY_MODE)
                        as? LibraryBookSwitcherMode ?: LibraryBookSwitcherMode.NORMAL

                LibraryBookSwitcherLayout(viewModel = viewModel, displayMode = displayMode, isBookSwitcher = true)
            }
        }
    }
}
