/*
 * Builds the parent welcome in Compose. It shows a pager over PAGER_ITEMS, a sign-up button, and a
 * text button that opens a modal sheet with the shared sign-in form. An effect watches the sign-in
 * view model's posted result, closes the sheet and passes the profiling flag to the parent view
 * model. That view model also handles sign-up, forgotten password and web links. Both view models
 * go through observeCommonStates for their common states.
 */
package com.jaldevan.balthazar.android.ui.login.welcome.parent

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButton
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.ui.login.signin.SigninViewModel
import com.jaldevan.balthazar.android.ui.login.welcome.BottomSheetSignIn
import com.jaldevan.jaldevan.R as AppR

/**
 * The pages of the parent welcome: illustration, title and, when the page has one, its text.
 */
val PAGER_ITEMS: List<Triple<Int, Int, Int?>> = listOf(
    Triple(R.drawable.ic_welcome_parent_1, AppR.string.welcomeScreen_play_and_learn_title_text, null),
    Triple(R.drawable.ic_welcome_parent_2, AppR.string.welcomeScreen_quiz_course_title_text, AppR.string.welcomeScreen_quiz_course_description_text),
    Triple(R.drawable.ic_welcome_parent_3, AppR.string.welcomeScreen_results_progression_title_text, AppR.string.welcomeScreen_results_progression_description_text),
    Triple(R.drawable.ic_welcome_parent_4, AppR.string.welcomeScreen_privacyPolicy_title_text, AppR.string.welcomeScreen_privacyPolicy_description_text),
)

/**
 * Lays out one page: the image takes the height the texts leave (weight 1), followed by the title,
 * an optional description and a page counter.
 */
@Composable
fun PagerPage(pageNumber: Int, imageResId: Int, titleResId: Int, descriptionResId: Int?) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = paddingLarge),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the illustration as decorative for accessibility.
        Image(
            painter = painterResource(id = imageResId),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(top = paddingLarge)
        )
        Text(
            text = stringResource(id = titleResId),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = paddingMedium)
        )
        // Pages with a null description, such as the first, show no text here.
        descriptionResId?.let {
            Text(
                text = stringResource(id = it),
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = paddingMedium)
            )
        }
        // pageNumber is zero-based, so page 0 of the 4 items reads 1 / 4.
        Text(
            text = "${pageNumber + 1} / ${PAGER_ITEMS.size}",
            fontSize = 12.sp,
            modifier = Modifier.padding(vertical = paddingMedium)
        )
    }
}

/**
 * Welcome of the parents: the presentation pages, then sign-up as a parent or sign-in in a sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FamilyWelcomeParentScreen(
    viewModel: FamilyWelcomeParentViewModel = viewModel(factory = LoginViewModelsFactory()),
    signinViewModel: SigninViewModel = viewModel(factory = LoginViewModelsFactory(LocalContext.current))
) {
    observeCommonStates(viewModel)
    observeCommonStates(signinViewModel)
    // The page count is passed as a lambda and read from PAGER_ITEMS.
    val pagerState = rememberPagerState { PAGER_ITEMS.size }
    // remember keeps the flag only across recompositions. Unlike rememberSaveable, it resets when
    // the activity is recreated, which closes the sheet.
    val showSignInSheet = remember { mutableStateOf(false) }

    // A completed sign-in carries whether profiling is still to be done.
    val postedFormData = signinViewModel.postedFormDataState.observeAsState()
    // Because it is keyed on the observed value, the effect reruns only when a new DataState
    // arrives. Failures leave the sheet open.
    LaunchedEffect(postedFormData.value) {
        val result = (postedFormData.value as? DataState.Completed)?.result
        if (result is NetworkResult.Success) {
            showSignInSheet.value = false
            // Closes the sheet, then hands the profiling flag on; any Success value other than
            // true passes false.
            viewModel.onSigninCompleted(result.value == true)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives the pager whatever height the buttons and spacer leave.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f),
            pageContent = ComposableSingletons.pagerPageLambda
        )
        // Sign-up navigation belongs to the view model; the button uses the alternate theme
        // colour.
        ColoredButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = paddingLarge),
            label = stringResource(id = AppR.string.welcomeScreen_signup_button_text),
            onClick = { viewModel.onSignupButtonClicked() },
            buttonBackgroundColor = AppTheme.alternateColor
        )
        TextButton(onClick = { showSignInSheet.value = true }) {
            Text(text = stringResource(id = AppR.string.welcomeScreen_signin_button_text))
        }
        Spacer(Modifier.height(8.dp))
    }

    // The sheet is in the composition only while the flag is true. Dismissing the sheet, or the
    // form's onDismiss, sets the flag to false.
    if (showSignInSheet.value) {
        // skipPartiallyExpanded opens the sheet fully. Zero window insets leave the navigation bar
        // to the form's own navigationBarsPadding, which is why bottomPadding is 0.
        NomadBottomSheet(
            onDismissRequest = { showSignInSheet.value = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            contentWindowInsets = { WindowInsets(0) }
        ) {
            // Forgotten password and web links go through the parent view model; Google sign-in
            // starts with an empty completion lambda.
            BottomSheetSignIn(
                signinViewModel = signinViewModel,
                bottomPadding = 0,
                featureFlags = signinViewModel.featureFlags,
                modifier = Modifier.navigationBarsPadding(),
                onDismiss = { showSignInSheet.value = false },
                onForgottenPassword = { viewModel.onForgottenPasswordClicked(it) },
                onShowWebView = { viewModel.processWebviewUrl(it) },
                onGoogleConnect = { signinViewModel.trySignInWithGoogle { } }
            )
        }
    }
}
