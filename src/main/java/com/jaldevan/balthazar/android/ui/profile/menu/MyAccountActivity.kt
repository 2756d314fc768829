/*
 * Hosts the account menu. The activity creates the view model and a purchase handler and reloads
 * data on every resume, and MyAccountScreen draws whatever the view model's LiveData currently
 * holds. Taps either call view-model methods or set remembered visibility flags. The dialogs
 * composed after the scrollable column read those flags and the delete and auth-token states. A
 * member chosen in the family row is kept in a shared state that later dialogs read for its name,
 * and the two delete flows look up their dialog fragments by tag so that recomposition adds no
 * duplicates.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseContext
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseHandler
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.jaldevan.R
import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.livedata.observeAsState
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.family.model.FamilyMember
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.theme.getPaddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.getPaddingSmall
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.debug.DebugOptionsActivity
import com.jaldevan.balthazar.android.R as AndroidR
import com.jaldevan.jaldevan.R as NomadR
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedSmallButton
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorSmallButon
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.squareup.picasso.Transformation
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.CircleShape
import com.jaldevan.balthazar.android.ui.core.compose.components.CardQuizAsParent
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.user.model.User

/**
 * Acts as its own purchase context: the context and lifecycle owner it exposes are the activity
 * itself.
 */
class MyAccountActivity : BaseComposeActivity(), NomadPlusPurchaseContext {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var purchaseHandler: NomadPlusPurchaseHandler

    /**
     * Created lazily on first access through the factory, which gets the base context. The
     * viewModels delegate keeps the same instance across configuration changes.
     */
    private val viewModel by viewModels<MyAccountViewModel> { LoginViewModelsFactory(this.baseContext) }

    override val context: Context
        get() = this

    override val lifecycleOwner: LifecycleOwner
        get() = this

    override fun isConnectedActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the first read of viewModel, so the view model exists before the purchase
        // handler is built.
        setContentWithTitle(viewModel, getString(R.string.profileUserScreen_title_text)) {
            MyAccountScreen(viewModel)
        }
        // The handler gets the activity itself as both context and lifecycle owner, through the
        // two overrides.
        purchaseHandler = NomadPlusPurchaseHandler(context, lifecycleOwner)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, including the first one right after onCreate. Returning from a
        // screen opened from this menu therefore refreshes dataState, and the screen recomposes
        // from it.
        viewModel.loadData()
    }

    companion object {

        /**
         * Key under which getStartingIntent stores the title; a null title is stored as null.
         */
        const val EXTRA_TITLE = "EXTRA_TITLE"

        fun getStartingIntent(context: Context, title: String?): Intent {
            return Intent(context, MyAccountActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
            }
        }
    }
}

/**
 * Reads five LiveData sources as Compose state, each null until its first value arrives. Dialog
 * flags are kept with remember, so they survive recomposition but return to their initial values
 * if the activity is recreated.
 */
