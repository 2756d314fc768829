package com.jaldevan.balthazar.android.ui.main.coaching

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentHomeHybridBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListFragmentListener
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragment
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragmentListener

class HomeHybridFragment : BaseMvvmMainFragment(), DisciplineListFragmentListener {
    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        fun newInstance(title: String): Fragment {
            val fragment = HomeHybridFragment()
            val args = Bundle()
            args.putString(EXTRA_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }

    private val viewModel: HomeViewModel by viewModels { CoachingViewModelsFactory() }
    private var _binding: FragmentHomeHybridBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentHomeHybridBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than per view, so the common observers are subscribed once
        // for the fragment's lifetime.
        subscribeCommonObservers(this.viewModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no title argument the toolbar gets an empty string rather than failing.
        setupToolbar(arguments?.getString(EXTRA_TITLE) ?: "", false, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment, which can outlive its view, does not hold the
        // destroyed hierarchy.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Number of trophies shown: 7 on tablet, 5 on phone
        val isTabletMode = TabletUtils.isTablet(requireContext())
        val numberOfTrophies = if (isTabletMode) 7 else 5

        // Reloaded on each resume, so the home data reflects changes made on screens opened from
        // here.
        viewModel.loadData(numberOfTrophies, isTabletMode)

        setupTopComposeComponents(numberOfTrophies)
        setupDisplayHomeDiscipline()
        setupBottomComposeComponents()
    }

    private fun setupDisplayHomeDiscipline() {
        try {
            // The child list is added 50 ms later on the main looper, after the current resume
            // pass; every failure, including a commit after the fragment is gone, is swallowed, so
            // the discipline list may simply not appear.
            val handler = Handler()
            handler.postDelayed({
                try {
                    // onResume runs on every return to the screen, so the tag lookup keeps a
                    // second DisciplineListFragment from being added on top of the one already in
                    // the container.
                    if (childFragmentManager.findFragmentByTag("DisciplineListFragment") == null) {
                        val disciplinesFromDisplayHomeFragment = DisciplineListFragment.newInstanceForDisplayHome()
                        childFragmentManager.beginTransaction()
                                .replace(R.id.container_fragment_display_home_discipline, disciplinesFromDisplayHomeFragment, "DisciplineListFragment").commitAllowingStateLoss()
                    }
                } catch (e: Exception) { }
            }, 50)
        } catch (e: Exception) { }
    }

    private fun setupTopComposeComponents(numberOfTrophies: Int) {
        val isTabletMode = TabletUtils.isTablet(requireContext())
        binding.composeViewTop.init(Color.Transparent) {
            TopSection(viewModel,
                {
                    val coachingGoalSheetFragment = CoachingGoalSheetFragment()
                    coachingGoalSheetFragment.listener = object : CoachingGoalSheetFragmentListener {
                        // After the weekly objective is edited in the sheet, only that part of the
                        // home data is reloaded.
                        override fun onObjectiveChanged() {
                            this@HomeHybridFragment.viewModel.reloadCoachingWeeklyObjective()
                        }
                    }
                    // The sheet is shown through the activity's fragment manager, so this throws
                    // if the fragment is attached to a host other than MainActivity.
                    val mainActivity = context as MainActivity?
                    coachingGoalSheetFragment.show(mainActivity?.supportFragmentManager!!, "goal")
                },
                numberOfTrophies,
                isTabletMode
            )
        }
    }

    private fun setupBottomComposeComponents() {
        binding.composeViewBottom.init {
            BottomSection(viewModel)
        }
    }


    override fun onDisciplineOpen(category: Category) {
        // Categories holding deeper groupings open another list level; the rest go straight to
        // their chapters.
        val hasSuperDisciplinesOrDisciplinesOrSectionsOrInterdisciplines = ContentUtils.containsDisciplineOrSuperDisciplinesOrSectionsOrInterdisciplines(
                ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource, category)
        if (hasSuperDisciplinesOrDisciplinesOrSectionsOrInterdisciplines) {
            navigateTo(NavigableDestination.DisciplinesList(category))
        } else {
            navigateTo(NavigableDestination.DisciplineChaptersList(category))
        }
    }

    /**
     * Part of the list listener contract; an empty list needs no reaction here.
     */
    override fun onDisciplinesLoadedNotEmpty() {
        // Nothing to do
    }

}
