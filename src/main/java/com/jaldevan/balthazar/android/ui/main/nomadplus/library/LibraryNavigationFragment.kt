package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle

class LibraryNavigationFragment : BaseMvvmMainFragment() {

    companion object {

        /**
         * Leaves the shared session bundle untouched, so onStart loads the root box only if no
         * LibraryBox is still held there.
         */
        fun newInstanceForLibraryRootBox(): LibraryNavigationFragment {
            val args = Bundle()
            val fragment = LibraryNavigationFragment()
            fragment.arguments = args
            return fragment
        }

        fun newInstanceForLibraryBox(libraryBox: LibraryBox): LibraryNavigationFragment {
            val args = Bundle()
            // The box is handed over through the shared session bundle, not the arguments
            SharedSessionBundle.tempData = libraryBox
            val fragment = LibraryNavigationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val viewModel: LibraryNavigationViewModel by viewModels { LibraryViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance here rather than per view.
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            init {
                LibraryScreen(viewModel)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // tempData is read again on every start, so whatever LibraryBox is left there decides
        // which box loads, and anything else falls back to the root box.
        val tempData = SharedSessionBundle.tempData
        if (tempData is LibraryBox) {
            // A box whose type is exactly "shelf" goes through the shelf loader; any other type,
            // including null, uses the regular box load.
            if ("shelf" == tempData.type) {
                viewModel.loadShelfLibraryBox(tempData)
            } else {
                viewModel.loadLibraryBox(tempData)
            }
        } else {
            viewModel.loadRootBox()
        }
    }

}
