/*
 * Shows modal bottom sheets that let the user pick campuses of a sponsor and, for a campus, its
 * formations, or skips the sheets when there is nothing to choose. The public entry point decides
 * which sheet to show from the campus count and the formation count, then passes the choice back
 * through onItemSelected as campus objects. Both sheets share one generic sheet, which keeps the
 * selection in a SchoolBasketSponsorObjectChooserBottomSheetViewModel and draws campus rows as
 * checkboxes and formation rows as radio buttons. When that model raises a ShowFormationChooser
 * state, the sheet keeps it locally and opens a nested formation sheet on top until that sheet is
 * dismissed.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.business.model.sponsors.ISponsorObject
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorFormation
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.warmGray
import com.jaldevan.balthazar.android.ui.core.compose.utils.silentClickable
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.jaldevan.R

/**
 * Picks the flow from the input. One campus with more than one formation opens the formation
 * sheet, and the chosen formations are put back into a copy of that campus. More than one campus
 * opens the campus sheet. In every other case no sheet is shown, and onItemSelected is called
 * directly while composing. For example, one campus with formations [A] yields [campus with [A]],
 * a campus whose formations are null yields [campus with []], and an empty campusList yields [].
 */
@Composable
fun SchoolBasketSponsorCampusChooserBottomSheetView(
    sponsorInfoId: String?,
    campusList: List<SponsorCampus>,
    type: SponsorLeadEngagmentType?,
    viewModel: BaseSponsorInfoWithContactViewModel,
    onItemSelected: (List<ISponsorObject>) -> Unit,
    onDismiss: () -> Unit
) {
    // For SCHOOL_BASKET nothing is greyed out. For other types, the view model supplies the
    // campuses already holding a lead, and their children become the disabled formations.
    val disabledCampuses =    if (type === SponsorLeadEngagmentType.SCHOOL_BASKET) {
        listOf()
    } else {
        viewModel.getCampusWithLead(type, sponsorInfoId, campusList)
    }
    // A null sponsorFormations counts as zero formations, so such a campus falls through to the
    // direct-selection branch.
    if (campusList.size == 1 && (campusList.firstOrNull()?.sponsorFormations?.size ?: 0) > 1)
        SchoolBasketFormationChooserBottomSheetView(
            campus = campusList.first(),
            formationList = campusList.first().sponsorFormations!!,
            leadEngagedCampuses = disabledCampuses,
            onItemSelected = {
                onItemSelected(listOf(campusList.first().copy(sponsorFormations = it.filterIsInstance<SponsorFormation>())))
            },
            onDismiss = onDismiss
        )
    else if (campusList.size > 1) SchoolBasketCampusChooserBottomSheetView(
        campusList = campusList,
        leadEngagedCampuses = disabledCampuses,
        onItemSelected = onItemSelected,
        onDismiss = onDismiss
    )
    else onItemSelected(listOfNotNull(campusList.firstOrNull()?.copy(sponsorFormations = listOfNotNull(campusList.first().sponsorFormations?.firstOrNull()))))
}

@Composable
private fun SchoolBasketCampusChooserBottomSheetView(
    campusList: List<ISponsorObject>,
    leadEngagedCampuses: List<ISponsorObject>,
    onItemSelected: (List<ISponsorObject>) -> Unit,
    onDismiss: () -> Unit
) {
    SchoolBasketSponsorObjectChooserBottomSheetView(
        type = SchoolBasketChooserType.CAMPUS,
        titleId = R.string.schoolBasketScreen_campusPicker_label_text,
        campusList,
        leadEngagedCampuses,
        onItemSelected = onItemSelected,
        onDismiss = onDismiss
    )
}

/**
 * The disabled formations are the children of the lead-engaged entry whose id equals this campus
 * id. For example, if leadEngagedCampuses holds campus 7 with children [F1], then F1 is shown as
 * already selected when campus 7 is opened. A campus with no matching entry has nothing disabled.
 */
