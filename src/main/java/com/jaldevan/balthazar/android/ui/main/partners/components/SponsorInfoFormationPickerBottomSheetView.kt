/*
 * Builds a bottom-sheet flow for choosing a campus and a formation for a sponsor. The public
 * composable loads a picker view model, then shows one of three things: a formation list, a campus
 * list, or no sheet, in which case it reports the only choice directly. Picking a formation that
 * spans several campuses opens a nested campus sheet on top of the formation list. Campus rows and
 * the campus sheet share the view model's selectedCampus state: tapping a row updates that state,
 * which drives the row highlight and enables the validate button.
 */
package com.jaldevan.balthazar.android.ui.main.partners.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.business.model.sponsors.ISponsorObject
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorFormation
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.warmGray
import com.jaldevan.balthazar.android.ui.core.compose.utils.silentClickable
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.components.SchoolBasketChooserBottomSheetView
import com.jaldevan.jaldevan.R

@Composable
fun SponsorInfoFormationPickerBottomSheetView(
    sponsorInfoId: String?,
    campusList: List<SponsorCampus>,
    sponsorLeadEngagmentType: SponsorLeadEngagmentType?,
    baseViewModel: BaseSponsorInfoWithContactViewModel,
    ignoreExistingProgressions: Boolean = false,
    onItemSelected: (SponsorCampus?, SponsorFormation?) -> Unit,
    onDismiss: () -> Unit
) {
    // The view model is keyed by sponsorInfoId, so each sponsor gets its own picker instance in
    // the current ViewModel store.
    val model: SponsorInfoFormationPickerBottomSheetViewModel =
        viewModel(key = sponsorInfoId, factory = MyFutureViewModelsFactory())

    // The same state object is kept across recompositions, and reading its value below makes this
    // composable recompose when loading finishes.
    val isLoadingState = remember { model.isLoading }

    // The effect restarts only when sponsorInfoId or the engagement type changes. A new campusList
    // or ignoreExistingProgressions value alone does not reload the model.
    LaunchedEffect(sponsorInfoId, sponsorLeadEngagmentType) {
        model.load(
            campusList,
            if(ignoreExistingProgressions){
                // When existing progressions are ignored, load receives an empty list instead of
                // the result of getCampusWithLead.
                listOf()
            } else {
                baseViewModel.getCampusWithLead(sponsorLeadEngagmentType, sponsorInfoId, campusList)
            },
            sponsorLeadEngagmentType
        )
    }

    if (!isLoadingState.value) {
        // Example: 3 formations show the formation sheet. 1 formation and 2 campuses show the
        // campus sheet for that formation. At most one formation with at most one campus skips
        // both sheets.
        if (model.formations.count() > 1) {
            SponsorInfoFormationPickerBottomSheetView(model, onItemSelected, onDismiss)
        } else if (campusList.count() > 1) {
            SchoolBasketCampusPickerBottomSheetView(
                model,
                model.formations.firstOrNull(),
                campusList,
                onItemSelected,
                onDismiss
            )
        } else {
            // Nothing to pick from: select the only campus and formation directly, once
            LaunchedEffect(Unit) {
                // Keyed on Unit, so this runs once while the branch stays composed. Either
                // argument is null when its list is empty.
                onItemSelected(campusList.firstOrNull(), model.formations.firstOrNull())
            }
        }
    }
}

@Composable
private fun SponsorInfoFormationPickerBottomSheetView(
    model: SponsorInfoFormationPickerBottomSheetViewModel,
    onItemSelected: (SponsorCampus?, SponsorFormation?) -> Unit,
    onDismiss: () -> Unit
) {
    // A non-null value means the nested campus sheet is open for that formation.
    var selectedFormation: SponsorFormation? by remember { mutableStateOf(null) }

    // The validate button is disabled here because a formation row acts as soon as it is tapped.
    SchoolBasketChooserBottomSheetView(
        titleId = R.string.schoolBasketScreen_formationPicker_label_text,
        onDismiss = onDismiss,
        itemList = model.formations,
        validateButtonEnabled = false,
        validateButtonClick = null,
        contentItem = { item ->
            val formation = item as SponsorFormation
            SponsorFormationItemView(
                model,
                formation
            ) {
                model.resetSelectedCampus()
                val campuses = model.getCampusesByFormation(item)
                // With several campuses the nested sheet opens, and one campus is reported at
                // once. With zero campuses nothing is reported and the sheet stays open.
                if (campuses.count() > 1) {
                    selectedFormation = item
                } else {
                    campuses.firstOrNull()?.let { campus ->
                        onItemSelected(campus, formation)
                    }
                }
            }
        })

    if (selectedFormation != null) {
        // The trailing lambda is the nested sheet's onDismiss. Clearing selectedFormation closes
        // it and returns to the formation list, and this also happens after validation because the
        // validate click calls onDismiss.
        SchoolBasketCampusPickerBottomSheetView(
            model,
            selectedFormation,
            model.getCampusesByFormation(selectedFormation),
            { campus, formation -> onItemSelected(campus, formation) }
        ) {
            selectedFormation = null
        }
    }
}