@Composable
fun MyAccountScreen(
    viewModel: MyAccountViewModel
) {

    val data by viewModel.dataState.observeAsState()
    val postDeleteAccountState by viewModel.postDeleteAccountState.observeAsState()
    val errorNomadPlusPurchaseState by
        viewModel.errorNomadPlusPurchaseState.observeAsState()
    // postAuthToken and selectedUserWithPassword observe the same LiveData, so they always hold
    // the same value.
    val postAuthToken by viewModel.postAuthTokenState.observeAsState()
    val postDeleteUserDataState by viewModel.postDeleteUserDataState.observeAsState()

    // Every flag here starts false. Those for logout, sync, reset and the two delete flows are set
    // true by taps in the column, and the dialogs composed after the column read them.
    val logoutVisible = remember {
        mutableStateOf(false)
    }
    val deleteAccountVisible = remember {
        mutableStateOf(false)
    }
    val deleteAccountResultVisible = remember {
        mutableStateOf(false)
    }
    val deleteUserDataVisible = remember {
        mutableStateOf(false)
    }
    val deleteUserDataResultVisible = remember {
        mutableStateOf(false)
    }
    val errorNomadPlusVisible = remember {
        mutableStateOf(false)
    }
    val syncContentVisible = remember {
        mutableStateOf(false)
    }
    val switchContentResetVisible = remember {
        mutableStateOf(false)
    }
    val nomadPlusVisible = remember {
        mutableStateOf(false)
    }
    val noShareVisible = remember {
        mutableStateOf(false)
    }
    // Set by a tap in the family row and read by the switch, subscription and no-share dialogs for
    // the member and its first name; it stays set after those dialogs close.
    val selectedFamilyMember: MutableState<FamilyMember?> = remember {
        mutableStateOf(null)
    }
    val selectedUserWithPassword by viewModel.postAuthTokenState.observeAsState()
    val switchShareVisible = remember {
        mutableStateOf(false)
    }
    // The last e-mail entered in the delete-user-data dialog. It prefills that dialog when it
    // reopens and is what a retry sends.
    val deleteUserDataEmail = remember {
        mutableStateOf<String?>(null)
    }

    val context = LocalContext.current

    ScreenContentScrollableColumn() {

        // Nothing is drawn in the column until dataState has a value.
        data?.let { myAccountUIState ->
            if (myAccountUIState.familyMembers.isNotEmpty()) {
                TextTitle(
                    text = stringResource(NomadR.string.menuScreen_switchProfile_title),
                    modifier = Modifier
                        .padding(top = getPaddingMedium(), bottom = 12.dp)
                )
                // Members come first, then an optional add tile. In this row a tap on a member
                // always opens the switch dialog, whatever the member's settings, while
                // FamilyMemberItem ignores a tap on the selected user.
                LazyRow(
                ) {
                    items(myAccountUIState.familyMembers) { member ->
                        FamilyMemberItem(
                            onFamilyMemberClicked = remember(member) {
                                {
                                    selectedFamilyMember.value = member
                                    switchShareVisible.value = true
                                }
                            },
                            member = member,
                            isSelectedUser = member.id == myAccountUIState.memberId
                        )
                    }

                    // The add tile comes after all members and appears only when the UI state
                    // allows it.
                    if (myAccountUIState.displayAddMemberButton) {
                        item {
                            AddMemberItem(
                                onAddMemberClicked = {
                                    viewModel.onAddPlaceholderMemberButtonClicked()
                                }
                            )
                        }
                    }

                }

                Spacer(
                    Modifier.size(getPaddingSmall())
                )
            }

            // Header logo for some app flavors
            if (FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppConcoursAvenir()) {
                Spacer(modifier = Modifier.size(16.dp))
                Image(
                    painter = painterResource(id = AndroidR.drawable.alias_header_logo),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(getPaddingMedium()),
                )
            }

            // data here is the same state object that the let passed in as myAccountUIState.
            if (data?.displayMemberInfo == true) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    TextTitle(
                        text = stringResource(NomadR.string.menuScreen_mainSection_title),
                        modifier = Modifier
                            .padding(top = getPaddingMedium(), bottom = 12.dp)
                    )

                    // The debug icon sits at the end of the title box and starts the debug options
                    // from the composition's context.
                    if (data?.debugModeEnabled == true) {
                        Icon(
                            painter = painterResource(id = AndroidR.drawable.ic_debug), modifier = Modifier
                                .size(28.dp)
                                .align(Alignment.CenterEnd)
                                .clickable {
                                    DebugOptionsActivity.start(context)
                                }, contentDescription = null
                        )
                    }
                }

                // The trailing lambda is onCardClicked, so both the card and its profile button
                // send PROFILE.
                CardUser(
                    appVersionName = myAccountUIState.appVersionName,
                    userAvatarId = myAccountUIState.userAvatarId,
                    userName = myAccountUIState.userName,
                    userEmail = myAccountUIState.userEmail,
                ) {
                    viewModel.onButtonClicked(MyAccountButtonType.PROFILE)
                }
            }

            Spacer(
                Modifier.size(getPaddingSmall())
            )

            // Most taps go straight to the view model. Resync and reset only raise confirmation
            // flags; the SYNC_CONTENT and RESET_PROGRESSIONS requests are sent from their dialogs
            // further down.
            SectionColoredButtons(
                onButtonClicked = viewModel::onButtonClicked,
                referralEnabled = myAccountUIState.referralEnabled,
                familyEnabled = myAccountUIState.familyEnabled,
                quizResultsEnabled = myAccountUIState.quizResultsEnabled,
                favoriteEnabled = myAccountUIState.favoritesEnabled,
                nomadPlusPurchasable = myAccountUIState.nomadPlusPurchaseEnabled,
                friendsEnabled = myAccountUIState.friendsEnabled,
                userHasNomadPlusProduct = myAccountUIState.userHasNomadPlusProduct,
                onNomadPlusSubscriptionDetailsButtonClicked = viewModel::onNomadPlusSubscriptionDetailsClicked,
                resyncContentEnabled = myAccountUIState.resyncContentEnabled,
                onResyncContentClicked = {
                    syncContentVisible.value = true
                },
                userPreferencesEnabled = myAccountUIState.userPreferencesEnabled,
                surveyEnabled = myAccountUIState.surveyEnabled,
                resetProgressionsEnabled = myAccountUIState.resetProgressionsEnabled,
                onResetProgressionsClicked = { switchContentResetVisible.value = true }
            )


            // Each entry holds a button type, a label and an Int whose meaning depends on the
            // type: for ABOUT it is the category's index in aboutCategories, for every other type
            // a drawable id. Entries are added in a fixed order: about categories, then share,
            // rating, support, TOS, RGPD and restore, each only when its flag is on. Example: two
            // categories with only rating enabled give (ABOUT, title 0, 0), (ABOUT, title 1, 1),
            // (RATING, rate label, ic_menu_rating).
            val sections = mutableListOf<Triple<MyAccountButtonType, String, Int>>()
            // forEachIndexed supplies the position that ABOUT entries carry; a missing category or
            // title yields an empty label.
            myAccountUIState.aboutCategories.forEachIndexed { index, aboutCategory ->
                sections.add(
                    Triple(
                        MyAccountButtonType.ABOUT,
                        aboutCategory.category?.title ?: "",
                        index
                    )
                )
            }
            if (myAccountUIState.sharingEnabled) {
                sections.add(
                    Triple(
                        MyAccountButtonType.SHARE_APP,
                        stringResource(NomadR.string.family_profileButton_shareApp),
                        AndroidR.drawable.ic_quiz_share
                    )
                )
            }
            if (myAccountUIState.ratingEnabled) {
                sections.add(
                    Triple(
                        MyAccountButtonType.RATING,
                        stringResource(NomadR.string.family_profileButton_rateApp),
                        AndroidR.drawable.ic_menu_rating
                    )
                )
            }
            if (myAccountUIState.supportEnabled) {
                sections.add(
                    Triple(
                        MyAccountButtonType.SUPPORT,
                        stringResource(NomadR.string.alias_common_alert_support_text),
                        AndroidR.drawable.ic_menu_faq
                    )
                )
            }
            if (myAccountUIState.tosPostEnabled) {
                sections.add(
                    Triple(
                        MyAccountButtonType.TOS,
                        stringResource(NomadR.string.alias_menuScreen_tos_title),
                        AndroidR.drawable.contract
                    )
                )
            }
            if (myAccountUIState.rgpdPostEnabled) {
                sections.add(
                    Triple(
                        MyAccountButtonType.RGPD,
                        stringResource(NomadR.string.alias_menuScreen_rgpd_title),
                        AndroidR.drawable.contract
                    )
                )
            }
            // Restore is offered only when purchases are enabled and the build is not the GAR
            // flavor.
            if (!FlavorUtils.isAppGAR() && myAccountUIState.nomadPlusPurchaseEnabled) {
                sections.add(
                    Triple(
                        MyAccountButtonType.NOMADPLUS_RESTORE,
                        stringResource(NomadR.string.menuScreen_restoreNomadPlusCell_title),
                        AndroidR.drawable.ic_n_plus_orange
                    )
                )
            }

            // The secondary title and buttons appear only if at least one entry was added.
            // SectionBlackButtons receives two handlers, one for button types and one for about
            // categories, plus the category list.
            if (sections.isNotEmpty()) {
                TextTitle(
                    text = stringResource(NomadR.string.menuScreen_secondarySection_title),
                    modifier = Modifier
                        .padding(top = getPaddingMedium(), bottom = 5.dp)
                )
                SectionBlackButtons(
                    buttons = sections,
                    onButtonClicked = {
                        viewModel.onButtonClicked(it)
                    },
                    aboutCategories = myAccountUIState.aboutCategories,
                    onAboutButtonClicked = {
                        viewModel.onAboutButtonClicked(it)
                    }
                )
            }

            // The section title appears when any of the three actions is enabled; each button then
            // shows only for its own flag.
            if (data?.logoutEnabled == true
                || data?.deleteAccountEnabled == true
                || data?.deleteUserDataEnabled == true
            ) {
                TextTitle(
                    text = stringResource(NomadR.string.menuScreen_logoutSection_title),
                    modifier = Modifier.padding(top = getPaddingMedium(), bottom = 12.dp)
                )

                // Logout only opens the confirmation; the LOGOUT request is sent from that dialog.
                if (data?.logoutEnabled == true) {
                    BottomButton(
                        stringResource(NomadR.string.common_logout_action_title),
                        AndroidR.drawable.ic_menu_logout,
                        MyAccountButtonType.LOGOUT
                    ) { logoutVisible.value = true }
                }

                // Deleting the account or the user data likewise only raises a flag; the dialog
                // fragments further down collect the input.
                if (myAccountUIState.deleteAccountEnabled) {
                    Spacer(
                        Modifier.size(getPaddingMedium())
                    )
                    BottomButton(
                        stringResource(NomadR.string.menuScreen_deleteaccount_title),
                        AndroidR.drawable.ic_menu_delete_account,
                        MyAccountButtonType.DELETE_ACCOUNT
                    ) {
                        deleteAccountVisible.value = true
                    }
                }

                if (myAccountUIState.deleteUserDataEnabled) {
                    Spacer(
                        Modifier.size(getPaddingMedium())
                    )
                    BottomButton(
                            stringResource(NomadR.string.menuScreen_deleteuserdata_title),
                            AndroidR.drawable.ic_menu_delete_account,
                            MyAccountButtonType.DELETE_USER_DATA
                    ) { deleteUserDataVisible.value = true }
                }
            }
        }

    }

    // firstName falls back to "" when no member is selected. Confirm switches to the stored
    // member, cancel calls onNoShareCardClicked with the first name, and only the close icon
    // clears the flag. The auth-token state is given as the confirm button's remote state.
    if (switchShareVisible.value) {
        val member = selectedFamilyMember.value
        val firstName = member?.firstName ?: ""
        NomadDialog(
            model = viewModel,
            title = stringResource(
                NomadR.string.family_childMember_switchNotShareResultsPopup_title,
                firstName
            ),
            message = stringResource(NomadR.string.family_childMember_switchNotShareResultsPopup_message),
            iconResId = 0,
            confirmButtonLabel = stringResource(NomadR.string.family_childMember_switchNotShareResultsPopup_switchButton),
            cancelButtonLabel = stringResource(
                NomadR.string.family_childMember_switchNotShareResultsPopup_askShareButton,
                firstName
            ),
            onConfirmButtonClicked = {
                viewModel.onSwitchMemberClicked(member)
            },
            onCancelButtonClicked = {
                viewModel.onNoShareCardClicked(firstName)
            },
            onCloseIconClicked = {
                switchShareVisible.value = false
            },
            confirmButtonRemoteDataState = postAuthToken
        )
    }

    // Composed only while the purchase error message is neither null nor empty; confirming tells
    // the view model the error was closed.
    if (!errorNomadPlusPurchaseState.isNullOrEmpty()) {
        SimpleDialog(
            fromContext = context,
            showDialog = errorNomadPlusVisible,
            message = errorNomadPlusPurchaseState ?: "",
            onConfirmButtonClicked = {
                viewModel.onErrorNomadPlusPurchaseErrorClosed()
            }
        )
    }

    // This dialog and the next two are always composed, each with its own flag as showDialog;
    // confirming sends the matching button type to the view model.
    SimpleDialog(
        fromContext = context,
        showDialog = logoutVisible,
        message = stringResource(NomadR.string.profileUserScreen_logout_warning_popup_message),
        cancelButtonLabel = stringResource(NomadR.string.common_alert_cancelButton_text),
        onConfirmButtonClicked = {
            viewModel.onButtonClicked(MyAccountButtonType.LOGOUT)
        }
    )


    SimpleDialog(
        fromContext = context,
        showDialog = syncContentVisible,
        title = stringResource(NomadR.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
        message = stringResource(NomadR.string.profileUserScreen_profiling_infos_edit_warning_popup_message),
        cancelButtonLabel = stringResource(NomadR.string.common_alert_cancelButton_text),
        confirmButtonLabel = stringResource(NomadR.string.profileUserScreen_profiling_infos_edit_warning_popup_validate_button),
        onConfirmButtonClicked = {
            viewModel.onButtonClicked(MyAccountButtonType.SYNC_CONTENT)
        }
    )

    // Passes an empty title, unlike the sync dialog.
    SimpleDialog(
        fromContext = context,
        showDialog = switchContentResetVisible,
        title = "",
        message = stringResource(NomadR.string.menuScreen_reset_popup_message_text),
        cancelButtonLabel = stringResource(NomadR.string.common_alert_cancelButton_text),
        confirmButtonLabel = stringResource(NomadR.string.common_reset),
        onConfirmButtonClicked = {
            viewModel.onButtonClicked(MyAccountButtonType.RESET_PROGRESSIONS)
        }
    )

    // Works only when the context is a BaseActivity with a fragment manager; otherwise nothing is
    // shown and the flag stays true. The tag lookup keeps later recompositions from adding another
    // fragment while one is attached. Both listener callbacks clear the flag, and a validated
    // value goes to onDeleteAccountConfirmed.
    if (deleteAccountVisible.value) {
        val activity = context as? BaseActivity
        val fm = activity?.supportFragmentManager
        if (fm != null) {
            if (fm.findFragmentByTag("dialog-delete") == null) {
                val editDialodFragment = EditValueDialogFragment.newInstanceForConfirmation(
                    getLabel(context as Activity, NomadR.string.menuScreen_deleteaccount_title),
                    getLabel(context as Activity, NomadR.string.menuScreen_deleteaccount_alert_message),
                    getLabel(context as Activity, NomadR.string.menuScreen_deleteaccount_alert_confirm),
                    getLabel(context as Activity, NomadR.string.menuScreen_deleteaccount_alert_keyword_confirm)
                )
                editDialodFragment.setListener(object : EditValueDialogFragmentListener {
                    override fun onValueValidated(confirm: String) {
                        deleteAccountVisible.value = false
                        viewModel.onDeleteAccountConfirmed(confirm)
                    }

                    override fun onCanceled() {
                        deleteAccountVisible.value = false
                    }
                })
                editDialodFragment.show(fm, "dialog-delete")
            }
        }
    }

    // The result flag is written during composition from the request state: null or Loading hides
    // the result dialog, and Failure or Success shows it. On failure, retry calls
    // onDeleteAccountConfirmed with null rather than a re-entered value, and cancel reports the
    // error as closed. On success the message is the result text or "", and confirming reports
    // success as closed.
    when (val dataState = postDeleteAccountState) {

        null, RemoteDataState.Loading -> {
            deleteAccountResultVisible.value = false
        }

        is RemoteDataState.Failure -> {
            deleteAccountResultVisible.value = true
            val errorMessage = ErrorUtils.getErrorMessage(context, dataState.error) ?: ""
            SimpleDialog(
                fromContext = context,
                showDialog = deleteAccountResultVisible,
                message = errorMessage,
                cancelButtonLabel = stringResource(NomadR.string.common_alert_cancelButton_text),
                confirmButtonLabel = stringResource(NomadR.string.common_alert_retryButton_text),
                onCancelButtonClicked = {
                    viewModel.onDeleteAccountErrorClosed()
                },
                onConfirmButtonClicked = {
                    viewModel.onDeleteAccountConfirmed(null)
                }
            )
        }

        is RemoteDataState.Success -> {
            deleteAccountResultVisible.value = true
            val message = dataState.result ?: ""
            SimpleDialog(
                fromContext = context,
                showDialog = deleteAccountResultVisible,
                message = message,
                onConfirmButtonClicked = {
                    viewModel.onDeleteAccountSuccessClosed()
                }
            )
        }
    }

    // Uses the selected member's first name, or "", and gives the auth-token state to the card for
    // its button loader; the button calls onNomadPlusCardClicked.
    if (nomadPlusVisible.value) {
        val firstName = selectedFamilyMember.value?.firstName ?: ""
        MyAccountDialog(
            nomadPlusVisible,
            firstName,
            MyAccountDialogType.NOMADPLUS_SUBSCRIPTION,
            {
                viewModel.onNomadPlusCardClicked()
            },
            selectedUserWithPassword
        )
    }

    // The same dialog with the no-share text; its button calls onNoShareCardClicked with that
    // first name.
    if (noShareVisible.value) {
        val firstName = selectedFamilyMember.value?.firstName ?: ""
        MyAccountDialog(
            noShareVisible,
            firstName,
            MyAccountDialogType.NO_SHARE_RESULTS,
            {
                viewModel.onNoShareCardClicked(firstName)
            },
            selectedUserWithPassword
        )
    }

    // While the auth-token request is loading, a full-size box dimmed with black at 20% opacity
    // shows the loading indicator; it is emitted after the content above.
    if (selectedUserWithPassword is RemoteDataState.Loading) {
        Box(
            modifier = Modifier
                .background(color = Color.Black.copy(alpha = 0.2f))
                .fillMaxSize()
        ) {
            ScreenLoading()
        }
    }

    DialogError(
        context,
        postAuthToken,
        viewModel,
        null
    )

    if (deleteUserDataVisible.value) {
        val activity = context as? BaseActivity
        val fm = activity?.supportFragmentManager
        if (fm != null) {
            if (fm.findFragmentByTag("dialog-delete-data") == null) {
                val editDialodFragment = EditValueDialogFragment.newInstance(
                    title = null,
                    subtitle = getLabel(
                        context as Activity,
                        if (!data?.deleteUserDataDefaultEmail.isNullOrEmpty()) NomadR.string.menuScreen_deleteaccount_alert_message_withemail else NomadR.string.menuScreen_deleteaccount_alert_message_withoutemail
                    ),
                    defaultValue = deleteUserDataEmail.value ?: data?.deleteUserDataDefaultEmail
                    ?: "",
                    validateButtonLabel = stringResource(NomadR.string.menuScreen_deleteuserdata_title)
                )
                editDialodFragment.setListener(object : EditValueDialogFragmentListener {
                    // Stores the e-mail before calling the view model so a later retry has it,
                    // then dismisses the fragment and clears the flag. dismissAllowingStateLoss
                    // also works after the activity has saved its state.
                    override fun onValueValidated(value: String) {
                        deleteUserDataEmail.value = value
                        viewModel.onDeleteUserDataValidated(value)
                        editDialodFragment.dismissAllowingStateLoss()
                        deleteUserDataVisible.value = false
                    }

                    override fun onCanceled() {
                        deleteUserDataVisible.value = false
                    }
                })
                editDialodFragment.show(fm, "dialog-delete-data")
            }
        }
    }

    // Same handling as the account deletion result, except that a retry with no stored e-mail
    // sends "". Success also clears the input flag, so the e-mail dialog is not reopened.
    when (val dataState = postDeleteUserDataState) {
        null, RemoteDataState.Loading -> {
            deleteUserDataResultVisible.value = false
        }

        is RemoteDataState.Failure -> {
            deleteUserDataResultVisible.value = true
            val errorMessage = ErrorUtils.getErrorMessage(context, dataState.error) ?: ""
            SimpleDialog(
                fromContext = context,
                showDialog = deleteUserDataResultVisible,
                message = errorMessage,
                cancelButtonLabel = stringResource(NomadR.string.common_alert_cancelButton_text),
                confirmButtonLabel = stringResource(NomadR.string.common_alert_retryButton_text),
                onCancelButtonClicked = {
                    viewModel.onDeleteUserDataErrorClosed()
                },
                onConfirmButtonClicked = {
                    // Retry with the last entered e-mail
                    viewModel.onDeleteUserDataValidated(deleteUserDataEmail.value ?: "")
                }
            )
        }

        is RemoteDataState.Success -> {
            deleteUserDataVisible.value = false
            deleteUserDataResultVisible.value = true
            val message = dataState.result ?: ""
            SimpleDialog(
                fromContext = context,
                showDialog = deleteUserDataResultVisible,
                message = message,
                onConfirmButtonClicked = {
                    viewModel.onDeleteUserDataSuccessClosed()
                    deleteUserDataVisible.value = false
                }
            )
        }
    }
}

