package com.jaldevan.balthazar.android.ui.main.practice.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.main.practice.PracticeViewModelsFactory

class PracticeListFragment : BaseMvvmMainFragment(), IContentScreen {

    /**
     * The factory is passed on each access, but the model is kept across configuration changes.
     */
    private val viewModel: PracticeListViewModel by viewModels { PracticeViewModelsFactory() }

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * A null category is stored as-is; onResume then skips loading.
         */
        fun newInstance(parentCategory: Category?): PracticeListFragment {
            return PracticeListFragment().apply {
                arguments = Bundle()
                    .apply {
                        putParcelable(EXTRA_CATEGORY, parentCategory)
                    }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate so the shared observers are attached once per fragment, not once
        // per view.
        subscribeCommonObservers(viewModel)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(requireContext()).apply {
            init { PracticeListScreen(viewModel) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Data reloads on every resume, not once in onCreate, so the list is refreshed after
        // returning from another screen. A missing or null category argument loads nothing.
        arguments?.getParcelable<Category>(EXTRA_CATEGORY)?.let {
            viewModel.loadData(it)
        }
    }
}
