/*
 * Builds the welcome screen of the login flow and routes its two actions, sign up and sign in, to
 * bottom sheets or straight to the email sign-up screen. WelcomeNewFragment inflates a view
 * binding and hosts a Compose tree in it, handing it the shared sheet flags and callbacks that
 * launch the next screens. WelcomeNewView owns the sheet logic, while WelcomeNewContentView draws
 * only the logo, illustration and buttons. The show/hide flags are plain MutableState objects that
 * the fragment and the composables read and write together, so setting one from either side opens
 * or closes the matching sheet on the next recomposition.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.toArgb
import com.jaldevan.balthazar.android.databinding.FragmentWelcomeNewBinding
import com.jaldevan.balthazar.android.ui.core.compose.theme.CottonWhite
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardFullyCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredSystemBars
import com.jaldevan.balthazar.android.ui.core.compose.theme.cottonWhite
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller
import com.jaldevan.balthazar.android.ui.core.compose.theme.appFontFamily
import com.jaldevan.balthazar.android.ui.login.signin.SigninViewModel
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import java.util.Locale

/**
 * Fragment host for the Compose welcome screen; the state objects and callbacks it passes into
 * WelcomeNewView are the only link between the composables and fragment navigation.
 */
class WelcomeNewFragment : AbstractWelcomeFragment() {

    /**
     * checkNotNull throws IllegalStateException when this is read before onCreateView has run or
     * after onDestroyView has cleared the backing field.
     */
    private val binding get() = checkNotNull(_binding)
    private var _binding: FragmentWelcomeNewBinding? = null

    /**
     * Owned by the fragment rather than remembered in Compose, so showSignUpBottomSheet can flip
     * it from outside the composition and WelcomeNewView still reacts to the change.
     */
    private val showBottomSheetAccountType: MutableState<Boolean> = mutableStateOf(false)

    override fun getBackgroundColor(): Int {
        return CottonWhite.toArgb()
    }

