/*
 * Shows one family member's details, choosing a layout from the display mode in
 * FamilyMemberDetailsViewModel's data state: placeholder member, parent, detailed child or logged
 * member, or child without Nomad Plus. FamilyMemberDetailsActivity reads the member id from its
 * intent and hosts FamilyMemberDetailsScreen. It asks the view model to reload that member on each
 * resume and whenever an EventBus event reports an active subscription. The composables take data
 * from the view model's LiveData states and report user actions through its handlers. Dialog
 * visibility lives in remembered MutableState flags that each layout creates, hands to its content
 * functions to raise, and passes to the dialogs that read them.
 */
package com.jaldevan.balthazar.android.ui.family.screens.memberDetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.activity.viewModels

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.family.screens.FamilyViewModelsFactory

import android.app.Activity
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.family.model.RefreshProfiling
import com.jaldevan.balthazar.android.ui.core.R as CoreR
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorIntermediateButon
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeBorderCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.CardQuizAsParent
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRowCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.CardWithActionButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CircularProgressWithButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.GamingIntermediateCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumnNoHorizontalPadding
import com.jaldevan.balthazar.android.ui.core.compose.components.SectionTitleText
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemed
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedCircularProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedTextButton
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontSize
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTypography
import com.jaldevan.balthazar.android.ui.core.compose.theme.lightBlue
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.family.R as FamilyR
import com.jaldevan.balthazar.android.ui.family.screens.FamilyMemberDisplayMode
import com.jaldevan.balthazar.android.ui.family.screens.code.FamilyCodeInputDialog
import com.jaldevan.balthazar.android.ui.family.screens.details.DialogChooseAvatarChoices
import com.jaldevan.balthazar.android.ui.family.screens.details.SectionHeaderAndMemberInfo
import com.jaldevan.balthazar.android.user.model.FamilyMemberType
import com.jaldevan.balthazar.android.user.model.User

import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Activity hosting the member details screen, where the order of lifecycle work matters. The
 * member id is read in onCreate before any loadData call. EventBus registration spans onStart to
 * onStop, so subscription events arrive only while the screen is visible. Data is loaded in
 * onResume rather than onCreate, so coming back from another screen shows fresh data.
 */
class FamilyMemberDetailsActivity : BaseComposeActivity() {

    companion object {
        /**
         * Intent extra key carrying the member id; getStartingIntent writes it and onCreate reads
         * it back.
         */
        const val EXTRA_MEMBER_ID = "EXTRA_MEMBER_ID"

        /**
         * Builds the intent that opens this screen. A null memberId is still stored under the key,
         * and getStringExtra then yields null in onCreate.
         */
        fun getStartingIntent(context: Context, memberId: String?): Intent {
            val intent = Intent(context, FamilyMemberDetailsActivity::class.java)
            intent.putExtra(EXTRA_MEMBER_ID, memberId)
            return intent
        }
    }

    /**
     * Member to display, read once from the launching intent. Every loadData call passes it, so it
     * must be set before onResume runs, which onCreate ensures.
     */
    private var childMemberId: String? = null

    /**
     * Activity-scoped view model built by FamilyViewModelsFactory. The same instance is handed to
     * every composable below, so all layouts share its LiveData states.
     */
    private val viewModel: FamilyMemberDetailsViewModel by viewModels {
        FamilyViewModelsFactory()
    }

    /**
     * Resolved on first access, which happens in observeNomadPlusPurchases during onCreate; the
     * provider's result is cast to INomadPlusManager.
     */
    private val nomadPlusService: INomadPlusManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childMemberId = intent?.getStringExtra(EXTRA_MEMBER_ID)

        // Installs the Compose content under the my-family title string; the screen content then
        // decides its own layout from the view model state.
        setContentWithTitle(
            viewModel,
            getString(R.string.family_profileButton_myFamily)
        ) {
            // The refresh profiling callback copies each RefreshProfiling field onto the
            // navigation destination. A null profiling still navigates, with all four fields null.
            FamilyMemberDetailsScreen(
                viewModel = viewModel,
                childMemberId = childMemberId,
                onRefreshProfiling = { profiling ->
                    navigateTo(
                        NavigableDestination.FamilyRefreshProfiling(
                            step = profiling?.step,
                            profilingId = profiling?.profilingId,
                            placeholderId = profiling?.placeholderId,
                            mandatory = profiling?.mandatory
                        )
                    )
                }
            )
        }

        // Runs after the content is set, so purchases completed while this activity is alive are
        // forwarded to the Nomad Plus manager.
        observeNomadPlusPurchases()
    }


    override fun onStart() {
        super.onStart()

        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // onStart from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()

        // Pairs with the registration in onStart, so subscription events are not delivered while
        // the screen is hidden; the reload in onResume covers anything missed meanwhile.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the first one after onCreate, so changes made on
        // other screens show up when the user comes back.
        viewModel.loadData(childMemberId)
    }

    /**
     * Hooks purchase notifications only when purchases are configured for the app. Any exception
     * from registering is caught and logged, so a failing purchase setup leaves the screen working
     * without purchase callbacks.
     */
    private fun observeNomadPlusPurchases() {
        if (nomadPlusService.isPurchaseConfiguredForApp()) {
            try {
                nomadPlusService.addLiveObserverForPurchase(
                    lifecycleOwner = this,
                    onPurchased = { productVendorId ->
                        onNomadPlusProductPurchased(productVendorId)
                    },
                )
            } catch (e: Exception) {
                Log.e("Family", "Could not init Fenteno.livePurchase")
            }
        }
    }

    private fun onNomadPlusProductPurchased(productVendorId: String?) {
        // Purchases reported without a vendor id are ignored; only a non-null id is passed on to
        // onPurchaseReady.
        if (productVendorId != null) {
            nomadPlusService.onPurchaseReady(productVendorId)
        }
    }

    /**
     * Delivered on the main thread while the activity is registered. Only a TRUE subscribed value
     * triggers a reload; FALSE, any other three-state value or a null event leaves the screen
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNomadPlusSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent?) {
        if (event?.subscribed == BooleanThreeState.TRUE) {
            viewModel.loadData(childMemberId)
        }
    }
}

/**
 * Chooses the layout from displayMode. Both placeholder modes go to MemberPlaceholderScreen and
 * both parent modes go to MemberParentScreen. Any other mode, including a null state, reaches the
 * else branch. There, the two child-with-Nomad-Plus modes or a logged member get the detailed
 * column, and everything else gets MemberChildNoNomadPlusScreen. For example, CHILD_NO_NOMAD_PLUS
 * with isLoggedMember false shows the no-Nomad-Plus screen, and with isLoggedMember true shows the
 * detailed column. Before the first load, dataState is null and the no-Nomad-Plus screen renders
 * an empty column.
 */
