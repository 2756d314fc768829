/*
 * Shows a gamification ranking that is driven by a view model. It loads the default tab once and
 * reports a customer color to the caller. It then renders whatever `uiState` holds. The
 * `ShowAllRanking` state replaces the whole tabbed layout with one full-size list. That list is
 * inline when a customer id is given and inside a near-full-screen dialog otherwise. Every other
 * state keeps the tabs row on screen and shows a loader, the ranking, or an error with retry below
 * it. `RankingView` turns one `ApiRankingData` into a list with a header chosen by ranking type, a
 * footer of optional actions and an optional customer banner. The previews feed it sample data.
 */
package com.jaldevan.balthazar.android.ui.main.ranking

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingItem
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CustomerBannerView
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadWebView
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedButton
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.utils.silentClickable
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.main.ranking.components.HeaderRankingItem
import com.jaldevan.balthazar.android.ui.main.ranking.components.HeaderRankingView
import com.jaldevan.balthazar.android.ui.main.ranking.components.RankingListView
import com.jaldevan.balthazar.android.ui.main.ranking.components.RankingTabsView
import com.jaldevan.balthazar.android.ui.main.ranking.components.Top3RankingPodium
import com.jaldevan.jaldevan.R as NomadR

/**
 * A non-blank `customerInfoId` decides whether the full ranking opens inline or in a dialog.
 * Together with `rankingType`, it is only sent to the view model by the first-composition effect.
 * `onCustomerColorReady` receives a color string each time the customer colors change.
 */