@Composable
private fun SchoolBasketCampusPickerBottomSheetView(
    model: SponsorInfoFormationPickerBottomSheetViewModel,
    formation: SponsorFormation?,
    list: List<ISponsorObject>,
    onItemSelected: (SponsorCampus, SponsorFormation?) -> Unit,
    onDismiss: () -> Unit
) {
    // This holds the view model's shared selection state, so a campus tapped in
    // SponsorCampusItemView updates this sheet's validate button.
    val selectedCampus = remember {
        model.selectedCampus
    }

    // Validate is enabled only once a campus is selected. Its click reports that campus with the
    // formation, then dismisses the sheet.
    SchoolBasketChooserBottomSheetView(
        titleId = R.string.schoolBasketScreen_campusPicker_label_text,
        onDismiss = onDismiss,
        itemList = list,
        validateButtonEnabled = selectedCampus.value != null,
        validateButtonClick = {
            selectedCampus.value?.let { campus ->
                onItemSelected(campus, formation)
            }
            onDismiss()
        },
        contentItem = { item ->
            if (item is SponsorCampus) {
                // Items that are not SponsorCampus render nothing.
                SponsorCampusItemView(model, formation, item)
            }
        }
    )
}

@Composable
private fun SponsorCampusItemView(
    model: SponsorInfoFormationPickerBottomSheetViewModel,
    formation: SponsorFormation?,
    campus: SponsorCampus,
) {
    val selectedCampus = remember {
        model.selectedCampus
    }

    // A disabled campus gets no click handler, lighter text and a suffix appended to its name.
    val campusDisabled = model.isCampusDisabled(formation, campus)

    var modifier: Modifier = Modifier
        .fillMaxWidth()
        .let {
            // The row is highlighted when it equals the shared selection, so the highlight moves
            // as soon as another campus is tapped.
            if (selectedCampus.value == campus) {
                it.background(AppThemeManager.lightBackgroundComposeColor)
            } else {
                it
            }
        }
        .let {
            if (!campusDisabled) {
                it.silentClickable {
                    model.onCampusClick(campus)
                }
            } else it
        }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = if (!campusDisabled) {
                campus.name ?: ""
            } else {
                "${campus.name ?: ""} (${stringResource(id = R.string.schoolBasketScreen_sponsorInfo_campus_already_selected)})"
            },
            modifier = Modifier.padding(8.dp),
            color = if (!campusDisabled) AppTheme.textDefaultColor else AppTheme.textLighterColor,
            fontSize = 16.sp
        )
    }

}

@Composable
private fun SponsorFormationItemView(
    model: SponsorInfoFormationPickerBottomSheetViewModel,
    formation: SponsorFormation,
    onClick: () -> Unit
) {
    // Rows whose formation has more than one campus show a count label and a chevron, since
    // tapping them opens the nested campus sheet.
    val campusCount = model.getCampusCount(formation)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .silentClickable(onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = if (campusCount <= 1) {
                formation.name ?: ""
            } else {
                "${formation.name ?: ""} (${
                    stringResource(
                        id = R.string.schoolBasketScreen_sponsorInfo_campus_count,
                        campusCount
                    )
                })"
            },
            modifier = Modifier
                .weight(1f)
                .padding(8.dp),
            color = AppTheme.textDefaultColor,
            fontSize = 16.sp
        )
        if (campusCount > 1) {
            Icon(
                painter = painterResource(id = R.drawable.ic_chevron_right_white_50dp),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = warmGray
            )
        }
    }
}
