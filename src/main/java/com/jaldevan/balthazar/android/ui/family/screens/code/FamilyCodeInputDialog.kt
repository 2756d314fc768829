package com.jaldevan.balthazar.android.ui.family.screens.code

import android.content.Context
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.LargeThemedCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.views.MultiDigitsCodeView
import com.jaldevan.balthazar.android.ui.family.screens.FamilyViewModelsFactory

/**
 * Renders nothing unless showCodeInputDialog is true. The same MutableState is passed down, so the
 * close button and a successful join can both hide the dialog by setting it to false.
 */
@Composable
fun FamilyCodeInputDialog(viewModel: FamilyCodeInputViewModel = viewModel(factory = FamilyViewModelsFactory()),
                          showCodeInputDialog: MutableState<Boolean>,
                          prefillWithCode: String?,
                          onFamilyJoined: () -> Unit) {

    if (showCodeInputDialog.value) {
        val context = LocalContext.current
        // Closing with the close button calls viewModel.onCodeIncomplete before hiding the dialog,
        // the same call the layout makes after a successful join.
        DialogWithCloseButton(fromContext = context, showDialog = showCodeInputDialog, onCancelDialogClicked = {
            viewModel.onCodeIncomplete()
            showCodeInputDialog.value = false
        }) {
            Column(modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                FamilyCodeInputLayout(viewModel = viewModel,
                    currentContext = context,
                    prefillWithCode = prefillWithCode,
                    showCodeInputDialog = showCodeInputDialog,
                    onFamilyJoinedWithSuccess = onFamilyJoined)
                Spacer(modifier = Modifier.size(paddingMedium))
            }
        }
    }
}

/**
 * Connects the view model's LiveData to the digit view. The button sends the typed code to
 * validateCode, and postJoinFamilyState then drives the button's progress state, the error dialog
 * and the dismissal on success.
 */
@Composable
fun FamilyCodeInputLayout(viewModel: FamilyCodeInputViewModel = viewModel(factory = FamilyViewModelsFactory()),
                          currentContext: Context,
                          prefillWithCode: String?,
                          showCodeInputDialog: MutableState<Boolean>,
                          onFamilyJoinedWithSuccess: () -> Unit) {

    observeCommonStates(viewModel)

    val postJoinFamilyDataState = viewModel.postJoinFamilyState.observeAsState()
    val codeLengthOrNullDataState = viewModel.codeLengthDataState.observeAsState()
    // codeCompleted is remembered outside the length block and codeValue inside it. So if the
    // length turns null and then returns, codeValue starts again as an empty string while
    // codeCompleted keeps its old value.
    val codeCompleted = remember { mutableStateOf(false) }

    // This layout draws nothing until codeLengthDataState holds a length, so with a null value the
    // dialog shows only its own frame.
    codeLengthOrNullDataState.value?.let { length ->

        val codeValue = remember { mutableStateOf("") }
        Column(modifier = Modifier.padding(paddingMedium),
            horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(modifier = Modifier.size(36.dp))
            Text(text = stringResource(id = R.string.family_parentJoinFamilyPopup_text),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center)
            Spacer(modifier = Modifier.size(25.dp))
            FamilyCodeInputView(modifier = Modifier.padding(5.dp, 0.dp),
                length = length, prefillWithCode = prefillWithCode,
                codeValue = codeValue, codeCompleted = codeCompleted)
            // The button is enabled only when the view has reported a full code and the stored
            // code is not empty. For example, deleting one digit fires onCodeIncomplete, which
            // disables the button even though codeValue still holds the earlier full code.
            LargeThemedCircularProgressButton(modifier = Modifier
                .padding(paddingMedium, 40.dp, paddingMedium, 0.dp)
                .fillMaxWidth(),
                label = stringResource(id = R.string.family_parentJoinFamilyPopup_button_text),
                onClick = { viewModel.validateCode(codeValue.value) },
                enabled = codeCompleted.value && codeValue.value.isNotEmpty(),
                state = postJoinFamilyDataState.value ?: RemoteDataState.Failure(null))
        }

        // This runs during composition, so onCodeIncomplete is called on every recomposition while
        // the code is incomplete, not just once when a digit is removed.
        if (!codeCompleted.value) {
            viewModel.onCodeIncomplete()
        }

        // On Success the steps run in this order: onCodeIncomplete, then the dialog hides, then
        // the caller's callback fires. The check runs on each recomposition that still sees
        // Success.
        if (postJoinFamilyDataState.value is RemoteDataState.Success) {
            viewModel.onCodeIncomplete()
            showCodeInputDialog.value = false
            onFamilyJoinedWithSuccess()
        }

        // Retry sends the current codeValue again, the same call the join button makes.
        DialogError(
        fromContext = currentContext,
        state = postJoinFamilyDataState.value,
        viewModel = viewModel,
        onRetryButtonClicked = { viewModel.validateCode(codeValue.value) }
        )

    }

}

/**
 * Wraps MultiDigitsCodeView and copies its completion callbacks into the two Compose states owned
 * by the caller. Those states are the only way the typed code reaches the layout.
 */
@Composable
private fun FamilyCodeInputView(modifier: Modifier = Modifier,
                                length: Int, prefillWithCode: String?,
                                codeValue: MutableState<String>,
                                codeCompleted: MutableState<Boolean>) {
    val context = LocalContext.current
    // factory builds the view once. update runs after that and again on recompositions that read
    // length, codeValue or prefillWithCode, so it sets up the length and attaches a fresh listener
    // each time.
    AndroidView(
        factory = {
            MultiDigitsCodeView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                setSmallAdaptiveDisplay(true)
            }
        },
        modifier = modifier,
        update = { view ->
            view.initAsEditableForLength(length)
            // Prefill only while no code has been entered yet
            if (codeValue.value.isEmpty() && prefillWithCode != null && prefillWithCode.isNotEmpty()) {
                // A prefilled code counts as complete right away, which enables the join button
                // without any typing. Storing it in codeValue makes it non-empty, so later update
                // passes skip the prefill.
                view.setCode(prefillWithCode, false)
                codeCompleted.value = true
                codeValue.value = prefillWithCode
            }
            view.listener = object: MultiDigitsCodeView.MultiDigitsCodeViewListener {
                // The code is stored only when all digits are filled. Nothing clears codeValue
                // when the code becomes incomplete again.
                override fun onCodeCompleted(code: String) {
                    codeCompleted.value = true
                    codeValue.value = code
                }

                override fun onCodeIncomplete() {
                    // Only the flag is reset here, and that is enough to disable the join button.
                    codeCompleted.value = false
                }
            }
        }
    )
}