@Composable
fun FamilyMemberDetailsScreen(

    viewModel: FamilyMemberDetailsViewModel,
    childMemberId: String?,
    onRefreshProfiling: (RefreshProfiling?) -> Unit
) {

    // The State object is kept alongside the delegated value because
    // familyMemberDetailsScreenContent takes the State and reads its value itself.
    val uiState = viewModel.dataState.observeAsState()
    val dataState by uiState
    // State of the login token request used to switch accounts; it feeds the error dialog below.
    val postAuthTokenState by viewModel.postAuthTokenState.observeAsState()
    // Remembered here rather than inside the detailed column so the dialogs composed after the
    // when block can read them; the detailed column sets them to true.
    val isAvatarEditionDialogDisplayed = remember { mutableStateOf(false) }
    val isAnotherFamilyDialogDisplayed = remember { mutableStateOf(false) }

    val context = LocalContext.current

    when(dataState?.displayMode) {
        FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS,
        FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS -> {
            MemberPlaceholderScreen(
                state = dataState,
                model =  viewModel,
                childMemberId = childMemberId,
                eventsHandler = onRefreshProfiling
            )
        }
        FamilyMemberDisplayMode.PARENT_WITH_NOMAD_PLUS,
        FamilyMemberDisplayMode.PARENT_NO_NOMAD_PLUS -> {
            // let skips rendering for a null state. A parent mode implies a non-null state anyway,
            // since a null state has no display mode.
            dataState?.let { MemberParentScreen(detailsState = it, model = viewModel) }
        }
        else -> {
            // Children with Nomad+ and the logged member get the detailed view
            if (dataState?.displayMode == FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS
                || dataState?.displayMode == FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS
                || dataState?.isLoggedMember == true
            ) {
                ScreenContentScrollableColumn {
                    familyMemberDetailsScreenContent(
                        viewModel,
                        uiState,
                        isAvatarEditionDialogDisplayed,
                        isAnotherFamilyDialogDisplayed,
                        this
                    )
                }
            } else {
                MemberChildNoNomadPlusScreen(
                    uiState = dataState,
                    model = viewModel,
                    childMemberId = childMemberId,
                    maxFamilyMembersCount = dataState?.maxFamilyMembersCount ?: 0
                )
            }
        }
    }

    // Hands the login token request state to DialogError whatever layout is currently shown.
    DialogError(context, postAuthTokenState, viewModel, null)

    // The detailed view's avatar and join-another-family buttons set these flags; the dialogs
    // clear them through the passed state.
    FamilyCodeInputDialog(
        showCodeInputDialog = isAnotherFamilyDialogDisplayed,
        prefillWithCode = null,
        onFamilyJoined = viewModel::onAnotherFamilyJoined
    )

    // Composed only while the flag is set; a picked file is forwarded to onAvatarFileSelected.
    if(isAvatarEditionDialogDisplayed.value) {
        DialogChooseAvatarChoices(
            context,
            isAvatarEditionDialogDisplayed,
            false,
            {},
            { fileUri ->
                viewModel.onAvatarFileSelected(fileUri)
            }

        )
    }
}

// Content of the scrollable column of the family member details screen.
@Composable
private fun familyMemberDetailsScreenContent(
    model : FamilyMemberDetailsViewModel,
    uiState : State<FamilyMemberDetailsUIState?>,
    isMemberDetailsDialogDisplayed: MutableState<Boolean>,
    isOtherFamilyDialogDisplayed: MutableState<Boolean>,
    columnScope: ColumnScope
) {
    // Reads the current value once, and every section below works from this snapshot. With a null
    // state, the header gets empty fields and the indicator row shows '-' values, while the XP
    // row, switch button and objective card render nothing.
    val state = uiState.value
    val memberName = state?.memberName
    val memberEmail = state?.memberEmail
    val memberAvatarMediaFile = state?.memberAvatarMediaFile
    // Defaults to 0 when there is no state yet.
    val maxFamilyMemberCount = state?.maxFamilyMembersCount ?: 0
    // ColumnScope is passed explicitly because this is a plain function, while the header and the
    // switch button are ColumnScope extensions. Tapping the avatar sets the flag passed as
    // isMemberDetailsDialogDisplayed, which the caller supplies as its avatar-choice flag.
    columnScope.SectionHeaderAndMemberInfo(
        null, memberName, memberAvatarMediaFile, FamilyR.drawable.ic_user, memberEmail, true,
        {
            isMemberDetailsDialogDisplayed.value = true
        }, maxFamilyMemberCount
    )

    GamingXPIndicator(state?.gamingXp)

    columnScope.FamilySwitchAccountButton(state, model)

    CardObjective(
        state?.totalStudyTimeThisWeek,
        state?.objectiveMinutesPerWeek,
        state?.percentObjectiveReachedForThisWeek
    )

    // The last argument is true only for the logged member; a null state counts as not logged.
    SectionCoachingIndicators(
        state?.totalStudyTime,
        state?.averageGrade,
        state?.percentReady,
        state?.displayMode,
        state?.isLoggedMember == true
    )

    // Hidden both when the flag is false and when there is no state. The modifier is built inside
    // the column scope because align is only available there.
    if (state?.displayJoinAnotherFamilyButton == true) {
        val color = AppTheme.alternateColor
        val title = stringResource(R.string.family_otherFamilyCode_button)
        val modifier = with(columnScope) {
            Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth()
                .padding(
                    start = 30.dp,
                    top = 36.dp,
                    end = 30.dp,
                    bottom = paddingMedium
                )
        }
        // The click only raises the caller's flag; FamilyCodeInputDialog in
        // FamilyMemberDetailsScreen reacts to it.
        ColoredBorderButton(
            buttonBorderColor = color,
            label = title,
            onClick = {
                isOtherFamilyDialogDisplayed.value = true
            },
            modifier = modifier
        )
    }
}

/**
 * Reads the state's value at call time and sends its login token, using an empty string when the
 * state or token is null. By contrast, loginToMemberAccount passes a null token through.
 */
