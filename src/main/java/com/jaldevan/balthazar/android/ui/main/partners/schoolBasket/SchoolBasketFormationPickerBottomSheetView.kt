package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import com.jaldevan.balthazar.android.ui.main.partners.components.SponsorInfoFormationPickerBottomSheetViewModel as SchoolBasketFormationPickerBottomSheetViewModel

@Composable
fun SchoolBasketFormationPickerBottomSheetView(
    sponsorInfoId: String?,
    campusList: List<SponsorCampus>,
    sponsorLeadEngagmentType: SponsorLeadEngagmentType?,
    baseViewModel: BaseSponsorInfoWithContactViewModel,
    onItemSelected: (SponsorCampus?, SponsorFormation?) -> Unit,
    onDismiss: () -> Unit
) {
    val viewModelFactory = MyFutureViewModelsFactory()
    val schoolBasketFormationPickerVieWModel =
        viewModel<SchoolBasketFormationPickerBottomSheetViewModel>(factory = viewModelFactory)

    // The state object is read once through remember, so later recompositions observe the same
    // view-model state instead of a fresh lookup.
    val isLoading by remember { schoolBasketFormationPickerVieWModel.isLoading }

    // Loads formations and campuses once, on first composition
    LaunchedEffect(Unit, block = {
        schoolBasketFormationPickerVieWModel.load(
            campusList,
            campusWithLead = baseViewModel.getCampusWithLead(
                engagmentType = sponsorLeadEngagmentType,
                sponsorInfoId = sponsorInfoId,
                sponsorInfoCampusList = campusList
            ),
            sponsorLeadEngagmentType = sponsorLeadEngagmentType
        )
    })

    if (!isLoading) {
        // Picker choice: more than one formation shows the formation list, otherwise a single
        // campus list is shown for the only formation (or none), and with at most one campus
        // nothing is shown.
        if (schoolBasketFormationPickerVieWModel.formations.count() > 1) {
            SchoolBasketFormationPickerBottomSheetView(
                schoolBasketFormationPickerBottomSheetViewModel = schoolBasketFormationPickerVieWModel,
                onItemSelected = onItemSelected,
                onDismiss = onDismiss
            )
        } else {
            if (campusList.count() > 1) {
                SchoolBasketCampusPickerBottomSheetView(
                    schoolBasketFormationPickerVieWModel,
                    formation = schoolBasketFormationPickerVieWModel.formations.firstOrNull(),
                    list = campusList,
                    onItemSelected = onItemSelected,
                    onDismiss = onDismiss
                )
            } else {
                // With at most one formation and at most one campus there is nothing to pick, so
                // the choice is reported directly; either argument may be null when its list is
                // empty. This runs once as an effect when this branch enters composition.
                LaunchedEffect(Unit) {
                    onItemSelected(campusList.firstOrNull(), schoolBasketFormationPickerVieWModel.formations.firstOrNull())
                }
            }
        }
    }
}

@Composable
private fun SchoolBasketFormationPickerBottomSheetView(
    schoolBasketFormationPickerBottomSheetViewModel: SchoolBasketFormationPickerBottomSheetViewModel,
    onItemSelected: (SponsorCampus, SponsorFormation?) -> Unit,
    onDismiss: () -> Unit
) {

    var formationSelected by remember { mutableStateOf<SponsorFormation?>(null) }

    SchoolBasketChooserBottomSheetView(
        titleId = R.string.schoolBasketScreen_formationPicker_label_text,
        onDismiss = onDismiss,
        itemList = schoolBasketFormationPickerBottomSheetViewModel.formations,
        contentItem = {
            SponsorFormationItemView(
                schoolBasketFormationPickerBottomSheetViewModel = schoolBasketFormationPickerBottomSheetViewModel,
                formation = it as SponsorFormation
            ) {
                // The campus selection is cleared before switching formation, so a campus picked
                // under a previous formation cannot enable Continue in the next campus sheet.
                schoolBasketFormationPickerBottomSheetViewModel.resetSelectedCampus()
                val campusList = schoolBasketFormationPickerBottomSheetViewModel.getCampusesByFormation(it)
                // Only a formation offered at several campuses opens the campus sheet; with
                // exactly one campus the pair is reported at once, and with zero campuses the
                // click does nothing.
                if (campusList.count() > 1) {
                    formationSelected = it
                } else {
                    campusList.firstOrNull()?.let { campus ->
                        onItemSelected(
                            campus,
                            it
                        )
                    }
                }
            }
        }
    )

    // The campus sheet is stacked over the formation list while a formation is held; dismissing it
    // clears the formation and returns to the list without reporting anything.
    formationSelected?.let {
        val campusList = schoolBasketFormationPickerBottomSheetViewModel.getCampusesByFormation(it)
        SchoolBasketCampusPickerBottomSheetView(
            schoolBasketFormationPickerBottomSheetViewModel = schoolBasketFormationPickerBottomSheetViewModel,
            formation = it,
            list = campusList,
            onItemSelected = { campus, formation -> onItemSelected(campus, formation) },
            onDismiss = {
                formationSelected = null
            }
        )
    }
}

