/*
 * Shows a sponsor's contact and "more info" buttons, or a single "more" button when no sponsor
 * info is loaded. The public composable asks its view model to load data whenever the sponsor id,
 * force flag or media id changes. It then reads the view model's sponsorInfoForLeads state to
 * choose a layout. Tapping contact opens a campus/formation picker sheet and pauses the story
 * playback controller; picking an item sends a lead through the view model, and dismissing resumes
 * playback. ContactButton draws the standard outlined button, and CustomMoreButton draws one
 * coloured from ButtonCustomization.
 */
package com.jaldevan.balthazar.android.ui.main.partners.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.core.model.customization.ButtonCustomization
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.SponsorInfoContactHandlerComposable
import com.jaldevan.balthazar.android.ui.main.partners.stories.basket.components.LocalSponsorStoryPlaybackController
import com.jaldevan.jaldevan.R

/**
 * The default view model key joins the sponsor id, force flag and media id, for example
 * "s:42-f:true-m:null", so each combination gets its own instance. leadEngagementType and originId
 * are not part of the key.
 */
@Composable
fun SponsorInfoContactDualButtons(
    modifier: Modifier,
    sponsorInfoId: String?,
    forceDisplayMoreButtonWithoutSponsorInfo: Boolean = true,
    displayedMediaId : String? = null,
    originId: String? = null,
    leadEngagementType: SponsorLeadEngagmentType = SponsorLeadEngagmentType.AD,
    buttonCustomization: ButtonCustomization? = null,
    viewModel: SponsorInfoContactViewModel = viewModel(
        key = "s:${sponsorInfoId}-f:${forceDisplayMoreButtonWithoutSponsorInfo}-m:${displayedMediaId}",
        factory = MyFutureViewModelsFactory()
    ),
    onMoreInfoButtonClicked : (sponsorInfo: SponsorInfo?) -> Unit
) {
    val storyController = LocalSponsorStoryPlaybackController.current
    val sponsorInfo = viewModel.sponsorInfoForLeads
    // leadEngagementType is passed to loadData but is not an effect key, so changing only that
    // value does not reload.
    LaunchedEffect(sponsorInfoId, forceDisplayMoreButtonWithoutSponsorInfo, displayedMediaId ) {
        viewModel.loadData(sponsorInfoId, leadEngagementType, forceDisplayMoreButtonWithoutSponsorInfo)
    }
    // Nothing in this block is drawn while sponsorInfoForLeads is null. That includes the contact
    // handler and the picker sheet.
    sponsorInfo.value?.let { sponsorInfoValue ->
        SponsorInfoContactHandlerComposable(viewModel)
        // This flag controls whether the picker sheet is visible. It is remembered inside the let
        // block, so it resets if the sponsor info becomes null and the block leaves composition.
        val callDialogPicker: MutableState<Boolean> = remember { mutableStateOf(false) }
        // The effect reruns on every flag change but only pauses playback when the flag turns
        // true. Resuming happens only in the sheet's onDismiss callback.
        LaunchedEffect(callDialogPicker.value) {
            if (callDialogPicker.value) {
                storyController.pause()
            }
        }

        // Using IntrinsicSize.Max together with fillMaxHeight in ContactButton gives both buttons
        // the height of the taller one, never less than 62dp.
        Row(
            modifier = modifier
                .heightIn(min = 62.dp)
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.Top,
        ) {
            ContactButton(
                modifier = Modifier.weight(1f),
                label = stringResource(R.string.ads_button_contact),
                iconResId = com.jaldevan.balthazar.android.R.drawable.ic_sponsor_tel,
                onClicked = {
                    callDialogPicker.value = true
                }
            )
            // Only the customization text is used in this row. Its colours apply only to the
            // fallback "more" button below.
            ContactButton(
                modifier = Modifier.weight(1f),
                label = buttonCustomization?.text ?: stringResource(R.string.ads_button_more),
                iconResId = R.drawable.ic_info_filled,
                onClicked = {
                    onMoreInfoButtonClicked(sponsorInfoValue)
                }
            )
        }

        if (callDialogPicker.value) {
            // On selection, the chosen campus is copied with its formations narrowed to the chosen
            // formation, or set to null when none was picked. listOfNotNull sends an empty list
            // when no campus was picked. The media id is sent as a one-element list, or as null
            // when absent.
            SponsorInfoFormationPickerBottomSheetView(
                sponsorInfoId = sponsorInfoValue.id,
                campusList = sponsorInfoValue.campusList,
                sponsorLeadEngagmentType = leadEngagementType,
                baseViewModel = viewModel,
                onItemSelected = { selectedCampus, selectedFormation ->
                    viewModel.onContactSponsorInfoCampusListSelected(
                        leadType = leadEngagementType,
                        sponsorId = sponsorInfoValue.sponsor,
                        campusList = listOfNotNull(selectedCampus?.copy(
                            sponsorFormations = if(selectedFormation != null) listOf(selectedFormation)  else null
                        )),
                        submittedMedias = displayedMediaId?.let { listOf(it) },
                        originId = originId
                    )
                    callDialogPicker.value = false
                },
                onDismiss = {
                    callDialogPicker.value = false
                    storyController.resume()
                }
            )
        }
    }

    // "More" button alone when no sponsor info is available
    if(viewModel.forceDisplayMoreButtonWithoutSponsorInfo.value == true && sponsorInfo.value == null) {
        // The force flag here comes from the view model, not from the parameter, so this row
        // appears only after loadData has set it to true.
        Row(
            modifier = modifier
                .heightIn(min = 62.dp)
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // The default button is used when the customization is null or both colours are blank.
            // The !! below cannot fail: reaching the else branch needs at least one non-blank
            // colour, and isNullOrBlank on a null customization returns true. For example,
            // backgroundColor "#FF0000" with color null selects the custom button.
            if(buttonCustomization?.backgroundColor.isNullOrBlank() && buttonCustomization?.color.isNullOrBlank()) {
                ContactButton(
                    modifier = Modifier.fillMaxWidth(),
                    label = buttonCustomization?.text ?: stringResource(R.string.ads_button_more),
                    iconResId = R.drawable.ic_info_filled,
                    onClicked = {
                        onMoreInfoButtonClicked(null)
                    }
                )
            } else {
                // Only a plain Modifier is passed here, so this button sizes to its content and
                // the row's Center arrangement centres it.
                CustomMoreButton(
                    modifier = Modifier,
                    customization = buttonCustomization!!,
                    onClicked = {
                        onMoreInfoButtonClicked(null)
                    },
                )
            }
        }
    }
}

