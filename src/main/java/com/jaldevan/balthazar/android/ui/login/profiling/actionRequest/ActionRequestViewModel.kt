/*
 * Turns the logged user's "actionRequest" profile field into a UIState and sends a chosen action
 * to the profiling service. loadData fills uiState. onActionButtonClicked then moves
 * postActionState through Loading to Success or Failure, and posts a deeplink navigation when the
 * response is non-blank. Dismissing the error dialog resets postActionState to null.
 */
package com.jaldevan.balthazar.android.ui.login.profiling.actionRequest

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ActionRequestViewModel(
    val userSessionManager: UserSessionManager,
    val profilingService: IProfilingService,
) : BaseViewModel(), IViewModelWithRemoteDataState {

    /**
     * Stays null until loadData finds an actionRequest map.
     */
    var uiState: MutableState<UIState?> = mutableStateOf(null)
        private set

    /**
     * Null means idle; a click moves it to Loading, then Success or Failure.
     */
    var postActionState: MutableState<RemoteDataState<String?>?> = mutableStateOf(null)
        private set

    fun loadData() {
        // Returns without touching uiState when the field is missing or not a map, so any earlier
        // UIState stays.
        val actionRequest =
            UserProfileUtils.getValueForField(userSessionManager.loggedUser, "actionRequest") as? Map<*, *> ?: return

        val mediaId = actionRequest["mediaId"] as? String
        val title = actionRequest["title"] as? String
        // Only a real Boolean true counts, so a missing key or the string "true" gives false.
        val mandatory = actionRequest["mandatory"] as? Boolean == true
        // Non-map entries and blank labels are dropped, and a missing value becomes "", so
        // [{label: A}, {value: x}] yields [(A, "")].
        val bullets: List<Pair<String, String>> = (actionRequest["bulletList"] as? List<*>)
            ?.mapNotNull {
                val bullet = it as? Map<*, *> ?: return@mapNotNull null
                val label = bullet["label"] as? String
                val value = bullet["value"] as? String
                if (label.isNullOrBlank()) {
                    return@mapNotNull null // should not have bullet with empty label
                }
                Pair(label, value ?: "")
            } ?: emptyList()

        // A missing or non-list "actions" value gives an empty list.
        val actions: List<ActionRequestAction> = actionRequest["actions"]?.let {
            (it as? List<*>)?.mapNotNull { action ->
                val actionValue = action as? Map<*, *> ?: return@mapNotNull null
                val label = actionValue["label"] as? String
                if (label.isNullOrBlank()) {
                    return@mapNotNull null // actions without a label are skipped
                }
                ActionRequestAction(
                    label = label,
                    highlighted = actionValue["highlighted"] as? Boolean == true,
                    actionParameters = actionValue["adamActionParameters"],
                )
            }
        } ?: emptyList()

        uiState.value = UIState(
            title = title,
            mediaId = mediaId,
            mandatory = mandatory,
            bullets = bullets,
            actions = actions,
        )
    }

    fun onActionButtonClicked(action: ActionRequestAction) {
        viewModelScope.launch {
            postActionState.value = RemoteDataState.Loading
            // Null parameters are sent as an empty map.
            val result = profilingService.postProfileActionRequest(action.actionParameters ?: emptyMap<String, Any?>())
            when (result) {
                is NetworkResult.GenericError -> {
                    // The failing action is kept alongside the error.
                    postActionState.value = RemoteDataState.Failure(result.error, action)
                }

                is NetworkResult.Success -> {
                    val deeplinkUrl = result.value
                    // Navigation is posted only for a non-blank response; a null or blank one
                    // still ends in Success.
                    if (!deeplinkUrl.isNullOrBlank()) {
                        postNavigationDestination(NavigableDestination.Deeplink(deeplinkUrl))
                        // Success is published one second after the navigation request.
                        delay(1000)
                    }
                    postActionState.value = RemoteDataState.Success(result.value)
                }
            }
        }
    }

    override fun onPostDataErrorDialogDismissed() {
        // Clearing the Failure returns the state to idle.
        postActionState.value = null
    }

    /**
     * Title and mediaId stay null when they are absent or not strings.
     */
    data class UIState(
        val title: String?,
        val mediaId: String?,
        val mandatory: Boolean,
        val bullets: List<Pair<String, String>>,
        val actions: List<ActionRequestAction>,
    )
}
