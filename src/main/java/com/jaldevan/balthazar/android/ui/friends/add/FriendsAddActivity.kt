/*
 * Shows the add-friends screen: two invite cards, a search bar, and a two-page pager of friend
 * suggestions and phone contacts, which a search results list replaces while a search state
 * exists. FriendsAddActivity owns the view model and the READ_CONTACTS flow, and the composables
 * reach that flow through one callback that takes a denied flag. Every list goes through
 * ItemListLazyColumn, which turns a RemoteDataState into a loader, rows, an empty view or a
 * failure view. The screen only reads view model state and reports taps back as view model calls;
 * a failed add shows DialogError, whose retry re-sends the add for the row stored in the failure.
 * Nested scroll connections let the outer page scroll up before the inner lists do.
 */
package com.jaldevan.balthazar.android.ui.friends.add

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.remember
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.friends.FriendsViewModelsFactory
import com.jaldevan.jaldevan.R
import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.friends.model.ContactInfo
import com.jaldevan.balthazar.android.ui.core.compose.components.AvatarView
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorSmallButon
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.SearchBarView
import com.jaldevan.balthazar.android.ui.core.compose.components.SectionTitleText
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appButtonShape
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.friends.FriendTabType
import com.jaldevan.balthazar.android.ui.friends.components.TabRowHeader
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import unnamed.ArrowRightColoredView

/**
 * Owns the view model and the READ_CONTACTS flow: it picks between the system dialog and the app
 * settings page, then reloads data with whatever grant results.
 */
class FriendsAddActivity : BaseComposeActivity() {

    companion object {
        /**
         * A plain explicit intent with no extras, since the screen takes no arguments.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, FriendsAddActivity::class.java)
        }
    }

    /**
     * Scoped to this activity through the viewModels delegate, so it is created on first access
     * and kept across configuration changes; FriendsViewModelsFactory builds it.
     */
    private val viewModel: FriendsAddViewModel by viewModels { FriendsViewModelsFactory() }
    /**
     * Set only just before leaving for the app settings page. onResume reloads once when it is
     * true and then clears it, so ordinary resumes don't reload.
     */
    private var resumedFromAppSettings = false

    /**
     * A denial does nothing here; the earlier loadData(isReadContactPermissionsGranted = false) call keeps the screen
     * filled without contacts.
     */
    private val requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            // The launcher is registered in a field initializer, before the activity starts, as
            // the result API requires. On a grant the data is loaded a second time, now with
            // contacts.
            viewModel.loadData(isReadContactPermissionsGranted = true)
        }
    }

    /**
     * Builds the content through setContentWithTitle with the view model and the localized title,
     * then hands the screen a single callback for every permission request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithTitle(
            viewModel = viewModel,
            title = getLabel(this, R.string.friends_addScreen_title)
        ) {
            // Remembered so recompositions keep the same lambda instance. The screen passes false
            // on first composition, which runs the check-and-request path; the contacts tab's
            // authorize button passes true, which may open the app settings instead.
            val onRequestContactPermission: (denied: Boolean) -> Unit = remember {
                { denied ->
                    if (denied) {
                        requestContactReadPermissionOnClick()
                    } else {
                        requestContactReadPermission()
                    }
                }
            }

            FriendsAddScreen(
                viewModel = viewModel,
                onContactPermissionStatusNeeded = onRequestContactPermission
            )
        }
    }

    /**
     * Checked on each call rather than cached, since the grant can change while the user is in the
     * app settings.
     */
    private fun isReadContactsPermissionGranted() = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PERMISSION_GRANTED

    /**
     * Loads data in both branches, so the screen never waits on the dialog. If granted, there is
     * one load with contacts. If not granted, there is a load without contacts, then the system
     * dialog, whose outcome the launcher callback handles.
     */
    private fun requestContactReadPermission() {
        if (isReadContactsPermissionGranted()) {
            viewModel.loadData(isReadContactPermissionsGranted = true)
            return
        }
        viewModel.loadData(isReadContactPermissionsGranted = false)
        requestPermissionLauncher.launch(Manifest.permission.READ_CONTACTS)
    }

    // When the system dialog can no longer be shown, send the user to the app settings and reload on resume
    private fun requestContactReadPermissionOnClick() {
        // A true rationale flag means the user denied once but the system dialog can still appear,
        // so the normal request runs again. The flag is also false before the permission was ever
        // requested, and in that case this path opens the settings page too.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) == true) {
            return requestContactReadPermission()
        }
        // Set before the redirect, so the next onResume after the user returns from settings
        // rechecks the grant.
        resumedFromAppSettings = true
        IntentUtils.redirectToAppSettings(this)
    }

    /**
     * Runs the pending reload with the grant as it stands now: granted in settings loads contacts,
     * still denied loads without them. Clearing the flag afterwards limits this to one reload per
     * settings visit.
     */
    override fun onResume() {
        super.onResume()
        if (resumedFromAppSettings) {
            viewModel.loadData(isReadContactPermissionsGranted = isReadContactsPermissionGranted())
            resumedFromAppSettings = false
        }
    }

}