@Composable
private fun ContactButton(
    modifier: Modifier,
    label: String,
    @DrawableRes iconResId: Int,
    onClicked: () -> Unit,
) {
    // fillMaxHeight lets the card stretch to the intrinsic height set by the parent row, which
    // keeps paired buttons the same height.
    CardView(
        onClick = onClicked,
        modifier = modifier.fillMaxHeight(),
        shape = RoundedCornerShape(15.dp),
        border = BorderStroke(cardBorderWidth, AppTheme.alternateColor),
        contentVerticalArrangement = Arrangement.Center,
        contentHorizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The small spacers above and below the icon set its vertical gap from the card edge and
        // from the label.
        Spacer(modifier = Modifier.size(4.dp))
        Icon(
            modifier = Modifier.width(20.dp),
            painter = painterResource(iconResId),
            contentDescription = null,
            tint = AppTheme.alternateColor
        )
        Spacer(modifier = Modifier.size(3.dp))

        Text(
            modifier = Modifier.padding(horizontal = 2.dp),
            text = label,
            textAlign = TextAlign.Center,
            color = AppTheme.alternateColor,
            fontWeight = FontWeight.W400,
            fontSize = 14.sp,
        )
    }
}

@Composable
private fun CustomMoreButton(
    modifier: Modifier,
    customization: ButtonCustomization,
    onClicked: () -> Unit
) {

    // Each colour is parsed with a theme colour passed as the second argument: alternateColor for
    // the border and cardBackgroundColor for the background. The label falls back to the default
    // "more" string when the text is null.
    ColoredBorderButton(
        modifier = modifier,
        buttonBorderColor = Color.parseColor(customization.color, AppTheme.alternateColor),
        label = customization.text ?: stringResource(R.string.ads_button_more),
        onClick = onClicked,
        backgroundColor = Color.parseColor(customization.backgroundColor, AppTheme.cardBackgroundColor),
        fontWeight = FontWeight.SemiBold,
    )
}
