/*
 * Shows a library box as a Compose screen. The fragment picks which box to load in onStart and
 * asks LibraryNavigationViewModel to load it, while LibraryScreen draws whichever
 * LibraryNavigationUIState the view model's dataState holds. With no EXTRA_LIBRARY_BOX argument
 * the root box loads; otherwise a box of type "shelf" goes to the shelf loader and any other box
 * to the general loader. Each UI state variant has its own lazy-column screen.
 */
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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn

class LibraryNavigationFragment : BaseMvvmMainFragment() {

    companion object {

        /**
         * Argument key that newInstanceForLibraryBox writes and onStart reads back.
         */
        private const val EXTRA_LIBRARY_BOX = "EXTRA_LIBRARY_BOX"

        /**
         * Leaves the shared session bundle untouched; this fragment holds no box, so onStart
         * loads the root box.
         */
        fun newInstanceForLibraryRootBox(): LibraryNavigationFragment {
            val args = Bundle()
            val fragment = LibraryNavigationFragment()
            fragment.arguments = args
            return fragment
        }

        fun newInstanceForLibraryBox(libraryBox: LibraryBox): LibraryNavigationFragment {
            val args = Bundle()
            // The box is placed in the shared session bundle and kept in the fragment's arguments,
            // so a recreated fragment still loads it
            SharedSessionBundle.tempData = libraryBox
            args.putParcelable(EXTRA_LIBRARY_BOX, libraryBox)
            val fragment = LibraryNavigationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Built by LibraryViewModelsFactory and scoped to this fragment, so each fragment in a
     * navigation stack keeps its own loaded state.
     */
    private val viewModel: LibraryNavigationViewModel by viewModels { LibraryViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribes the common observers once per fragment creation, before any load starts in
        // onStart.
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // There is no XML layout: the ComposeView's content is set through init, and all UI comes
        // from LibraryScreen.
        return ComposeView(requireContext()).apply {
            init {
                LibraryScreen(viewModel)
            }
        }
    }

    /**
     * onStart runs on every return to the foreground, so the box is reloaded each time, not only
     * on first creation.
     */
    override fun onStart() {
        super.onStart()
        // The box held by this fragment decides which box loads, and without one it falls back
        // to the root box.
        val tempData = arguments?.getParcelable<LibraryBox>(EXTRA_LIBRARY_BOX)
        if (tempData is LibraryBox) {
            // Only the exact string "shelf" selects the shelf loader. For example, "Shelf" or a
            // null type goes to loadLibraryBox.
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

@Composable
fun LibraryScreen(
    viewModel: LibraryNavigationViewModel
) {
    // state is null until dataState emits, and the else branch then draws nothing inside the Box.
    val state by viewModel.dataState.observeAsState()
    val context = LocalContext.current

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Binding the value to currentState gives each branch a smart cast, which the delegated
        // state property cannot get.
        when (val currentState = state) {
            is LibraryNavigationUIState.LibraryRootBoxUIData -> {
                LibraryRootBoxScreen(
                    items = currentState.items,
                    rootBox = currentState.rootBox,
                )
            }

            is LibraryNavigationUIState.LibraryBoxItemsUIData -> {
                LibraryBoxContentScreen(
                    items = currentState.items,
                    parentBoxForDisplay = currentState.parentBoxForDisplay
                )
            }

            is LibraryNavigationUIState.LibraryShelfBoxItemsUIData -> {
                LibraryShelfBoxContentScreen(
                    items = (state as LibraryNavigationUIState.LibraryShelfBoxItemsUIData).items
                )
            }

            else -> {}
        }
    }
}

@Composable
private fun LibraryRootBoxScreen(
    items: List<LibraryItem>,
    rootBox: LibraryBox?) {

    // Keyed on items, so the LazyListScope lambda is rebuilt only when the list changes and
    // recompositions with an equal list reuse it.
    val lazyContent = remember(items) {
        val content: LazyListScope.() -> Unit = {
            itemsIndexed(
                items = items,
                key = { index, _ -> "libraryItem-$index" },
            ) { _, item ->
            }
        }
        content
    }

    ScreenContentLazyColumn(
        header = {
        },
        content = lazyContent
    )
}

@Composable
private fun LibraryBoxContentScreen(
    items: List<LibraryItem>,
    parentBoxForDisplay: LibraryBox?
) {

    val lazyContent = remember(items) {
        val content: LazyListScope.() -> Unit = {
            itemsIndexed(
                items = items,
                key = { index, _ -> "libraryItem-$index" },
            ) { _, item ->
            }
        }
        content
    }

    ScreenContentLazyColumn(
        header = {
        },
        content = lazyContent
    )
}

@Composable
private fun LibraryShelfBoxContentScreen(
    items: List<LibraryItem>
) {
    val lazyContent = remember(items) {
        val content: LazyListScope.() -> Unit = {
            itemsIndexed(
                items = items,
                key = { index, _ -> "libraryBox-$index" },
            ) { _, item ->
            }
        }
        content
    }

    // Unlike the other two screens, no header is passed here.
    ScreenContentLazyColumn(
        content = lazyContent
    )
}
