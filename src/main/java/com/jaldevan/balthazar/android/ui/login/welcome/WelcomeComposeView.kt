/*
 * Draws the welcome screen's sign-up and sign-in buttons at the bottom, plus the two modal bottom
 * sheets they open. Whether each sheet shows is held in MutableState objects the caller passes in,
 * so the caller can also open or close a sheet. The sign-up button either opens a choice sheet or
 * calls onSignUpButtonClicked directly, depending on SigninViewModel's feature flags. Both sheets
 * share one sheet state and receive the same web view and Google callbacks.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.login.signin.SigninViewModel
import com.jaldevan.jaldevan.R

/**
 * When showActionButtons is false, only the buttons are hidden. A sheet whose flag is already true
 * still composes, so a caller can show a sheet without the buttons.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WelcomeView(
    showActionButtons : Boolean = true,
    signinViewModel : SigninViewModel,
    bottomPadding: Int,
    showBottomSheetSignUp : MutableState<Boolean>,
    showBottomSheetSignIn : MutableState<Boolean>,
    onSignUpButtonClicked: () -> Unit,
    onForgottenPassword: (String) -> Unit,
    onShowWebView: (url: String) -> Unit,
    onGoogleConnect : () -> Unit,
) {

    // Both sheets use this single state object. Skipping the partially expanded stop makes a sheet
    // open straight to full height.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true // Permet à la BottomSheet de s'étendre complètement si nécessaire
    )

    // The MutableState object itself is remembered from the first composition, and the delegate
    // reads and writes its value. Writes here are therefore seen by the caller. A different object
    // passed on a later recomposition is ignored.
    var showBottomSheetStateSignUp by remember { showBottomSheetSignUp }

    // Same pattern as the sign-up flag: the caller's holder is kept from the first composition,
    // and writes go back to it.
    var showBottomSheetStateSignIn by remember { showBottomSheetSignIn }

    // The holder is remembered from the first composition, and its current value is read through
    // the delegate each time the sheet below is built.
    val isLoggingIn by remember {
        signinViewModel.googleIdTokenLoading
    }

    // The full-size Box pins the column to the bottom centre. navigationBarsPadding keeps the
    // buttons above the system navigation bar.
    if (showActionButtons) {

        // container

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.BottomCenter
        ) {

            // bouton haut
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(bottom = com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge)
                    .padding(horizontal = com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // The choice sheet opens only if at least one ConnexionTypeEnum entry's flag key
                // maps to true; a missing key counts as off. For example, with every flag false or
                // absent, the filtered list is empty and onSignUpButtonClicked runs directly.
                ColoredButton(
                    modifier = Modifier
                        .supportWideScreen()
                        .fillMaxWidth()
                        .padding(bottom = com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller),
                    label = stringResource(id = R.string.signUpScreen_navbar_title),
                    onClick = {
                        // verify if it should show a bottom sheet for choice of inscription or not
                        if (ConnexionTypeEnum.values()
                                .filter { signinViewModel.featureFlags[it.featureFlag.key] == true }
                                .isNotEmpty()
                        )
                            showBottomSheetStateSignUp = true
                        else
                            onSignUpButtonClicked()
                    },
                    buttonBackgroundColor = AppTheme.alternateColor,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                )

                // Unlike sign-up, sign-in always opens its sheet with no flag check.
                ColoredButton(
                    modifier = Modifier
                        .supportWideScreen()
                        .fillMaxWidth(),
                    label = stringResource(id = R.string.welcomeScreen_signin_button_text),
                    onClick = { showBottomSheetStateSignIn = true },
                    buttonBackgroundColor = Color.White,
                    contentColor = AppTheme.alternateColor,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                )



            }

        }

    }

    // BottomSheet pour la création de compte
    if (showBottomSheetStateSignUp) {
        // Dismissing the sheet clears the flag, which removes it from composition. Zero content
        // insets leave inset handling to the child's navigationBarsPadding.
        NomadBottomSheet(
            onDismissRequest = { showBottomSheetStateSignUp = false },
            sheetState = sheetState,
            contentWindowInsets = { WindowInsets(0,0,0,0) }
        ) {

            // The sheet's own onDismiss clears the same flag that the outer dismiss request does.
            BottomSheetSignUpChoice(
                modifier = Modifier.navigationBarsPadding(),
                loading = isLoggingIn,
                bottomPadding = bottomPadding,
                featureFlags = signinViewModel.featureFlags,
                onSignUpButtonClicked = onSignUpButtonClicked,
                onDismiss = {
                    showBottomSheetStateSignUp = false
                },
                onShowWebView = onShowWebView,
                onGoogleConnect = onGoogleConnect
            )

        }
    }

    // BottomSheet pour la connexion
    if (showBottomSheetStateSignIn) {
        // Built the same way as the sign-up sheet, with the same shared sheetState and zero
        // insets.
        NomadBottomSheet(
            onDismissRequest = { showBottomSheetStateSignIn = false },
            sheetState = sheetState,
            contentWindowInsets = { WindowInsets(0,0,0,0) }
        ) {
            // Unlike the sign-up sheet, which only receives the loading value, this one receives
            // the whole view model. It also gets the forgotten-password callback.
            BottomSheetSignIn(
                modifier = Modifier.navigationBarsPadding(),
                signinViewModel = signinViewModel,
                bottomPadding = bottomPadding,
                featureFlags = signinViewModel.featureFlags,
                onDismiss = {
                    showBottomSheetStateSignIn = false
                },
                onShowWebView = onShowWebView,
                onForgottenPassword = onForgottenPassword,
                onGoogleConnect = onGoogleConnect
            )
        }
    }

}