@Composable
fun RankingScreen(
    customerInfoId: String? = null,
    rankingType: String? = null,
    onCustomerColorReady: (String) -> Unit,
    viewModel: RankingViewModel = viewModel(factory = RankingViewModelsFactory())
) {
    observeCommonStates(viewModel = viewModel)
    // Keyed on `Unit`, this runs once when the screen enters composition. If the caller later
    // passes a different `customerInfoId` or `rankingType`, no new load starts.
    LaunchedEffect(Unit) {
        viewModel.loadDefaultTabData(customerInfoId = customerInfoId, rankingType = rankingType)
    }

    val customerColors = viewModel.customerColors
    // Parsed again on every recomposition. It stays null until the view model holds a color pair
    // with a non-null second value. The headers and the podium receive it.
    val customerSecondaryColor = customerColors.value?.second?.let { Color.parseColor(it) }

    // Keyed on the color pair, so this runs on first composition and again each time the pair
    // changes. Each run passes exactly one color string to the caller. While no primary color is
    // known, that string is the app's alternate color code.
    LaunchedEffect(customerColors.value) {
        val color = customerColors.value?.first
        if(color != null) {
            onCustomerColorReady.invoke(color)
        }
        else{
            onCustomerColorReady.invoke(AppThemeManager.getAlternateColorCode())
        }
    }

    // Captured outside the dialog so it can be provided again inside the dialog's own composition.
    // The error branch also uses it to resolve messages.
    val context = LocalContext.current

    val uiState = viewModel.uiState
    val tabList = viewModel.tabList
    val selectedTabName = viewModel.selectedTabName
    //Affiche ou non la pop-up
    val isRankingOpen = remember { mutableStateOf(false) }

    // The state is read once for this outer choice. `ShowAllRanking` replaces the tabs layout
    // completely, while every other state goes through the tabbed layout below.
    when (val state = uiState.value) {
        is RankingCustomerUiState.ShowAllRanking -> {
            // Both display modes below render the same fields of this data.
            val  data = state.rankingData
            // A customer context shows the full list in place and takes over back navigation. A
            // null or blank id shows the same list in a dialog instead.
            if (customerInfoId.isNullOrBlank().not()){
                Column {
                    // `rank` is 1-based, so `rank - 1` indexes the list: rank 5 reads index 4. A
                    // rank of 0, or one past the end, gives a null avatar through `getOrNull`
                    // rather than throwing.
                    RankingListView(
                        modifier = Modifier.padding(horizontal = paddingLarge),
                        rankingList = data.ranking ?: emptyList(),
                        rankingType = data.type,
                        myRanking = data.rank,
                        myAvatarId = data.ranking?.getOrNull(data.rank -1)?.mediaId,
                        fullSizeMode = true,
                        isRegion = data.type == "region",
                        forCustomer = customerInfoId.isNullOrBlank().not()
                    )
                    // While the inline list is shown, the system back gesture goes to
                    // `onBackClick` instead of the default back handling.
                    BackHandler {
                        viewModel.onBackClick()
                    }
                }
            } else {
                // This write happens on every composition of this branch. The check below
                // therefore passes whenever the state is `ShowAllRanking` without a customer id.
                // Dismissing calls `onBackClick` and then clears the flag.
                isRankingOpen.value = true
                if (isRankingOpen.value) {
                    // `usePlatformDefaultWidth` is false so the card's own size modifier decides
                    // the dialog width, not the platform's default width.
                    Dialog(
                        onDismissRequest = { viewModel.onBackClick();  isRankingOpen.value = false},
                        properties = DialogProperties(
                            usePlatformDefaultWidth = false
                        )
                    ) {
                        //Recrée le contexte local pour la popup
                        CompositionLocalProvider(LocalContext provides context) {
                            // `fillMaxSize` with fraction 0.95 makes the card take 95% of the
                            // dialog window's width and height.
                            CardBox(
                                modifier = Modifier.fillMaxSize(fraction = 0.95f),
                                border = null
                            ) {
                                // This is the same list as the inline mode but with medium
                                // padding. This branch is only reached when the id is null or
                                // blank, so `forCustomer` evaluates to false here.
                                RankingListView(
                                    modifier = Modifier.padding(horizontal = paddingMedium),
                                    rankingList = data.ranking ?: emptyList(),
                                    rankingType = data.type,
                                    myRanking = data.rank,
                                    myAvatarId = data.ranking?.getOrNull(data.rank -1)?.mediaId,
                                    fullSizeMode = true,
                                    isRegion = data.type == "region",
                                    forCustomer = customerInfoId.isNullOrBlank().not()
                                )
                            }
                        }
                    }
                }
            }

        }
        else -> {
            // The tabs stay above the loader, the ranking and the error, so a tab can be picked in
            // any of those states. Picking a tab calls `loadTabData` with that tab's name, and no
            // selection is passed as an empty name.
            Column {
                RankingTabsView(
                    tabList = tabList.value,
                    selectedTabName = selectedTabName.value ?: "",
                    onTabSelected = { viewModel.loadTabData(it.name) }
                )
                // This reads the same value as the outer `when`. `ShowAllRanking` never reaches
                // this point, and any state not listed falls into the empty branch and draws
                // nothing under the tabs.
                when (val state = uiState.value) {
                    is RankingCustomerUiState.Loading -> {
                        // The loader is centered in all the space left under the tabs.
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            LoaderView()
                        }
                    }
                    is RankingCustomerUiState.Success -> {
                        // The share lambda forwards the footer's share text to the view model. The
                        // other callbacks are passed as method references.
                        RankingView(
                            data = state.rankingData,
                            customerSecondaryColor = customerSecondaryColor,
                            customerInfo = state.customerInfo,
                            userRankingItem = state.userRankingItem,
                            onContinueButtonClicked = viewModel::onContinueButtonClicked,
                            onCustomerBannerClicked = viewModel::onCustomerBannerClicked,
                            onShareButtonClicked = { shareMessage -> viewModel.onShareClicked(shareMessage) },
                            showMoreButtonClick = viewModel::showMore
                        )
                    }
                    is RankingCustomerUiState.Error -> {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            // When `ErrorUtils` has no message for this error, a generic
                            // web-service message is shown instead. The button calls the retry
                            // function carried by the error state itself.
                            ErrorView(
                                title = stringResource(NomadR.string.common_errorView_title_text),
                                message = ErrorUtils.getErrorMessage(context, state.error)
                                    ?: stringResource(NomadR.string.common_webserviceError_subtext),
                                iconResId = R.drawable.sad,
                                onButtonClicked = { state.retryFct() }
                            )
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}

/**
 * Lays out one ranking as a weighted list area with an optional customer banner pinned under it.
 * The list's header content depends on `data.type`, and its footer collects the optional actions.
 * `currentUserRankingItem` feeds both the avatar and the region header.
 */
@Composable
private fun RankingView(
    data: ApiRankingData,
    customerSecondaryColor: Color?,
    customerInfo: CustomerInfo? = null,
    userRankingItem: ApiRankingItem? = null,
    onContinueButtonClicked: () -> Unit,
    onCustomerBannerClicked: () -> Unit,
    onShareButtonClicked: (text: String) -> Unit = {},
    showMoreButtonClick: () -> Unit
) {
    Column {
        // `weight(1f)` gives the list all the height left after the banner. Because of this, the
        // banner stays at the bottom and the list scrolls within the remaining space.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = paddingLarge)
        ) {
            // The minimized list wins when present; without it, a friends ranking of at least
            // three entries drops the first three, because those are drawn by the podium in the
            // header. For five friends, entries ranked 4 and 5 remain in the list. Any other type,
            // or fewer than three friends, shows the full list, and a null ranking becomes an empty
            // list.
            val rankingMinimized = data.minimizedRanking ?: if (data.type == "friends" && (data.ranking?.size ?: 0) >= 3) {
                data.ranking?.drop(3)
            } else {
                data.ranking
            } ?: emptyList()
            // An explicitly passed user item wins. Otherwise this is the first entry whose
            // `rankDisplay` equals `data.rank`. In the region preview, rank 4 finds "Bourgogne
            // Franche Comté". It is null when no entry matches.
            val currentUserRankingItem = userRankingItem ?: data.ranking?.find { it.rankDisplay == data.rank }
            // The list draws `headerContent` and `footerContent` around its rows. `forCustomer` is
            // true only when customer info was passed in.
            RankingListView(
                modifier = Modifier,
                rankingList = rankingMinimized,
                rankingType = data.type,
                myRanking = data.rank,
                myAvatarId = currentUserRankingItem?.mediaId,
                isRegion = data.type == "region",
                forCustomer = customerInfo != null,
                headerContent = {
                   Column(
                       modifier = Modifier.padding(bottom = paddingMedium),
                       verticalArrangement = Arrangement.spacedBy(paddingLarge)
                   ) {
                       // Contenu introductif WYSIWYG (hors carte)
                       data.headerContent?.let {
                           // Clé de remount sur le type
                           key(data.type) {
                               NomadWebView(
                                   htmlContent = it,
                                   modifier = Modifier.fillMaxWidth()
                               )
                           }
                       }
                       // Each known type adds its own header block. Any other type adds none, but
                       // still gets the optional HTML intro and title.
                       when (data.type) {
                           "individual" -> {
                               // The rank item's suffix reads "/ " followed by the student count.
                               // A total above 1 takes the plural string, so 150 gives the plural
                               // form with 150, while totals of 1 or less take the singular form.
                               // The second item shows the XP.
                               HeaderRankingView(
                                   listOf(
                                       HeaderRankingItem(
                                           iconId = R.drawable.ic_rankink_flash,
                                           title = stringResource(id = NomadR.string.courseAndQuiz_sponsorizedPage_rankingButton),
                                           value = data.rank,
                                           valueSuffix = "/ " + if (data.total > 1) stringResource(id = NomadR.string.ranking_individual_rankingStudentCount_plural, data.total) else stringResource(id = NomadR.string.ranking_individual_rankingStudentCount_singular, data.total)
                                       ),
                                       HeaderRankingItem(
                                           iconId = R.drawable.ic_gaming_xp_big,
                                           title = stringResource(id = NomadR.string.ranking_individual_pointsTitle),
                                           value = data.xp
                                       )
                                   ),
                                   customerSecondaryColor
                               )
                           }
                           "region" -> {
                               // A single item shows the XP, and its description is the name of
                               // the matched user entry. That description is empty when no entry
                               // matches the rank.
                               HeaderRankingView(
                                   listOf(
                                       HeaderRankingItem(
                                           iconId = R.drawable.ic_gaming_xp_big,
                                           title = stringResource(id = NomadR.string.ranking_region_title),
                                           desc = currentUserRankingItem?.name ?: "",
                                           value = data.xp
                                       )
                                   ),
                                   customerSecondaryColor
                               )
                           }
                           "friends" -> {
                               // The podium is drawn only for three or more entries. This is the
                               // same threshold at which the list above drops its first three, so
                               // with five friends, ranks 1 to 3 sit on the podium and 4 and 5
                               // stay in the list.
                               data.ranking?.let { rankingList ->
                                   if (rankingList.size >= 3) {
                                       Top3RankingPodium(
                                           first = rankingList[0],
                                           second = rankingList[1],
                                           third = rankingList[2],
                                           customerSecondaryColor = customerSecondaryColor
                                       )
                                   }
                               }
                           }
                           else -> {}
                       }
                       // The title is skipped when it is null, empty or only whitespace.
                       if (data.rankingTitle.isNullOrBlank().not()) {
                           Text(
                               text = data.rankingTitle ?: "",
                               fontSize = 18.sp,
                               fontWeight = FontWeight.Bold,
                           )
                       }
                   }
                },
                footerContent = {
                    Column(
                        modifier = Modifier.padding(bottom = paddingLarge)
                    ) {
                        // The link depends only on `minimizedRanking` holding more than one entry.
                        // A null or single-entry minimized list shows no link, whatever the size
                        // of the full list. The region preview's six entries do show it.
                        if ((data.minimizedRanking?.size ?: 0) > 1) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .silentClickable(onClick = showMoreButtonClick)
                                    .padding(top = 12.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // The server label wins, and the shared "see more" string is the
                                // fallback when it is null.
                                Text(
                                    text = data.moreButtonLabel ?: stringResource(id = NomadR.string.common_seeMore),
                                    color = AppTheme.themedComponentColor,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Normal
                                )
                            }
                        }
                        // Contenu de pied de page WYSIWYG
                        data.footer?.content?.let {
                            // Clé de remount sur le type
                            key(data.type) {
                                NomadWebView(
                                    htmlContent = it,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = paddingMedium)
                                )
                            }
                        }
                        // Bouton de partage (si défini)
                        data.footer?.shareButtonLabel?.let { label ->
                            ColoredBorderButton(
                                label = label,
                                buttonBorderColor = AppTheme.themedComponentColor,
                                onClick = {
                                    onShareButtonClicked(data.footer?.shareText ?: "")
                                },
                                modifier = Modifier.fillMaxWidth().padding(top = paddingMedium)
                            )
                        }
                        // The continue button exists only in a customer context, the same
                        // condition that sets `forCustomer`.
                        if (customerInfo != null) {
                            ThemedButton(
                                label = stringResource(id = NomadR.string.ranking_customerInfo_backButton),
                                onClick = onContinueButtonClicked,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = paddingLarge),
                            )
                        }
                    }
                }
            )
        }
        // Null `customerInfo` makes the baseline null, so the check hides the banner. The banner
        // also stays hidden while the baseline is empty. It sits outside the weighted column, so
        // it never scrolls with the list.
        if (!customerInfo?.baseline.isNullOrEmpty()) {
            CustomerBannerView(
                customerInfo = customerInfo,
                baselineTextStyle = LocalTextStyle.current.copy(
                    color = AppTheme.textFieldInputColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp),
                onClicked = onCustomerBannerClicked,
            )
        }
    }
}