private fun loginFromMemberState(
    model : FamilyMemberDetailsViewModel,
    uiState : State<FamilyMemberDetailsUIState?>
) {
    val farnilyMemberState = uiState.value
    model.onCardLoginToMemberAccountClicked(
        farnilyMemberState?.loginToken ?: ""
    )
}

/**
 * Shows the login-as-member or back-to-self button and the not-sharing-results warning. The button
 * is drawn only when the state is non-null and displaySwitchToAccountButton is true. The warning
 * dialog sits outside that check and depends on its own remembered flag.
 */
@Composable
private fun ColumnScope.FamilySwitchAccountButton(
    memberDetailsState: FamilyMemberDetailsUIState?,
    model : FamilyMemberDetailsViewModel
) {
    // Observed here as well as in FamilyMemberDetailsScreen, so the button wrapper and the
    // dialog's confirm button both receive the token request state.
    val uiState = model.postAuthTokenState.observeAsState()
    val shouldDisplayNotShareResultsPopup = remember {
        mutableStateOf(false)
    }
    memberDetailsState?.let {
        if (it.displaySwitchToAccountButton) {
            CircularProgressWithButton(
                state = uiState.value,
                progressColor = AppTheme.alternateColor,
                normalStateButtonComposable = {
                    val buttonTitle = stringResource(
                        id = if (memberDetailsState.isSwitchToSelfButton) {
                            // isSwitchToSelfButton chooses the label: logging back in as oneself
                            // here, logging in as the child otherwise.
                            R.string.family_childMember_loginBackAsSelf_text
                        } else {
                            R.string.family_childMember_loginAsChildButton_text
                        })

                    AlternateColorLargeButton(
                        label = buttonTitle,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .fillMaxWidth()
                            .padding(start = 40.dp, top = 4.dp, end = 40.dp, bottom = paddingMedium),
                        onClick = {
                            if (memberDetailsState.isSwitchAccountBehindPaywall &&
                                !memberDetailsState.isSwitchToSelfButton) {
                                // A paywalled switch to another account goes to the paywall
                                // handler and never reaches the token checks. The back-to-self
                                // button skips this branch even when paywalled.
                                shouldDisplayNotShareResultsPopup.value = false
                                model.onSwitchAccountBehindPaywallClicked()
                            }
                            else if (!memberDetailsState.loginToken.isNullOrEmpty()) {
                                // A missing or empty token makes the click do nothing. With a
                                // token, a member who does not share results gets the warning
                                // popup instead of a login, unless this is the back-to-self
                                // button. Example: token present, shareResultsEnabled false,
                                // isSwitchToSelfButton false shows the popup; the same with
                                // isSwitchToSelfButton true logs in directly.
                                if (!memberDetailsState.shareResultsEnabled && !memberDetailsState.isSwitchToSelfButton) {
                                    shouldDisplayNotShareResultsPopup.value = true

                                } else {
                                    shouldDisplayNotShareResultsPopup.value = false

                                    loginToMemberAccount(model, memberDetailsState)
                                }

                            }
                        }
                    )
                }
            )
        }
    }

    // The member name fills both the title and the ask-to-share button label, falling back to an
    // empty string. Confirming logs in anyway, and cancelling asks the model to request result
    // sharing for that name. In this code only the close icon resets the flag.
    if (shouldDisplayNotShareResultsPopup.value) {
        val cardBody = memberDetailsState?.memberName?:""
        val cardTitle = stringResource(
            id = R.string.family_childMember_switchNotShareResultsPopup_title, cardBody
        )
        val cardMessage = stringResource(
            id = R.string.family_childMember_switchNotShareResultsPopup_message
        )
        val positiveButtonTitle = stringResource(
            id = R.string.family_childMember_switchNotShareResultsPopup_switchButton
        )
        val negativeButtonTitle = stringResource(
            id = R.string.family_childMember_switchNotShareResultsPopup_askShareButton, cardBody
        )

        NomadDialog(
            null,
            cardTitle,
            cardMessage,
            0,
            confirmButtonLabel = positiveButtonTitle,
            cancelButtonLabel = negativeButtonTitle,
            confirmButtonRemoteDataState = uiState.value,
            onConfirmButtonClicked = {
                loginToMemberAccount(model, memberDetailsState)
            },
            onCancelButtonClicked = {
                model.onCardRequestShareResultsWithFamilyClicked(cardBody)
            },
            onCloseIconClicked = {
                shouldDisplayNotShareResultsPopup.value = false
            }
        )
    }
}

/**
 * Sends the state's login token to the model as is, so a null state or token reaches
 * onCardLoginToMemberAccountClicked as null.
 */
private fun loginToMemberAccount(
    model : FamilyMemberDetailsViewModel,
    uiState : FamilyMemberDetailsUIState?
) {
    model.onCardLoginToMemberAccountClicked(uiState?.loginToken)
}

/**
 * Renders nothing for a null XP value. Otherwise it shows the number followed by the XP image,
 * whose content description is the gaming_xp string formatted with the same value.
 */
@Composable
private fun GamingXPIndicator(gamingXp: Long?) {
    gamingXp?.also {
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dp, 0.dp, 0.dp, 12.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                    text = it.toString(),
                    color = AppTheme.alternateColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
            )
            Image(
                    painter = painterResource(id = FamilyR.drawable.ic_gaming_xp),
                    contentDescription = stringResource(id = CoreR.string.gaming_xp, it),
                    modifier = Modifier
                            .height(26.dp)
                            .padding(start = 2.dp),
                    contentScale = ContentScale.FillHeight
            )
        }
    }
}

/**
 * Shows the weekly objective card only when minutes, objective and completion ratio are all known.
 * The ratio is a fraction: the label shows it times 100, capped at 100 and truncated, and the bar
 * gets it capped at 1. For 0.456 the label reads 45 % and the bar is 0.456 full; for 1.3 the label
 * reads 100 % and the bar is full.
 */
