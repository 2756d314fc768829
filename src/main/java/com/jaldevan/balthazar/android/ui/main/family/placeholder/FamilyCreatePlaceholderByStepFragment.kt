/*
 * Shows a step-by-step creation form in Compose, driven by the view model's formDataState. When
 * the screen first composes it asks the view model to load data, then draws whatever the current
 * state calls for: a loader, a form step, or a loader while the free library picker is opened. The
 * picker's result goes back to the view model as a book id, or as a step back when nothing was
 * chosen. Back presses from the hosting activity reach the view model through handleBackEvent.
 */
package com.jaldevan.balthazar.android.ui.main.family.placeholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.login.profiling.FormByStepDataState
import com.jaldevan.balthazar.android.ui.login.profiling.IProfilingByStepViewModel
import com.jaldevan.balthazar.android.ui.login.profiling.LoadingFirstStepContent
import com.jaldevan.balthazar.android.ui.login.profiling.ProfilingStepContent

class FamilyCreatePlaceholderByStepFragment : BaseMvvmFragment() {

    /**
     * The view model is scoped to this fragment and is built by LoginViewModelsFactory with the
     * fragment's context.
     */
    private val viewModel: FamilyCreatePlaceholderByStepViewModel by viewModels { LoginViewModelsFactory(requireContext()) }

    companion object {
        fun newInstance(): FamilyCreatePlaceholderByStepFragment = FamilyCreatePlaceholderByStepFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the fragment's view is destroyed, not when the
            // fragment is, so a recreated view composes again from scratch.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            init {
                FamilyCreatePlaceholderByStepScreen(viewModel)
            }
        }
    }

    /**
     * This always returns true, so the caller treats every back press as handled, whether it
     * stepped back or finished.
     */
    internal fun handleBackEvent(): Boolean {
        // Steps back inside the flow; on the first step the screen is finished instead
        when (viewModel.goBack()) {
            false -> viewModel.onFinishScreen(false)
            true -> {}
        }
        return true
    }
}

@Composable
fun FamilyCreatePlaceholderByStepScreen(
    viewModel: FamilyCreatePlaceholderByStepViewModel
) {

    viewModel.observeCommonStates()

    // Keyed on Unit, this runs once per composition. A recreated view composes again and so calls
    // loadData again.
    LaunchedEffect(key1 = Unit, block = {
        viewModel.loadData()
    })
    val context = LocalContext.current
    // Returns the selected book id from the free library, or goes back when nothing was picked
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        onResult = {
            if (it.resultCode == Activity.RESULT_OK && it.data != null && it.data!!.hasExtra(
                    "EXTRA_ID"
                )
            ) {
                // hasExtra has been checked, but getStringExtra still gives null when the extra is
                // not a String.
                viewModel.onFreeLibraryBookSelected(it.data?.getStringExtra("EXTRA_ID"))
            } else {
                // The result of goBack is ignored here, so cancelling the picker on the first step
                // does not finish the screen, unlike handleBackEvent.
                viewModel.goBack()
            }
        }
    )
    // This is null until the LiveData emits for the first time, so the when below treats null like
    // LoadingFirstStep.
    val formDataState by viewModel.formDataState.observeAsState()

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        when (formDataState) {
            FormByStepDataState.LoadingFirstStep, null -> {
                LoadingFirstStepContent(viewModel)
            }

            is FormByStepDataState.FormStep -> {
                // formDataState is a delegated property and cannot be smart-cast, hence the
                // explicit casts. A null stepName is shown as an empty title.
                ProfilingStepContent(
                    viewModel,
                    (formDataState as FormByStepDataState.FormStep).stepInfo.stepName ?: "",
                    (formDataState as FormByStepDataState.FormStep).stepInfo,
                    true,
                    false
                )
            }

            is FormByStepDataState.RecapStep -> {

            }

            is FormByStepDataState.PickFreeLibraryStep -> {
                LoaderViewFillHeight()
                // The intent is built and launched once each time this state is entered, not on
                // every recomposition; a null intent launches nothing and leaves only the loader.
                LaunchedEffect(key1 = formDataState) {
                    AppNavigation.getStartingIntentForDestination(
                        context,
                        NavigableDestination.FreeLibrary(
                            LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER,
                            (formDataState as FormByStepDataState.PickFreeLibraryStep).freeLibraryTitle
                        )
                    )?.let {
                        launcher.launch(it)
                    }
                }
            }

            FormByStepDataState.ProfilingFinished -> {}


        }
    }

}