//region Preview
@Preview
@Composable
fun RankingCustomerViewPreview() {
    // Individual sample: rank 5 matches the fifth entry, which supplies the avatar. With no
    // minimized list and no friends filtering, all five rows show and no "see more" link appears.
    // The total of 150 selects the plural suffix, and without customer info there is no continue
    // button or banner.
    RankingView(
        data = ApiRankingData().apply {
            // `type` picks the header branch and the list filtering used by `RankingView`.
            type =  "individual"
            rank = 5
            total = 150
            xp = 1250
            ranking = listOf(
                ApiRankingItem().apply { rankDisplay = 1; name = "Martin"; label = "2500 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 2; name = "Paul"; label = "2300 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 3; name = "Jean-Paul"; label = "2100 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 4; name = "Gildas-Marie"; label = "1800 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 5; name = "Jean-Chistophe"; label = "1250 xp"; mediaId = null },
            )
            rankingTitle = "Top leaders"
            minimizedRanking = null
            moreButtonLabel = "Voir plus"
        },
        customerSecondaryColor = null,
        onContinueButtonClicked = {},
        onCustomerBannerClicked = {},
        showMoreButtonClick = {},
    )
}

@Preview
@Composable
fun RankingCustomerViewFriendsPreview() {
    // Friends sample: five entries put ranks 1 to 3 on the podium and leave ranks 4 and 5 in the
    // list. Rank 1 matches the first entry, so its item supplies the avatar.
    RankingView(
        data = ApiRankingData().apply {
            // `friends` is the only type whose list drops the podium entries.
            type =  "friends"
            rank = 1
            total = 150
            xp = 2500
            ranking = listOf(
                ApiRankingItem().apply { rankDisplay = 1; name = "Martin"; label = "2500 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 2; name = "Paul"; label = "2300 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 3; name = "Jean-Paul"; label = "2100 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 4; name = "Gildas-Marie"; label = "1800 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 5; name = "Jean-Chistophe"; label = "1250 xp"; mediaId = null },
            )
            rankingTitle = "Top leaders"
            // A null minimized list lets the friends drop(3) rule apply and hides the "see more"
            // link.
            minimizedRanking = null
            moreButtonLabel = "Voir plus"
        },
        customerSecondaryColor = null,
        onContinueButtonClicked = {},
        onCustomerBannerClicked = {},
        showMoreButtonClick = {},
    )
}

