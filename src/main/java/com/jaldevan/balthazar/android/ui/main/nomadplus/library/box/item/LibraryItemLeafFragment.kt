package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels

import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.LibraryViewModelsFactory

/**
 *  Fragment to represent a LibraryBook or a LibraryBox
 */

class LibraryItemLeafFragment : BaseMvvmMainFragment() {

    companion object {
        fun newInstanceForLibraryBook(libraryBook: LibraryBook, openAsUndownloadedContent: Boolean = false) = LibraryItemLeafFragment().apply {
            arguments = Bundle().apply {
                putBoolean("EXTRA_OPEN_AS_UNDOWNLOADED_CONTENT", openAsUndownloadedContent)
            }
            // The item is passed through SharedSessionBundle rather than the arguments bundle, so
            // only the undownloaded flag survives fragment recreation.
            SharedSessionBundle.setTempData(libraryBook)
        }

        fun newInstanceForShelfLibraryBox(libraryBox: LibraryBox, openAsUndownloadedContent: Boolean = false) = LibraryItemLeafFragment().apply {
            arguments = Bundle().apply {
                putBoolean("EXTRA_OPEN_AS_UNDOWNLOADED_CONTENT", openAsUndownloadedContent)
            }
            SharedSessionBundle.setTempData(libraryBox)
        }
    }

    private val viewModel by viewModels<LibraryItemLeafViewModel> { LibraryViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            init {
                LibraryItemLeafScreen(
                    viewModel,
                    arguments?.getBoolean("EXTRA_OPEN_AS_UNDOWNLOADED_CONTENT") ?: false
                )
            }
        }

    /**
     * The item is read on every start, not once, so loadData runs again each time the fragment
     * becomes visible, using whatever temp data is current at that moment.
     */
    override fun onStart() {
        super.onStart()

        (SharedSessionBundle.getTempData() as? LibraryItem)?.let {
            viewModel.loadData(it)

            if (it is LibraryBook) {
                setupToolbar(it.title, true)
            }
            else if (it is LibraryBox) {
                setupToolbar(it.title, true)
            }
        }
    }
}
