/*
 * Shows a modal bottom sheet where the user ticks one or more campuses and confirms them with a
 * validate button. The caller controls visibility through showBottomSheet: setting it to true
 * composes the sheet. Each close path inside the sheet (swipe or outside tap, close icon,
 * successful validation) goes through dismiss, which sets the flag back to false and clears the
 * selection. The selection is a remembered snapshot list of campus ids. Both the row click and the
 * checkbox edit it, and its contents drive each checkbox and the button's enabled state.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.warmGray
import com.jaldevan.balthazar.android.ui.core.compose.utils.silentClickable
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.jaldevan.R

/**
 * Campuses whose ids appear in disabledCampusIds are still listed but cannot be ticked.
 * onItemSelected receives the chosen ids only on validation, never on a plain close.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SchoolBasketCampusChooserBottomSheetView(
  showBottomSheet: MutableState<Boolean>,
  campusList: List<SponsorCampus>,
  disabledCampusIds: List<String> = emptyList(),
  onItemSelected: (List<String>) -> Unit
) {
  // Passing true skips the partially expanded state, so the sheet opens straight to full height.
  val bottomSheetState = rememberModalBottomSheetState(true)

  // Being a snapshot list, every add or remove recomposes the checkboxes and the button. remember
  // keeps it across recompositions, so it survives while the sheet is hidden unless dismiss clears
  // it.
  var selectedItems = remember { mutableStateListOf<String>() }

  // Hides the sheet and starts a fresh selection
  fun dismiss() {
    showBottomSheet.value = false
    // Empties the remembered list itself, so the next opening starts with no selection.
    selectedItems.clear()
  }

  BackHandler(enabled = false) {
    dismiss()
  }

  // Setting the flag to false removes the whole sheet from composition.
  if (showBottomSheet.value) {
    // Called when the user swipes the sheet down or taps outside it; that discards the selection
    // like the close icon.
    ModalBottomSheet(onDismissRequest = {
      dismiss()
    },
      sheetState = bottomSheetState,
      containerColor = MaterialTheme.colorScheme.background,
      tonalElevation = 0.dp) {
      // BottomCenter alignment lays the validate button over the bottom of the scrolling column
      // instead of below it.
      Box(contentAlignment = Alignment.BottomCenter) {
        Column(
          modifier =
            Modifier
              .padding(horizontal = paddingMedium)
              .verticalScroll(rememberScrollState()),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start,
        ) {
          // The title fills the width and is centred, while the close icon is pinned to the end on
          // top of it.
          Box(modifier = Modifier.fillMaxWidth().padding(bottom = paddingMedium), contentAlignment = Alignment.CenterEnd) {
            androidx.compose.material3.Text(
              modifier = Modifier.fillMaxWidth(),
              text = stringResource(id = R.string.schoolBasketScreen_campusPicker_label_text),
              textAlign = TextAlign.Center,
              fontWeight = FontWeight.ExtraBold,
              fontSize = 18.sp,
            )
            // Closing here drops the selection without calling onItemSelected.
            Image(
              painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_close_black_24dp),
              contentDescription = null,
              modifier =
                Modifier
                  .padding(horizontal = 10.dp)
                  .padding(bottom = 10.dp)
                  .clickable {
                    dismiss()
                  },
            )
          }
          Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(0.dp),
            horizontalAlignment = Alignment.Start
          )
          {
            // Iterating by index lets a divider go only between rows; three campuses give two
            // dividers and none before the first.
            for (index in campusList.indices) {
              val campus = campusList[index]
              if (index > 0) {
                HorizontalDivider(modifier = Modifier.fillMaxWidth(), thickness = 2.dp, color = colorResource(id = R.color.pale_grey))
              }
              // Matched against the raw id, without the empty-string substitution used for the
              // selection.
              val disabledItem = disabledCampusIds.contains(campus.id)
              Row(
                modifier = Modifier
                  .fillMaxWidth()
                  .then(
                    if (!disabledItem) {
                      // Only enabled rows get a click handler; the contains check means a row
                      // click never adds the same id twice.
                      Modifier.silentClickable {
                        if (selectedItems.contains(campus.id ?: "")) {
                          selectedItems.remove(campus.id ?: "")
                        } else {
                          // A campus without an id is stored, checked and removed as an empty
                          // string.
                          selectedItems.add(campus.id ?: "")
                        }
                      }
                    } else {
                      // A disabled row gets an empty modifier, so tapping it does nothing.
                      Modifier
                    }
                  ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically){
                // Reads its checked state from the same list the row click edits, so both controls
                // stay in step.
                Checkbox(
                  checked = selectedItems.contains(campus.id ?: ""),
                  enabled = !disabledItem,
                  colors =
                  CheckboxDefaults.colors(
                    checkedColor = AppTheme.alternateColor,
                    uncheckedColor = warmGray,
                  ),
                  onCheckedChange = {
                    if (it) {
                      // Same empty-string substitution as the row click.
                      selectedItems.add(campus.id ?: "")
                    } else {
                      // Removing an id that is not in the list leaves the list unchanged.
                      selectedItems.remove(campus.id ?: "")
                    }
                  },
                )

                // Disabled campuses get the already-selected label appended in parentheses and a
                // lighter text colour.
                Text(
                  text = (campus.name ?: "") + if (disabledItem) " (${stringResource(id = R.string.schoolBasketScreen_sponsorInfo_already_selected)})" else "",
                  modifier =
                  Modifier
                    .padding(8.dp),
                  color = if (disabledItem) AppTheme.textLighterColor else AppTheme.textDefaultColor,
                  fontSize = 16.sp,
                )
                Spacer(modifier = Modifier.fillMaxWidth())
              }
            }
          }
          // Reserves room at the end of the scroll so the last campus can scroll clear of the
          // overlaid button.
          Spacer(
            modifier = Modifier.height(paddingXLarge + paddingXLarge + paddingMedium),
          )
        }
        // Disabled until at least one campus is ticked; the onClick check repeats that guard.
        ColoredCircularProgressButton(
          modifier =
          Modifier
            .defaultMinSize(minWidth = 180.dp)
            .supportWideScreen()
            .padding(top = paddingLarge, bottom = paddingLarge),
          label = stringResource(id = R.string.common_validate),
          enabled = selectedItems.isNotEmpty(),
          onClick = {
            if (selectedItems.isNotEmpty()){
              // Passes a copy of the list, so the receiver keeps it as it stands at the moment
              // of the call.
              onItemSelected(selectedItems.toList())
              // Runs after the callback, so the ids are handed over before the list is cleared and
              // the sheet closes.
              dismiss()
            }  },
          buttonBackgroundColor = AppThemeManager.alternateComposeColor,
          state = null
        )
      }
    }
  }
}