/**
 * Reads all view model state in one place and lays out a scrolling page: invite cards, a find
 * section, then a list area one viewport tall that holds either the tab pager or the search
 * results. Effects tie the first permission request, the friend-added snackbar and tab changes to
 * the view model.
 */
@Composable
fun FriendsAddScreen(
    viewModel: FriendsAddViewModel,
    onContactPermissionStatusNeeded: (permissionNeeded: Boolean) -> Unit,
) {

    // Keyed on Unit, so it runs once when the screen enters composition and not on recomposition.
    // Passing false asks for the plain check-and-request path, which also performs the first data
    // load.
    LaunchedEffect(key1 = Unit, block = {
        onContactPermissionStatusNeeded(false)
    })

    viewModel.observeCommonStates()
    val coroutineScope = rememberCoroutineScope()

    // Fixed at two pages: 0 is suggestions and 1 is contacts, matching both the tab list order and
    // the page switch in the pager.
    val pagerState = rememberPagerState(
        pageCount = { 2 }
    )

    // A null value means no search is active, which shows the tabs and pager; any non-null state
    // swaps the list area for the search results.
    val uiUiStateSearchResultsState = viewModel.uiStateSearchResults
    val postAddFriendState = viewModel.postAddFriendState
    val snackbarHostState = remember { SnackbarHostState() }
    val showNewFriendWasAddedSnackbar = viewModel.showNewFriendWasAddedSnackbar

    // Restarts whenever the flag changes. When the flag is true, it shows a long snackbar and
    // suspends until the snackbar leaves, and either result reports dismissal to the view model.
    // If the flag changes while the snackbar is shown, the effect is cancelled, which also removes
    // the snackbar.
    LaunchedEffect(key1 = showNewFriendWasAddedSnackbar, block = {
        if (showNewFriendWasAddedSnackbar) {
            // Message and action label are left empty because the custom host below draws its own
            // text and button from string resources instead of reading the snackbar data.
            when (snackbarHostState.showSnackbar("", "", false, SnackbarDuration.Long)) {
                SnackbarResult.ActionPerformed -> viewModel.onFriendAddedSnackbarDismissed()
                SnackbarResult.Dismissed -> viewModel.onFriendAddedSnackbarDismissed()
            }
        }
    })

    // snapshotFlow emits the current page at start and again on every change, whether from a swipe
    // or a tab tap. collectLatest cancels an unfinished handler call when a newer page arrives.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            handleFriendsTabSelected(page, viewModel)
        }
    }

    Scaffold(snackbarHost = {
        SnackbarHost(snackbarHostState) { data ->
            Row(modifier = Modifier
                .fillMaxWidth()
                .background(color = AppTheme.alternateLightColor), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.friends_addScreen_friendAdded_toast_message),
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                        .weight(1f),
                    fontSize = 13.sp,

                    )
                // The button reports the action straight to the view model and does not go through
                // the snackbar data. The snackbar itself stays until its timeout or until the
                // effect above is cancelled.
                AlternateColorSmallButon(
                    modifier = Modifier.padding(end = 16.dp),
                    label = stringResource(
                        R.string.friends_addScreen_friendAdded_toast_button
                    ),
                    onClick = {
                        viewModel.onFriendAddedSnackbarActionClicked()
                    }
                )
            }
        }
    }) {
        // Supplies maxHeight, the visible height, which bounds the list area below. Without it, a
        // lazy list inside the vertically scrolling column would get unbounded height, which
        // LazyColumn does not allow.
        BoxWithConstraints(
            modifier = Modifier.padding(it),
        ) {

            // Shared with both nested scroll connections below, which push upward drags into this
            // outer column first.
            val scrollState = rememberScrollState()

            ScreenContentColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
            ) {

                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth()
                ) {
                    // Title

                    SectionTitleText(label = stringResource(R.string.friends_addScreen_invite_title))

                    // Invite buttons
                    ButtonInvite(
                        iconResId = com.jaldevan.balthazar.android.R.drawable.ic_share_sponsorinfo,
                        label = stringResource(R.string.friends_addScreen_invite_share_button),
                        onClicked = { viewModel.onInviteSocialButtonClicked() }
                    )

                    Spacer(modifier = Modifier.height(paddingMedium))
                    ButtonInvite(
                        iconResId = com.jaldevan.balthazar.android.R.drawable.ic_friends_qr_code,
                        label = stringResource(R.string.friends_addScreen_invite_qr_code_button),
                        onClicked = { viewModel.onQRCodeButtonClicked() }
                    )

                    SectionTitleText(
                        modifier = Modifier.padding(top = 30.dp, bottom = paddingSmall),
                        label = stringResource(R.string.friends_addScreen_find_title)
                    )

                    // While searching, the bar leaves this top section and is drawn again at the
                    // top of the list area, right above the results.
                    if (uiUiStateSearchResultsState.value == null) {
                        // Searchbar
                        FriendsSearchBar(viewModel)
                    }
                }

                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    // Exactly one viewport tall: once the top section has scrolled away, the tabs
                    // and list fill the screen and the inner list does the rest of the scrolling.
                    Column(
                        modifier = Modifier.height(this@BoxWithConstraints.maxHeight),
                        verticalArrangement = Arrangement.Top
                    ) {
                        // The tab row only requests a page change through scrollPagerToPage. The
                        // resulting currentPage change reaches the view model through the
                        // snapshotFlow effect, not through the click.
                        if (uiUiStateSearchResultsState.value == null) {
                            // Tabs
                            TabRowHeader(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        start = paddingMedium, end = paddingMedium, top = 12.dp
                                    ),
                                selectedTabIndex = pagerState.currentPage,
                                tabs = listOf(
                                    FriendTabType.SUGGESTIONS,
                                    FriendTabType.CONTACTS
                                ),
                                onTabClick = { page ->
                                    coroutineScope.launch { scrollPagerToPage(pagerState, page) }
                                }
                            )

                            HorizontalPager(
                                state = pagerState,
                                modifier = Modifier
                                    .wrapContentHeight()
                                    .nestedScroll(remember {
                                        // Lets the outer column scroll before the list does
                                        object : NestedScrollConnection {
                                            /**
                                             * Upward drags (negative y) go to the outer column
                                             * first, and only the rest reaches the pager. For
                                             * example, a -50 px drag with 30 px of outer scroll
                                             * left consumes 30 and leaves -20 for the list.
                                             * Downward drags are left entirely to the inner
                                             * content.
                                             */
                                            override fun onPreScroll(
                                                available: Offset,
                                                source: NestedScrollSource
                                            ): Offset {
                                                return if (available.y < 0) {
                                                    Offset(0f, -scrollState.dispatchRawDelta(-available.y))
                                                } else {
                                                    Offset.Zero
                                                }
                                            }
                                        }
                                    })
                            ) { page ->
                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.TopCenter
                                ) {
                                    // Only 0 and 1 occur because pageCount is fixed at 2, so no
                                    // else branch is needed.
                                    when (page) {
                                        0 -> FriendsSuggestionsListScreen(viewModel)
                                        1 -> FriendsContactListScreen(
                                            viewModel, onContactPermissionStatusNeeded
                                        )
                                    }
                                }
                            }
                        } else {
                            // Search results list mode
                            FriendsSearchBar(viewModel)
                            // Same upward-first scrolling as the pager, so the top section scrolls
                            // away before the results list moves.
                            Column(
                                modifier = Modifier
                                    .wrapContentHeight()
                                    .nestedScroll(remember {
                                        // Lets the outer column scroll before the list does
                                        object : NestedScrollConnection {
                                            override fun onPreScroll(
                                                available: Offset,
                                                source: NestedScrollSource
                                            ): Offset {
                                                return if (available.y < 0) {
                                                    Offset(0f, -scrollState.dispatchRawDelta(-available.y))
                                                } else {
                                                    Offset.Zero
                                                }
                                            }
                                        }
                                    })
                            ) {
                                FriendsSearchResultsList(viewModel)
                            }
                        }
                    }
                }
            }
        }

        val context = LocalContext.current
        // Read once per composition for the dialog. The retry lambda reads the state again when
        // clicked, so it acts on the failure that is current at that moment.
        val postAddFriendStateMem = postAddFriendState.value

        DialogError(
            context,
            postAddFriendStateMem,
            viewModel,
            onRetryButtonClicked = {
                val objectToRetry = (postAddFriendState.value as? RemoteDataState.Failure)?.objectToRetry
                if (objectToRetry is FriendSuggestionUIState) {
                    // Retry only acts when the failure carries a FriendSuggestionUIState, and it
                    // re-sends the add for that same row object; any other retry object is
                    // ignored.
                    viewModel.onAddFriendClicked(item = objectToRetry)
                }

            })
    }
}