// Hands the entered value to the view model once deleting the user data is confirmed.
private fun deleteUserDataConfirmed(model: MyAccountViewModel, deleteData: MutableState<String>) {
    model.onDeleteUserDataValidated(deleteData.value)
}

/**
 * Shows the user's avatar, name, e-mail and a profile button in a card; the button and the whole
 * card share onCardClicked. A null or empty name or e-mail is left out, and a missing avatar id
 * falls back to the tinted user icon.
 */
@Composable
private fun CardUser(appVersionName: String?,
             userAvatarId: String?,
             userName: String?,
             userEmail: String?,
             onCardClicked: ()-> Unit) {

    CardBox(onCardClicked,
        Modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(9.dp)
    ) {
        Row(modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {

            Column(modifier = Modifier
                .wrapContentSize()
                .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally) {

               if(!userAvatarId.isNullOrEmpty()) {
                    MediaImage(modifier = Modifier.size(80.dp),
                        mediaId = userAvatarId)

                } else {
                    Icon(painter = painterResource(id = AndroidR.drawable.ic_user),
                        null,
                        modifier = Modifier.size(80.dp),
                        tint = AppTheme.themedComponentColor)
                }

            }
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp, end = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally) {

                if(!userName.isNullOrEmpty()) {
                    Text(text = userName,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold)
                }

                if(!userEmail.isNullOrEmpty()) {
                    Text(text = userEmail,
                        modifier = Modifier.padding(top = 3.dp),
                        color = AppTheme.textLighterColor,
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center)
                }

                Spacer(modifier = Modifier.size(10.dp))

                AlternateColorSmallButon(label = stringResource(id = com.jaldevan.jaldevan.R.string.menuScreen_profileCell_title),
                    onClick = onCardClicked)
            }
        }

        // The version label sits at the card's top end; a null appVersionName renders as "v.null"
        // through the string template.
        Text(text = "v.$appVersionName",
            modifier = Modifier.align(Alignment.TopEnd),
            color = AppTheme.textLighterColor,
            fontSize = 10.sp)
    }
}

