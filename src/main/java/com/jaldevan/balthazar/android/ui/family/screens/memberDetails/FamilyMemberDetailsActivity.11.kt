package com.jaldevan.balthazar.android.ui.family.screens.memberDetails

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.compose.components.CardQuizAsParent
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.user.model.User

@Composable
fun DialogEditPlaceholderFirstName(
    showEditPlaceholderFirstNameDialog: MutableState<Boolean>,
    currentFirstName: String?,
    onEditPlaceholderFirstNameChanged: ((String) -> Unit),
) {
    val context = LocalContext.current
    // Runs on every recomposition while the flag stays true; the tag lookup below is what keeps
    // repeated recompositions from stacking dialogs.
    if (showEditPlaceholderFirstNameDialog.value) {
        // Outside a BaseActivity there is no fragment manager, so nothing is shown and the flag
        // stays true.
        val fragmentManager = (context as? BaseActivity)?.supportFragmentManager
        // Skip if the edit dialog is already displayed
        if (fragmentManager != null && fragmentManager.findFragmentByTag("dialog-edit") == null) {
            // A null current first name is shown as an empty default value.
            EditValueDialogFragment.newInstance(
                title = (context as Activity).getLabel(R.string.family_editMemberFirstname_button),
                hint = null,
                defaultValue = currentFirstName ?: "",
                showPasswordToggle = true,
                validateButtonText = (context as Activity).getLabel(R.string.common_validate),
            ).apply {
                // Both callbacks reset the flag so the dialog is not shown again on the next
                // recomposition.
                setListener(object : EditValueDialogFragmentListener {
                    override fun onValueValidated(value: String?) {
                        showEditPlaceholderFirstNameDialog.value = false
                        // A null value from the dialog is passed on as an empty string, so the
                        // callback never receives null.
                        onEditPlaceholderFirstNameChanged.invoke(value ?: "")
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
 * Switches title-independent texts and image on withShareResultsEnabled: the login description,
 * button and heart image when sharing is on, the no-share texts and results image otherwise.
 */
@Composable
fun DialogLoginToChildAccount(
    showDialog: MutableState<Boolean>,
    withShareResultsEnabled: Boolean,
    childName: String,
    onButtonClicked:()->Unit,
    buttonActionState: RemoteDataState<User>
){
    val context = LocalContext.current
        // Visibility is driven by showDialog, which DialogWithCloseButton receives as mutable
        // state.
        DialogWithCloseButton(
            context = context,
            showDialog = showDialog,
            contentView = {
                CardQuizAsParent(
                    title = stringResource(id = R.string.family_popin_quizAsParent_loginAsChild_title),
                    description = if(withShareResultsEnabled)
                        stringResource(id = R.string.family_childMember_card_login_description, childName)
                        else stringResource(id = R.string.family_menu_popup_noShareResultsWithFamilyToSwitchAccount_description, childName),
                    buttonText = if(withShareResultsEnabled)
                        stringResource(id = R.string.family_childMember_card_login_button, childName)
                    else stringResource(id = R.string.family_popin_quizAsParent_noShareResultsWithFamily_button),
                    imageId = if(withShareResultsEnabled) R.drawable.ic_family_heart
                    else R.drawable.ic_family_results,
                    withShareResultsEnabled = withShareResultsEnabled,
                    onButtonClicked = onButtonClicked,
                    buttonActionState = buttonActionState
                )
            })
}