@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
private fun FriendsSearchBar(viewModel: FriendsAddViewModel) {
    // The query text is held by the view model. Each edit and each search action are forwarded to
    // it, and the results state is passed in as well.
    SearchBarView(
        modifier = Modifier.padding(top = paddingSmall, bottom = paddingSmall),
        query = viewModel.searchQuery,
        onQueryChanged = { viewModel.onSearchQueryChanged(newQuery = it) },
        onSearchClicked = { viewModel.searchFriends() },
        searchState = viewModel.uiStateSearchResults.value,
        placeholderText = stringResource(R.string.common_search)
    )
}

@Composable
private fun FriendsSuggestionsListScreen(viewModel: FriendsAddViewModel) {

    val context = LocalContext.current

    val tabSuggestionsUiState = viewModel.uiStateSuggestions
    // Takes whatever list the state carries, or an empty list when the state or its list is null,
    // only to put the count into the header. For example, 3 suggestions format the header message
    // with 3.
    val friends = tabSuggestionsUiState.value?.value ?: emptyList()

    // Both the row tap and its Add button call onAddFriendClicked with the row's
    // FriendSuggestionUIState. The failure view retries by reloading suggestions.
    ItemListLazyColumn(
        uiState = tabSuggestionsUiState.value,
        headerTitle = stringResource(R.string.friends_addScreen_tab_suggestions_header_title),
        headerDescription = stringResource(
            R.string.friends_addScreen_tab_suggestions_header_message, friends.size
        ),
        itemView = { friendItem ->
            FriendSuggestionView(state = friendItem, onClicked = {
                viewModel.onAddFriendClicked(friendItem)
            })
        },
        itemViewKey = { it.friend.id },
        emptyView = {
            EmptyListView(
                title = stringResource(R.string.friends_addScreen_tab_suggestions_empty_title),
                description = stringResource(R.string.friends_addScreen_tab_suggestions_empty_message),
                actionButtonLabel = stringResource(R.string.friends_addScreen_tab_suggestions_empty_button),
                onActionClicked = {
                    viewModel.onContactInviteButtonClicked()
                },
            )
        },
        failureView = {
            EmptyListView(
                title = stringResource(R.string.common_errorView_title_text),
                description = ErrorUtils.getErrorMessage(
                    context,
                    (tabSuggestionsUiState.value as? RemoteDataState.Failure)?.error
                ),
                actionButtonLabel = stringResource(R.string.common_alert_retryButton_text),
                onActionClicked = {
                    viewModel.reloadSuggestions()
                },
            )
        })
}