    /**
     * Opens the parent/student sheet first rather than the sign-up sheet; the choice made there
     * then opens the sign-up sheet.
     */
    override fun showSignUpBottomSheet() {
        showBottomSheetAccountType.value = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        _binding = FragmentWelcomeNewBinding.inflate(inflater, container, false)
        val root = binding.root

        subscribeObservers()

        binding.welcomeComposeContainer.setContent {
            AppTheme {
                val currentSignupViewModel = signinViewModel
                WelcomeNewView(
                    signinViewModel = currentSignupViewModel,
                    bottomPadding = bottomPadding.value.toInt(),
                    showBottomSheetSignUp = showBottomSheetSignUp,
                    showBottomSheetSignIn = showBottomSheetSignIn,
                    showBottomSheetAccountType = showBottomSheetAccountType,
                    onSignUpWithEmailButtonClicked = {
                        launchSignupScreen(signinViewModel.forceAccessType)
                    },
                    onForgottenPassword = {
                        launchForgottenPasswordScreen(it)
                    },
                    onShowWebView = { url ->
                        launchWebViewScreen(url)
                    },
                    onGoogleConnect = {
                        signinViewModel.trySignInWithGoogle { error ->
                            displayCredentialManagerError(error)
                        }
                    }
                )
            }
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop it holding the
        // destroyed view hierarchy.
        _binding = null
    }
}

/**
 * Wires the content view's two buttons to three sheets: parent/student, sign-up and sign-in. Every
 * flag it receives is shared with its caller, so closing a sheet here is also visible to the
 * fragment.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WelcomeNewView(
    showActionButtons: Boolean = true,
    signinViewModel: SigninViewModel,
    bottomPadding: Int,
    showBottomSheetSignUp: MutableState<Boolean>,
    showBottomSheetSignIn: MutableState<Boolean>,
    showBottomSheetAccountType: MutableState<Boolean>,
    onSignUpWithEmailButtonClicked: () -> Unit,
    onForgottenPassword: (email: String) -> Unit,
    onShowWebView: (url: String) -> Unit,
    onGoogleConnect: () -> Unit
) {
    // Shared by the sign-up and sign-in sheets; skipPartiallyExpanded makes each one open fully
    // expanded, with no half-height stop.
    val sheetSigningState = androidx.compose.material3.rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // remember returns the same MutableState that was passed in, so the delegated writes below go
    // back to the caller's state and are not a local copy.
    var showSignUpSheet by remember { showBottomSheetSignUp }
    var showSignInSheet by remember { showBottomSheetSignIn }
    // Delegated read, so the sign-up sheet's loading indicator follows the view model's current
    // value on every recomposition.
    val googleIdTokenLoading by remember { signinViewModel.googleIdTokenLoading }

    WelcomeNewContentView(
        showActionButtons = showActionButtons,
        onSignUpClick = {

            if (FlavorUtils.isAppUnique()) {
                // In this flavor the account type must be chosen before any sign-up method, so the
                // parent/student sheet opens instead of the sign-up sheet.
                showBottomSheetAccountType.value = true
            }
            else {
                val connectionTypes = ConnexionTypeEnum.values()
                // Compares with == true, so a connection type whose flag key is missing or maps to
                // false is left out. With an empty featureFlags map the list is empty and the
                // email sign-up screen opens directly.
                val enEnabled = connectionTypes.filter { signinViewModel.featureFlags[it.featureFlag.key] == true }

                if (enEnabled.isNotEmpty()) {
                    showSignUpSheet = true
                }
                else {
                    // Email only
                    onSignUpWithEmailButtonClicked()
                }
            }
        },
        onSignInClick = {
            showSignInSheet = true
        }
    )

    // The sheet exists only while the flag is true; each dismiss path resets the flag, which
    // removes it from the composition.
    if (showSignUpSheet) {
        NomadBottomSheet(
            sheetState = sheetSigningState,
            onDismissRequest = {
                showSignUpSheet = false
            },
            contentWindowInsets = { WindowInsets(0) },
        ) {

            BottomSheetSignUpChoice(
                modifier = Modifier.navigationBarsPadding(),
                loading = googleIdTokenLoading,
                bottomPadding = bottomPadding,
                featureFlags = signinViewModel.featureFlags,
                onSignUpButtonClicked = onSignUpWithEmailButtonClicked,
                onDismiss = { showSignUpSheet = false },
                onShowWebView = onShowWebView,
                onGoogleConnect = onGoogleConnect
            )
        }
    }

    // Sign In Bottom Sheet
    if (showSignInSheet) {
        NomadBottomSheet(
            sheetState = sheetSigningState,
            onDismissRequest = {
                showSignInSheet = false
            },
            contentWindowInsets = { WindowInsets(0) },
        ) {

            // The positional arguments must match BottomSheetSignIn's parameter order. onDismiss is
            // named in its own position, which allows the trailing arguments to keep theirs.
            BottomSheetSignIn(
                signinViewModel,
                bottomPadding,
                signinViewModel.featureFlags,
                Modifier.navigationBarsPadding(),
                onDismiss = { showSignInSheet = false },
                onForgottenPassword,
                onShowWebView,
                onGoogleConnect = onGoogleConnect
            )
        }
    }


    // ActionSheet pour sélectionner si l'utilisateur est un parent ou étudiant,
    // avant le choix entre google ou mail
    if (showBottomSheetAccountType.value) {
        // Both buttons record the access type before opening the sign-up sheet, so that sheet and
        // the screens it launches see the chosen type. Reached this way, the sign-up sheet opens
        // without the feature-flag check used in onSignUpClick.
        BottomSheetParentOrStudent(
            showBottomSheetAccountType,
            onParentButtonClicked = {
                signinViewModel.setAccessType(MemberAccessType.PARENT)
                showBottomSheetSignUp.value = true
                showBottomSheetAccountType.value = false
            },
            onStudentButtonClicked = {
                signinViewModel.setAccessType(MemberAccessType.STUDENT)
                showBottomSheetSignUp.value = true
                showBottomSheetAccountType.value = false
            }
        )
    }
}

/**
 * Defaults let the previews draw the screen with visible buttons that do nothing when tapped.
 */
@Composable
private fun WelcomeNewContentView(
    showActionButtons: Boolean = true,
    onSignUpClick: () -> Unit = {},
    onSignInClick: () -> Unit = {},
) {
    ColoredSystemBars(cottonWhite) // Status and navigation bars

    Column(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .background(cottonWhite),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Fixed gap above the logo, below the system-bar padding.
        Spacer(modifier = Modifier.size(30.dp))

        Image(
            painter = painterResource(id = R.drawable.ic_app_logo),
            contentDescription = null,
            modifier = Modifier
                .fillMaxHeight(0.1f)
                .heightIn(min = 50.dp)
        )

        Spacer(modifier = Modifier.size(16.dp))

        Image(
            painter = painterResource(id = R.drawable.alias_welcome_background),
            contentDescription = null,
            modifier = Modifier
                .weight(1f),
            contentScale = ContentScale.FillHeight,
        )

        Spacer(modifier = Modifier.weight(0.02f))

        Spacer(modifier = Modifier.height(paddingMedium))

        // When the buttons are hidden, a fixed 100dp spacer takes their place so the illustration
        // does not stretch to the bottom edge.
        if (showActionButtons) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 36.dp)
                    .padding(horizontal = paddingMedium),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(paddingMedium)
            ) {

                val signupText = stringResource(id = com.jaldevan.jaldevan.R.string.welcomeScreen_signup_button_text)
                    .uppercase(Locale.ROOT)

                ColoredButton(
                    modifier = Modifier
                        .widthIn(max = 500.dp)
                        .fillMaxWidth()
                        .padding(bottom = paddingSmaller),
                    label = signupText,
                    onClick = onSignUpClick,
                    buttonBackgroundColor = AppTheme.alternateColor,
                    true,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )

                // Width limits match the sign-up button, so the tappable area of this link spans
                // the same width as that button.
                Box(
                    modifier = Modifier
                        .widthIn(max = 500.dp)
                        .fillMaxWidth()
                        .clickable {
                            onSignInClick()
                        }
                        ,
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = com.jaldevan.jaldevan.R.string.welcomeScreen_signin_button_text),
                        modifier = Modifier.padding(vertical = paddingSmaller),
                        textAlign = TextAlign.Center,
                        fontSize = 16.sp,
                        style = TextStyle(
                            fontFamily = appFontFamily,
                            textDecoration = TextDecoration.Underline
                        )
                    )
                }
            }
        }
        else {
            Spacer(modifier = Modifier.height(100.dp))
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BottomSheetParentOrStudent(
    showBottomSheet: MutableState<Boolean>,
    onParentButtonClicked: () -> Unit,
    onStudentButtonClicked: () -> Unit
) {
    // A separate sheet state from the one in WelcomeNewView, so this sheet's expansion does not
    // affect the sign-up and sign-in sheets.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Swipe and scrim dismissal clear the same shared flag as the close icon, so the parent caller
    // sees the sheet as closed either way.
    NomadBottomSheet(
        onDismissRequest = {
            showBottomSheet.value = false
        },
        sheetState = sheetState
    ) {

        Column(
            modifier = Modifier
                .padding(horizontal = paddingMedium)
                .verticalScroll(rememberScrollState())) {

            // The title and close icon overlap in this Box; the title fills the full width and
            // centers its text, while the icon is pinned to the top-end corner above it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = paddingLarge),
                contentAlignment = Alignment.TopStart
            ) {

                Text(
                    stringResource(id = com.jaldevan.jaldevan.R.string.welcomeScreen_signup_actionSheet_title),
                    textAlign = TextAlign.Center,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .fillMaxWidth()
                )

                Image(
                    painter = painterResource(id = R.drawable.ic_close_black_24dp),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .padding(bottom = 10.dp)
                        .clickable {
                            showBottomSheet.value = false
                        }
                        .align(Alignment.TopEnd)
                )
            }

            // The student card comes first; its callback only reports the tap, and the caller
            // decides the access type and which sheet opens next.
            CardFullyCentered(
                onClick = {
                    onStudentButtonClicked()
                },
                modifier = Modifier
                    .heightIn(min = 91.dp)
            ) {

                Image(
                    painter = painterResource(id = R.drawable.ic_student_24),
                    contentDescription = ""
                )

                Spacer(modifier = Modifier.size(paddingSmaller))

                Text(
                    stringResource(id = com.jaldevan.jaldevan.R.string.welcomeScreen_signup_actionSheet_student_button),
                    color = Color.Black,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                        .fillMaxWidth()
                )
            }

            // The extra top padding separates the two cards, and the bottom padding keeps the
            // parent card clear of the sheet's lower edge.
            CardFullyCentered(
                onClick = {
                    onParentButtonClicked()
                },
                modifier = Modifier
                    .padding(top = paddingMedium, bottom = paddingLarge)
                    .heightIn(min = 91.dp)
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_parent_24),
                    contentDescription = ""
                )

                Spacer(modifier = Modifier.size(paddingSmaller))

                Text(
                    stringResource(id = com.jaldevan.jaldevan.R.string.welcomeScreen_signup_actionSheet_parent_button),
                    color = Color.Black,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                        .fillMaxWidth()
                )
            }
        }
    }
}

/**
 * Preview with the default arguments: buttons shown, callbacks empty, and no view model or sheets
 * involved.
 */
@PreviewDevices
@Composable
fun WelcomeNewContentTabletPreviewView() {
    WelcomeNewContentView()
}

/**
 * The same default content rendered on the small-phone preview configuration, where the weighted
 * illustration shrinks the most.
 */
@PreviewSmallPhone
@Composable
fun WelcomeNewContentSmallPhonePreviewView() {
    WelcomeNewContentView()
}