@Composable
private fun SchoolBasketCampusPickerBottomSheetView(
    schoolBasketFormationPickerBottomSheetViewModel: SchoolBasketFormationPickerBottomSheetViewModel,
    formation: SponsorFormation?,
    list: List<ISponsorObject>,
    onItemSelected: (SponsorCampus, SponsorFormation?) -> Unit,
    onDismiss: () -> Unit
) {
    // Continue stays disabled until a campus is chosen; on click, a selected campus is reported
    // with the formation, and the sheet is dismissed whether or not one was reported.
    val selectedCampus by remember { schoolBasketFormationPickerBottomSheetViewModel.selectedCampus }
    SchoolBasketChooserBottomSheetView(
        titleId = R.string.schoolBasketScreen_campusPicker_label_text,
        onDismiss = onDismiss,
        itemList = list,
        validateButtonEnabled = selectedCampus != null,
        validateButtonClick = {
            selectedCampus?.let {
                onItemSelected(it, formation)
            }
            onDismiss()
        },
        contentItem = {
            if (it is SponsorCampus) {
                // Items that are not SponsorCampus are skipped, since the list is typed only as
                // ISponsorObject.
                SponsorCampusItemView(schoolBasketFormationPickerBottomSheetViewModel, formation, it)
            }
        }
    )
}

@Composable
private fun SponsorCampusItemView(schoolBasketFormationPickerBottomSheetViewModel: SchoolBasketFormationPickerBottomSheetViewModel,
                                  formation: SponsorFormation?,
                                  campus: SponsorCampus) {
    val selectedCampus by remember { schoolBasketFormationPickerBottomSheetViewModel.selectedCampus }
    // A disabled campus gets no click handler, so it can never become the selected campus, and its
    // label carries the "already selected" suffix with a lighter text colour.
    val isDisabled = schoolBasketFormationPickerBottomSheetViewModel.isCampusDisabled(formation, campus)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (selectedCampus == campus) {
                    Modifier.background(AppThemeManager.lightBackgroundComposeColor)
                } else {
                    Modifier
                }
            )  .then(
                if (!isDisabled) {
                    Modifier.silentClickable {
                        schoolBasketFormationPickerBottomSheetViewModel.onCampusClick(campus)
                    }
                } else {
                    Modifier
                }
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A missing campus name shows as an empty label rather than failing.
        var campusName: String = campus.name ?: ""

        if (isDisabled) {
            campusName = "$campusName (${stringResource(
                R.string.schoolBasketScreen_sponsorInfo_campus_already_selected
            )})"
        }
        Text(
            text = campusName,
            modifier = Modifier.padding(8.dp),
            color = if (!isDisabled) AppTheme.textDefaultColor else AppTheme.textLighterColor,
            fontSize = 16.sp
        )
    }
}

@Composable
private fun SponsorFormationItemView(schoolBasketFormationPickerBottomSheetViewModel: SchoolBasketFormationPickerBottomSheetViewModel,
                             formation: SponsorFormation,
                             onClick: () -> Unit) {
    // The campus count decides both the count suffix and the chevron; a formation at one campus or
    // none shows neither, matching the click that reports it without opening a campus sheet.
    val campusCount = schoolBasketFormationPickerBottomSheetViewModel.getCampusCount(formation)
    Row(
        modifier = Modifier
            .fillMaxWidth().silentClickable { onClick() },
            horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A missing formation name shows as an empty label; for example, a formation at 3 campuses
        // gets a suffix built from the count string resource with 3.
        var campusName: String = formation.name ?: ""
        if (campusCount > 1) {
            campusName = "$campusName (${stringResource(
                R.string.schoolBasketScreen_sponsorInfo_campus_count,
                campusCount
            )})"
        }
        Text(
            text = campusName,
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