@Composable
private fun FriendSuggestionView(
    state: FriendSuggestionUIState,
    onClicked: () -> Unit
) {
    // The card's tap calls the same onClicked as the Add button.
    CardRow(
        onClick = onClicked,
        modifier = Modifier.fillMaxWidth(),
        contentVerticalAlignment = Alignment.CenterVertically
    ) {

        AvatarView(
            modifier = Modifier.size(42.dp),
            avatarMediaId = state.friend.avatarMediaId,
            fallbackImageTintColor = AppTheme.alternateColor
        )

        // Name and matching message
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp, end = 12.dp)
        ) {
            // Falls back from displayName to name, and to an empty string when both are null.
            val firstLineTxt = state.friend.displayName ?: state.friend.name ?: ""
            Text(
                text = firstLineTxt,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
            // Blank messages count as missing, so a whitespace-only message adds no second line.
            if (!state.friend.matchingMessage.isNullOrBlank()) {
                Text(
                    text = state.friend.matchingMessage ?: "",
                    modifier = Modifier.padding(top = 3.dp),
                    fontSize = 14.sp,
                    color = AppTheme.textLighterColor
                )
            }
        }

        // Added rows show an outlined confirmation chip whose click does nothing. Otherwise the
        // Add button is shown, disabled while addInProgress is true.
        if (state.added) {

            OutlinedButton(
                onClick = {},
                modifier = Modifier.defaultMinSize(minHeight = 24.dp),
                border = BorderStroke(cardBorderWidth, AppTheme.alternateColor),
                shape = appButtonShape,
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 5.dp),
            ) {
                Icon(
                    painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_validation),
                    contentDescription = "",
                    tint = AppTheme.alternateColor,
                    modifier = Modifier.size(14.dp)
                )
                Text(
                    text = stringResource(R.string.friends_addScreen_friendAdded_button),
                    Modifier.padding(start = 5.dp),
                    color = AppTheme.alternateColor,
                    fontWeight = FontWeight.Normal,
                    fontSize = 14.sp
                )
            }
        } else {
            // Stacks the spinner, centered, on top of the disabled button while addInProgress is
            // true.
            Box(contentAlignment = Alignment.Center) {
                AlternateColorSmallButon(
                    label = stringResource(R.string.common_add), onClick = {
                        onClicked()
                    },
                    enabled = !state.addInProgress
                )
                if (state.addInProgress) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = Color.White,
                        strokeWidth = 3.dp
                    )
                }
            }
        }
    }
}