@Composable
private fun CardObjective(minutesThisWeek: Long?, objectiveThisWeekInMinutes: Long?, percentGoalReachedThisWeek: Float?) {
    // Remembered before the null check so the flag keeps its slot whether or not the card is
    // shown; the info dialog is composed outside that check.
    val showInfoDialog = remember { mutableStateOf(false) }
    if (minutesThisWeek != null && objectiveThisWeekInMinutes != null && percentGoalReachedThisWeek != null) {
        val context = LocalContext.current
        Spacer(
                modifier = Modifier.size(8.dp)
        )
        CardView(
        ) {
            Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                        text = stringResource(id = CoreR.string.coachingScreen_objectiveCard_title_text),
                        color = AppTheme.textLighterColor,
                        fontStyle = FontStyle.Italic,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.run { weight(1f, fill = true) }
                )
                TextThemed(
                        text = "${
                            min(
                                    100.0f,
                                    percentGoalReachedThisWeek * 100.0f
                            ).toInt()
                        } %",
                        color = AppTheme.alternateColor,
                        fontWeight = FontWeight.Bold
                )

                // The button only raises the flag; SimpleDialog below receives the same state
                // object.
                IconButton(
                        onClick = {
                            showInfoDialog.value = true
                        },
                        modifier = Modifier
                                .padding(start = 8.dp)
                                .size(20.dp)
                ) {
                    Icon(
                            imageVector = Icons.Default.Info,
                            contentDescription = "Info"
                    )
                }
            }
            RoundedLinearProgressIndicator(
                    progress = min(1f, percentGoalReachedThisWeek),
                    progressColor = AppTheme.alternateColor,
                    backgroundColor = Color(0x1F6048FD),
                    modifier = Modifier
                            .fillMaxWidth()
                            .padding(0.dp, 12.dp, 0.dp, 6.dp),
                    height = 9.dp
            )
        }
    }
    if (showInfoDialog.value) {
        SimpleDialog(
            showDialog = showInfoDialog,
            message = stringResource(CoreR.string.family_objective_info_message)
        )
    }
}

// Row of three indicators: study time, average grade and readiness percentage
@Composable
private fun SectionCoachingIndicators(
    totalStudyTimeInMin: Long?,
    averageGradeMainContent: Float?,
    percentReadyMainContent: Float?,
    familyMemberDisplayMode: FamilyMemberDisplayMode?,
    isLoggedMember: Boolean,
) {
    // Grade and readiness tiles are disabled for both no-Nomad-Plus modes, child and placeholder.
    // The study time tile is never disabled.
    val isDisplayedForChildWithoutNomadPlus = familyMemberDisplayMode == FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS ||
            familyMemberDisplayMode == FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS
    // IntrinsicSize.Max sizes the row to its tallest tile's intrinsic height, and each tile takes
    // an equal share of the width through its weight.
    Row(
        modifier = Modifier
            .padding(vertical = 20.dp)
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.spacedBy(paddingSmall, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top
    ) {
        // Study time
        ButtonInRow(
            disabled = false,
            iconResource = FamilyR.drawable.ic_indicator_minutes
        ){
            // The input is in minutes and is converted to seconds for FormatUtils; a null total
            // counts as 0. For example, 90 minutes is passed as 5400 seconds.
            val formattedTime = FormatUtils.getFormattedHoursMinutes(
                LocalContext.current,
                TimeUnit.MINUTES.toSeconds(totalStudyTimeInMin ?: 0)
            )
            ButtonInRowValueAndDescription(
                valueText = AnnotatedString(formattedTime),
                description = stringResource(id = CoreR.string.statsScreen_studyTime)
            )
        }

        // Average grade
        val averageGradeStr = (if (averageGradeMainContent == null) AnnotatedString("-") else {
            // A null grade shows '-'; otherwise the formatted score is followed by '/20' drawn at
            // 12sp.
            val gradeValue = FormatUtils.getDisplayScore(averageGradeMainContent)
            toAnnotatedStringFontSize(gradeValue, "/20", 12.sp)
        })
        ButtonInRow(
            disabled = isDisplayedForChildWithoutNomadPlus,
            iconResource = FamilyR.drawable.ic_indicator_score_global
        ){
            // The grade is replaced by an explanation only for a Nomad Plus child who does not
            // share results and is not the logged member. A member viewing their own account still
            // sees the grade.
            if (familyMemberDisplayMode == FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS && !isLoggedMember) {
                // No average grade because the child doesn't share his results with his family
                TextI18NWithStrongAsExtraBold(
                    stringResource(id = CoreR.string.family_childMember_noShareResultsWithFamily_noAverageGrade_text),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 3.dp)
                )
            } else {
                ButtonInRowValueAndDescription(
                    valueText = averageGradeStr,
                    description = stringResource(id = CoreR.string.statsScreen_averageGrade)
                )
            }
        }

        // Average ready
        val averageReadyStr =
            if (percentReadyMainContent == null) AnnotatedString("-")
            else {
                // Any positive value is raised to at least 1 and then truncated, so a small
                // readiness is not shown as 0. For example, 0.4 gives 1 %, 37.8 gives 37 %, and 0
                // or below gives 0 %.
                val percentage = if (percentReadyMainContent > 0f) max(1f, percentReadyMainContent).toInt() else 0
                AnnotatedString("$percentage %")
            }
        // Same rule as the label, as an Int for the circular indicator; a null value gives 0 here
        // while the label shows '-'.
        val averageReadyProgress = (if (percentReadyMainContent == null) 0 else {
            if (percentReadyMainContent > 0f) max(1f, percentReadyMainContent).toInt() else 0
        })
        ButtonInRow(
            disabled = isDisplayedForChildWithoutNomadPlus,
            iconResource = null,
            iconCustom = {
                ThemedCircularProgressIndicator(
                    progress = averageReadyProgress
                )
            }
        ){
            // Same no-share rule as the grade tile, with the readiness explanation text.
            if (familyMemberDisplayMode == FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS && !isLoggedMember) {
                // No readiness percentage because the child doesn't share his results with his family
                TextI18NWithStrongAsExtraBold(
                    stringResource(id = CoreR.string.family_childMember_noShareResultsWithFamily_noReady_text),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 3.dp)
                )
            } else {
                ButtonInRowValueAndDescription(
                    valueText = averageReadyStr,
                    description = stringResource(id = CoreR.string.statsScreen_ready_default)
                )
            }
        }
    }
}

/**
 * Display-only tile: each takes weight 1 in the row, the click handler is empty and
 * enableInteraction is false. The icon above the content comes from iconResource when given, else
 * from iconCustom, else there is no icon.
 */
