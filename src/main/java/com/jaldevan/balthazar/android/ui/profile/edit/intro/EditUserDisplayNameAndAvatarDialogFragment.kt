/*
 * Shows a dialog fragment whose Compose content lets the user edit a display name and avatar
 * through a form loaded and posted by EditUserViewModel. onCreateView returns an empty
 * ComposeView, and onStart fills it with a Surface wrapping DialogEditUserDisplayNameAndAvatar.
 * The composable loads the form once, then shows a loader, an error with retry, or the form,
 * depending on formDataState. It calls onDialogClosed(true) when the posted state becomes Success,
 * or onDialogClosed(false) when cancelled. The fragment's callback notifies listener only on a
 * save and then dismisses; that dismiss path also posts a sticky closed event on the default
 * EventBus.
 */
package com.jaldevan.balthazar.android.ui.profile.edit.intro

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment
import com.jaldevan.balthazar.android.ui.core.events.DisplayNameAndAvatarDialogClosedEvent
import org.greenrobot.eventbus.EventBus
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.forms.components.ErrorInFormFullPage
import com.jaldevan.balthazar.android.ui.core.forms.components.FormScreenWithStickyValidateButton
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.ui.profile.edit.EditUserViewModel
import com.jaldevan.jaldevan.R

class EditUserDisplayNameAndAvatarDialogFragment : BaseDialogFragment() {

    companion object {

        fun newInstance(): EditUserDisplayNameAndAvatarDialogFragment {

            val args = Bundle()
            val dialog = EditUserDisplayNameAndAvatarDialogFragment()
            dialog.arguments = args

            return dialog
        }
    }

    /**
     * A plain field that is not kept in arguments, so a recreated fragment starts with null here
     * and a save is then not reported until the host sets it again.
     */
    var listener: EditUserDisplayNameAndAvatarListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        // Ties disposal of the composition to the fragment's view lifecycle, so the content is
        // torn down when the view is destroyed.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    }

    override fun onStart() {
        super.onStart()

        // A transparent window background leaves the composed Surface as the only visible backdrop
        // of the dialog.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        (view as? ComposeView)?.init {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // The close callback notifies listener only when the display name was saved, and
                // dismisses in both cases; a cancel therefore dismisses without calling listener.
                DialogEditUserDisplayNameAndAvatar(
                    onDialogClosed = remember(this) {
                        { displayNameUpdated: Boolean ->
                            if (displayNameUpdated) {
                                listener?.onDisplayNameAndAvatarUpdated()
                            }
                            dismissAllowingStateLoss()
                        }
                    }
                )
            }
        }
    }

    /**
     * The event is posted after the dismiss and is sticky, so subscribers that register later
     * still receive it. A plain dismiss() call does not post it.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        EventBus.getDefault().postSticky(DisplayNameAndAvatarDialogClosedEvent())
    }


    /**
     * Called only after a successful post, just before the dialog dismisses.
     */
    interface EditUserDisplayNameAndAvatarListener {

        fun onDisplayNameAndAvatarUpdated()
    }
}

@Composable
fun DialogEditUserDisplayNameAndAvatar(viewModel: EditUserViewModel = viewModel(factory = LoginViewModelsFactory()), onDialogClosed: (hasSaved: Boolean) -> Unit) {

    val localContext = LocalContext.current
    val isShown = remember { mutableStateOf(true) }
    if (isShown.value) {
        DialogWithCloseButton(localContext, showDialog = isShown, onCancelDialogClicked = { onDialogClosed(false) }) {

            // LaunchedEffect(Unit) runs the load once when this content enters the composition,
            // not on every recomposition; the error view's retry is the other path that reloads.
            viewModel.observeCommonStates()
            LaunchedEffect(Unit) {
                viewModel.loadDisplayNameAndAvatarForm()
            }

            // observeAsState yields null before the first emission, and the when below treats null
            // the same as Loading.
            val remoteDataState = viewModel.formDataState.observeAsState()
            val postedDataState = viewModel.postedFormDataState.observeAsState()

            Column(modifier = Modifier.fillMaxWidth()) {

                when (val state = remoteDataState.value) {
                    is RemoteDataState.Loading, null -> {
                        LoaderViewFillHeight(heightFraction = .5f)
                    }
                    is RemoteDataState.Failure -> {
                        ErrorInFormFullPage(error = state.error, heightFraction = .5f) {
                            viewModel.loadDisplayNameAndAvatarForm()
                        }
                    }
                    is RemoteDataState.Success -> {
                        val formFields = state.value
                        // A Success that carries a null value renders nothing inside the Column.
                        if (formFields != null) {
                            // The intro text depends on isUserParentAccessType, so parent accounts
                            // see their own wording above the same fields.
                            FormScreenWithStickyValidateButton(
                                viewModel,
                                if (viewModel.isUserParentAccessType) stringResource(id = R.string.parent_avatarAndDisplayNamePopin_intro_text)
                                else stringResource(id = R.string.avatarAndDisplayNamePopin_intro_text),
                                formFields,
                                onValidateButtonClicked = { formValues ->
                                    viewModel.onValidateButtonClicked(formValues)
                                },
                                postFormDataState = postedDataState.value
                            )
                        }
                    }
                }
            }
            // Keyed on the posted state, so onDialogClosed(true) fires once per new Success state
            // rather than on every recomposition.
            LaunchedEffect(postedDataState.value) {
                // Loading or Failure posted states keep the dialog open; they reach the form
                // through postFormDataState instead.
                if (postedDataState.value is RemoteDataState.Success) {
                    onDialogClosed(true)
                }
            }
        }
    }
}
