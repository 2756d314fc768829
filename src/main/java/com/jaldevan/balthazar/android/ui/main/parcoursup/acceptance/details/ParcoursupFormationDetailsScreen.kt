/*
 * Shows the details of one formation as a screen driven by the view model's uiState, which is a
 * loader, an error view with a retry button, or a scrolling list of sections. Data enters through
 * viewModel.loadData(formationId), called once when the screen first composes and again on retry,
 * and comes back as a new uiState. The Success branch reads state.formation and state.averageGrade
 * and adds each optional section only when its data is non-empty. Expansion state for admission
 * criteria comes from view model flows, while the other expand flags are local remembered state
 * handed to the child views.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.feedback.FeedbackView
import com.jaldevan.balthazar.android.ui.main.parcoursup.ParcoursupViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components.AcceptanceAverageGradesView
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components.AcceptanceSpecialitiesView
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components.AdmissionCriteriasView
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components.DegreeOfferRateBySpecialtiesExpandableView
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components.OfferDistributionBySeriesView
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components.OfferRateGaugeView
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components.ParcoursupFormationSponsorCardView
import com.jaldevan.jaldevan.R

/**
 * formationId may be null and is passed to loadData unchanged, so any null handling is up to the
 * view model; the default argument builds the view model through ParcoursupViewModelsFactory.
 */
@Composable
fun ParcoursupFormationDetailsScreen(
    formationId: String?,
    viewModel: ParcoursupFormationDetailsViewModel = viewModel(factory = ParcoursupViewModelsFactory())
) {
    //States
    val uiState by viewModel.uiState

    //Commons
    viewModel.observeCommonStates()

    //Initialize values
    LaunchedEffect(Unit) {
        // With Unit as the key this runs once when the screen enters composition, not on each
        // recomposition; a different formationId on a later recomposition would not start a new
        // load.
        viewModel.loadData(formationId)
    }

    //UI
    val context = LocalContext.current

    // Binding uiState to a local val lets the branches smart cast to Error and Success, which the
    // delegated property itself cannot do.
    when (val state = uiState) {
        ParcoursupFormationDetailsUIState.Loading -> {
            LoaderView()
        }

        is ParcoursupFormationDetailsUIState.Error -> {
            // A null message from ErrorUtils is shown as an empty string, and the retry button
            // reloads with the same formationId.
            ErrorView(
                modifier = Modifier,
                title = stringResource(id = R.string.common_errorView_title_text),
                message = ErrorUtils.getErrorMessage(context, state.failure.error) ?: "",
                onButtonClicked = {
                    viewModel.loadData(formationId)
                }
            )
        }

        is ParcoursupFormationDetailsUIState.Success -> {
            // These flows are only collected while the Success branch is composed, and their
            // current values are read further down when the admission criteria are built.
            val admissionCriteriaExpansionState = viewModel.admissionCriteriaExpansionState.collectAsState()
            val admissionSubCriteriaExpansionState = viewModel.admissionSubCriteriaExpansionState.collectAsState()
            // remember has no key, so this flag is computed from the first Success formation and
            // keeps that value while the branch stays composed, even if a later Success carries
            // other grades.
            val averageGradesEmptyState = remember { mutableStateOf(state.formation.acceptanceAverageGrades.isEmpty()) }
            // Both sections start collapsed and keep their expanded state across recompositions of
            // this branch.
            val degreeOfferRateExpandedState = remember { mutableStateOf(false) }
            val specialtiesExpandedState = remember { mutableStateOf(false) }

            LazyColumn(
                modifier = Modifier
                    .supportWideScreen()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                // With spacedBy(24.dp) this 16dp spacer puts 16 + 24 = 40dp between the list top
                // and the gauge.
                item {
                    Spacer(modifier = Modifier.size(16.dp))
                }

                //Offer rate gauge
                item {
                    // The gauge is the only data section added without a condition.
                    OfferRateGaugeView(formation = state.formation)
                }

                //Offer distribution by series
                if (state.formation.offerDistributionBySeries.isNotEmpty()) {
                    item {
                        OfferDistributionBySeriesView(rateItems = state.formation.offerDistributionBySeries)
                    }
                }

                //Offer rate by specialties
                val degreeOfferRateBySpecialties = state.formation.degreeOfferRateBySpecialties
                // A null map object and one with empty values both skip the section.
                if (degreeOfferRateBySpecialties != null && degreeOfferRateBySpecialties.values.isNotEmpty()) {
                    item {
                        DegreeOfferRateBySpecialtiesExpandableView(
                            formationSubDegree = state.formation.subDegree,
                            acceptanceData = degreeOfferRateBySpecialties,
                            averageGradesEmptyState,
                            degreeOfferRateExpandedState
                        )
                    }
                }

                //Acceptance by specialties
                if (state.formation.acceptanceSpecialties?.values?.isNotEmpty() == true) {
                    // The safe-call chain yields null when acceptanceSpecialties is null, and null
                    // == true is false, so the item is skipped.
                    item {
                        AcceptanceSpecialitiesView(
                            data = state.formation.acceptanceSpecialties,
                            specialtiesExpandedState
                        )
                    }
                }

                //Average grades
                if (state.formation.acceptanceAverageGrades.isNotEmpty()) {
                    item {
                        AcceptanceAverageGradesView(
                            acceptanceAverageGrades = state.formation.acceptanceAverageGrades,
                            userGrade = state.averageGrade
                        )
                    }
                }

                //Admission criterias
                if (state.formation.admissionCriterias.isNotEmpty()) {
                    // This is called directly in the list builder, not inside an item block, and
                    // it gets the view model plus the current criteria and sub-criteria expansion
                    // values.
                    AdmissionCriteriasView(
                        criterias = state.formation.admissionCriterias,
                        viewModel = viewModel,
                        criteriaExpansionState = admissionCriteriaExpansionState.value,
                        subCriteriaExpansionState = admissionSubCriteriaExpansionState.value
                    )
                }

                //Sponsor card
                if (!state.formation.sponsor?.sponsorInfoId.isNullOrBlank()) {
                    // isNullOrBlank is true for a null sponsor, a null id, or an id such as "  ",
                    // so in each of those cases the card is left out.
                    item {
                        ParcoursupFormationSponsorCardView(
                            data = state.formation.sponsor,
                            onClicked = {
                                viewModel.onSponsorBannerClicked(state.formation.sponsor)
                            }
                        )
                    }
                }

                //Feedback
                item {
                    // The feedback is keyed to this formation's id with the PARCOURSUP_FORMATION
                    // content type.
                    FeedbackView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 0.dp,
                                top = 14.dp,
                                end = 0.dp,
                                bottom = 12.dp
                            ),
                        viewHeight = 90.dp,
                        contentId = state.formation.id,
                        contentType = ContentChildType.PARCOURSUP_FORMATION,
                        title = stringResource(id = R.string.parcoursup_formation_feedback_text)
                    )
                    // This spacer sits in the same item as the feedback, so spacedBy adds no 24dp
                    // gap before it, and it adds 16dp under the feedback's own 12dp bottom
                    // padding.
                    Spacer(modifier = Modifier.size(16.dp))
                }
            }
        }
    }
}