// Draws one family member's avatar and first name, and makes the item
// clickable unless it is the selected user.
@Composable
fun FamilyMemberItem(
    member: FamilyMember,
    isSelectedUser: Boolean,
    onFamilyMemberClicked: () -> Unit
) {
    Box(contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier
                .width(90.dp)
                .let { if (isSelectedUser) it.background(AppTheme.alternateLightColor, RoundedCornerShape(8.dp)) else it }
                .clip(RoundedCornerShape(8.dp))
                .clickable {
                    // The selected user's tile still receives the click but calls nothing.
                    if (!isSelectedUser) {
                        onFamilyMemberClicked()
                    }
                }
                .padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Local avatar files get a circular crop and remote ones no transformation; the array
            // is spread into the vararg. A null avatar falls back to the user icon through the
            // elvis branch.
            member.avatarMediaFile?.also { avatarMediaFile ->
                MediaImage(
                    modifier = Modifier.size(40.dp),
                    mediaWithFile = avatarMediaFile,
                    picassoTransformations = *(if (avatarMediaFile.isLocalMedia) arrayOf<Transformation>(ImageTransformations.cropCircleTransformation()) else emptyArray<Transformation>()),
                    )
            } ?: Image(
                painterResource(id = AndroidR.drawable.ic_user),
                contentDescription = null,
                modifier = Modifier.size(40.dp)
            )
            // A null first name shows as empty text, kept to one ellipsized line within the 90 dp
            // width.
            Text(
                text = member.firstName ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = paddingMedium),
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }
    }
}

