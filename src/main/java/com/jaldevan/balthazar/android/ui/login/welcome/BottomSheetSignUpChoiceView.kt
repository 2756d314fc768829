/*
 * Shows a bottom-sheet list of sign-up choices in a scrolling column: a title bar with a close
 * icon, one rounded button for each connection type whose feature flag is on, a separator text,
 * and an email button. Each click is passed to one of the caller's callbacks. Google goes to
 * onGoogleConnect. Any other type builds a URL from the debug environment base plus the type's
 * path and passes it to onShowWebView. The column writes its measured height into remembered
 * state, and that height sizes the translucent loader overlay drawn over it while loading is true.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import android.os.Build
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.jaldevan.R

/**
 * The only state held here is the remembered column height. bottomPadding is in pixels and is read
 * only on devices below API level R.
 */
@Composable
fun BottomSheetSignUpChoice(modifier: Modifier = Modifier,
                            loading: Boolean,
                            bottomPadding : Int,
                            featureFlags: Map<String, Boolean>,
                            onSignUpButtonClicked: () -> Unit,
                            onDismiss: () -> Unit,
                            onShowWebView: (url: String) -> Unit,
                            onGoogleConnect:() -> Unit
) {

    val context = LocalContext.current
    // Holds the column's height in pixels from its last layout. It starts at 0, so an overlay
    // shown before the first layout pass has zero height.
    val loaderHeight = remember {
        mutableStateOf(0)
    }
    // The Box stacks its children, so the loader overlay, declared after the column, is drawn on
    // top of it.
    Box{
        Column(modifier = modifier
            .padding(horizontal = paddingMedium)
            .verticalScroll(
                rememberScrollState(),
            )
            .onGloballyPositioned {
                // This runs after each layout of the column, so the overlay follows size changes.
                // The value stays in pixels until pxToDp converts it below.
                loaderHeight.value = it.size.height
            },
        ) {
            // Navbar
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = paddingLarge)) {
                // The title fills the whole width so it stays centred; the close icon is laid over
                // it rather than beside it.
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.signUpScreen_navbar_title),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // The close icon is aligned to the top end of the same Box, so it sits over the
                // right edge of the centred title. It has no content description.
                Image(
                    painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_close_black_24dp),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .padding(bottom = 10.dp)
                        .clickable { onDismiss() }
                        .align(Alignment.TopEnd),
                )
            }
            // spacedBy puts paddingMedium between every button and between the last button and the
            // separator.
            Column(
                Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(paddingMedium),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Other connexion choices
                ConnexionTypeEnum.entries.filter {
                    // A type is shown only when its flag key maps to true. A missing key or false
                    // hides it. Shown types keep the enum's declaration order.
                    featureFlags[it.featureFlag.key] == true
                }.forEach {
                    // A named copy of the current type, used by the click handler below.
                    val connexionType = it
                    // The border comes before clip and clickable, so the click ripple is clipped
                    // to the same circle the border draws. fillMaxWidth(0.9f) takes 90% of the
                    // width.
                    Row(
                        modifier = Modifier
                            .border(
                                BorderStroke(2.dp, AppTheme.cardBorderColor), shape = CircleShape
                            )
                            .clip(shape = CircleShape)
                            .clickable {
                                // Google is handled through its own callback. Every other type
                                // opens a web view.
                                when(connexionType){
                                    ConnexionTypeEnum.GOOGLE -> {
                                        onGoogleConnect()
                                    }
                                    else -> {
                                        // The base URL and urlConnexion are joined with no
                                        // separator added, so the two parts must already fit
                                        // together as one URL.
                                        val urlForConnexion = DebugModeManager
                                            .getInstance(context)
                                            .getAdamEnvironmentUrl() + connexionType.urlConnexion
                                        onShowWebView(urlForConnexion)
                                    }
                                }
                            }
                            .fillMaxWidth(0.9f)
                            .padding(vertical = paddingSmall)
                            .align(Alignment.CenterHorizontally),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Logo
                        Box(
                            modifier = Modifier.size(36.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Each type supplies its own logo composable, centred in a 36dp box so
                            // all rows line up.
                            it.composableFun()
                        }

                        Text(modifier = Modifier.padding(start = paddingMedium),
                            text = stringResource(id = it.labelConnexionId),
                            fontSize = 16.sp,
                        )
                    }

                }
                // Separator
                Text(
                    modifier = Modifier
                        .padding(vertical = 20.dp)
                        .fillMaxWidth(),
                    text = stringResource(id = R.string.signInScreen_emailSsoSeparator_text),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
            // Email Connexion button
            Row(
                modifier = Modifier
                    .padding(bottom = paddingMedium)
                    .clickable { onSignUpButtonClicked() }
                    .border(
                        BorderStroke(2.dp, AppTheme.cardBorderColor), shape = CircleShape
                    )
                    .fillMaxWidth(0.9f)
                    .padding(vertical = paddingSmall)
                    .align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // The mail icon uses the same 36dp box at 20dp, matching the logo column of the
                // rows above.
                Box(
                    modifier = Modifier.size(36.dp),
                    contentAlignment = Alignment.Center
                ) {

                    Image(
                        painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_mail),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp)
                    )
                }

                // This label takes the same start padding as the other rows, so the email button
                // matches them.
                Text(modifier = Modifier.padding(start = paddingMedium),
                    text = stringResource(id = R.string.signInScreen_email_button_text),
                    fontSize = 16.sp,
                    )
            }

            // Below API level R, a spacer of bottomPadding pixels, converted to dp, is added at
            // the end of the sheet. On R and above, the end spacing is a fixed paddingMedium.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
                Spacer(
                    modifier = Modifier.height(pxToDp(bottomPadding))
                )
            }else{
                Spacer(
                    modifier = Modifier.height(paddingMedium)
                )
            }
        }

        // The overlay fills the width and matches the column's measured height. The empty
        // pointerInput makes it a hit-test target, so touches within it stop at the overlay
        // instead of reaching the buttons beneath. The white fill at half alpha dims the content.
        if (loading) {
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(pxToDp(loaderHeight.value))
                .pointerInput(Unit) {}
                .background(color = Color.White.copy(alpha = 0.5f)),
                contentAlignment = Alignment.Center) {
                // The loader is centred within the overlay's bounds.
                LoaderView()
            }
        }
    }
}
