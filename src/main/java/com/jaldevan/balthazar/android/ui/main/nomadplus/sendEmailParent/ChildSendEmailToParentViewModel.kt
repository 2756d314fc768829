/*
 * Holds the state of a form where a child enters a parent's email address, which is checked
 * against Android's email pattern, pre-filled from the logged-in user's profile and sent through
 * the network manager. Two LiveData streams carry the results: a (isValid, showError) pair, and
 * the send request's remote state, which moves from Loading to Success or Failure.
 * initWithDefaultParentEmail runs checkEmail with showError off, so a pre-filled address sets
 * validity without showing an error. onDialogDismissed hides the error and clears the send state.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent

import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch

class ChildSendEmailToParentViewModel(
    private val networkManager: NetworkManager, private val userSessionManager: UserSessionManager
) : BaseViewModel() {

    /**
     * Null before any send and again after onDialogDismissed, so observers can tell that no
     * request result is pending.
     */
    private val _postParentEmailState = MutableLiveData<RemoteDataState<Boolean?>?>()

    /**
     * Pair : first = isValid, second = showError
     */
    private val _emailValidState = MutableLiveData<Pair<Boolean, Boolean>>()
    val emailValidState: MutableLiveData<Pair<Boolean, Boolean>>
        get() = _emailValidState

    val postParentEmailState: MutableLiveData<RemoteDataState<Boolean?>?>
        get() = _postParentEmailState

    /**
     * Used to init the default parent email
     * @return default parent email if exists, null otherwise
     */
    fun initWithDefaultParentEmail(): String? {
        val loggedUser = userSessionManager.loggedUser
        // If the profile has no parentInfo field or it is not a map, parentInfo is null and the
        // method returns null.
        val parentInfo = UserProfileUtils.getValueForField(loggedUser, "parentInfo") as? Map<String, Any?>
        val defaultParentEmail = parentInfo?.get("email") as? String
        return if (!defaultParentEmail.isNullOrBlank()) {
            // Passing false means a pre-filled address gives (true, false) if valid or (false,
            // false) if not, and never shows an error before the user edits the field.
            checkEmail(defaultParentEmail, false)
            defaultParentEmail
        } else {
           null
        }
    }

    fun onValidateButtonClicked(
        email: String?,
        forTemplateSolo: Boolean,
        withSourceLocation: String?,
        withData: Any? = null
    ) {
        _postParentEmailState.value = RemoteDataState.Loading
        if (email != null) {
            viewModelScope.launch {
                // A null source location is sent as an empty string.
                when (val result = networkManager.sendParentEmail(
                    email, forTemplateSolo, withSourceLocation.orEmpty(), withData
                )) {
                    is NetworkResult.GenericError -> {
                        _postParentEmailState.value = RemoteDataState.Failure(result.error)
                    }
                    is NetworkResult.Success -> {
                        _postParentEmailState.value = RemoteDataState.Success(true)
                    }
                }
            }
        }
    }

    /**
     * @param afterFocusLoss set to true if the call comes from a focus lost (shows error), false otherwise (hides
     * error)
     */
    fun checkEmail(email: String?, afterFocusLoss: Boolean) {
        _emailValidState.value = Pair(false, false)
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email!!).matches()) {
            if (afterFocusLoss) {
                _emailValidState.value = Pair(false, true)
            } else {
                _emailValidState.value = Pair(false, false)
            }
        } else {
            _emailValidState.value = Pair(true, false)
        }
    }

    /**
     * Called on dismiss
     * Reset any data
     */
    fun onDialogDismissed() {
        // Keeps the last validity but hides any error; if checkEmail was never called the value
        // stays null and nothing changes.
        _emailValidState.value?.let { currentEmailValidState ->
            _emailValidState.value = Pair(currentEmailValidState.first, false)
        }
        _postParentEmailState.value = null
    }
}