@Composable
private fun RowScope.ButtonInRow(
    disabled: Boolean,
    @DrawableRes iconResource: Int?,
    iconCustom: @Composable (() -> Unit)? = null,
    content:  @Composable () -> Unit
) {
    ThemedTextButton(
        modifier = Modifier.Companion
            .weight(weight = 1f, fill = true),
        onClick = {

        },
        buttonHeight = Dp.Unspecified,
        enableInteraction = false,
        disabled = disabled,
        contentPadding = PaddingValues(horizontal = 10.dp),
        content = {
            Column(verticalArrangement = Arrangement.spacedBy(3.dp, Alignment.Top)) {
                // The tint follows the button's current content color, so the icon changes with
                // the disabled style; a disabled resource icon is also drawn at half alpha.
                val contentColor = LocalContentColor.current
                if (iconResource != null) {
                    Image(
                        painter = painterResource(id = iconResource),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(color = contentColor),
                        modifier = Modifier.Companion
                            .align(alignment = Alignment.Companion.CenterHorizontally)
                            .size(24.dp),
                        alpha = if (disabled) 0.5f else 1f
                    )
                } else if (iconCustom != null) {
                    // The custom icon sits in the same 24dp centred box a resource icon uses, so
                    // the tiles line up. It gets no alpha change when disabled.
                    Box(
                        modifier = Modifier.Companion
                            .align(alignment = Alignment.Companion.CenterHorizontally)
                            .size(24.dp)
                    ) {
                        iconCustom()
                    }
                }
                content()
            }

        }
    )
}

/**
 * NonRestartable, so it recomposes only as part of its caller. It emits two Text nodes straight
 * into the caller's Column, value then description. The description is cut to two lines with an
 * ellipsis.
 */
@Composable
@NonRestartableComposable
private fun ButtonInRowValueAndDescription(valueText: AnnotatedString, description: String) {
    Text(
        text = valueText,
        color = LocalContentColor.current,
        style = AppTypography.titleSmall,
        textAlign = TextAlign.Center
    )
    Text(
        text = description,
        color = LocalContentColor.current,
        style = AppTypography.bodySmall,
        textAlign = TextAlign.Center,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis
    )
}

/**
 * Grades section title with an optional reload button, followed by a no-results message. The
 * message needs a non-empty member name and depends on whether results are shared: the shared case
 * says there are no results yet, the other says results are not shared. A trailing spacer is
 * always added.
 */
@Composable
fun SectionResultsEmpty(
    memberName: String?,
    isShareResultsWithFamily: Boolean,
    showReloadButton: Boolean = false,
    onReloadButtonClicked: () -> Unit = {},
) {
    if (showReloadButton) {
        SectionTitleText(
            label = stringResource(R.string.coachingScreen_disciplineAverageGradesCard_title_text),
            startIconResourceId = com.jaldevan.balthazar.android.ui.family.R.drawable.ic_stats,
            endContent = {
                FilledIconButton(
                    onClick = onReloadButtonClicked,
                    modifier = Modifier
                        .padding(start = 12.dp)
                        .size(24.dp),
                    colors = IconButtonDefaults.filledIconButtonColors(
                        containerColor = AppTheme.alternateColor,
                    ),
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_reload_arrow_resized_24),
                        contentDescription = "Reload",
                    )
                }
            },
        )
    } else {
        SectionTitleText(
            label = stringResource(R.string.coachingScreen_disciplineAverageGradesCard_title_text),
            startIconResourceId = com.jaldevan.balthazar.android.ui.family.R.drawable.ic_stats,
        )
    }
    if (!memberName.isNullOrEmpty()) {
        if (isShareResultsWithFamily) {
            Text(
                text = stringResource(R.string.family_childMember_noResultsYet_text, memberName),
                fontSize = 16.sp,
            )
        } else {
            Text(
                text = stringResource(R.string.family_childMember_noShareResultsWithFamily_noResults_text, memberName),
                fontSize = 16.sp,
            )
        }
    }
    Spacer(modifier = Modifier.size(paddingMedium))
}
/**
 * Objective card followed by the indicator row, both fed from the same state. The child
 * placeholder layout and the no-Nomad-Plus layout both use it.
 */
@Composable
private fun SectionChildCoachingAndResults(
    uiState: FamilyMemberDetailsUIState,
    childMemberId: String?,
    model: FamilyMemberDetailsViewModel,
) {
    CardObjective(
        minutesThisWeek = uiState.totalStudyTimeThisWeek,
        objectiveThisWeekInMinutes = uiState.objectiveMinutesPerWeek,
        percentGoalReachedThisWeek = uiState.percentObjectiveReachedForThisWeek,
    )
    SectionCoachingIndicators(
        totalStudyTimeInMin = uiState.totalStudyTime,
        averageGradeMainContent = uiState.averageGrade,
        percentReadyMainContent = uiState.percentReady,
        familyMemberDisplayMode = uiState.displayMode,
        isLoggedMember = uiState.isLoggedMember,
    )
}
@Composable
/**
 * Member details shown when Nomad Plus is not activated.
 */
