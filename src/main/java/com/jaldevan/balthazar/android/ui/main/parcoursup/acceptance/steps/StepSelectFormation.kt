/*
 * Shows the formation search step: the user types a query, narrows the results with facet filters,
 * ticks formations and confirms. StepSelectionFormation reads the query, the search UI state, the
 * facets and the selected formations from the view model. It sends every user action back as a
 * view model call, and its only local state is whether the filter panel is open. The list below
 * the search bar changes with the search state: result cards or an empty placeholder when the
 * search is done, a spinner while it runs, and an error message when it fails. The view model owns
 * the selection, so CardFormation only draws a row and reports clicks.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.steps

import android.widget.Toast
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.FilterView
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadSearchBar
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.grayWhite
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.ParcoursupAcceptanceFormViewModel
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.ParcoursupSearchFormationUIState
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.results.TagLocation
import com.jaldevan.jaldevan.R

/**
 * The step cannot be confirmed until the view model holds at least one selected formation, and
 * confirming passes nothing to onStepValidated because the selection stays in the view model.
 */
@Composable
fun StepSelectionFormation(viewModel: ParcoursupAcceptanceFormViewModel,
                           onStepValidated: () -> Unit)
{
    val context = LocalContext.current

    viewModel.observeCommonStates()

    // Kept with remember rather than rememberSaveable, so the panel survives recomposition but
    // starts closed again after a configuration change; the filter icon sets it and the panel's
    // onClosed clears it.
    val showFiltersState = remember { mutableStateOf(false) }

    // Read through .value and not collected here; a null value shows as an empty search bar, and
    // the same possibly null value is passed to onSearchQueryValidated.
    val searchFormationQuery = viewModel.searchFormationQuery
    val uiStateState = viewModel.searchFormationUIState.collectAsState()
    val facetsState = viewModel.searchFormationsFacetsState.collectAsState()
    val selectedFormationsState = viewModel.selectedFormations.collectAsState()
    // Non-null only when the search has completed and the state carries a maxSelectionLimit, which
    // is formatted into the message, e.g. a limit of 5 yields the maxReached text with 5. It is
    // resolved during composition because stringResource is composable and cannot be called inside
    // the click lambda.
    val maxLimitWarning = (uiStateState.value as? ParcoursupSearchFormationUIState.SearchFormationsCompleted)?.maxSelectionLimit?.let {
        stringResource(R.string.parcoursup_formationAdd_search_maxReached, it)
    }

    // The list takes weight(1f) inside this column, so it scrolls while the confirm button stays
    // fixed below it.
    Column(modifier = Modifier
        .fillMaxHeight()
        .supportWideScreen()
        .padding(vertical = paddingScreen),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start)
    {

        LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // Header, filters and status rows use fixed keys, so Compose can tell them apart from
            // the unkeyed result items when the search state switches.
            item(key="HEADER") {

                Column(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = paddingScreen)) {

                    Text(text = stringResource(id = R.string.parcoursup_formationAdd_search_title),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 14.dp),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.W800,
                        textAlign = TextAlign.Center,)

                    Text(text = stringResource(id = R.string.parcoursup_formationAdd_search_message),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 17.dp, bottom = 20.dp),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Center,)

                    // The filter icon is offered only when the view model has at least one facet;
                    // pressing search resubmits whatever the query currently holds.
                    NomadSearchBar(
                        modifier = Modifier.fillMaxWidth(),
                        query = searchFormationQuery.value ?: "",
                        hintText = stringResource(R.string.parcoursup_formationAdd_search_placeholder),
                        showFilters = facetsState.value.isNotEmpty(),
                        onQueryChanged = {
                                newQuery -> viewModel.onSearchQueryChanged(newQuery)
                        }, onSearchClicked = {
                            viewModel.onSearchQueryValidated(searchFormationQuery.value)
                        }, onFiltersIconClicked = {
                            showFiltersState.value = true
                        }
                    )

                }

            }

            // Only facets with at least one active value produce chips; hasFilters also shrinks
            // the result-count top padding from 30dp to 20dp when the chip row is present.
            val facetsWithFilters = facetsState.value.filter { it.filteredValues.isNotEmpty() }
            val hasFilters = facetsWithFilters.isNotEmpty()

            if (facetsWithFilters.isNotEmpty()) {
                item(key = "FILTERS") {
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(top = 24.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top)
                    {

                        // The 10dp leading spacer plus the 10dp row spacing indents the first
                        // chip, since this row, unlike the header, has no horizontal screen
                        // padding.
                        Spacer(modifier = Modifier.size(10.dp))

                        // One chip per active value across all such facets, e.g. facets with 2 and
                        // 1 active values give three chips, each drawn as selected and forwarded
                        // with the facet, the value and true.
                        facetsWithFilters.forEach { facet ->
                            facet.filteredValues.forEach { filter ->
                                FilterView(title = filter,
                                    isSelected = true,
                                    onClicked = {
                                        viewModel.onFilterClicked(facet, filter, true)
                                    })
                            }
                        }

                    }
                }
            }

            // Any state other than the three handled below adds no rows, leaving only the header
            // and any filter chips.
            when(val uiState = uiStateState.value) {
                is ParcoursupSearchFormationUIState.SearchFormationsCompleted -> {
                    if (uiState.formations.isNotEmpty()) {
                        // The result count is drawn inside the first item rather than as its own
                        // item, so it scrolls with the first card; it is plural for two or more
                        // results and singular for exactly one, while zero results go to the
                        // placeholder branch.
                        itemsIndexed(uiState.formations) { index, item ->
                            if (index == 0) {
                                Text(
                                    text = stringResource(
                                        if (uiState.formations.size > 1) R.string.parcoursup_formationAdd_search_resultCount_plural else R.string.parcoursup_formationAdd_search_resultCount_singular,
                                        uiState.formations.size),
                                    modifier = Modifier.padding(start = 20.dp, top = if(hasFilters) 20.dp else 30.dp, bottom = 8.dp),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            }
                            // Selection is tested with contains on the view model's list, so it
                            // depends on ParcoursupFormation equality. onFormationClicked reports
                            // whether the formation was added; a false result shows the toast only
                            // when a limit message exists, so deselecting without a limit stays
                            // silent.
                            CardFormation(
                                formation = item,
                                isSelected = selectedFormationsState.value.contains(item),
                                onClicked = {
                                    val added = viewModel.onFormationClicked(item)
                                    if (maxLimitWarning != null && !added) {
                                        Toast.makeText(context, maxLimitWarning, Toast.LENGTH_LONG).show()
                                    }
                                })
                            // Extra space after the last card keeps it clear of the confirm button
                            // when scrolled to the end.
                            if (uiState.formations.lastIndex == index) {
                                Spacer(modifier = Modifier.size(36.dp))
                            }
                        }
                    }
                    else {
                        // The image and the message share one centered Box and overlap; the
                        // image's 60dp bottom padding lifts its drawn content above the centered
                        // text.
                        item(key = "NO_RESULTS") {
                            Box(modifier = Modifier
                                .fillMaxWidth()
                                .defaultMinSize(minHeight = 500.dp)
                                .padding(top = 30.dp, start = paddingScreen, end = paddingScreen),
                                contentAlignment = Alignment.Center) {

                                Image(painter = painterResource(R.drawable.placeholder_search_results),
                                    modifier = Modifier
                                        .height(300.dp)
                                        .padding(bottom = 60.dp),
                                    contentDescription = null,
                                    contentScale = ContentScale.Crop,
                                    alignment = Alignment.Center)

                                Text(text = stringResource(id = R.string.parcoursup_formationAdd_search_noResults),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.W500,
                                    textAlign = TextAlign.Center)

                            }
                        }
                    }
                }

                is ParcoursupSearchFormationUIState.SearchingFormations -> {
                    // The 400dp minimum height keeps the spinner in a visible area even though the
                    // lazy list gives its item no bounded height.
                    item(key = "LOADING") {
                        Box(modifier = Modifier
                            .fillMaxSize()
                            .defaultMinSize(minHeight = 400.dp),
                            contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(60.dp),
                                strokeWidth = 5.dp
                            )
                        }
                    }
                }

                is ParcoursupSearchFormationUIState.SearchFormationsFailed -> {
                    item(key = "SEARCH_ERROR") {
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .defaultMinSize(minHeight = 400.dp),
                            contentAlignment = Alignment.Center) {

                            // When the device is offline the no-internet text replaces the
                            // error-specific message; otherwise ErrorUtils maps uiState.error, and
                            // a null result shows an empty string.
                            ErrorView(modifier = Modifier.fillMaxSize(),
                                message = (if(!ConnectivityUtils.isOnline(context)) stringResource(
                                    R.string.common_noInternet_text) else ErrorUtils.getErrorMessage(
                                    context,
                                    uiState.error)) ?: "")

                        }
                    }
                }

                else -> {}
            }

        }

        // Enabled as soon as the collected selection is non-empty, and it recomposes when that
        // flow changes.
        AlternateColorLargeButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = paddingScreen, end = paddingScreen, bottom = 24.dp),
            label = stringResource(R.string.parcoursup_formationAdd_search_confirmButton),
            enabled = selectedFormationsState.value.isNotEmpty(),
            onClick = {
                onStepValidated()
            }
        )

    }

    // Drawn after the main column, so it appears on top of it. It receives all facets, including
    // those without active values, and forwards each toggle's enabled flag to the view model
    // unchanged.
    if (showFiltersState.value) {
        SearchFiltersPanel(
            facetsState.value,
            onFilterClicked = {
                facet, filterValue, enabled ->
                viewModel.onFilterClicked(facet, filterValue, enabled)
            }, onClosed = {
                showFiltersState.value = false
            }
        )
    }

}