@Preview
@Composable
fun RankingCustomerViewRegionPreview() {
    // Region sample: the six-entry minimized list is shown instead of the seven-entry full list
    // and makes the "see more" link appear. Rank 4 resolves the header description from the full
    // list. Passing customer info sets `forCustomer` and adds the continue button, and the banner
    // still depends on that info's baseline.
    RankingView(
        data = ApiRankingData().apply {
            // `region` also sets `isRegion` on the list and selects the single-item XP header.
            type =  "region"
            rank = 4
            total = 150
            xp = 1800
            ranking = listOf(
                ApiRankingItem().apply { rankDisplay = 1; name = "Bretagne"; label = "2500 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 2; name = "Loiret"; label = "2300 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 3; name = "Ile de France"; label = "2100 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 4; name = "Bourgogne Franche Comté"; label = "1800 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 5; name = "Ile de France"; label = "2100 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 6; name = "Bourgogne Franche Comté"; label = "1800 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 7; name = "Bourgogne Franche Comté"; label = "1800 xp"; mediaId = null },
            )
            rankingTitle = "Top leaders"
            // This list wins over the full ranking for display. Its size alone, more than one
            // entry, decides whether the footer link appears.
            minimizedRanking = listOf(
                ApiRankingItem().apply { rankDisplay = 1; name = "Bretagne"; label = "2500 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 2; name = "Loiret"; label = "2300 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 3; name = "Ile de France"; label = "2100 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 4; name = "Bourgogne Franche Comté"; label = "1800 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 5; name = "PACA"; label = "2100 xp"; mediaId = null },
                ApiRankingItem().apply { rankDisplay = 6; name = "Corse"; label = "1800 xp"; mediaId = null },
            )
            moreButtonLabel = "Voir plus"
        },
        customerSecondaryColor = null,
        customerInfo = CustomerInfo(id = "democustomer"),
        onContinueButtonClicked = {},
        onCustomerBannerClicked = {},
        showMoreButtonClick = {},
    )
}
//endregion