private fun MemberChildNoNomadPlusScreen(
    uiState: FamilyMemberDetailsUIState?,
    model: FamilyMemberDetailsViewModel,
    childMemberId: String?,
    maxFamilyMembersCount: Int,
) {
    // Avatar dialog flag local to this layout; the header's avatar tap raises it and the dialog
    // below receives it.
    val isChooseAvatarDialogVisible = remember {
        mutableStateOf(false)
    }
    val isLoginToChildAccountDialogVisible = remember {
        mutableStateOf(false)
    }
    val context = LocalContext.current
    ScreenContentScrollableColumn {
        // With a null state the scrollable column stays empty.
        uiState?.let { nonNullUiState ->
            SectionHeaderAndMemberInfo(
                null,
                memberName = nonNullUiState.memberName,
                memberAvatarMediaFile = nonNullUiState.memberAvatarMediaFile,
                memberEmail = nonNullUiState.memberEmail,
                showEditAvatarIcon = true,
                onAvatarClicked = { isChooseAvatarDialogVisible.value = true },
                maxFamilyMembersCount = nonNullUiState.maxFamilyMembersCount,
            )
            Spacer(
                modifier = Modifier.size(4.dp),
            )
            // XP and the switch account button appear only for CHILD members, while the coaching
            // sections below are shown for any member type.
            if (nonNullUiState.memberType == FamilyMemberType.CHILD) {
                GamingXPIndicator(
                    gamingXp = nonNullUiState.gamingXp,
                )
                Spacer(
                    modifier = Modifier.size(4.dp),
                )
                FamilySwitchAccountButton(nonNullUiState, model)
            }
            SectionChildCoachingAndResults(
                uiState = nonNullUiState,
                childMemberId = childMemberId,
                model = model,
            )
        }
    }
    if (isChooseAvatarDialogVisible.value) {
        // Keyed on model, so the same lambda instance is reused across recompositions while the
        // view model is unchanged.
        val onAvatarSelectedLambda = remember(model) { { fileUri: Uri ->
            model.onAvatarFileSelected(fileUri)
        } }
        DialogChooseAvatarChoices(
            context,
            isChooseAvatarDialogVisible,
            false,
            { },
            onAvatarSelectedLambda,
        )
    }
    if (isLoginToChildAccountDialogVisible.value) {
        val isParentSharingResult = uiState?.shareResultsEnabled ?: false
        val memberName = uiState?.memberName ?: ""
        // Keyed on model and uiState so the lambda reads the current state's login token; a stale
        // uiState would log in with an old token.
        val onLoginClicked = remember(model, uiState) { {
            loginToMemberAccount(model, uiState)
        } }
        DialogLoginToChildAccount(
            showDialog = isLoginToChildAccountDialogVisible,
            isParentSharingResult,
            memberName,
            onLoginClicked,
            null,
        )
    }
}

/** Member parent details */
@Composable
private fun MemberParentScreen(detailsState: FamilyMemberDetailsUIState,
                               model: FamilyMemberDetailsViewModel) {
    // Parent layout: owns the avatar and family code dialog flags and hands both to
    // memberParentScreenContent, which raises them.
    val context = LocalContext.current
    val isAvatarDialogVisible = remember { mutableStateOf(false) }
    val isFamilyCodeDialogVisible = remember { mutableStateOf(false) }

    // This column variant has no horizontal padding, so the library card adds paddingScreen
    // itself.
    ScreenContentScrollableColumnNoHorizontalPadding {

        memberParentScreenContent(detailsState, model, isAvatarDialogVisible, isFamilyCodeDialogVisible, this)
    }

    // Closing is left to the shared visibility flag. A submitted code goes
    // to the model as another family being joined.
    FamilyCodeInputDialog(
        showCodeInputDialog = isFamilyCodeDialogVisible,
        prefillWithCode = null,
        onFamilyJoined = model::onAnotherFamilyJoined)

    // Show avatar choice dialog if needed
    if (isAvatarDialogVisible.value) {
        // Only a file selection is forwarded here. The placeholder screen, by contrast, also
        // handles a chosen avatar id.
        DialogChooseAvatarChoices(context, isAvatarDialogVisible, false, {
        }, { fileUri ->
            model.onAvatarFileSelected(fileUri)
        })
    }
}

/** Card Family, parent, action */
@Composable
fun CardFamilyParentAction(modifier: Modifier = Modifier,
                           message : String,
                           buttonLabel : String,
                           @DrawableRes iconResourceId: Int,
                           cardBackgroundColor: Color = AppTheme.cardBackgroundColor,
                           remoteDataStateForButton : RemoteDataState<*>? = null,
                           onClick: () -> Unit,) {
    // Icon on the left and a text-plus-button column on the right, inside a centred card.
    CardRowCentered(
        modifier = modifier,
        cardBackgroundColor = cardBackgroundColor) {
        // The heart icon is drawn flush to the start; any other icon gets 14dp of start padding.
        Image(painter = painterResource(id = iconResourceId),
            contentDescription = null,
            modifier = Modifier
                .width(115.dp)
                .padding(
                    top = 0.dp,
                    end = 22.dp,
                    bottom = 0.dp,
                    start = if (R.drawable.ic_family_heart == iconResourceId) 0.dp else 14.dp,
                ))
        Column(Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
            TextI18NWithStrongAsExtraBold(message,
                Modifier
                    .padding(
                        top = 16.dp,
                        end = 14.dp,
                        bottom = 24.dp,
                        start = 0.dp,
                    ))
            // With a remote data state the progress button variant is used and given that state;
            // without one, a plain button is used. Both variants call the same onClick.
            if(remoteDataStateForButton != null) {
                GamingIntermediateCircularProgressButton(Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        top = 0.dp,
                        end = paddingMedium,
                        bottom = 0.dp,
                        start = 0.dp,
                    ),
                    buttonLabel,
                    onClick = onClick,
                    state = remoteDataStateForButton)
            } else {
                AlternateColorIntermediateButon(Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        top = 0.dp,
                        end = paddingMedium,
                        bottom = 0.dp,
                        start = 0.dp,
                    ),
                    buttonLabel,
                    onClick = onClick)
            }

            Spacer(Modifier.size(20.dp))
        }
    }
}

// Content of the parent member screen: member info, switch account button, card to the library
// and the join-another-family button
@Composable
private fun memberParentScreenContent(
    state: FamilyMemberDetailsUIState?,
    model: FamilyMemberDetailsViewModel,
    showEditParentFirstNameDialogState: MutableState<Boolean>,
    showJoinAnotherFamilyFlagState: MutableState<Boolean>,
    scope: ColumnScope
) {
    val memberName = state?.memberName
    val memberEmail = state?.memberEmail
    val memberAvatarFile = state?.memberAvatarMediaFile
    val maxPlaceholdersCount = state?.maxFamilyMembersCount ?: 0
    // The avatar tap sets the flag passed as showEditParentFirstNameDialogState.
    // MemberParentScreen supplies its avatar dialog flag there, so the tap opens the avatar
    // choices.
    scope.SectionHeaderAndMemberInfo(
        null,
        memberName = memberName,
        memberAvatarMediaFile = memberAvatarFile,
        memberEmail = memberEmail,
        showEditAvatarIcon = true,
        onAvatarClicked = { showEditParentFirstNameDialogState.value = true },
        maxFamilyMembersCount = maxPlaceholdersCount
    )

    scope.FamilySwitchAccountButton(state, model)

    // Show the card to media library and the join-another-family button only on the logged member
    if (state?.isLoggedMember == true) {
        Spacer(modifier = Modifier.padding(top = 16.dp))
        CardWithActionButton(
            modifierThen = Modifier
                .padding(horizontal = paddingScreen),
            title = stringResource(id = R.string.family_parentMember_cardToLibrary_title),
            description = stringResource(id = R.string.family_parentMember_cardToLibrary_description),
            iconResId = com.jaldevan.balthazar.android.ui.family.R.drawable.ic_family_misc_content,
            buttonLabel = stringResource(id = R.string.family_parentMember_cardToLibrary_button),
            onClick = model::onCardLibraryClicked,
            backgroundColor = lightBlue
        )

        // Inside this branch state is non-null, because isLoggedMember == true cannot hold for a
        // null state. The button also needs displayJoinAnotherFamilyButton.
        if (state.displayJoinAnotherFamilyButton) {
            ColoredBorderButton(
                modifier = with(scope) { Modifier.align(Alignment.CenterHorizontally) }
                    .fillMaxWidth()
                    .padding(start = 30.dp, top = 36.dp, end = 30.dp, bottom = paddingMedium),
                buttonBorderColor = AppTheme.alternateColor,
                label = stringResource(id = R.string.family_otherFamilyCode_button),
                onClick = { showJoinAnotherFamilyFlagState.value = true }
            )
        }
    }
}