/**
 * The whole card and its checkbox both call onClicked, so either tap goes through the same view
 * model path and the same limit toast.
 */
@Composable
private fun CardFormation(formation: ParcoursupFormation, isSelected: Boolean, onClicked: () -> Unit) {
    CardView(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = paddingScreen, vertical = 10.dp),
        shape = RoundedCornerShape(15.dp),
        onClick = onClicked,
    ) {

        // The school name line and its spacer are skipped entirely when the formation has no
        // school name.
        formation.schoolName?.let { schoolName ->
            Text(text = schoolName,
                modifier = Modifier.padding(start = 40.dp, end = paddingMedium),
                fontSize = 16.sp,
                fontWeight = FontWeight.W500)

            Spacer(modifier = Modifier.size(15.dp))
        }

        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(end = paddingMedium),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {

            // The checkbox ignores the new checked value it is given; it redraws only when
            // isSelected changes after the view model updates the selection.
            Checkbox(checked=isSelected,
                onCheckedChange = {
                    onClicked()
                },
                modifier = Modifier.size(24.dp),
                colors = CheckboxDefaults.colors().copy(checkedBoxColor = AppTheme.alternateColor, checkedBorderColor = AppTheme.alternateColor, uncheckedBorderColor = grayWhite))

            Spacer(modifier = Modifier.size(paddingMedium))

            // A formation without a name leaves the row with only the checkbox.
            formation.name?.let { name ->
                Text(text = name,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold)

                Spacer(modifier = Modifier.size(15.dp))
            }

        }

        // FlowRow wraps tags onto new lines if they overflow; only the academy tag is drawn, and
        // the row stays empty when academy is null.
        FlowRow(modifier = Modifier.padding(start = 40.dp, end = paddingMedium),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.Center) {

            formation.academy?.let {
                TagLocation(it)
            }

        }

    }
}