@Composable
private fun SchoolBasketFormationChooserBottomSheetView(
    campus: ISponsorObject,
    formationList: List<ISponsorObject>,
    leadEngagedCampuses: List<ISponsorObject>,
    defaultSelectedItem: List<ISponsorObject>? = null,
    onItemSelected: (List<ISponsorObject>) -> Unit,
    onDismiss: () -> Unit
) {
    val disabledFormations = leadEngagedCampuses.find { it.id == campus.id }?.childSponsorObjects ?: emptyList()
    SchoolBasketSponsorObjectChooserBottomSheetView(
        type = SchoolBasketChooserType.FORMATION,
        titleId = R.string.schoolBasketScreen_formationPicker_label_text,
        formationList, disabledFormations,
        defaultSelectedItem,
        onItemSelected = onItemSelected,
        onDismiss = onDismiss
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SchoolBasketSponsorObjectChooserBottomSheetView(
    type: SchoolBasketChooserType,
    titleId: Int,
    itemList: List<ISponsorObject>,
    disabledItems: List<ISponsorObject> = emptyList(),
    defaultSelectedItem: List<ISponsorObject>? = null,
    onItemSelected: (List<ISponsorObject>) -> Unit,
    onDismiss: () -> Unit
) {
    // Skipping the partially expanded state makes the sheet open straight to full height.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // remember has no keys, so the selection model is built once from the lists passed on first
    // composition. Later changes to itemList, disabledItems or defaultSelectedItem do not reach it
    // while this sheet stays in composition.
    val viewModel = remember { mutableStateOf(SchoolBasketSponsorObjectChooserBottomSheetViewModel(itemList, disabledItems, defaultSelectedItem)) }
    BackHandler(enabled = false, onDismiss)

    NomadBottomSheet(onDismiss, sheetState = state) {
        // The box aligns its children to the bottom, so the validate button is drawn over the
        // lower edge of the scrolling column.
        Box(contentAlignment = Alignment.BottomCenter) {
            Column(
                modifier = Modifier
                    .padding(horizontal = paddingMedium, vertical = 0.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // The title has 40dp of horizontal padding so that centred text does not run under
                // the close icon at the end of the box.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = paddingMedium), contentAlignment = Alignment.CenterEnd) {
                    Text(
                        text = stringResource(titleId),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 0.dp, horizontal = 40.dp),
                        fontSize = 18.sp,
                        textAlign = TextAlign.Center,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Image(
                        painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_close_black_24dp),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .padding(bottom = 10.dp)
                            .clickable(onClick = { onDismiss() })
                    )
                }
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(0.dp)
                ) {
                    // A divider goes before each row except the first, so it only ever separates
                    // two rows.
                    itemList.forEachIndexed { index, it ->
                        if (index > 0)
                            HorizontalDivider(
                                modifier = Modifier.fillMaxWidth(),
                                thickness = 2.dp,
                                color = colorResource(id = R.color.pale_grey),
                            )
                        // Campus rows and formation rows differ only in the row composable they
                        // use. Any other chooser type draws nothing.
                        when (type) {
                            SchoolBasketChooserType.CAMPUS -> SponsorCampusItemView(viewModel.value, it, viewModel.value.selectedItems)
                            // hasCampusDisabled is true only when every formation id appears in
                            // disabledItems, and then every row is locked. For example, formations
                            // [A,B] with disabled [A] give false, while disabled [A,B] give true.
                            SchoolBasketChooserType.FORMATION -> SponsorFormationItemView(
                                model = viewModel.value,
                                item = it,
                                selectedItems = viewModel.value.selectedItems,
                                hasCampusDisabled = itemList.all { formation -> disabledItems.any { disabled -> disabled.id == formation.id } }
                            )

                            else -> {}
                        }
                    }
                }
                // Extra space at the end of the scroll lets the last row move above the button
                // that overlays the bottom of the sheet.
                Spacer(Modifier.height(paddingXLarge + paddingXLarge + paddingMedium))
            }

            // Validating sends the current selection. The formation sheet also dismisses itself,
            // which closes the nested sheet by clearing showFormationChooser, while closing the
            // campus sheet is left to the caller. The button is disabled only on the campus sheet
            // with an empty selection, so the formation sheet can be validated with nothing
            // picked.
            ColoredCircularProgressButton(
                modifier = supportWideScreen(Modifier.defaultMinSize(minWidth = 180.dp))
                    .padding(top = paddingLarge, bottom = paddingLarge),
                label = stringResource(R.string.common_validate),
                onClick = {
                    onItemSelected(viewModel.value.selectedItems)
                    if (type == SchoolBasketChooserType.FORMATION) onDismiss()
                },
                enabled = !(viewModel.value.selectedItems.isEmpty() && type != SchoolBasketChooserType.FORMATION),
                buttonBackgroundColor = AppThemeManager.getAlternateComposeColor(),
                state = null,
            )
        }
    }

    // The model's one-shot request is moved into local state and then reset in the model, so it is
    // handled once while the nested sheet stays open until its onDismiss clears it.
    val showFormationChooser = remember { mutableStateOf<UiState.ShowFormationChooser?>(null) }
    if (viewModel.value.uiState is UiState.ShowFormationChooser) {
        showFormationChooser.value = viewModel.value.uiState as UiState.ShowFormationChooser
        viewModel.value.resetUiState()
    }

    // The parent's disabledItems are the lead-engaged campuses, which the formation sheet searches
    // by campus id to find its disabled children. The chosen formations go to the callback carried
    // by the request.
    showFormationChooser.value?.let {
        SchoolBasketFormationChooserBottomSheetView(
            campus = it.campus,
            formationList = it.childItems,
            leadEngagedCampuses = disabledItems,
            defaultSelectedItem = it.defaultSelectedChildItems,
            onItemSelected = it.onChildItemsSelected,
            onDismiss = { showFormationChooser.value = null }
        )
    }
}