/**
 * Placeholder layout: renders the column content and the avatar and first-name dialogs, plus error
 * dialogs for the first-name update and the new children content sync. The two dialog flags are
 * passed to MemberPlaceholderColumnContent under other names: the first-name flag as
 * displayInfoDialog and the avatar flag as displayCongratulationsDialog.
 */
@Composable
private fun MemberPlaceholderScreen(
    state: FamilyMemberDetailsUIState?,
    model: FamilyMemberDetailsViewModel,
    childMemberId: String?,
    eventsHandler: (event: RefreshProfiling?) -> Unit
) {
    val isDialogChooseAvatarVisible = remember { mutableStateOf(false) }
    val isDialogEditPlaceholderFirstNameVisible = remember { mutableStateOf(false) }
    val updatePlaceholderFirstNameState by
        model.postUpdatePlaceholderFirstNameState.observeAsState()
    val syncNewChildrenContentState by model.syncNewChildrenContentState.observeAsState()

    ScreenContentScrollableColumn {
        MemberPlaceholderColumnContent(
            state,
            model,
            eventsHandler,
            childMemberId,
            isDialogEditPlaceholderFirstNameVisible,
            isDialogChooseAvatarVisible,
            this
        )
    }

    val context = LocalContext.current

    // Select avatar for the placeholder
    if (isDialogChooseAvatarVisible.value) {
        // Here the avatar dialog's third argument is true and both callbacks act. A chosen avatar
        // id goes to onPlaceholderAvatarSelected and a picked file to onAvatarFileSelected; both
        // lambdas are remembered per model.
        val chooseAvatarAction = remember(model) {
            { avatarMediaId: String ->
                model.onPlaceholderAvatarSelected(avatarMediaId = avatarMediaId)
            }
        }
        val onAvatarFromFileSelected = remember(model) {
            { fileUri: Uri ->
                model.onAvatarFileSelected(fileUri = fileUri)
            }
        }
        DialogChooseAvatarChoices(
            context,
            isDialogChooseAvatarVisible,
            true,
            chooseAvatarAction,
            onAvatarFromFileSelected
        )
    }

    // Popup to set the placeholder first name
    if (isDialogEditPlaceholderFirstNameVisible.value) {
        // The validated first name goes to the model, and DialogEditPlaceholderFirstName lowers
        // the flag itself on validate or cancel.
        val firstNameChangedAction = remember(model) {
            { firstname: String ->
                model.onPlaceholderFirstnameChanged(firstname = firstname)
            }
        }
        DialogEditPlaceholderFirstName(
            showEditPlaceholderFirstNameDialog = isDialogEditPlaceholderFirstNameVisible,
            currentFirstName = state?.memberName,
            onEditPlaceholderFirstNameChanged = firstNameChangedAction
        )
    }

    // Errors
    DialogError(context, updatePlaceholderFirstNameState, model, null)
    // A successful first-name update also lowers the dialog flag.
    if (updatePlaceholderFirstNameState is RemoteDataState.Success) {
        isDialogEditPlaceholderFirstNameVisible.value = false
    }
    DialogError(context, syncNewChildrenContentState, model, null)
}