@Composable
private fun FriendsContactListScreen(
    viewModel: FriendsAddViewModel,
    onContactPermissionNeeded: (permissionNeeded: Boolean) -> Unit,
) {

    // Contacts have no key function, so rows use positional keys. Every row's invite button calls
    // the same onContactInviteButtonClicked without passing the contact. The failure state is
    // shown as not authorized, and its button passes true, which the activity routes to the
    // rationale or settings path.
    ItemListLazyColumn(uiState = viewModel.uiStatePhoneContacts.value,
        headerTitle = stringResource(R.string.friends_addScreen_tab_contacts_header_title),
        headerDescription = stringResource(R.string.friends_addScreen_tab_contacts_header_message),
        itemView = { contactItem ->
            ContactItemView(info = contactItem, onClicked = {
                viewModel.onContactInviteButtonClicked()
            })
        },
        itemViewKey = null,
        emptyView = {
            EmptyListView(title = stringResource(R.string.friends_addScreen_tab_suggestions_empty_title),
                description = stringResource(R.string.friends_addScreen_tab_contact_empty_message),
                actionButtonLabel = stringResource(R.string.friends_addScreen_tab_suggestions_empty_button),
                onActionClicked = {
                    viewModel.onContactInviteButtonClicked()
                })
        },
        failureView = {
            EmptyListView(title = stringResource(R.string.friends_addScreen_tab_suggestions_empty_title),
                description = stringResource(R.string.friends_addScreen_tab_contact_notauthorized_message),
                actionButtonLabel = stringResource(R.string.common_authorize),
                onActionClicked = {
                    onContactPermissionNeeded(true)
                })
        })
}


