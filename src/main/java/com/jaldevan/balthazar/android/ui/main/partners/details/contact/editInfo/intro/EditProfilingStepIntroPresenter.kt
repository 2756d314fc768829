/*
 * Reads the refreshProfiling map from the logged user's profile and turns it into calls on the
 * intro view. It keeps the step name and dismissability so a later validation click knows what to
 * launch. If the value is not a map, the view receives no calls.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo.intro

import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import timber.log.Timber

internal class EditProfilingStepIntroPresenter(private val userSessionManager: UserSessionManager) :
    BasePresenter<EditProfilingStepIntroMvp.IView>(),
    EditProfilingStepIntroMvp.IPresenter {

    /**
     * This stays null until loadContent finds a String step; while it is null, validation clicks
     * do nothing.
     */
    private var stepName: String? = null
    /**
     * The default is false, so the flow counts as dismissable only when mandatory is explicitly
     * false.
     */
    private var isDismissable: Boolean = false

    override fun loadContent() {
        val flattenData = UserProfileUtils.getValueForField(userSessionManager.loggedUser, "refreshProfiling")
        if (flattenData is Map<*, *>) {
            val step = flattenData["step"]
            val htmlMessage = flattenData["htmlMessage"]
            val mandatory = flattenData["mandatory"]
            val dismissButton = flattenData["dismissButton"]
            val confirmButton = flattenData["confirmButton"]

            // The step and mandatory values are stored before the htmlMessage branch, because its
            // fallback calls onValidateButtonClicked, which needs both.
            if (step is String) {
                this.stepName = step
            }

            if (mandatory is Boolean) {
                isDismissable = !mandatory
                view?.setDismissable(!mandatory)
            }

            if (htmlMessage is String) {
                view?.displayContent(SimpleMustacheData("", htmlMessage))
            } else {
                // With no message to show, the dialog is skipped and profiling starts at once.
                Timber.w("No html message for intro, display profiling directly ?")
                onValidateButtonClicked()
            }

            // Labels are applied only if each one is null or a String. For example, confirmButton
            // "OK" with a numeric dismissButton leaves the buttons as inflated.
            if ((dismissButton == null || dismissButton is String) &&
                (confirmButton == null || confirmButton is String)
            ) {
                view?.setLayoutButtons(confirmButton, dismissButton)
            }
        }
    }

    override fun onValidateButtonClicked() {
        stepName?.let {
            // The value "all" starts full profiling; any other step name, for example "address",
            // is launched as a single step.
            if ("all" == it) {
                view?.launchProfiling(isDismissable)
            } else {
                view?.launchProfilingStep(it, isDismissable)
            }
        }

    }
}
