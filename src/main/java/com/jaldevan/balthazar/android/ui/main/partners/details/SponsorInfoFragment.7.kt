package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.utils.TipkitCompose
import com.jaldevan.balthazar.android.ui.core.utils.TipkitID
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager
import com.jaldevan.balthazar.android.ui.main.partners.components.SponsorInfoFormationPickerBottomSheetView
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel

/**
 * Bottom bar with a brochure tab and one contact tab for call and WhatsApp. Each tab asks for a
 * campus and formation before a lead event is sent. Nothing is drawn when all three flags are
 * false.
 */
@Composable
fun BoxScope.ContactBottomTabs(
    sponsorInfo: SponsorInfo,
    viewModel: BaseSponsorInfoWithContactViewModel,
    showCallButton: Boolean,
    showWhatsappButton: Boolean,
    showBrochureButton: Boolean
) {
    // Open state of the formation sheet; both sheet callbacks set it back to false.
    val showFormationPicker = remember { mutableStateOf(false) }
    val showCallContactTypePicker = remember { mutableStateOf(false) }
    // Which engagement opened the sheet. It stays null until a tab or menu item is tapped.
    val selectedType = remember { mutableStateOf<SponsorLeadEngagmentType?>(null) }

    // Highlight states are created once per composition, so recomposing does not reset a running
    // tip highlight.
    val brochureTipkitHighlightState by remember { mutableStateOf(TipkitManager.initTipkitComposeState(null)) }
    val contactTipkitHighlightState by remember { mutableStateOf(TipkitManager.initTipkitComposeState(null)) }
    val brochureCompose = TipkitCompose(id = TipkitID.TIP_SPONSORINFO_BROCHURE, highlightState = brochureTipkitHighlightState,
        title = stringResource(id = com.jaldevan.jaldevan.R.string.tip_myFuture_school_brochure_title), message = stringResource(id = com.jaldevan.jaldevan.R.string.tip_myFuture_school_brochure_description),
        iconResId = R.drawable.ic_tipkit_myfuture)
    val contactCompose = TipkitCompose(id = TipkitID.TIP_SPONSORINFO_CALL, highlightState = contactTipkitHighlightState,
        title = stringResource(id = com.jaldevan.jaldevan.R.string.tip_myFuture_school_phone_title), message = stringResource(id = com.jaldevan.jaldevan.R.string.tip_myFuture_school_phone_description),
        iconResId = R.drawable.ic_tipkit_myfuture)
    // Queue the tips of the shown buttons once
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs only on first composition. Flags that change afterwards do not
        // queue or remove tips.
        if (showBrochureButton) {
            TipkitManager.addTipkitComposeToQueue(brochureCompose)
        }
        if (showCallButton) {
            TipkitManager.addTipkitComposeToQueue(contactCompose)
        }
    }

    // The bar and its rounded card are left out entirely when there is no button to show.
    if (showCallButton || showWhatsappButton || showBrochureButton) {
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                .border(AppTheme.cardBorder, RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                .background(AppTheme.cardBackgroundColor),
            horizontalArrangement = Arrangement.spacedBy(paddingMedium),
            verticalAlignment = Alignment.Top
        ) {
            // With spacedBy, this spacer plus one gap insets the first tab by twice paddingMedium.
            // The trailing spacer does the same at the end.
            Spacer(modifier = Modifier.size(size = paddingMedium))
            if (showBrochureButton) {
                // Weight 1 on both tabs splits the width evenly. A lone tab takes the full width.
                TipkitManager.withTipkitCompose(brochureCompose, modifier = Modifier.weight(1f)) {
                    ContactBottomTab(
                        modifier = Modifier.fillMaxWidth(),
                        iconRes = R.drawable.ic_sponsor_brochure,
                        label = stringResource(com.jaldevan.jaldevan.R.string.sponsorInfo_infoView_button_brochure_text)
                    ) {
                        // The type is set before the sheet opens so the sheet receives it through
                        // selectedType.
                        selectedType.value = SponsorLeadEngagmentType.SPONSOR_BROCHURE
                        showFormationPicker.value = true
                    }
                }
            }
            // One tab serves both call and WhatsApp; the click below decides which path applies.
            if (showCallButton || showWhatsappButton) {
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    TipkitManager.withTipkitCompose(contactCompose, modifier = Modifier.fillMaxWidth()) {
                        ContactBottomTab(
                            modifier = Modifier.fillMaxWidth(),
                            iconRes = R.drawable.ic_sponsor_tel,
                            label = stringResource(com.jaldevan.jaldevan.R.string.sponsorInfo_content_contact_button)
                        ) {
                            // With both channels the user picks from the menu. With one, the sheet
                            // opens straight away with that type. The else branch is WhatsApp,
                            // since this tab only exists when at least one flag is true.
                            when {
                                showCallButton && showWhatsappButton -> {
                                    showCallContactTypePicker.value = true
                                }
                                showCallButton -> {
                                    selectedType.value = SponsorLeadEngagmentType.SPONSOR
                                    showFormationPicker.value = true
                                }
                                else -> {
                                    selectedType.value = SponsorLeadEngagmentType.WHATSAPP
                                    showFormationPicker.value = true
                                }
                            }
                        }
                    }
                    // Declared inside the Box so the menu is anchored to the contact tab.
                    DropdownMenu(
                        expanded = showCallContactTypePicker.value,
                        onDismissRequest = { showCallContactTypePicker.value = false }
                    ) {
                        // The text slot is left empty; icon and label sit together in the leading
                        // icon row. The label takes the remaining width on one line, ellipsized.
                        DropdownMenuItem(
                            text = { },
                            onClick = {
                                showCallContactTypePicker.value = false
                                selectedType.value = SponsorLeadEngagmentType.SPONSOR
                                showFormationPicker.value = true
                            },
                            leadingIcon = {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(paddingSmall),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Icon(
                                        painter = painterResource(R.drawable.ic_sponsor_call),
                                        tint = Color.Unspecified,
                                        contentDescription = null
                                    )
                                    Text(
                                        text = stringResource(com.jaldevan.jaldevan.R.string.sponsorInfo_infoView_buttonCall_text),
                                        style = AppTheme.h4.copy(color = AppTheme.colorPrimary),
                                        textAlign = TextAlign.Start,
                                        modifier = Modifier.weight(1f),
                                        maxLines = 1,
                                        softWrap = false,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }
                            }
                        )
                        DropdownMenuItem(
                            text = { },
                            onClick = {
                                showCallContactTypePicker.value = false
                                selectedType.value = SponsorLeadEngagmentType.WHATSAPP
                                showFormationPicker.value = true
                            },
                            leadingIcon = {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(paddingSmall),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Icon(
                                        painter = painterResource(R.drawable.ic_sponsor_contact_whatsapp),
                                        tint = Color.Unspecified,
                                        contentDescription = null
                                    )
                                    Text(
                                        text = stringResource(com.jaldevan.jaldevan.R.string.sponsorInfo_infoView_button_whatsapp_text),
                                        style = AppTheme.h4.copy(color = AppTheme.colorPrimary),
                                        textAlign = TextAlign.Start,
                                        modifier = Modifier.weight(1f),
                                        maxLines = 1,
                                        softWrap = false,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }
                            }
                        )
                    }
                }
            }
            // The sheet sits in the composition only while the flag is true.
            if (showFormationPicker.value) {
                SponsorInfoFormationPickerBottomSheetView(
                    sponsorInfoId = sponsorInfo.id,
                    campusList = sponsorInfo.campusList,
                    selectedType = selectedType.value,
                    baseSponsorInfoWithContactViewModel = viewModel,
                    onFormationSelected = remember(viewModel, sponsorInfo) {
                        { campus, formation ->
                            formation?.let {
                                // selectedType is read when the callback runs, not when it is
                                // created. The lambda is remembered on viewModel and sponsorInfo
                                // only, yet it still sees the latest type. A null type sends
                                // nothing.
                                when (selectedType.value) {
                                    SponsorLeadEngagmentType.SPONSOR -> {
                                        // Each branch passes the same type it matched, so a new
                                        // type needs its own branch here.
                                        viewModel.sendLeadEvent(sponsorInfo, campus, formation, SponsorLeadEngagmentType.SPONSOR)
                                    }
                                    SponsorLeadEngagmentType.WHATSAPP -> {
                                        viewModel.sendLeadEvent(sponsorInfo, campus, formation, SponsorLeadEngagmentType.WHATSAPP)
                                    }
                                    SponsorLeadEngagmentType.SPONSOR_BROCHURE -> {
                                        viewModel.sendLeadEvent(sponsorInfo, campus, formation, SponsorLeadEngagmentType.SPONSOR_BROCHURE)
                                    }
                                    else -> {
                                        // Nothing
                                    }
                                }
                            }
                            // Runs even when no formation was chosen, so the sheet always closes
                            // after a selection callback.
                            showFormationPicker.value = false
                        }
                    },
                    onDismiss = remember {
                        {
                            // No keys are needed because the lambda only touches remembered state
                            // that lives as long as this composition.
                            showFormationPicker.value = false
                        }
                    }
                )
            }
            Spacer(modifier = Modifier.size(size = paddingMedium))
        }
    }
}