@Composable
private fun ContactItemView(
    info: ContactInfo,
    onClicked: () -> Unit
) {
    CardRow(
        onClick = onClicked,
        modifier = Modifier.fillMaxWidth(),
        contentVerticalAlignment = Alignment.CenterVertically
    ) {

        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape)
                .background(color = Color(0xffffdfcf)),
            contentAlignment = Alignment.Center
        ) {
            // Takes the first character of each name part; a missing part adds nothing, so the
            // circle can show two, one or no letters.
            val initials = (info.firstname?.take(1) ?: "") + (info.lastname?.take(1) ?: "")
            Text(
                text = initials, textAlign = TextAlign.Center, fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // Missing parts become empty strings, and the separator is always kept.
        val nameStr =
            listOf(info.firstname ?: "", info.lastname ?: "").joinToString(separator = " ")
        // Name
        Text(
            text = nameStr,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        AlternateColorSmallButon(label = stringResource(R.string.common_invite),
            onClick = { onClicked() })
    }
}


@Composable
private fun FriendsSearchResultsList(viewModel: FriendsAddViewModel) {

    val context = LocalContext.current

    val uiUiStateSearchResultsStateMem = viewModel.uiStateSearchResults
    val itemsMem = uiUiStateSearchResultsStateMem.value
    // Draws nothing while the state is null. Otherwise the list has no title and its header
    // message includes the current query; retry on failure runs searchFriends again with the
    // current query.
    if (itemsMem != null) {
        ItemListLazyColumn(uiState = itemsMem,
            headerTitle = null,
            headerDescription = stringResource(
                R.string.friends_addScreen_search_header_message, viewModel.searchQuery
            ),
            itemView = { friendItem ->
                FriendSuggestionView(state = friendItem,
                    onClicked = { viewModel.onAddFriendClicked(friendItem) })
            },
            itemViewKey = { it.friend.id },
            emptyView = {
                EmptyListView(title = stringResource(R.string.friends_addScreen_tab_suggestions_empty_title),
                    description = stringResource(R.string.friends_addScreen_search_empty_message),
                    actionButtonLabel = stringResource(R.string.friends_addScreen_tab_suggestions_empty_button),
                    onActionClicked = {
                        viewModel.onContactInviteButtonClicked()
                    })
            },
            failureView = {
                EmptyListView(
                    title = stringResource(R.string.common_errorView_title_text),
                    description = ErrorUtils.getErrorMessage(
                        context,
                        (uiUiStateSearchResultsStateMem.value as? RemoteDataState.Failure)?.error
                    ),
                    actionButtonLabel = stringResource(R.string.common_alert_retryButton_text),
                    onActionClicked = {
                        viewModel.searchFriends()
                    },
                )
            })
    }
}

@Composable
private fun ButtonInvite(
    @DrawableRes iconResId: Int,
    label: String,
    onClicked: () -> Unit
) {

    // A whole-row tap target: a 28dp icon with 28dp side padding, a label taking the remaining
    // width, and a trailing arrow.
    CardRow(
        onClick = onClicked,
        modifier = Modifier.fillMaxWidth(),
        contentVerticalAlignment = Alignment.CenterVertically
    ) {

        Icon(
            painter = painterResource(id = iconResId),
            contentDescription = "",
            tint = AppTheme.textDefaultColor,
            modifier = Modifier
                .padding(horizontal = 28.dp)
                .size(28.dp)
        )

        Text(
            text = label,
            modifier = Modifier
                .weight(1f),
            fontSize = 16.sp
        )

        ArrowRightColoredView(modifier = Modifier.padding(end = 8.dp))
    }
}

@Composable
private fun ListHeaderView(title: String?, description: String?) {
    // Each part is optional, and a null title or description is simply left out; the search list,
    // for example, shows only its description.
    Column {
        if (title != null) {
            Text(
                text = title,
                modifier = Modifier.padding(top = 20.dp),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }

        if (description != null) {
            Text(
                text = description,
                modifier = Modifier.padding(vertical = 12.dp),
                fontSize = 14.sp
            )
        }
    }
}

@Composable
private fun EmptyListView(
    title: String?, description: String?, actionButtonLabel: String?, onActionClicked: () -> Unit
) {
    CardView(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 30.dp),
        contentHorizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (title != null) {
            Text(
                text = title,
                modifier = Modifier.padding(top = 20.dp, bottom = 12.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }

        if (description != null) {
            Text(
                text = description, fontSize = 14.sp, textAlign = TextAlign.Center
            )
        }

        // The trailing share icon appears only when the label text equals the suggestions-empty
        // button string. The three empty views all use that label and get the icon, while the
        // retry and authorize buttons do not.
        if (actionButtonLabel != null) {
            AlternateColorBorderButton(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(top = 24.dp),
                label = actionButtonLabel,
                drawableEnd = if (stringResource(R.string.friends_addScreen_tab_suggestions_empty_button) == actionButtonLabel) {
                    com.jaldevan.balthazar.android.R.drawable.ic_share_sponsorinfo
                } else
                    null,
                onClick = onActionClicked
            )
        }
    }
}

/**
 * Chooses what to draw from a RemoteDataState: a loader at half height while loading; the header,
 * rows and a bottom gap on success with items; emptyView on success with an empty or null list;
 * failureView on failure; and nothing for null.
 */
@Composable
private fun <T> ItemListLazyColumn(
    uiState: RemoteDataState<List<T>>?,
    headerTitle: String?,
    headerDescription: String?,
    itemView: @Composable LazyItemScope.(T) -> Unit,
    itemViewKey: ((item: T) -> Any)?,
    emptyView: @Composable () -> Unit,
    failureView: @Composable () -> Unit
) {
    when (uiState) {
        RemoteDataState.Loading -> {
            LoaderViewFillHeight(heightFraction = 0.5f)
        }

        is RemoteDataState.Success -> {

            // A null list in a Success state is treated as empty, so it shows emptyView.
            val items = uiState.value ?: emptyList()

            if (items.isNotEmpty()) {

                LazyColumn(
                    modifier = Modifier.wrapContentHeight(),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {

                    // The header is a list item, so it scrolls with the rows and is shown only
                    // when there is at least one row.
                    item {
                        ListHeaderView(title = headerTitle, description = headerDescription)
                    }

                    // Maps the caller's item key function to the index-based form that items
                    // expects; null keeps positional keys. Keys must be unique within one list,
                    // since LazyColumn rejects duplicate keys.
                    items(
                        count = items.size,
                        key = itemViewKey?.let { key ->
                            {
                                key(items[it])
                            }
                        },
                    ) {
                        itemView(items[it])
                    }

                    item {
                        Spacer(modifier = Modifier.height(24.dp))
                    }
                }
            } else {
                emptyView()
            }
        }

        is RemoteDataState.Failure -> {
            failureView()
        }

        // Null draws nothing, as for search results before any search.
        null -> {}
    }
}
