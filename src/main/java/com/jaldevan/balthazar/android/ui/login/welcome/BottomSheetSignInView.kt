/*
 * Renders a sign-in sheet with a title and close icon, e-mail and password fields, a
 * forgotten-password link, a validate button and optional single-sign-on buttons, and covers it
 * with a translucent loader while a Google ID token is loading. Field values, form validity and
 * request state are read from SigninViewModel, and edits and submission are sent back to it.
 * Dismissal, forgotten password, web-view sign-in and Google connection are handed to caller
 * callbacks. On first composition the view model is asked to try a saved credential, and the
 * column's measured height sizes the loader overlay.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.LabelTextField
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.PasswordTextField
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.login.signin.SigninViewModel

/**
 * bottomPadding is a pixel count, converted with pxToDp and used only below Android R.
 * featureFlags is looked up by each ConnexionTypeEnum entry's featureFlag.key to decide which
 * sign-in buttons appear.
 */
@Composable
fun BottomSheetSignIn(
    signinViewModel: SigninViewModel,
    bottomPadding: Int,
    featureFlags: Map<String, Boolean>,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    onForgottenPassword: (String) -> Unit,
    onShowWebView: (String) -> Unit,
    onGoogleConnect: () -> Unit,
) {

    // remember has no key, so the holder captured on first composition is kept even if a different
    // signinViewModel is passed later. The same applies to passwordValue and googleIdTokenLoading.
    val emailValue = remember {
        signinViewModel.emailValue
    }

    val passwordValue = remember {
        signinViewModel.passwordValue
    }

    // Not wrapped in remember, so these are re-read from the view model on every recomposition.
    val remoteDataState = signinViewModel.remoteDataState

    val formValid = signinViewModel.isFormValid

    val context = LocalContext.current

    val googleIdTokenLoading = remember { signinViewModel.googleIdTokenLoading }

    // Holds the column height in pixels. It starts at 0, so the loader overlay has zero height
    // until the first layout pass reports a size.
    val contentHeight = remember { mutableStateOf(0) }

    // The Unit key makes this run once when the sheet enters composition. It runs again only if
    // the sheet leaves and re-enters composition.
    LaunchedEffect(Unit) {
        signinViewModel.trySignInWithSavedCredential()
    }

    // The outer Box stacks its children, so the loader drawn after the column appears on top of
    // it.
    Box {
        Column(
            modifier
                .padding(horizontal = paddingMedium)
                .verticalScroll(rememberScrollState())
                .onGloballyPositioned {
                    // Recorded on every global positioning, so the overlay height follows changes
                    // in the content's size.
                    contentHeight.value = it.size.height
                }
                .imePadding(),
        ) {
            Box(
                Modifier.fillMaxWidth(),
            ) {
                Text(
                    text = stringResource(id = com.jaldevan.jaldevan.R.string.signInScreen_navbar_title),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                )
                // The close icon shares the Box with the full-width centered title, and its TopEnd
                // alignment lays it over the title's right end.
                Image(
                    painterResource(id = R.drawable.ic_close_black_24dp),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .padding(bottom = 10.dp)
                        .clickable {
                            onDismiss()
                        }
                        .align(Alignment.TopEnd),
                )
            }

            // The field shows emailValue.value and forwards each edit to the view model, so the
            // displayed text changes only when the view model updates that value.
            LabelTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                label = "E-mail",
                value = emailValue.value,
                placeholder = "name@mail.example",
                onValueChange = { signinViewModel.onEmailEditTextChanged(it) },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next,
                ),
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
                    .padding(top = 8.dp),

                ) {
                PasswordTextField(
                    modifier = Modifier.fillMaxWidth(),
                    label = stringResource(
                        id = com.jaldevan.jaldevan.R.string.signInScreen_password_label_text,
                    ),
                    password = passwordValue.value,
                    placeholder = "*********",
                    onValueChange = {
                        signinViewModel.onPasswordEditTextChanged(it)
                    },
                )

                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                fontSize = 14.sp,
                                textDecoration = TextDecoration.Underline,
                            ),
                        ) {
                            append(
                                stringResource(
                                    id = com.jaldevan.jaldevan.R.string.signInScreen_forgotten_password_button_text,
                                ),
                            )
                        }
                    },
                    modifier = Modifier
                        .clickable {
                            // Passes whatever e-mail is currently typed, which may be empty.
                            onForgottenPassword(emailValue.value)
                        }
                        .padding(top = paddingSmall),
                )
            }

            // The button is enabled only while formValid is true. The remote data state is handed
            // to the button so it can reflect the request's progress.
            ColoredCircularProgressButton(
                Modifier
                    .supportWideScreen()
                    .fillMaxWidth()
                    .padding(top = paddingMedium)
                    .padding(bottom = paddingSmaller),
                label = stringResource(id = com.jaldevan.jaldevan.R.string.common_validate),
                { signinViewModel.onFormValidated() },
                enabled = formValid.value,
                buttonBackgroundColor = AppTheme.alternateColor,
                state = remoteDataState.value,
            )

            // Only entries whose flag is explicitly true are kept, in enum declaration order. A
            // key missing from the map gives null, and null == true is false, so that type is
            // hidden just as if its flag were false.
            val connexionTypes =
                ConnexionTypeEnum.entries.filter { featureFlags[it.featureFlag.key] == true }
            // With no enabled types, both the separator text and the button row are left out.
            if (connexionTypes.isNotEmpty()) {
                Text(
                    text = stringResource(id = com.jaldevan.jaldevan.R.string.signInScreen_emailSsoSeparator_text),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .padding(vertical = 20.dp)
                        .fillMaxWidth(),
                )

                // FlowRow wraps the 52dp circles onto new lines when they don't fit, with 16dp
                // gaps, centered both ways.
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),

                ) {
                    connexionTypes.forEach { cte ->
                        Box(
                            modifier = Modifier
                                .background(AppTheme.cardBorderColor, shape = CircleShape)
                                .size(52.dp)
                                .clickable {
                                    // GOOGLE goes to the native callback. Every other type opens a
                                    // web view on the environment URL from DebugModeManager joined
                                    // directly to cte.urlConnexion, with no separator added
                                    // between them.
                                    when (cte) {
                                        ConnexionTypeEnum.GOOGLE -> onGoogleConnect()
                                        else -> {
                                            onShowWebView("${DebugModeManager.getInstance(context).getAdamEnvironmentUrl()}${cte.urlConnexion}")
                                        }
                                    }
                                }
                            , contentAlignment = Alignment.Center) {
                            // Each connexion type supplies its own composable content for the
                            // inside of its circle.
                            cte.composableFun.invoke()
                        }
                    }
                }
            }
            // Below Android R the spacer height comes from the caller's pixel padding. From R
            // upward it is the fixed paddingMedium.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                Spacer(Modifier.height(pxToDp(bottomPadding)))
            } else {
                Spacer(Modifier.height(paddingMedium))
            }
        }

        // The overlay matches the column's measured height and fills the width with
        // half-transparent white while googleIdTokenLoading is true.
        if (googleIdTokenLoading.value) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(pxToDp(contentHeight.value))
                    .background(Color.White.copy(alpha = 0.5f)),
                contentAlignment = Alignment.Center,
            ) {
                // The loader is centered within the overlay's measured area.
                LoaderView()
            }
        }
    }
}
