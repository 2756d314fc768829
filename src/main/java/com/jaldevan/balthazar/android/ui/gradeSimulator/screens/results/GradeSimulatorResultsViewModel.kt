/*
 * Turns a grade simulator result into screen state and handles the retry, share and parent-email
 * actions. `loadData` fills `uiState`, which stays null until then, and stores `formId` for the
 * retry. It also decides whether to show the share-to-parents button. Share and email actions post
 * navigation destinations through `BaseViewModel` and track events through `AppEventsService`.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens.results

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.appEvents.createSendParentEmailSentAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorResult
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.user.service.UserSessionManager

class GradeSimulatorResultsViewModel(private val nomadPlusService: INomadPlusManager,
                                     private val appEventService: AppEventsService,
                                     private val userSessionManager: UserSessionManager) : BaseViewModel() {

    /**
     * Set only by `loadData`, so a retry before that, or with a null id, passes null to the
     * simulator destination.
     */
    private var formId: String? = null

    data class UIState(val result: ApiGradeSimulatorResult,
                       val showShareToParentsButton: Boolean,
                       val isGoodScore: Boolean,
                       val isUserSubscribed: Boolean)

    /**
     * Compose state, so writing it makes the screen recompose; readers must handle null before the
     * first `loadData`.
     */
    var uiState: MutableState<UIState?> = mutableStateOf(null)
        private set

    fun loadData(result: ApiGradeSimulatorResult, formId: String?) {
        this.formId = formId
        result.grade?.let { grade ->
            val percentage = if (grade.maxValue > 0f) (grade.value / grade.maxValue) * 100f else 0f
            val isUserSubscribed = nomadPlusService.isUserSubscribed()
            val isGoodScore = percentage >= 50f
            val isStudentAccessType = userSessionManager.isStudentAccessType()
            // Students get the button for a good score, or when they are not subscribed yet
            val showShareToParentsButton = isStudentAccessType && (isGoodScore || !isUserSubscribed)
            uiState.value = UIState(
                result = result,
                showShareToParentsButton = showShareToParentsButton,
                isGoodScore = isGoodScore,
                isUserSubscribed = isUserSubscribed
            )
        } ?: {
            // This lambda is invoked at once and runs only when `grade` is null, because `let`
            // otherwise returns a non-null Unit; every flag is false, so the button is hidden.
            uiState.value = UIState(
                result = result,
                showShareToParentsButton = false,
                isGoodScore = false,
                isUserSubscribed = false)
        }()
    }

    fun onRetrySimulatorClicked() {
        postNavigationDestination(NavigableDestination.GradeSimulator(formId))
    }

    fun getAdditionalDataToSendForShareParents(result: ApiGradeSimulatorResult) : Map<String, Any> {
        // Passes the whole result under the key "result".
        return mapOf("result" to result)
    }

    fun onSentParentEmailValidated() {
        appEventService.trackAppEvent(
            appEventService.createSendParentEmailSentAppEvent(
                null, SharingType.GRADE_SIMULATOR, null, null
            )
        )
    }

    fun onShareButtonClicked(shareMessage: String) {
        val shareAppEvent: AppEvent? = appEventService.createShareAppEvent(
            null, SharingType.GRADE_SIMULATOR, null, null
        )
        // The completed event travels with the sharing destination, while the plain share event is
        // tracked after navigation is posted.
        val completedShareAppEvent = appEventService.getCompletedShareAppEvent(shareAppEvent)
        val sharingType = SharingType.GRADE_SIMULATOR
        // The text is stored on the enum constant itself, so it stays set for later uses of
        // GRADE_SIMULATOR until overwritten.
        sharingType.customSharingText = shareMessage
        postNavigationDestination(
            NavigableDestination.Sharing(
                sharingType,
                null,
                completedShareAppEvent,
                null
            )
        )
        appEventService.trackAppEvent(shareAppEvent)
    }
}
