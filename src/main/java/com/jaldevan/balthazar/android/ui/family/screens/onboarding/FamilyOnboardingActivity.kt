/*
 * Hosts the family onboarding flow. The activity reads an optional invitation code from its
 * intent, builds a Compose screen around one FamilyOnboardingViewModel, and reloads the family
 * member limit on every start. FamilyOnboardingScreen observes the view model's LiveData and picks
 * the parent layout or the child layout; this activity always asks for the parent one. Tapping the
 * create button calls onCreateFamilyClicked, and once postCreateFamilyState turns to Success the
 * screen fires onNewFamilyCreated, which here finishes the activity and opens
 * FamilyCreatePlaceholder. The toolbar close icon leads to a logout dialog and system back does
 * nothing, so the exits wired here are creating, joining or logging out.
 */
package com.jaldevan.balthazar.android.ui.family.screens.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.remember
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.family.screens.FamilyViewModelsFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.components.CircularProgressWithButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumnNoHorizontalPadding
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.R as CoreR
import com.jaldevan.balthazar.android.ui.family.screens.code.FamilyCodeInputDialog
import com.jaldevan.balthazar.android.ui.family.screens.code.FamilyCodeInputLayout
import com.jaldevan.balthazar.android.ui.family.R as FamilyR

class FamilyOnboardingActivity : BaseComposeActivity(), ColorableContext {

    /**
     * Implements ColorableContext; the value is computed on first read from the theme manager's
     * alternate color code.
     */
    override val customColorCode by lazy {
        initCustomColor(null, AppThemeManager.getAlternateColorCode())
    }

    /**
     * Scoped to this activity and built by FamilyViewModelsFactory, so its LiveData and dialog
     * state outlive configuration changes, and onNewIntent reuses the same instance.
     */
    private val viewModel by viewModels<FamilyOnboardingViewModel> {
        FamilyViewModelsFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives null, which leaves the code input dialog closed on the parent
        // screen.
        initPage(intent?.getStringExtra(EXTRA_CODE))
    }

