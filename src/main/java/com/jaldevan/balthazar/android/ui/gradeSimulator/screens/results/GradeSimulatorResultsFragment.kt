/*
 * Shows the outcome of a grade simulation and offers to retry it or share it with parents.
 * newInstance stores the result object in SharedSessionBundle.tempData and only the form id in the
 * arguments Bundle. onStart then reads both and hands them to the view model. The composable
 * screen draws from the view model's uiState and sends button clicks back to it. A local flag
 * opens and closes the share-to-parents bottom sheet.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens.results

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import androidx.fragment.app.viewModels

import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorResult
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.gradeSimulator.screens.GradeSimulatorViewModelsFactory
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

class GradeSimulatorResultsFragment : BaseComposeMainFragment() {

    /**
     * Assigned only when the hosting activity implements the listener; otherwise it stays null.
     */
    private var fragmentListener: GradeSimulatorResultsFragmentListener? = null
    /**
     * Built through GradeSimulatorViewModelsFactory and scoped to this fragment, so the composable
     * below receives this same instance.
     */
    private val viewModel: GradeSimulatorResultsViewModel by viewModels { GradeSimulatorViewModelsFactory() }

    // region Fragment Lifecycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passes no title; the screen body is driven entirely by the view model's state.
        setContentWithTitle(viewModel, null) {
            GradeSimulatorResultScreen(viewModel)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The is check guards the cast, so a host that does not implement the listener leaves the
        // field null instead of causing a ClassCastException.
        if (activity is GradeSimulatorResultsFragmentListener) {
            fragmentListener = activity as GradeSimulatorResultsFragmentListener
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes every item from the menu passed in, so this screen shows no option entries.
        menu.clear()
    }
    // endregion

    // region Fragment View Lifecycle
    override fun onStart() {
        super.onStart()

        // Read on every start, not once, so returning to the fragment reloads the view model from
        // whatever tempData holds then. If tempData is null or of another type, loadData is
        // skipped and the previous state remains.
        val data = SharedSessionBundle.tempData
        if (data is ApiGradeSimulatorResult) {
            // The form id is null when arguments are missing or when newInstance received null.
            viewModel.loadData(data, arguments?.getString(EXTRA_ID))
        }
    }
    // endregion

    // region Listener
    interface GradeSimulatorResultsFragmentListener {
        fun retrySimulation(formId: String?)
    }
    // endregion

    companion object {

        private const val EXTRA_ID = "EXTRA_ID"

        /**
         * Writes into a shared slot, not the Bundle, so a later call replaces the result any
         * existing instance will read on its next start.
         */
        fun newInstance(formId: String?, result: ApiGradeSimulatorResult): GradeSimulatorResultsFragment {
            SharedSessionBundle.tempData = result
            val fragment = GradeSimulatorResultsFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, formId)
            fragment.arguments = bundle
            return fragment
        }

    }

}

@Composable
fun GradeSimulatorResultScreen(viewModel: GradeSimulatorResultsViewModel) {
    // Reading through the delegate makes the screen recompose whenever uiState changes; while it
    // is null, nothing is drawn.
    val uiState by viewModel.uiState
    // Kept across recompositions only, so a recreated screen starts with the sheet closed.
    val showShareToParentDialog = remember { mutableStateOf(false) }
    uiState?.let { state ->
        val result = state.result
        ScreenContentColumn(horizontalAlignment = Alignment.CenterHorizontally) {
            // Fills the top half of the available height; the 0.3 and 0.7 weights split it between
            // spacer and image. For example, a 400dp column gives about 120dp of spacer and 280dp
            // for the image, padding included.
            Column(
                modifier = Modifier.fillMaxWidth().fillMaxHeight(0.5f),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.weight(.3f))
                MediaImage(modifier = Modifier.weight(.7f).padding(top = 24.dp, bottom = 40.dp), mediaId = result.icon)
            }
            // A null title or subtitle renders as empty text rather than being skipped.
            Text(text = result.title ?: "", fontSize = 24.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Text(
                modifier = Modifier.padding(start = 12.dp, top = 20.dp, end = 12.dp, bottom = 24.dp),
                text = result.subtitle ?: "",
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
            val retryButton = stringResource(id = R.string.gradeSimulatorResults_retry_button_text)
            ColoredBorderButton(
                modifier = Modifier.fillMaxWidth().padding(horizontal = paddingMedium, vertical = 12.dp),
                buttonBorderColor = AppTheme.alternateColor,
                label = retryButton,
                iconResourceId = R.drawable.ic_refresh_24dp,
                fontSize = 15.sp,
                onClick = { viewModel.onRetrySimulatorClicked() }
            )
            if (state.showShareToParentsButton) {
                // The button label depends on the same isGoodScore flag that later selects the
                // sheet's good or bad labels.
                val shareToParentButtonLabelResource = if (state.isGoodScore) {
                    R.string.courseAndQuiz_exerciseResult_shareParents_good_button
                } else {
                    R.string.courseAndQuiz_exerciseResult_shareParents_bad_button
                }
                val shareToParentButton = stringResource(id = shareToParentButtonLabelResource)
                AlternateColorLargeButton(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = paddingMedium, vertical = 5.dp),
                    label = shareToParentButton,
                    onClick = { showShareToParentDialog.value = true }
                )
            }
        }
        // Set by the share button and cleared by the sheet's onDismissed callback.
        if (showShareToParentDialog.value) {
            AppNavigation.buildComposable(
                destination = NavigableDestination.BottomSheetShareParents(
                    showBottomSheet = showShareToParentDialog.value,
                    sourceLocation = "gradeSimulator",
                    useGoodLabels = state.isGoodScore,
                    isUserSubscribed = state.isUserSubscribed,
                    onShareButtonClicked = if (result.shareMessage.isNullOrBlank()) {
                        // A null or blank shareMessage gives the sheet no share callback.
                        // Otherwise the message is known to be non-blank, so the ?: "" fallback
                        // only satisfies the nullable type.
                        null
                    } else {
                        { viewModel.onShareButtonClicked(result.shareMessage ?: "") }
                    },
                    additionalDataToSend = viewModel.getAdditionalDataToSendForShareParents(result),
                    onDismissed = { showShareToParentDialog.value = false },
                    onEmailSentWithSuccess = viewModel::onSentParentEmailValidated
                )
            )
        }
    }
}