@Composable
private fun SponsorCampusItemView(
    model: SchoolBasketSponsorObjectChooserBottomSheetViewModel,
    item: ISponsorObject,
    selectedItems : List<ISponsorObject>
) {
    // The safe cast gives null for items that are not a SponsorCampus, and isCampusDisabled
    // receives that null.
    val isDisabled = model.isCampusDisabled(item as? SponsorCampus)
    // hasChildren requires more than one formation, so a campus with exactly one formation gets no
    // chevron.
    val hasChildren = item.childSponsorObjects != null && item.childSponsorObjects!!.size > 1
    // A disabled campus that has several formations stays tappable.
    val isEnabled = !isDisabled || hasChildren
    Row(modifier = Modifier.fillMaxWidth()
        .then(if (isEnabled)
            Modifier.silentClickable {
                    model.onItemClick(item)
                }
            else Modifier
        ), verticalAlignment = Alignment.CenterVertically) {
        // Selection is matched by id, not by object identity.
        val isChecked = selectedItems.count { it.id == item.id } > 0;

        // A disabled campus is drawn checked and cannot be toggled. Checking goes through the same
        // onItemClick as a row tap, and unchecking calls unselectItem.
        Checkbox(isChecked || isDisabled , onCheckedChange = {
                if (!it) model.unselectItem(item) else
                    model.onItemClick(item)
            }, enabled = !isDisabled, colors = CheckboxDefaults.colors(
            AppTheme.getAlternateColor(),
            warmGray
        )
        )
        // Builds the label. A campus named "Lyon" with three formations gets the formations-count
        // string for 3 in brackets, and an empty or null formation list gives just the name. A
        // null name becomes an empty string, and a disabled campus gets the already-selected
        // suffix instead of the count.
        val text = if (!isDisabled)
            item.childSponsorObjects?.let {
                if (it.isNotEmpty()) "${item.name} (${stringResource(
                    R.string.schoolBasketScreen_sponsorInfo_formations_count,
                    it.size
                )})"
                else (item.name ?: "")
            } ?: item.name ?: ""
            else
                ("${item.name ?: ""} (${stringResource(R.string.schoolBasketScreen_sponsorInfo_campus_already_selected)})")
        Text(
            text = text,
            modifier = Modifier.padding(8.dp),
            color = if (!isDisabled) AppTheme.getTextDefaultColor()
            else AppTheme.getTextLighterColor(),
            fontSize = 16.sp
        )

        // The weighted spacer pushes the chevron to the end of the row.
        Spacer(Modifier.weight(1f))
        if (hasChildren)
        Icon(
            painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_chevron_right_white_50dp),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = warmGray
        )
    }
}

@Composable
private fun SponsorFormationItemView(
    model: SchoolBasketSponsorObjectChooserBottomSheetViewModel,
    item: ISponsorObject,
    selectedItems : List<ISponsorObject>,
    hasCampusDisabled: Boolean
) {
    // Rows are locked when the formation itself is disabled or when every formation of the campus
    // is disabled.
    val isDisabled = model.isItemDisabled(item)
    Row(modifier = Modifier.fillMaxWidth()
        .then(
            if (!isDisabled && !hasCampusDisabled)
                Modifier.silentClickable {
                    model.onItemRadioClick(item)
                }
            else Modifier
        ), verticalAlignment= Alignment.CenterVertically) {

        // A disabled formation is drawn as selected. Otherwise the radio is on when the selection
        // holds an item with the same id, and both the radio and the row go through
        // onItemRadioClick.
        RadioButton(isDisabled || selectedItems.count { it.id == item.id } > 0, onClick = {
            model.onItemRadioClick(item)
        }, enabled = !isDisabled && !hasCampusDisabled,
        colors = RadioButtonDefaults.colors(AppTheme.getAlternateColor(), warmGray)
    )
        // Only an individually disabled formation gets the already-selected suffix, but the
        // lighter colour below also applies when the whole campus is disabled.
        val text = if (!isDisabled)
            item.name ?: ""
            else
            ("${item.name ?: ""} (${stringResource(R.string.schoolBasketScreen_sponsorInfo_already_selected)})")
        Text(
            text = text,
            modifier = Modifier.padding(8.dp),
            color = if (isDisabled || hasCampusDisabled) AppTheme.getTextLighterColor()
            else AppTheme.getTextDefaultColor(),
            fontSize = 16.sp
        )

    }
}
