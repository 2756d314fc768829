package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.postProfiling

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImageLogo
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.components.SponsorInfoFormationPickerBottomSheetView
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.SponsorInfoContactHandlerComposable

/**
 * School basket shown after profiling: the sponsor infos proposed for each wished domain, which
 * the user ticks before sending one lead per ticked sponsor info. A sponsor info with several
 * campuses asks for the campus when ticked.
 */
@Composable
fun ProfilingSchoolBasketScreen(
    viewModel: ProfilingSchoolBasketViewModel = viewModel(factory = MyFutureViewModelsFactory()),
    onClose: () -> Unit
) {
    viewModel.observeCommonStates()
    LaunchedEffect(Unit) {
        viewModel.loadData()
    }
    val uiState by viewModel.uiState
    val selectedItems by viewModel.selectedItems.collectAsStateWithLifecycle()
    // The domain and sponsor info waiting for a campus choice, or null when no picker is open.
    var campusPickerItem by remember { mutableStateOf<Pair<String, SponsorInfo>?>(null) }
    val showLeadsSentDialog = remember { mutableStateOf(false) }

    BackHandler {
        viewModel.onSelectionCancelButtonClicked()
        onClose()
    }

    Column(modifier = Modifier.fillMaxSize()) {
        when (val state = uiState) {
            is ProfilingSchoolBasketViewUIState.Loading -> LoaderViewFillHeight()
            is ProfilingSchoolBasketViewUIState.Empty -> ErrorView(
                iconResId = null,
                message = stringResource(R.string.profilingSchoolBasket_empty),
                buttonLabel = stringResource(R.string.profilingSchoolBasket_end_button),
                onButtonClicked = {
                    viewModel.onSelectionCancelButtonClicked()
                    onClose()
                }
            )
            is ProfilingSchoolBasketViewUIState.Failure -> ErrorView(
                message = ErrorUtils.getErrorMessage(LocalContext.current, state.error),
                onButtonClicked = { viewModel.loadData() }
            )
            is ProfilingSchoolBasketViewUIState.Success -> {
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top
                ) {
                    item { ProfilingSchoolBasketHeaderView() }
                    state.sponsorInfosByDomains.forEach { (domainTitle, sponsorInfos) ->
                        if (sponsorInfos.isNotEmpty()) {
                            item {
                                Text(
                                    text = domainTitle,
                                    modifier = Modifier.padding(horizontal = paddingLarge, vertical = paddingMedium),
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                            items(sponsorInfos.size) { index ->
                                val sponsorInfo = sponsorInfos[index]
                                ProfilingSchoolBasketItemView(
                                    item = sponsorInfo,
                                    onSelectionChanged = { item, selected ->
                                        if (selected && item.campusList.size > 1) {
                                            campusPickerItem = domainTitle to item
                                        } else {
                                            viewModel.onSponsorInfoSelectionChanged(item, domainTitle, selected, if (selected) item.campusList else emptyList())
                                        }
                                    },
                                    isSelected = selectedItems.contains(domainTitle to sponsorInfo),
                                )
                                Spacer(modifier = Modifier.size(20.dp))
                            }
                        }
                    }
                }
                AlternateColorLargeButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(paddingLarge),
                    label = stringResource(com.jaldevan.jaldevan.R.string.common_validate),
                    onClick = { viewModel.onValidateButtonClicked() }
                )
            }
        }
    }

    campusPickerItem?.let { (domainTitle, sponsorInfo) ->
        SponsorInfoFormationPickerBottomSheetView(
            sponsorInfoId = sponsorInfo.id,
            campusList = sponsorInfo.campusList,
            sponsorLeadEngagmentType = SponsorLeadEngagmentType.PROFILING_SCHOOL_BASKET,
            baseViewModel = viewModel,
            onItemSelected = { campus, _ ->
                viewModel.onSponsorInfoSelectionChanged(sponsorInfo, domainTitle, true, listOfNotNull(campus))
                campusPickerItem = null
            },
            onDismiss = { campusPickerItem = null }
        )
    }

    SponsorInfoContactHandlerComposable(
        viewModel = viewModel,
        onLeadSentConfirmed = {
            if (!showLeadsSentDialog.value) {
                showLeadsSentDialog.value = true
                viewModel.onAllLeadSentSuccessDisplayed()
            }
        },
        onSchoolContactAcceptanceDialogDisplayed = viewModel::onSchoolContactAcceptanceDialogDisplayed,
        onLeadConfirmationDialogDisplayed = viewModel::onLeadConfirmationDialogDisplayed,
        onLeadConfirmationDialogUpdateButtonClicked = viewModel::onLeadConfirmationDialogUpdateButtonClicked,
        onLeadConfirmationDialogValidateButtonClicked = viewModel::onLeadConfirmationDialogValidateButtonClicked,
    )

    SimpleDialog(
        showDialog = showLeadsSentDialog,
        message = stringResource(R.string.profilingSchoolBasket_end_message),
        confirmButtonLabel = stringResource(R.string.profilingSchoolBasket_end_button),
        onCancelButtonClicked = { viewModel.onAllLeadsSentSuccessClosed() },
        onConfirmButtonClicked = { viewModel.onAllLeadsSentSuccessClosed() }
    )
}

/**
 * Title and subtitle above the domain lists.
 */
@Composable
fun ProfilingSchoolBasketHeaderView() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(paddingLarge),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.profilingSchoolBasket_title),
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Text(
            text = stringResource(R.string.profilingSchoolBasket_subtitle),
            modifier = Modifier.padding(top = paddingMedium),
            fontSize = 15.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * One sponsor info row: logo, title and a tick box; a tap anywhere on the row flips the selection.
 */
@Composable
fun ProfilingSchoolBasketItemView(
    item: SponsorInfo,
    onSelectionChanged: (SponsorInfo, Boolean) -> Unit,
    isSelected: Boolean,
) {
    CardRow(
        onClick = { onSelectionChanged(item, !isSelected) },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = paddingLarge),
        border = if (isSelected) BorderStroke(2.dp, AppTheme.alternateColor) else AppTheme.cardBorder,
        contentVerticalAlignment = Alignment.CenterVertically
    ) {
        MediaImageLogo(mediaFile = item.logoMediaFile, height = 40, maxWidth = 80)
        Text(
            text = item.title ?: item.name ?: "",
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = paddingMedium),
            fontSize = 15.sp
        )
        Checkbox(checked = isSelected, onCheckedChange = { onSelectionChanged(item, it) })
    }
}