    private fun initPage(invitationCode: String?) {
        // Called from both onCreate and onNewIntent, so each call sets the content again and
        // rewires the toolbar below.
        setContentWithTitle(
            viewModel = viewModel,
            title = getString(R.string.family_profileButton_myFamily)
        ) {
            // Remembered with the activity as key so recompositions pass the same lambda instance.
            // It is wired as onNewFamilyCreated; calling finish before navigating takes this
            // screen off the back stack, so back from the placeholder does not return here.
            val onBackButtonClicked: () -> Unit = remember(this@FamilyOnboardingActivity) {
                {
                    finish()
                    navigateTo(NavigableDestination.FamilyCreatePlaceholder())
                }
            }
            // Wired as onFamilyJoined: a successful join only closes this activity and opens no
            // new destination.
            val onRejectInvitationDone: () -> Unit = remember(this@FamilyOnboardingActivity) {
                {
                    finish()
                }
            }
            // isParent is fixed to true, so this activity never shows the child layout.
            FamilyOnboardingScreen(
                viewModel = viewModel,
                invitationCode = invitationCode,
                isParent = true,
                onNewFamilyCreated = onBackButtonClicked,
                onFamilyJoined = onRejectInvitationDone
            )
        }

        // Looked up after setContentWithTitle has set the layout; if no view has this id the
        // result is null and no close handler is attached.
        val toolbar = findViewById<Toolbar>(R.id.activity_toolbar)
        toolbar?.apply {
            setNavigationIcon(R.drawable.ic_close_white_24dp)
            // The close icon does not finish the activity; it only raises the logout confirmation
            // dialog that the parent screen shows.
            setNavigationOnClickListener {
                viewModel.onLogoutButtonClicked()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reads the newly delivered intent, so a second invitation sent to the running activity
        // replaces the code passed to the screen.
        initPage(intent.getStringExtra(EXTRA_CODE))
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, so the member limit is fetched again each time
        // the activity comes back to the foreground.
        viewModel.loadData()
    }

    /**
     * Not calling super keeps the system back press from finishing the activity.
     */
    override fun onBackPressed() {
        // back navigation is disabled on this screen
    }

    companion object {
        private const val EXTRA_CODE = "EXTRA_CODE"
        /**
         * The extra is put even when invitationCode is null; onCreate then reads null back and the
         * join dialog starts closed.
         */
        fun getStartingIntent(context: Context, invitationCode: String?): Intent {
            return Intent(context, FamilyOnboardingActivity::class.java).apply {
                putExtra(EXTRA_CODE, invitationCode)
            }
        }
    }
}

@Composable
fun FamilyOnboardingScreen(
    viewModel: FamilyOnboardingViewModel,
    invitationCode: String?,
    isParent: Boolean,
    onNewFamilyCreated: () -> Unit = {},
    onFamilyJoined: () -> Unit
) {
    // Both values are null until the view model first sets them: the member limit stays null until
    // loadData returns, and the create state stays null until a create attempt ends. The child
    // branch does not use the member limit.
    val postCreateFamilyState = viewModel.postCreateFamilyState.observeAsState().value
    val familyMaxMembersCountState = viewModel.familyMaxMembersCountState.observeAsState().value
    if (isParent) {
        FamilyOnboardingParentScreen(
            invitationCode = invitationCode,
            viewModel = viewModel,
            createFamilyState = postCreateFamilyState,
            familyMaxMembersCount = familyMaxMembersCountState,
            onFamilyJoined = onFamilyJoined
        )
    } else {
        FamilyOnboardingChildScreen(
            invitationCode = invitationCode,
            viewModel = viewModel,
            createFamilyState = postCreateFamilyState,
            onFamilyJoined = onFamilyJoined
        )
    }

    // Runs once each time the state changes to Success, not on every recomposition.
    LaunchedEffect(postCreateFamilyState) {
        // Null and Failure do nothing here; only Success triggers the callback.
        if (postCreateFamilyState is RemoteDataState.Success) {
            onNewFamilyCreated()
        }
    }
}

@Composable
private fun FamilyOnboardingParentScreen(
    invitationCode: String?,
    viewModel: FamilyOnboardingViewModel,
    createFamilyState: RemoteDataState<Boolean?>?,
    familyMaxMembersCount: Int?,
    onFamilyJoined: () -> Unit
) {
    // This Compose state lives in the view model, so the toolbar handler in the activity can open
    // the dialog that this composable draws.
    val showLogoutConfirmDialogState = viewModel.showLogoutConfirmDialogState

    // Starts open only when a non-empty code was given. remember keeps this first value, so the
    // effect below is what reopens the dialog when a different non-empty code arrives later.
    val showFamilyCodeInputDialog = remember { mutableStateOf(!invitationCode.isNullOrEmpty()) }
    LaunchedEffect(invitationCode) {
        if (!invitationCode.isNullOrEmpty()) {
            showFamilyCodeInputDialog.value = true
        }
    }

    ScreenContentColumnNoHorizontalPadding(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives the page all the height the button and link don't need, which pushes
        // them to the bottom of the column.
        PagerPage(
            iconResId = FamilyR.drawable.ic_family_parent_onboarding_1,
            titleResId = CoreR.string.family_onboarding_parent_title,
            descriptionResIds = emptyList(),
            familyMaxMembersCount = familyMaxMembersCount,
            modifier = Modifier.weight(1f)
        )

        Spacer(Modifier.size(20.dp))
        // forParentOnboarding = true picks the start label instead of the create-family label.
        ButtonCreateFamily(
            Modifier
                .padding(horizontal = paddingLarge)
                .padding(bottom = paddingSmaller),
            createFamilyState = createFamilyState,
            viewModel = viewModel,
            forParentOnboarding = true
        )

        // clickableUnbound comes before the padding, so the whole padded box is the tap target and
        // taps in the padding also open the code dialog.
        Box(Modifier
            .clickableUnbound { showFamilyCodeInputDialog.value = true }
            .padding(
                start = paddingMedium,
                top = paddingSmaller,
                end = paddingLarge,
                bottom = 30.dp
            ),
            contentAlignment = Alignment.TopStart) {
            Text(
                text = stringResource(id = CoreR.string.family_onboarding_joinFamily_button),
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.alternateColor,
                textAlign = TextAlign.Center
            )
        }
    }

    // Gets the same MutableState that the join link and the invitation effect set, together with
    // the code used for prefilling.
    FamilyCodeInputDialog(
        showCodeInputDialog = showFamilyCodeInputDialog,
        prefillWithCode = invitationCode,
        onFamilyJoined = onFamilyJoined
    )

    // Confirming calls onLogoutConfirmed, which logs out and then posts navigation to the welcome
    // screen.
    SimpleDialog(
        fromContext = LocalContext.current,
        showDialog = showLogoutConfirmDialogState,
        message = stringResource(id = CoreR.string.profileUserScreen_logout_warning_popup_message),
        cancelButtonLabel = stringResource(id = CoreR.string.common_alert_cancelButton_text),
        onConfirmButtonClicked = { viewModel.onLogoutConfirmed() }
    )
}

@Composable
private fun PagerPage(
    modifier: Modifier,
    iconResId: Int,
    titleResId: Int,
    descriptionResIds: List<Int>,
    familyMaxMembersCount: Int?
) {
    // The caller's modifier goes on the outer Box so its weight applies there, and the content
    // column is centered inside that space.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Column(Modifier
            .fillMaxWidth()
            .padding(horizontal = 50.dp)) {
            Image(
                painter = painterResource(id = iconResId),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 30.dp, top = 30.dp, end = 30.dp),
                contentScale = ContentScale.Fit,
                contentDescription = null
            )

            Column(modifier = Modifier.fillMaxWidth()) {
                Spacer(Modifier.size(24.dp))
                Text(
                    text = stringResource(id = titleResId).uppercase(),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    fontWeight = FontWeight.Bold,
                    fontSize = 17.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.size(20.dp))
                // Exactly one description is shown as a single centered paragraph with no format
                // argument. Zero or several go through the checklist below, so the parent's empty
                // list draws only the image and the title.
                if (descriptionResIds.size == 1) {
                    TextI18NWithStrongAsExtraBold(
                        text = stringResource(id = descriptionResIds.firstOrNull() ?: 0),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 23.sp
                    )
                } else {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        descriptionResIds.forEach { descriptionResId ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Image(
                                    painter = painterResource(id = FamilyR.drawable.ic_check),
                                    modifier = Modifier
                                        .size(20.dp)
                                        .padding(end = 8.dp),
                                    contentDescription = null
                                )
                                // Each string gets the member limit as its format argument. It
                                // falls back to 5 while the limit is null, for example before
                                // loadData has returned or when no family service is set.
                                TextI18NWithStrongAsExtraBold(
                                    text = stringResource(id = descriptionResId,
                                        familyMaxMembersCount ?: 5),
                                    fontSize = 16.sp
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun ButtonCreateFamily(
    modifier: Modifier,
    createFamilyState: RemoteDataState<*>?,
    viewModel: FamilyOnboardingViewModel,
    forParentOnboarding: Boolean
) {
    // The same state drives both this progress wrapper and the error dialog below, so the button
    // and its error always reflect one create attempt.
    CircularProgressWithButton(
        state = createFamilyState,
        modifier = Modifier.then(modifier)
    ) {
        // onClick is a method reference remembered with viewModel as key, so recompositions pass
        // an equal lambda.
        ThemedLargeButton(
            label = if (forParentOnboarding) {
                stringResource(id = CoreR.string.family_onboarding_start_button)
            } else {
                stringResource(id = CoreR.string.family_onboarding_createFamily_button)
            },
            onClick = remember(viewModel) { viewModel::onCreateFamilyClicked },
            modifier = Modifier.fillMaxWidth(),
        )
    }

    // Retry calls onCreateFamilyClicked again. The view model's onPostDataErrorDialogDismissed
    // clears postCreateFamilyState to null, which leaves the launched effect in
    // FamilyOnboardingScreen idle.
    DialogError(
        fromContext = LocalContext.current,
        state = createFamilyState,
        viewModel = viewModel,
        onRetryButtonClicked = remember(viewModel) { viewModel::onCreateFamilyClicked }
    )
}

@Composable
private fun FamilyOnboardingChildScreen(
    invitationCode: String?,
    viewModel: FamilyOnboardingViewModel,
    createFamilyState: RemoteDataState<Boolean?>?,
    onFamilyJoined: () -> Unit
) {
    // Starts closed and is passed to FamilyCodeInputLayout as its dialog flag; nothing else in
    // this composable sets it.
    val showInvitationCodeHintDialogState = remember { mutableStateOf(false) }

    ScreenContentColumn(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.size(40.dp))
        // The join form sits above the create button, and its success callback is the same
        // onFamilyJoined that the parent layout uses.
        FamilyCodeInputLayout(
            currentContext = LocalContext.current,
            prefillWithCode = invitationCode,
            showCodeInputDialog = showInvitationCodeHintDialogState,
            onFamilyJoinedWithSuccess = onFamilyJoined
        )

        // forParentOnboarding = false selects the create-family label; this variant shares the
        // view model's create state with the parent one.
        ButtonCreateFamily(
            Modifier.padding(
                start = paddingLarge,
                top = 0.dp,
                end = paddingLarge,
                bottom = 30.dp
            ),
            createFamilyState = createFamilyState,
            viewModel = viewModel,
            forParentOnboarding = false
        )
    }
}