// Content of the scrollable column of the member placeholder screen
@Composable
private fun MemberPlaceholderColumnContent(
    state: FamilyMemberDetailsUIState?,
    model: FamilyMemberDetailsViewModel,
    onRefresh: (refreshProfiling: RefreshProfiling?) -> Unit,
    childMemberId: String?,
    displayInfoDialog: MutableState<Boolean>,
    displayCongratulationsDialog: MutableState<Boolean>,
    scope: ColumnScope
) {
    val memberName = state?.memberName
    val memberAvatarMediaFile = state?.memberAvatarMediaFile
    val maxFamilyMembersCount = state?.maxFamilyMembersCount ?: 0
    // The name-edit tap raises displayInfoDialog, which is the caller's first-name flag. The
    // avatar tap raises displayCongratulationsDialog, which is the caller's avatar flag. Both
    // lambdas are remembered once.
    val onInfoClicked = remember { { displayInfoDialog.value = true } }
    val onCongratulationsClicked = remember { { displayCongratulationsDialog.value = true } }

    scope.SectionHeaderAndMemberInfo(
        null,
        memberName = memberName,
        memberAvatarMediaFile = memberAvatarMediaFile,
        memberEmail = state?.memberEmail,
        showEditAvatarIcon = true,
        onAvatarClicked = onCongratulationsClicked,
        maxFamilyMembersCount = maxFamilyMembersCount,
        onEditNameClicked = onInfoClicked
    )

    // Only child placeholders get the switch account button.
    if (state?.memberType == FamilyMemberType.CHILD) {
        scope.FamilySwitchAccountButton(state, model)
    }

    // Section refresh profiling, shown while the enforcement date is missing or already passed
    run {
        val refreshProfiling = state?.refreshProfiling
        val today = Date()
        // The date is taken at composition time. With enforcedAt yesterday the button shows; with
        // enforcedAt tomorrow it stays hidden until a recomposition after that moment.
        if (refreshProfiling != null && (refreshProfiling.enforcedAt == null || (refreshProfiling.enforcedAt ?: today).before(today))) {
            val label = stringResource(CoreR.string.family_refreshProfilingNeeded_label)
            val modifier = with(scope) { Modifier.align(Alignment.CenterHorizontally) }
                .fillMaxWidth()
                .padding(start = 40.dp, end = 40.dp, bottom = paddingMedium)
            // The click lambda is keyed on onRefresh and state, so it forwards the current state's
            // refreshProfiling to the activity's navigation callback.
            ColoredBorderButton(
                modifier = modifier,
                label = label,
                onClick = remember(
                    onRefresh,
                    state
                ) { { onRefresh(state?.refreshProfiling) } },
                buttonBorderColor = colorResource(CoreR.color.colorRedButton),
                iconResourceId = FamilyR.drawable.ic_error_outline_red_700_24dp
            )
        }
    }

    // Section invite member placeholder in family
    run {
        // Invite card for a child placeholder, shown when the viewer is not that member and the
        // state allows it. A missing name becomes an empty string in the texts and in the call to
        // onInviteMemberPlaceholderClicked.
        if (state != null && !state.isLoggedMember && state.displayInviteButton && state.memberType == FamilyMemberType.CHILD) {
            val name = state.memberName ?: ""
            Spacer(modifier = Modifier.size(paddingMedium))
            CardBox {
                CardQuizAsParent(
                    title = stringResource(
                        id = CoreR.string.family_popin_quizAsParent_placeholder_title,
                        name
                    ),
                    message = stringResource(
                        id = CoreR.string.family_popin_quizAsParent_placeholder_description,
                        name
                    ),
                    buttonLabel = stringResource(
                        id = CoreR.string.family_popin_quizAsParent_placeholder_button,
                        name
                    ),
                    iconResId = FamilyR.drawable.ic_family_group,
                    btnWithLoader = false,
                    onCardClicked = remember(model, name) {
                        { model.onInviteMemberPlaceholderClicked(name) }
                    },
                    buttonActionState = null
                )
            }
            Spacer(modifier = Modifier.size(paddingSmall))
        }
    }

    // Shown only for a non-empty list. Each item prints as 'first : second', with the 'first :'
    // part in extra bold.
    if (state != null && !state.memberProfilingInfos.isNullOrEmpty()) {
        // Section generic profiling info
        CardRowCentered(
            modifier = Modifier.padding(top = paddingSmall, bottom = paddingSmall),
            content = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(14.dp), modifier = Modifier
                        .weight(1f)
                        .padding(start = 5.dp, top = 5.dp, end = 14.dp, bottom = 5.dp)
                ) {
                    state.memberProfilingInfos.forEach { item ->
                        Text(
                            text = toAnnotatedStringFontExtraBold(
                                fullText = "${item.first} : ${item.second}",
                                placeholder = "${item.first} :"
                            ), fontSize = 16.sp
                        )
                    }
                }
                Image(
                    painter = painterResource(id = FamilyR.drawable.ic_family_placeholder_profiling_infos),
                    contentDescription = null,
                    modifier = Modifier
                        .size(82.dp)
                        .padding(end = 5.dp)
                )
            }
        )
    }

    // Coaching sections only for child placeholders; other member types end after the profiling
    // infos.
    if (state?.memberType == FamilyMemberType.CHILD) {
        SectionChildCoachingAndResults(state, childMemberId, model)
    }
}

/**
 * Bridges a Compose flag to a fragment dialog. While the flag is true, each composition reaches
 * the show call, so the 'dialog-edit' tag lookup keeps a second copy from being shown. Nothing is
 * shown unless the context is a BaseActivity. The listener lowers the flag on both validate and
 * cancel, and only validate passes the entered value on.
 */
@Composable
fun DialogEditPlaceholderFirstName(
    showEditPlaceholderFirstNameDialog: MutableState<Boolean>,
    currentFirstName: String?,
    onEditPlaceholderFirstNameChanged: ((String) -> Unit),
) {
    val context = LocalContext.current
    if (showEditPlaceholderFirstNameDialog.value) {
        val fragmentManager = (context as? BaseActivity)?.supportFragmentManager
        // Skip if the edit dialog is already displayed
        if (fragmentManager != null && fragmentManager.findFragmentByTag("dialog-edit") == null) {
            // The current name is the default value, empty when unknown.
            EditValueDialogFragment.newInstance(
                title = (context as Activity).getLabel(R.string.family_editMemberFirstname_button),
                subtitle = null,
                defaultValue = currentFirstName ?: "",
                validateButtonLabel = (context as Activity).getLabel(R.string.common_validate),
            ).apply {
                setListener(object : EditValueDialogFragmentListener {
                    override fun onValueValidated(value: String) {
                        showEditPlaceholderFirstNameDialog.value = false
                        onEditPlaceholderFirstNameChanged.invoke(value)
                    }

                    override fun onCanceled() {
                        showEditPlaceholderFirstNameDialog.value = false
                    }

                })
            }.show(fragmentManager, "dialog-edit")
        }
    }

}

/**
 * Login-to-child popup whose message, button label and icon depend on whether the child shares
 * results. When sharing, it shows the login description and button with the child's name and the
 * heart icon. When not sharing, it shows the not-sharing description, the share-results button and
 * the results icon.
 */
@Composable
fun DialogLoginToChildAccount(
    showDialog: MutableState<Boolean>,
    withShareResultsEnabled: Boolean,
    childName: String,
    onButtonClicked:()->Unit,
    buttonActionState: RemoteDataState<User>?
){
    val context = LocalContext.current
        DialogWithCloseButton(
            fromContext = context,
            showDialog = showDialog,
            dialogContent = {
                CardQuizAsParent(
                    title = stringResource(id = R.string.family_popin_quizAsParent_loginAsChild_title),
                    message = if(withShareResultsEnabled)
                        stringResource(id = R.string.family_childMember_card_login_description, childName)
                        else stringResource(id = R.string.family_menu_popup_noShareResultsWithFamilyToSwitchAccount_description, childName),
                    buttonLabel = if(withShareResultsEnabled)
                        stringResource(id = R.string.family_childMember_card_login_button, childName)
                    else stringResource(id = R.string.family_popin_quizAsParent_noShareResultsWithFamily_button),
                    iconResId = if(withShareResultsEnabled) R.drawable.ic_family_heart
                    else R.drawable.ic_family_results,
                    btnWithLoader = true,
                    onCardClicked = onButtonClicked,
                    buttonActionState = buttonActionState
                )
            })
}