/**
 * The 90 dp minimum width and the 40 dp circle match the member tiles so the add tile lines up in
 * the row; the whole column is the tap target.
 */
@Composable
fun AddMemberItem(onAddMemberClicked: () -> Unit) {
    Column(
        modifier = Modifier
            .defaultMinSize(minWidth = 90.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onAddMemberClicked)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .background(AppTheme.alternateColor, CircleShape)
                .size(40.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "+",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Text(
            text = stringResource(R.string.common_add),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = paddingMedium),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Both dialog types share the title; message, button label and icon come from the type, with
 * childName filling the message. The button is requested with a loader and receives
 * buttonActionState.
 */
@Composable
private fun MyAccountDialog(
        showDialog: MutableState<Boolean>,
        childName: String,
        dialogType: MyAccountDialogType,
        onButtonClicked: () -> Unit,
        buttonActionState: RemoteDataState<User?>?
) {
    val context = LocalContext.current
    DialogWithCloseButton(context, showDialog = showDialog) {
        CardQuizAsParent(
                title = stringResource(R.string.family_popin_quizAsParent_loginAsChild_title),
                message = when (dialogType) {
                    MyAccountDialogType.NOMADPLUS_SUBSCRIPTION -> stringResource(R.string.family_childMember_card_loginWithoutNomadPlus_description, childName)
                    MyAccountDialogType.NO_SHARE_RESULTS -> stringResource(R.string.family_menu_popup_noShareResultsWithFamilyToSwitchAccount_description, childName)
                },
                buttonLabel =  when (dialogType) {
                    MyAccountDialogType.NOMADPLUS_SUBSCRIPTION -> stringResource(R.string.common_card_nomadPlusSubscribe_button)
                    MyAccountDialogType.NO_SHARE_RESULTS -> stringResource(R.string.family_popin_quizAsParent_noShareResultsWithFamily_button)
                },
                iconResId = when (dialogType) {
                    MyAccountDialogType.NOMADPLUS_SUBSCRIPTION -> R.drawable.ic_family_heart
                    MyAccountDialogType.NO_SHARE_RESULTS -> R.drawable.ic_family_results
                },
                btnWithLoader = true,
                onCardClicked = onButtonClicked,
                buttonActionState = buttonActionState
        )
    }
}
